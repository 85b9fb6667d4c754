package com.syvivel.smartbrowser.utils.loader;

import android.content.Context;
import android.database.Cursor;

/**
 * Closes replaced or discarded cursors so only the latest delivered result stays open.
 */
public abstract class SwappableCursorLoader extends android.support.v4.c.a_2 {

    private Cursor cursor;

    public SwappableCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void a(Object obj) {
        closeCursor((Cursor) obj);
    }

    @Override
    public void b(Object obj) {
        swapCursor((Cursor) obj);
    }

    @Override
    public Object d() {
        return queryCursor();
    }

    public void swapCursor(Cursor data) {
        // A result arriving after reset is unwanted, so it is closed instead of kept.
        if (p()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor oldCursor = cursor;
        cursor = data;

        // Only a started loader hands the result to its listener; a stopped one just holds it.
        if (n()) {
            super.b(data);
        }

        // Close the old cursor if we replaced it with a new one
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void i() {
        if (cursor != null) {
            // If we currently have a result available, deliver it immediately.
            swapCursor(cursor);
        }

        // Reloads when content changed or nothing has been loaded yet; otherwise the cached cursor
        // is reused.
        if (x() || cursor == null) {
            s();
        }
    }

    @Override
    protected void j() {
        r();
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
    protected void k() {
        super.k();

        // Stops the loader before releasing the held cursor.
        j();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Cleared so the next start runs a fresh query.
        cursor = null;
    }
}
