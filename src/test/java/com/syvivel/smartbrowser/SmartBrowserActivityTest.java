/*
 * Drives SmartBrowserActivity under Robolectric and checks how page events, tab operations,
 * soft-button gestures and toolbar preferences appear in its views. The activity is launched with
 * an ACTION_VIEW intent, and its controller is kept in a field so a test can later recreate it or
 * push a configuration change. Other helpers reach the selected tab's WebView and the tab strip,
 * run actions by id, or send raw touches. Robolectric's WebView loads nothing, so tests call the
 * WebViewClient and WebChromeClient that the app registered. Tests then idle the main looper so
 * that posted view updates run before the assertions.
 */
package com.syvivel.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.GestureAction;
import com.syvivel.smartbrowser.action.preset.SoftButtonActions;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.tabs.TabManagerApi;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.toolbar.ActionButtonPanel;
import com.syvivel.smartbrowser.toolbar.ToolbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartBrowserActivityTest {
    /**
     * Set by start to the latest launch; tests that recreate the activity or change its
     * configuration go through it, and after recreate the live activity must be read again from
     * it.
     */
    private ActivityController<SmartBrowserActivity> controller;

    /**
     * Builds the activity with a VIEW intent for the URL and takes it through setup, so the URL
     * reaches the activity as the launch intent's data.
     */
    private SmartBrowserActivity start(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        controller = Robolectric.buildActivity(SmartBrowserActivity.class, intent).setup();
        return controller.get();
    }

    private static WebView page(TabView tab) {
        return tab.browserView.getWebView();
    }

    /** The tab item views of the strip, in tab order. */
    private static ViewGroup strip(SmartBrowserActivity activity) {
        // The strip sits two levels under tabLayoutBase: the first child is the bar, and the bar's
        // first child holds one item view per tab, so item i is tab i.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayoutBase)).getChildAt(0);
        return (ViewGroup) bar.getChildAt(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Wraps one action id in a single-entry GestureAction and hands it to the activity's run, so a
     * test can trigger an action without touching any control.
     */
    private static void run(SmartBrowserActivity activity, int id) {
        GestureAction action = new GestureAction();
        action.add(new ActionEntry(id));
        activity.run(action);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, and meta state is zero; each call
        // dispatches one standalone event straight to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void launchUrlIsLoadedAndPageEventsReachTabStripAndToolbars() {
        SmartBrowserActivity activity = start("https://example.org/");
        WebView page = page(activity.getTabManager().getSelectedTab());
        // The launch intent's URL is passed to the selected tab's WebView, which the shadow
        // records as the last loaded URL.
        assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());

        // Stands in for the engine: the page start and 40 percent progress go to the clients the
        // app set, and the idle lets their view updates run.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/", null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        shadowOf(Looper.getMainLooper()).idle();
        TextView urlButton = (TextView) activity.findViewById(R.id.centerUrlButton);
        assertEquals("https://example.org/", text(urlButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        // Once the page finishes and a title arrives, the title replaces the URL both in the first
        // strip item and in the URL button, and the progress bar turns INVISIBLE rather than GONE.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Example Domain");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Example Domain", text(strip(activity).getChildAt(0)));
        assertEquals("Example Domain", text(urlButton));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void tabsAreOpenedSelectedClosedWithUndoAndRestored() {
        SmartBrowserActivity activity = start("https://a.example/");
        TabManagerApi tabs = activity.getTabManager();
        // The new tab is appended at index 1, becomes selected, and loads the home URL taken from
        // settings.
        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        assertEquals(2, tabs.getCount());
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(AppSettings.homeUrl.get(), shadowOf(page(tabs.getTab(1))).getLastLoadedUrl());

        // Clicking the first strip item selects tab 0 and puts that tab's browser view first in
        // the web frame.
        strip(activity).getChildAt(0).performClick();
        TabView first = tabs.getSelectedTab();
        assertEquals(0, tabs.getSelectedIndex());
        assertSame(first.browserView.getView(), ((ViewGroup) activity.findViewById(R.id.webFrameLayout)).getChildAt(0));

        // Closed, then brought back by the Snackbar's undo.
        run(activity, SmartBrowserActivity.ACTION_CLOSE_TAB);
        assertEquals(1, tabs.getCount());
        assertEquals(1, strip(activity).getChildCount());
        // Idling runs pending main-looper work before the undo action view is looked up; the undo
        // then restores both the tab and its strip item, and the very same TabView is selected
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(2, tabs.getCount());
        assertEquals(2, strip(activity).getChildCount());
        assertSame(first, tabs.getSelectedTab());

        // Closed again and gone for good once the Snackbar times out.
        run(activity, SmartBrowserActivity.ACTION_CLOSE_TAB);
        // Advancing the looper ten seconds lets the Snackbar time out, so the held tab is
        // destroyed instead of being kept for undo.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        // Destroyed: the page let its client go.
        assertNull(shadowOf(page(first)).getWebViewClient());
        assertEquals(1, tabs.getCount());

        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        WebView home = page(tabs.getTab(1));
        // Tab 1 loaded the home URL, but its client is told that a different URL started; after
        // recreate, tab 1 reports that started URL, and the selection of tab 0 is kept as well.
        shadowOf(home).getWebViewClient().onPageStarted(home, "https://b.example/", null);
        strip(activity).getChildAt(0).performClick();
        controller.recreate();
        // recreate produces a new activity instance, so the manager is fetched again from the
        // controller; the old reference belongs to the destroyed activity.
        tabs = controller.get().getTabManager();
        assertEquals(2, tabs.getCount());
        assertEquals(0, tabs.getSelectedIndex());
        assertEquals("https://b.example/", tabs.getTab(1).getUrl());
        assertEquals(2, strip(controller.get()).getChildCount());
    }

    /** The manager's tab buttons, which must stay in step with its tabs. */
    private static List<?> buttons(TabManagerApi tabs) {
        // Reads the manager's private field "views" by reflection, so renaming that field breaks
        // these checks.
        return ReflectionHelpers.getField(tabs, "views");
    }

    @Test
    public void unpinnedAndPendingTabsLeaveWithTheirButtons() {
        SmartBrowserActivity activity = start("https://a.example/");
        TabManagerApi tabs = activity.getTabManager();
        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        // Of four tabs, only tab 1 is pinned; after removing the unpinned tabs, one tab remains,
        // and its button instance moves to index 0, which shows that buttons leave together with
        // their tabs.
        tabs.getTab(1).getState().setPinned(true);
        Object pinnedButton = buttons(tabs).get(1);
        tabs.removeUnpinnedTabs();
        assertEquals(1, tabs.getCount());
        assertEquals(1, buttons(tabs).size());
        assertSame(pinnedButton, buttons(tabs).get(0));

        // The last tab is held for undo, another one closes, and the state is saved.
        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        run(activity, SmartBrowserActivity.ACTION_NEW_TAB);
        // The held tab's identity id is captured before removing tab 0 shifts the indexes;
        // indexOfId then confirms by id, not by position, that the held tab is gone after saving.
        long held = tabs.getTab(2).getIdentityId();
        assertTrue(tabs.markPendingRemoval(2));
        tabs.removeTab(0);
        tabs.saveState();
        assertEquals(1, tabs.getCount());
        assertEquals(-1, tabs.indexOfId(held));
        assertEquals(1, buttons(tabs).size());
    }

    @Test
    public void softButtonTapAndSwipeRunTheirSlotsAndBackGoesBack() {
        SmartBrowserActivity activity = start("https://a.example/");
        WebView page = page(activity.getTabManager().getSelectedTab());
        // With three history entries the page is at c; the tap goes back to b, the swipe goes
        // forward to c, and the back press returns to b, which the URL check confirms.
        shadowOf(page).pushEntryToHistory("https://a.example/");
        shadowOf(page).pushEntryToHistory("https://b.example/");
        shadowOf(page).pushEntryToHistory("https://c.example/");
        // The default preset's first button of the URL bar: tap goes back, a swipe right forward.
        View button = activity.getToolbarManager().getUrlToolbar().findViewById(R.id.leftLinearLayout).findViewById(R.id.button);
        // Down and up only two pixels apart count as a tap; the next gesture moves 190 pixels
        // right, with a MOVE in between, and counts as a right swipe.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 12, 10);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 150, 10);
        touch(button, MotionEvent.ACTION_UP, 200, 10);
        assertEquals(1, shadowOf(page).getGoForwardInvocations());

        // While history remains, a back press goes back in the page instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(2, shadowOf(page).getGoBackInvocations());
        assertEquals("https://b.example/", page.getUrl());

        // A panel filled once, as a toolbar is before its first refresh, runs its buttons too.
        LinearLayout row = new LinearLayout(activity);
        new ActionButtonPanel(row, activity, 48).setActions(SoftButtonActions.getInstance(activity).sequence3.steps);
        // The back count rising to 3 shows that a tap on this standalone panel's first button
        // reached the current page.
        View first = row.findViewById(R.id.button);
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_UP, 12, 10);
        assertEquals(3, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void toolbarsFollowTheirPreferencesInPortraitAndLandscape() {
        // These settings are static and shared by every test, so they are changed before launch
        // and restored in finally; portrait location 1 puts the URL toolbar in the bottom layout,
        // and landscape location 0 puts it in the top layout.
        AppSettings.urlToolbar.portraitLocation.set(1);
        AppSettings.urlToolbar.landscapeLocation.set(0);
        AppSettings.progressToolbar.visibility.setVisible(false);
        AppSettings.pullToRefresh.set(false);
        try {
            SmartBrowserActivity activity = start("https://a.example/");
            ToolbarManager toolbars = activity.getToolbarManager();
            assertSame(activity.findViewById(R.id.bottomToolbarLayout), toolbars.getUrlToolbar().getParent());
            assertEquals(View.GONE, toolbars.getProgressToolbar().getVisibility());
            // With pull-to-refresh turned off, swiping is disabled on the tab's browser view.
            assertFalse(activity.getTabManager().getSelectedTab().browserView.getSwipeEnable());

            // The test keeps using the same activity and toolbar manager after the change, so the
            // URL and tab toolbars must move into the top layout in place.
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange(activity.getResources().getConfiguration());
            assertSame(activity.findViewById(R.id.topToolbarLayout), toolbars.getUrlToolbar().getParent());
            assertSame(activity.findViewById(R.id.topToolbarLayout), toolbars.getTabToolbar().getParent());
        } finally {
            AppSettings.urlToolbar.portraitLocation.set(0);
            AppSettings.urlToolbar.landscapeLocation.set(-1);
            AppSettings.progressToolbar.visibility.setVisible(true);
            AppSettings.pullToRefresh.set(true);
        }
    }
}
