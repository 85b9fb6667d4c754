/*
 * Loads a cursor in the background and keeps the latest one, closing cursors that are replaced,
 * cancelled or arrive after a reset. Every result passes through swapCursor, which stores the
 * cursor and forwards it to the base loader only while the loader is started.
 */
package com.syvivel.smartbrowser.utils.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public abstract class SwappableCursorLoader extends AsyncTaskLoader {

    private Cursor cursor;

    public SwappableCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void onCanceled(Object obj) {
        closeCursor((Cursor) obj);
    }

    @Override
    public void deliverResult(Object obj) {
        swapCursor((Cursor) obj);
    }

    @Override
    public Object loadInBackground() {
        return queryCursor();
    }

    public void swapCursor(Cursor data) {
        // A reset loader has no consumer any more, so a late result is closed here instead of
        // being kept.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor oldCursor = cursor;
        cursor = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Close the old cursor if we replaced it with a new one
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            // The close is skipped when the same cursor is delivered again, as onStartLoading does
            // with the cached one.
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            // If we currently have a result available, deliver it immediately.
            swapCursor(cursor);
        }

        // Reloads when content changed while the loader was stopped, or when no cursor is cached
        // yet.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public abstract Cursor queryCursor();

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
