/*
 * Drives the browser screen under Robolectric through toolbar taps, gesture actions and activity
 * results, and checks what each one does to the page, the tab list and the screens it starts. Each
 * test builds the activity on a view intent, so tab 0 starts on a page whose scroll range
 * ShadowPage fixes. A started screen is checked by its class, then answered with receiveResult so
 * the result can be followed back into the tabs.
 */
package com.syvivel.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.GestureAction;
import com.syvivel.smartbrowser.bookmark.Bookmark;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;
import com.syvivel.smartbrowser.bookmark.view.BookmarkActivity;
import com.syvivel.smartbrowser.browser.openable.OpenRequest;
import com.syvivel.smartbrowser.browser.openable.OpenableUrls;
import com.syvivel.smartbrowser.speeddial.view.SpeedDialActivity;
import com.syvivel.smartbrowser.tabs.TabManagerApi;
import com.syvivel.smartbrowser.toolbar.panel.FastScrollBar;
import com.syvivel.smartbrowser.useragent.UserAgentListActivity;
import com.syvivel.smartbrowser.useragent.UserAgentSettingActivity;
import com.syvivel.smartbrowser.webencode.EncodeEntry;
import com.syvivel.smartbrowser.webencode.EncodeList;
import com.syvivel.smartbrowser.webencode.EncodeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserActionsTest.ShadowPage.class)
public class BrowserActionsTest {

    /** A page {@link #height} px high in a 1000 px view (Robolectric's has no content) that keeps its find listener. */
    @Implements(WebView.class)
    public static class ShadowPage extends ShadowWebView {
        /**
         * Static so it is in place before the activity creates its page; every shadowed WebView
         * reports it as the content height, so the furthest scroll is height minus 1000.
         */
        static int height;
        WebView.FindListener findListener;
        String found;

        @Implementation
        protected int computeVerticalScrollRange() {
            return height;
        }

        @Implementation
        protected int computeVerticalScrollExtent() {
            return 1000;
        }

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            found = find;
        }
    }

    /**
     * setup() creates, starts and resumes the activity, so each test begins with one tab already
     * on a page of the given height.
     */
    private static SmartBrowserActivity start(int pageHeight) {
        ShadowPage.height = pageHeight;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/"));
        return Robolectric.buildActivity(SmartBrowserActivity.class, intent).setup().get();
    }

    private static WebView page(SmartBrowserActivity activity, int tab) {
        return activity.getTabManager().getTab(tab).browserView.getWebView();
    }

    /**
     * Wraps one action id in a one-entry GestureAction so a single action can run through
     * activity.run.
     */
    private static void run(SmartBrowserActivity activity, int id) {
        GestureAction action = new GestureAction();
        action.add(new ActionEntry(id));
        activity.run(action);
    }

    /** Taps the default custom bar's button. */
    private static void tap(SmartBrowserActivity activity, int button) {
        // Button n is child n of the bar's row, and the touch goes to that child's R.id.button
        // view.
        ViewGroup row = (ViewGroup) activity.getToolbarManager().getDefaultToolbar().findViewById(R.id.linearLayout);
        View view = row.getChildAt(button).findViewById(R.id.button);
        // A down and an up at the same instant and spot read as a tap, not as a long press or a
        // drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static Intent started(SmartBrowserActivity activity, Class<? extends Activity> screen) {
        // Pops the next started intent, so successive calls check screens in launch order; the
        // intent is returned for receiveResult.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void findBarShowsForThePageAndCountsItsMatches() {
        SmartBrowserActivity activity = start(1000);
        View find = activity.findViewById(R.id.find);
        // Button 1 of the default bar opens the find bar.
        tap(activity, 1);
        assertEquals(View.VISIBLE, find.getVisibility());

        ((EditText) find.findViewById(R.id.findEditText)).setText("word");
        // Typing in the field sent the text to the page's findAllAsync.
        ShadowPage page = (ShadowPage) shadowOf(page(activity, 0));
        assertEquals("word", page.found);
        // The page reports match index 1 of 3, done counting. The index counts from zero, so the
        // bar shows 2/3.
        page.findListener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", ((TextView) find.findViewById(R.id.howMatchTextView)).getText().toString());

        find.findViewById(R.id.buttonEnd).performClick();
        assertEquals(View.GONE, find.getVisibility());
    }

    @Test
    public void fastScrollBarMovesThePageAndGoesOnItsEndButton() {
        // The page is 3000 px in a 1000 px view, so the bar's range is 3000 - 1000 = 2000.
        SmartBrowserActivity activity = start(3000);
        tap(activity, 2);
        ViewGroup overlay = (ViewGroup) activity.findViewById(R.id.bottomOverlayItemLayout);
        FastScrollBar bar = (FastScrollBar) overlay.getChildAt(0);
        SeekBar seekBar = (SeekBar) bar.findViewById(R.id.seekBar);
        assertEquals(2000, seekBar.getMax());

        // Progress maps one to one onto scrollY, so 1500 moves the page to 1500.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        assertEquals(1500, page(activity, 0).getScrollY());

        // End takes the bar out of the overlay rather than hiding it.
        bar.findViewById(R.id.buttonEnd).performClick();
        assertNull(bar.getParent());
    }

    @Test
    public void autoScrollReachesTheBottomAndStops() throws InterruptedException {
        SmartBrowserActivity activity = start(1030);
        run(activity, SmartBrowserActivity.ACTION_AUTO_SCROLL);
        WebView page = page(activity, 0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        // Past the bottom for a while: the 200 ms after the start do not stop it.
        for (int idle = 0; idle < 10 && System.currentTimeMillis() < end; ) {
            // The page is 1030 px, so its bottom is at scrollY 30. Each pass lets 20 ms of real
            // time and 50 ms of looper time go by, and idle counts the passes that find the page
            // at 30. The 5 s real-time cap ends the loop if the page never settles there.
            Thread.sleep(20);
            looper.idleFor(Duration.ofMillis(50));
            if (page.getScrollY() == 30) idle++;
        }
        assertEquals(30, page.getScrollY());

        // Stopped: no tick moves the page any more.
        Thread.sleep(50);
        looper.idle();
        // Sent back to the top, so any further tick would show as a change from 0.
        page.scrollTo(0, 0);
        Thread.sleep(100);
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(0, page.getScrollY());
    }

    @Test
    public void bookmarkResultsOpenInTheModeTheyName() {
        SmartBrowserActivity activity = start(1000);
        TabManagerApi tabs = activity.getTabManager();
        // Button 0 starts the bookmark screen, and its request intent is reused for every result
        // below.
        tap(activity, 0);
        Intent request = started(activity, BookmarkActivity.class);

        String[] urls = {"https://b.example/", "https://c.example/", "https://d.example/", "https://e.example/", "https://f.example/"};
        // Selected tab after each mode. Mode 0 keeps tab 0, and 1 opens and selects tab 1. Mode 2
        // adds a background tab at the end, 3 opens and selects a tab at index 2 just right of tab
        // 1, and 4 adds an unselected tab at index 3.
        int[] selected = {0, 1, 1, 2, 2};
        for (int mode = 0; mode <= 4; mode++) {
            Intent result = new Intent().putExtra(SmartBrowserActivity.EXTRA_OPENABLE, new OpenRequest(urls[mode], mode));
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
            assertEquals(selected[mode], tabs.getSelectedIndex());
        }
        // Both URLs in mode 2 go to the end unselected. The cancelled result carries no data and
        // changes nothing, as the count of 7 confirms.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(
                SmartBrowserActivity.EXTRA_OPENABLE, new OpenableUrls(Arrays.asList("https://g.example/", "https://h.example/"), 2)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);

        // Current tab, new tab, background tab at the end, new and background tabs right of the current.
        String[] order = {"https://b.example/", "https://c.example/", "https://e.example/", "https://f.example/",
                "https://d.example/", "https://g.example/", "https://h.example/"};
        // Tab lists step by step: [b], [b,c], [b,c,d], [b,c,e,d], [b,c,e,f,d], then g and h
        // appended.
        assertEquals(order.length, tabs.getCount());
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayoutBase)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < order.length; i++) {
            WebView page = page(activity, i);
            assertEquals(order[i], shadowOf(page).getLastLoadedUrl());
            // Once the page has started and no title has come in, the strip label shows the URL.
            shadowOf(page).getWebViewClient().onPageStarted(page, order[i], null);
            // The strip follows the tabs' order.
            assertEquals(order[i], ((TextView) strip.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        assertEquals(2, tabs.getSelectedIndex());
    }

    @Test
    public void addBookmarkSavesThePage() {
        SmartBrowserActivity activity = start(1000);
        WebView page = page(activity, 0);
        // The start and title events give the tab the URL and title that the saved bookmark
        // carries.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://a.example/", null);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Page A");
        run(activity, SmartBrowserActivity.ACTION_ADD_BOOKMARK);
        // OK in the add-bookmark dialog saves the page, and a new BookmarkManager then reads the
        // root folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Bookmark saved = (Bookmark) new BookmarkManager(activity).getRootFolder().items.get(0);
        assertEquals("Page A", saved.title);
        assertEquals("https://a.example/", saved.url);
    }

    @Test
    public void pickedAgentAndEncodingAreSetOnThePageAndReloadIt() {
        SmartBrowserActivity activity = start(1000);
        WebView page = page(activity, 0);
        // The picker is handed the current agent, which is still the default.
        String agent = WebSettings.getDefaultUserAgent(activity);
        run(activity, SmartBrowserActivity.ACTION_USER_AGENT);
        Intent request = started(activity, UserAgentListActivity.class);
        assertEquals(agent, request.getStringExtra(Intent.EXTRA_TEXT));

        // Each accepted pick sets the agent and reloads the page, so two results mean two reloads.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, "Agent/1"));
        assertEquals("Agent/1", page.getSettings().getUserAgentString());
        // The picker's "default" is an empty string.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, ""));
        assertEquals(agent, page.getSettings().getUserAgentString());
        assertEquals(2, shadowOf(page).getReloadInvocations());

        // Written to the file that EncodeList.load reads, so the encoding dialog offers these two
        // names.
        EncodeList encodes = new EncodeList();
        encodes.add(new EncodeEntry("UTF-8"));
        encodes.add(new EncodeEntry("Shift_JIS"));
        encodes.save(activity);
        run(activity, SmartBrowserActivity.ACTION_TEXT_ENCODING);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        // Row 1 is Shift_JIS. Picking it sets the page's default encoding and reloads once more,
        // for 3 in all.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Shift_JIS", page.getSettings().getDefaultTextEncodingName());
        assertEquals(3, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void userAgentWebEncodeAndSpeedDialScreensAreStarted() {
        SmartBrowserActivity activity = start(1000);
        run(activity, SmartBrowserActivity.ACTION_USER_AGENT_SETTINGS);
        started(activity, UserAgentSettingActivity.class);
        run(activity, SmartBrowserActivity.ACTION_WEB_ENCODE_SETTINGS);
        started(activity, EncodeListActivity.class);
        run(activity, SmartBrowserActivity.ACTION_SPEED_DIAL);
        Intent request = started(activity, SpeedDialActivity.class);
        // A speed dial result in mode 1 opens the URL in a new tab at index 1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(
                SmartBrowserActivity.EXTRA_OPENABLE, new OpenableUrls(Arrays.asList("https://s.example/"), 1)));
        assertEquals("https://s.example/", shadowOf(page(activity, 1)).getLastLoadedUrl());
    }
}
