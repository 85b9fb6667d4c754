/*
 * Drives the encoding list screen end to end in Robolectric. It adds entries through the floating
 * button's edit dialog and edits them by a tap and through the long-press action dialog. It then
 * deletes with a cancel and a confirm, swipes rows away with and without undo, and reorders by a
 * held drag once sort mode is on. Helpers advance the paused main looper so dialogs, animations
 * and snackbar timeouts run. Checks compare a freshly loaded EncodeList (saved) with the adapter's
 * items (shown).
 */
package com.syvivel.smartbrowser.webencode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.syvivel.smartbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncodeListTest {

    private Activity activity;
    private RecyclerView list;

    private static void idle(long millis) {
        // The paused main looper runs posted and delayed work only when its clock is advanced, so
        // every wait for a dialog, animation or timeout goes through here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog posted by the last click be shown before the latest one is
        // read.
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal, and any save the click posts, finish before the caller checks
        // storage.
        idle(0);
    }

    /** Types into the open edit dialog and presses OK; returns what it showed first. */
    private static String enter(String value) {
        // The EditText is the first child of AppCompat's custom panel, where a view set on an
        // AlertDialog is placed.
        ViewGroup custom = dialog().findViewById(android.support.v7.appcompat.R.id.custom);
        EditText text = (EditText) custom.getChildAt(0);
        String shown = text.getText().toString();
        text.setText(value);
        ok();
        return shown;
    }

    private static List<String> saved() {
        // A new EncodeList loaded from the application reflects only what was persisted, not what
        // the adapter holds in memory.
        EncodeList entries = new EncodeList();
        entries.load(RuntimeEnvironment.getApplication());
        List<String> values = new ArrayList<>();
        for (EncodeEntry entry : entries) values.add(entry.value);
        return values;
    }

    private List<String> shown() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            values.add(((EncodeAdapter) list.getAdapter()).getItem(i).value);
        }
        return values;
    }

    private View row(int position) {
        // Idling lets the RecyclerView lay out, so a holder exists for the requested position.
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger down on a row, held for a long press if asked, moved by (dx, dy) and lifted. */
    private void gesture(int position, boolean hold, float dx, float dy) {
        View row = row(position);
        // The touch lands a quarter of the way across and halfway down the row, inside its bounds.
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms outlasts the default long-press timeout so a drag can begin; 16 ms, about one
        // frame, yields a plain swipe.
        idle(hold ? 1000 : 16);
        // Ten evenly spaced moves carry the finger past the touch slop; for dx of 100, x advances
        // 10, 20, up to 100 px.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            idle(16);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // 500 ms lets a swipe-out or drop animation settle before the next assertion.
        idle(500);
    }

    @Test
    public void addEditDeleteSwipeUndoAndSort() {
        activity = Robolectric.buildActivity(EncodeListActivity.class).setup().visible().get();
        list = activity.findViewById(R.id.recyclerView);
        for (String value : new String[] {"UTF-8", "Shift_JIS", "EUC-KR", "Big5"}) {
            activity.findViewById(R.id.fab).performClick();
            // A new entry's dialog opens empty.
            assertEquals("", enter(value));
        }
        assertEquals(List.of("UTF-8", "Shift_JIS", "EUC-KR", "Big5"), saved());

        // Edit by a tap, and by the action dialog's first item.
        row(1).performClick();
        assertEquals("Shift_JIS", enter("ISO-2022-JP"));
        row(3).performLongClick();
        // Item 0 of the long-press action dialog opens the edit dialog prefilled with that row's
        // value.
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals("Big5", enter("GBK"));
        assertEquals(List.of("UTF-8", "ISO-2022-JP", "EUC-KR", "GBK"), saved());

        // Delete through the action dialog, once cancelled, then confirmed.
        row(2).performLongClick();
        // Item 1 is delete, which asks for confirmation; cancelling leaves all four entries saved.
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(4, saved().size());
        row(2).performLongClick();
        dialog().getListView().performItemClick(null, 1, 1);
        ok();
        assertEquals(List.of("UTF-8", "ISO-2022-JP", "GBK"), saved());
        // After a confirmed delete the adapter and storage agree in content and order.
        assertEquals(saved(), shown());

        // Swiped away and restored with undo: storage is never written.
        gesture(0, false, list.getWidth(), 0);
        assertEquals(List.of("ISO-2022-JP", "GBK"), shown());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Waiting past the snackbar's lifetime checks that its dismissal after undo changes
        // nothing on disk.
        idle(3000);
        assertEquals(List.of("UTF-8", "ISO-2022-JP", "GBK"), shown());
        assertEquals(shown(), saved());

        // Swiped away for good: saved once the snackbar is gone.
        gesture(0, false, -list.getWidth(), 0);
        // Right after the leftward swipe storage still holds three entries; 3000 ms later the
        // snackbar has timed out and the removal is persisted.
        assertEquals(3, saved().size());
        idle(3000);
        assertEquals(List.of("ISO-2022-JP", "GBK"), saved());

        // A held drag moves nothing until sort mode is on.
        int rowHeight = row(0).getHeight();
        // Dragging one and a half rows down from row 0 passes row 1's middle, enough to swap the
        // two if dragging were enabled.
        gesture(0, true, 0, rowHeight * 1.5f);
        assertEquals(List.of("ISO-2022-JP", "GBK"), saved());
        RoboMenu menu = new RoboMenu(activity);
        // The options menu is built into a RoboMenu so its first item can be clicked to turn sort
        // mode on.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        gesture(0, true, 0, rowHeight * 1.5f);
        // With sort mode on, the same drag swaps the two rows and the new order is saved.
        assertEquals(List.of("GBK", "ISO-2022-JP"), saved());
        assertEquals(saved(), shown());
    }
}
