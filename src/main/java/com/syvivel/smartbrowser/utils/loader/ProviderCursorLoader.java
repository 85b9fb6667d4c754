/*
 * A loader that hands its background query to a CursorProvider, so any query can be plugged in
 * without subclassing. Delivering, swapping and closing cursors come from SwappableCursorLoader.
 */
package com.syvivel.smartbrowser.utils.loader;

import android.content.Context;
import android.database.Cursor;

public class ProviderCursorLoader extends SwappableCursorLoader {

    private final CursorProvider provider;

    public ProviderCursorLoader(Context context, CursorProvider provider) {
        super(context);
        this.provider = provider;
    }

    @Override
    public Object loadInBackground() {
        return queryCursor();
    }

    @Override
    public Cursor queryCursor() {
        return provider.getCursor();
    }
}
