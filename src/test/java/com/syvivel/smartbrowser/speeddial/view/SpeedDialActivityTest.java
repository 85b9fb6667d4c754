/*
 * Runs SpeedDialActivity under Robolectric and drives its list the way a user would. It covers the
 * floating button's mode dialog, the editor, long-press delete, swipe with an undo snackbar, drag
 * reordering, picking and cropping an icon, and handing back or copying all URLs. Most tests check
 * the adapter of the running activity and then that of a freshly started one, which reads what the
 * store saved. The main looper only runs when a helper calls idle, so every action is followed by
 * idle(millis) to let posted work, dialogs and animations run.
 */
package com.syvivel.smartbrowser.speeddial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.browser.openable.OpenableUrls;
import com.syvivel.smartbrowser.download.DownloadFileProvider;
import com.syvivel.smartbrowser.speeddial.SpeedDialItem;
import com.syvivel.smartbrowser.speeddial.SpeedDialStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialActivityTest {
    private SpeedDialStore store;

    @Before
    public void clearStore() {
        store = SpeedDialStore.getInstance(RuntimeEnvironment.getApplication());
        // Emptied before each test, so rows seeded by one test do not show up in the next and
        // seeded rows start at position 0.
        store.saveAll(new ArrayList<SpeedDialItem>());
    }

    @Test
    public void addThroughFabAndEditor_cancelAddsNothing() {
        SpeedDialActivity activity = start();
        // The test goes on to use the editor's cancel button, so choice 0 of the mode dialog opens
        // an empty editor.
        chooseNewMode(activity, 0);
        activity.findViewById(R.id.cancelButton).performClick();
        // A zero duration runs the work already posted without moving the clock.
        idle(0);
        assertEquals(Arrays.asList(), rows(activity));

        chooseNewMode(activity, 0);
        edit(activity, "News", "http://news/");
        assertEquals(Arrays.asList("News http://news/"), rows(activity));
        // A freshly started activity reads from the store, which shows the new row was saved and
        // not only shown.
        assertEquals(Arrays.asList("News http://news/"), rows(start()));
    }

    @Test
    public void editShowsNameAndUrlAndReplacesInPlace() {
        seed("A", "B");
        SpeedDialActivity activity = start();
        // A click on a row opens the editor filled with that row's name and URL.
        row(activity, 0).performClick();
        idle(0);
        assertEquals("A", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("http://A/", ((EditText) activity.findViewById(R.id.url)).getText().toString());
        edit(activity, "A2", "http://a2/");
        assertEquals(Arrays.asList("A2 http://a2/", "B http://B/"), rows(activity));
        assertEquals(Arrays.asList("A2 http://a2/", "B http://B/"), rows(start()));
    }

    @Test
    public void deleteAfterConfirmation() {
        seed("A", "B");
        SpeedDialActivity activity = start();
        // A long press asks for confirmation; only the dialog's positive button deletes the row.
        row(activity, 1).performLongClick();
        idle(0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("A http://A/"), rows(activity));
        assertEquals(Arrays.asList("A http://A/"), rows(start()));
    }

    @Test
    public void swipeThenUndoKeepsItem() {
        seed("A", "B");
        SpeedDialActivity activity = start();
        swipe(activity, 0);
        // The swiped row leaves the adapter at once, before the snackbar's time runs out.
        assertEquals(Arrays.asList("B http://B/"), rows(activity));
        activity.findViewById(R.id.snackbar_action).performClick();
        // The undo was pressed first, so letting the snackbar time out must not delete the row it
        // brought back.
        idle(5000);
        assertEquals(Arrays.asList("A http://A/", "B http://B/"), rows(activity));
        assertEquals(Arrays.asList("A http://A/", "B http://B/"), rows(start()));
    }

    @Test
    public void swipeWithoutUndoDeletes() {
        seed("A", "B");
        SpeedDialActivity activity = start();
        swipe(activity, 0);
        // With no undo, the deletion is stored once the snackbar times out.
        idle(5000);
        assertEquals(Arrays.asList("B http://B/"), rows(start()));
    }

    @Test
    public void dragMovesOnlyInSortMode() {
        seed("A", "B", "C");
        SpeedDialActivity activity = start();
        drag(activity, 0);
        assertEquals(Arrays.asList("A http://A/", "B http://B/", "C http://C/"), rows(activity));
        // Outside sort mode the long press of the drag opens a dialog and leaves the order as it
        // was; the dialog is closed before sort mode is switched on.
        ShadowDialog.getLatestDialog().dismiss();

        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        // The test expects the first toolbar menu item to turn on sort mode, since the next drag
        // reorders the rows.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        drag(activity, 0);
        // Dragging row 0 down by two rows' height puts A after B, and the new order is saved.
        assertEquals(Arrays.asList("B http://B/", "A http://A/", "C http://C/"), rows(activity));
        assertEquals(Arrays.asList("B http://B/", "A http://A/", "C http://C/"), rows(start()));
    }

    @Test
    public void iconFromCropResult() {
        // The provider is created so the crop request can use a content URI from it.
        Robolectric.buildContentProvider(DownloadFileProvider.class).create();
        seed("A");
        SpeedDialActivity activity = start();
        row(activity, 0).performClick();
        idle(0);
        activity.findViewById(R.id.imageButton2).performClick();
        // The icon button starts a picker for a result; the reply hands it a file URI under
        // external storage.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(Environment.getExternalStorageDirectory(), "a.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked file is passed to the crop activity through the provider's content URI, not
        // as the file URI it came in as.
        assertEquals("content://com.syvivel.smartbrowser.fileprovider/external/a.png", crop.getDataString());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in its data extra; its width of 200 is checked on the
        // saved icon after OK.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        activity.findViewById(R.id.okButton).performClick();
        idle(0);

        assertEquals(200, store.getAll().get(0).getIcon().toBitmap().getWidth());
    }

    @Test
    public void openAndCopyHandBackAllUrls() {
        seed("A", "B");
        SpeedDialActivity activity = start();
        // Mode 3 copies the URL of every row to the clipboard, one per line in list order.
        chooseNewMode(activity, 3);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://A/\nhttp://B/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Mode 2 finishes the activity with RESULT_OK and an OpenableUrls extra that holds every
        // URL in order.
        chooseNewMode(activity, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OpenableUrls urls = shadowOf(activity).getResultIntent().getParcelableExtra(
                "com.syvivel.smartbrowser.SmartBrowserActivity.extra.EXTRA_OPENABLE");
        assertEquals(Arrays.asList("http://A/", "http://B/"), urls.urls);
        assertEquals(2, urls.openMode);
    }

    private void seed(String... titles) {
        for (String title : titles) {
            SpeedDialItem item = new SpeedDialItem();
            item.setTitle(title);
            item.setUrl("http://" + title + "/");
            store.save(item);
        }
    }

    private static SpeedDialActivity start() {
        // Setup and visible attach and lay out the views, which findViewHolderForAdapterPosition
        // needs in order to find rows.
        SpeedDialActivity activity = Robolectric.buildActivity(SpeedDialActivity.class).setup().visible().get();
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        // Moves the looper clock forward by millis and runs each task due by then, including
        // delayed ones such as snackbar timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static View row(Activity activity, int position) {
        // A row must already be laid out on screen to have a view holder here.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the adapter's items, not the views, as title and URL joined by a space.
     */
    private static List<String> rows(Activity activity) {
        SpeedDialAdapter adapter = (SpeedDialAdapter) list(activity).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItem(i).getTitle() + " " + adapter.getItem(i).getUrl());
        }
        return rows;
    }

    private static void chooseNewMode(Activity activity, int position) {
        activity.findViewById(R.id.fab).performClick();
        idle(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        idle(0);
    }

    /**
     * Both fields are set before OK, so the editor saves the new name and URL together.
     */
    private static void edit(Activity activity, String name, String url) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.url)).setText(url);
        activity.findViewById(R.id.okButton).performClick();
        idle(0);
    }

    /** Drags the row sideways across the list. */
    private static void swipe(Activity activity, int position) {
        View row = row(activity, position);
        // The row's top is in the list's coordinates, so this is the row's middle as the list sees
        // it.
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 10 px from each side and does not hold, so the move is a sideways swipe rather
        // than a long press.
        touch(list(activity), 10, y, list(activity).getWidth() - 10, y, 0);
        // Gives the swipe's animation time to finish before the adapter is read.
        idle(500);
    }

    /** Long-presses the row and drags it down by two rows' height. */
    private static void drag(Activity activity, int position) {
        View row = row(activity, position);
        float y = row.getTop() + row.getHeight() / 2f;
        // A one-second hold before moving lets a long press fire, which starts the drag in sort
        // mode.
        touch(list(activity), 50, y, 50, y + 2 * row.getHeight(), 1000);
        idle(2000);
    }

    /**
     * Sends a down event, holds for the given time, then sends ten evenly spaced moves 16 ms apart
     * and an up event at the end point. For y0 100 and y1 300 the moves land at 120, 140 and so on
     * up to 300, so the last move already reaches the end point.
     */
    public static void touch(View view, float x0, float y0, float x1, float y1, long hold) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The hold runs the looper, so timed callbacks such as a long press can fire before the
        // first move.
        idle(hold);
        for (int i = 1; i <= 10; i++) {
            idle(16);
            // Robolectric's uptime moves only when the looper is idled, so each move gets a time
            // 16 ms after the one before.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        idle(16);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
