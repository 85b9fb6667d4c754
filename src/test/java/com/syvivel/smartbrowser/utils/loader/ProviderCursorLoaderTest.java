/*
 * Checks how ProviderCursorLoader hands over cursors. It loads off the main thread and delivers
 * the result to its listener through the main looper. A content change loads and delivers a new
 * cursor and closes the one it replaces. A reset closes the current cursor, and a result delivered
 * after the reset is closed rather than passed on.
 */
package com.syvivel.smartbrowser.utils.loader;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProviderCursorLoaderTest {
    /**
     * Each value the loader's listener receives, in order.
     */
    private final List<Object> delivered = new ArrayList<>();

    /** Waits for the background load and runs its result on the main looper. */
    private void awaitDeliveries(int count) throws InterruptedException {
        // Waits at most about five seconds in 10 ms steps, since the load runs on another thread,
        // and idles the looper each time so a finished load is delivered.
        for (int i = 0; i < 500 && delivered.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, delivered.size());
    }

    @Test
    public void deliversReplacesAndClosesCursors() throws InterruptedException {
        Cursor first = new MatrixCursor(new String[]{"a"});
        Cursor second = new MatrixCursor(new String[]{"a"});
        final LinkedList<Cursor> cursors = new LinkedList<>(Arrays.asList(first, second));
        ProviderCursorLoader loader = new ProviderCursorLoader(RuntimeEnvironment.getApplication(),
                cursors::poll);
        loader.registerListener(0, (l, data) -> delivered.add(data));

        loader.startLoading();
        awaitDeliveries(1);
        assertEquals(first, delivered.get(0));

        // A content change loads again and delivers the second cursor, which replaces the first.
        loader.onContentChanged();
        awaitDeliveries(2);
        assertEquals(second, delivered.get(1));
        assertTrue(first.isClosed());
        assertFalse(second.isClosed());

        // A reset closes the cursor the loader still holds.
        loader.reset();
        assertTrue(second.isClosed());

        // A result that arrives after the reset is closed, not kept.
        Cursor late = new MatrixCursor(new String[]{"a"});
        loader.deliverResult(late);
        assertTrue(late.isClosed());
        assertEquals(2, delivered.size());
    }
}
