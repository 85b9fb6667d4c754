/*
 * Supplies a cursor on demand, and ProviderCursorLoader calls it from its background load.
 */
package com.syvivel.smartbrowser.utils.loader;

import android.database.Cursor;

public interface CursorProvider {

    Cursor getCursor();
}
