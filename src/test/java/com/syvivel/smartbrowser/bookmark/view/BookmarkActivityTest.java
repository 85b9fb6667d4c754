/*
 * Drives BookmarkActivity under Robolectric against a bookmark file seeded before each test. It
 * checks folder navigation, the results returned to the caller, the add, edit, move and delete
 * dialogs, and that each change is saved, by reading the file back with a new BookmarkManager.
 * Helpers launch the activity and idle the main looper so posted updates run, read the titles of
 * the rows on screen, and press back with a chosen hold time. Other helpers invoke an options menu
 * item, a row's popup menu item, or a folder in the picker; popups and dialogs are searched
 * through their own window's views.
 */
package com.syvivel.smartbrowser.bookmark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.bookmark.Bookmark;
import com.syvivel.smartbrowser.bookmark.BookmarkFolder;
import com.syvivel.smartbrowser.bookmark.BookmarkItem;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;
import com.syvivel.smartbrowser.browser.openable.OpenRequest;
import com.syvivel.smartbrowser.history.FaviconCache;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.speeddial.view.SpeedDialActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The bookmarks screen, driven through BookmarkActivity: root holds folder Work (with Inner) and
 * bookmarks A, B, C.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {
    /**
     * The key under which the activity puts its OpenRequest result, written out here so it must
     * match the activity's key.
     */
    private static final String EXTRA_OPENABLE = "com.syvivel.smartbrowser.SmartBrowserActivity.extra.EXTRA_OPENABLE";
    private ActivityController<BookmarkActivity> controller;
    private BookmarkActivity activity;

    @Before
    public void seed() {
        // The seed is written with its own manager before each launch, so every test starts from
        // Work, A, B, C at the root; findById later finds Work by 10.
        BookmarkManager manager = new BookmarkManager(RuntimeEnvironment.getApplication());
        BookmarkFolder root = manager.getRootFolder();
        BookmarkFolder work = new BookmarkFolder("Work", root, 10);
        root.addItem(work);
        work.addItem(new Bookmark("Inner", "http://inner/", 11));
        root.addItem(new Bookmark("A", "http://a/", 1));
        root.addItem(new Bookmark("B", "http://b/", 2));
        root.addItem(new Bookmark("C", "http://c/", 3));
        assertTrue(manager.save());
    }

    @Test
    public void folderOpensAndBackKeyLeavesItThenTheScreen() {
        launch(null);
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle());
        clickRow(0);
        assertEquals("Work", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Inner"), rows());

        // A back press with no hold leaves Work for the root and keeps the screen open; a second
        // press at the root finishes it.
        pressBack(0);
        assertEquals(Arrays.asList("Work", "A", "B", "C"), rows());
        assertFalse(activity.isFinishing());
        pressBack(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyHeldLongClosesTheScreenAndItsReleaseIsConsumed() {
        launch(null);
        clickRow(0);
        // Held for 1000 ms, back finishes the screen from inside Work, and the rows still show
        // Inner, so the key release did not also leave the folder.
        pressBack(1000);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("Inner"), rows());
    }

    @Test
    public void tapOnBookmarkReturnsItsUrlWithTheClickMode() {
        launch(null);
        // The mode is set after launch, and the result still carries 3, so it is read at click
        // time; row 1 is A because Work is row 0.
        AppSettings.bookmarkClickOpenMode.set(3);
        clickRow(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OpenRequest request = shadowOf(activity).getResultIntent().getParcelableExtra(EXTRA_OPENABLE);
        assertEquals("http://a/", request.url);
        assertEquals(3, request.openMode);
    }

    @Test
    public void pickModeReturnsTitleUrlAndFavicon() {
        // B, at row 2, has a cached 4x4 favicon, so the pick result carries it as bytes under
        // EXTRA_STREAM alongside the title and URL.
        FaviconCache.getInstance(RuntimeEnvironment.getApplication())
                .putFavicon("http://b/", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        launch(new Intent(Intent.ACTION_PICK));
        clickRow(2);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("B", result.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("http://b/", result.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(result.getByteArrayExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void newFolderNeedsANameAndIsThereWhenReopened() {
        launch(null);
        optionsMenu("Add folder");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.titleEditText);
        assertEquals("New folder", name.getText().toString());
        name.setText("");
        clickOk(dialog);
        assertEquals("The title is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A failed save keeps the dialog open, and the retries add the folder once.
        File file = new File(activity.getFilesDir(), "bookmarks.json");
        assertTrue(file.delete() && file.mkdir());
        name.setText("Trips");
        clickOk(dialog);
        clickOk(dialog);
        assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(file.delete());
        clickOk(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Work", "A", "B", "C", "Trips"), rows());
        assertEquals(Arrays.asList("Work", "A", "B", "C", "Trips"), titles(new BookmarkManager(activity).getRootFolder().items));

        // Launching again after full teardown reads the file afresh, so the new folder must come
        // from storage, not from the old activity.
        controller.pause().stop().destroy();
        launch(null);
        assertEquals(Arrays.asList("Work", "A", "B", "C", "Trips"), rows());
    }

    @Test
    public void renameMoveAndDeleteAreSaved() {
        launch(null);
        // A at row 1 is renamed to A2 and then moved into Work, where it lands after Inner; C, now
        // at row 2, is deleted after confirming.
        menuAction(1, R.id.editBookmark);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.titleEditText)).setText("A2");
        clickOk(edit);
        assertEquals(Arrays.asList("Work", "A2", "B", "C"), rows());

        menuAction(1, R.id.moveBookmark);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        pickFolder(picker, "Work");
        assertEquals(Arrays.asList("Work", "B", "C"), rows());

        menuAction(2, R.id.deleteBookmark);
        clickOk((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Work", "B"), rows());

        BookmarkFolder root = new BookmarkManager(activity).getRootFolder();
        assertEquals(Arrays.asList("Work", "B"), titles(root.items));
        assertEquals(Arrays.asList("Inner", "A2"), titles(((BookmarkFolder) root.items.get(0)).items));
    }

    @Test
    public void multiSelectDeletesTheCheckedRows() {
        launch(null);
        optionsMenu("Multi select");
        // In multi-select mode, taps on A and C check those rows instead of opening them, and the
        // delete chosen from row 1's popup removes every checked row.
        clickRow(1);
        clickRow(3);
        menuAction(1, R.id.deleteAllBookmark);
        clickOk((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Work", "B"), rows());
        assertEquals(Arrays.asList("Work", "B"), titles(new BookmarkManager(activity).getRootFolder().items));
    }

    @Test
    public void moveUpAndDownStopAtTheEnds() {
        launch(null);
        // Moving the first row up and the last row down leaves the order unchanged; then B goes up
        // past A, and Work goes down past B, giving B, Work, A, C.
        menuAction(0, R.id.moveUp);
        menuAction(3, R.id.moveDown);
        assertEquals(Arrays.asList("Work", "A", "B", "C"), rows());
        menuAction(2, R.id.moveUp);
        menuAction(0, R.id.moveDown);
        assertEquals(Arrays.asList("B", "Work", "A", "C"), rows());
        assertEquals(Arrays.asList("B", "Work", "A", "C"), titles(new BookmarkManager(activity).getRootFolder().items));
    }

    @Test
    public void sortModeDragsARowUp() {
        launch(null);
        optionsMenu("Sort");
        View row = row(3);
        // The drag starts at the centre of C and moves up by two row heights, and it ends with C
        // one place higher, both on screen and in the file.
        float y = row.getTop() + row.getHeight() / 2f;
        SpeedDialActivityTest.touch(list(), 50, y, 50, y - 2 * row.getHeight(), 1000);
        assertEquals(Arrays.asList("Work", "A", "C", "B"), rows());
        assertEquals(Arrays.asList("Work", "A", "C", "B"), titles(new BookmarkManager(activity).getRootFolder().items));
    }

    @Test
    public void lastFolderReopensOnlyWhenRemembered() {
        // rememberLastFolder is a shared static setting, so leaving Work open while it is on makes
        // the next launch show Work, and switching it off returns the next launch to the root.
        AppSettings.rememberLastFolder.set(true);
        launch(null);
        clickRow(0);
        controller.pause().stop().destroy();
        launch(null);
        assertEquals(Arrays.asList("Inner"), rows());
        controller.pause().stop().destroy();

        AppSettings.rememberLastFolder.set(false);
        launch(null);
        assertEquals(Arrays.asList("Work", "A", "B", "C"), rows());
    }

    @Test
    public void addBookmarkDialogSavesIntoThePickedFolder() {
        launch(null);
        BookmarkEditDialog add = new BookmarkEditDialog(activity, "Page", "http://page/");
        add.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.folderButton).performClick();
        pickFolder((AlertDialog) ShadowDialog.getLatestDialog(), "Work");
        // Picking Work in the folder picker updates the button's text, and confirming saves the
        // new bookmark into Work after Inner, at index 1.
        assertEquals("Work", ((TextView) dialog.findViewById(R.id.folderButton)).getText().toString());
        clickOk(dialog);

        BookmarkFolder work = (BookmarkFolder) new BookmarkManager(activity).findById(10);
        Bookmark saved = (Bookmark) work.items.get(1);
        assertEquals("Page", saved.title);
        assertEquals("http://page/", saved.url);
    }

    private void launch(Intent intent) {
        // The activity is made visible and the looper is idled, so rows bound by posted work exist
        // before the first check.
        controller = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().visible();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private List<String> rows() {
        // Only attached child views are read, in child order, so the titles are those of the rows
        // currently laid out.
        idle();
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static List<String> titles(List<BookmarkItem> items) {
        List<String> titles = new ArrayList<>();
        for (BookmarkItem item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    private View row(int position) {
        idle();
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // positions passed here must be on screen.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickRow(int position) {
        row(position).performClick();
        idle();
    }

    private void pressBack(long holdMillis) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling for the hold time between key down and key up lets the activity's time-based back
        // handling see a long press; a hold of 0 makes a short press.
        shadowOf(Looper.getMainLooper()).idleFor(holdMillis, TimeUnit.MILLISECONDS);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void optionsMenu(String title) {
        // The options menu belongs to the appcompat action bar Toolbar; the item is matched by its
        // shown title and invoked through MenuBuilder, and an unknown title fails the test.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Long-presses the row, then clicks the item with this id in the popup menu that opens.
     */
    private void menuAction(int position, int itemId) {
        // The popup opened by the long press is a separate view root; the last registered root is
        // taken as that popup, and its ListView is searched for the item id.
        row(position).performLongClick();
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView popup = find(windows.getRootView(names[names.length - 1]), ListView.class);
        ListAdapter adapter = popup.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                popup.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /**
     * Opens the named folder in the picker's list and confirms it.
     */
    private void pickFolder(AlertDialog picker, String folder) {
        // Null items in the picker's list are skipped; the folder row is clicked and then
        // confirmed with OK, and an unknown name fails the test.
        ListView folders = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            BookmarkItem item = (BookmarkItem) folders.getAdapter().getItem(i);
            if (item != null && folder.equals(item.title)) {
                folders.performItemClick(null, i, i);
                clickOk(picker);
                return;
            }
        }
        throw new AssertionError("no folder " + folder);
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
