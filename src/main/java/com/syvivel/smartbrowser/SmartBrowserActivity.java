/*
 * Runs the browser screen: every page view is made in createBrowserView and shares one page
 * client, one chrome client and one multi-finger gesture listener. Page callbacks find their tab
 * through the view's identity id, update that tab, and touch the toolbars only when it is the
 * current tab. Toolbar buttons and matched gestures both arrive at run, and runAction picks the
 * work by entry id. Closing a tab happens in two steps: closedTab holds a tab that is marked for
 * removal until undoClose brings it back or finishClose removes it. finishClose runs before every
 * new close and on pause, before the tabs are saved.
 */
package com.syvivel.smartbrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.GestureAction;
import com.syvivel.smartbrowser.bookmark.view.BookmarkActivity;
import com.syvivel.smartbrowser.bookmark.view.BookmarkEditDialog;
import com.syvivel.smartbrowser.browser.openable.OpenRequest;
import com.syvivel.smartbrowser.browser.openable.OpenableUrls;
import com.syvivel.smartbrowser.gesture.multiFinger.detection.GestureDetector;
import com.syvivel.smartbrowser.gesture.multiFinger.detection.GestureSequence;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureRecord;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureStore;
import com.syvivel.smartbrowser.history.FaviconCache;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.settings.toolbar.ToolbarSlot;
import com.syvivel.smartbrowser.speeddial.view.SpeedDialActivity;
import com.syvivel.smartbrowser.tabs.TabManagerApi;
import com.syvivel.smartbrowser.tabs.TabManagerFactory;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.ToolbarManager;
import com.syvivel.smartbrowser.toolbar.panel.FastScrollBar;
import com.syvivel.smartbrowser.toolbar.panel.FindBarFactory;
import com.syvivel.smartbrowser.toolbar.panel.FindController;
import com.syvivel.smartbrowser.toolbar.panel.GeolocationPrompt;
import com.syvivel.smartbrowser.useragent.UserAgentListActivity;
import com.syvivel.smartbrowser.useragent.UserAgentSettingActivity;
import com.syvivel.smartbrowser.utils.view.TouchGestureDetector;
import com.syvivel.smartbrowser.utils.view.tabs.TabBar;
import com.syvivel.smartbrowser.web.BrowserView;
import com.syvivel.smartbrowser.web.ChromeClient;
import com.syvivel.smartbrowser.web.FileChooserHelper;
import com.syvivel.smartbrowser.web.FullscreenHelper;
import com.syvivel.smartbrowser.web.ScrollAnimator;
import com.syvivel.smartbrowser.web.WebClient;
import com.syvivel.smartbrowser.web.WebEventListener;
import com.syvivel.smartbrowser.web.WebViewFactory;
import com.syvivel.smartbrowser.webencode.EncodeList;
import com.syvivel.smartbrowser.webencode.EncodeListActivity;

/**
 * The browser screen: the toolbars, the tab strip and the current tab's page. It runs the actions
 * of the toolbar buttons and shows the page events of every tab.
 */
public class SmartBrowserActivity extends AppCompatActivity implements ActionCallback,
        ToolbarManager.ToolbarActionListener, WebEventListener, TabBar.TabClickListener {

    /** Ids of the {@link ActionEntry actions} this screen runs. */
    public static final int ACTION_GO_BACK = 1;
    /**
     * runAction matches these numbers, and a GestureAction stores entry ids as plain numbers in
     * JSON and parcels, so changing a value changes what an action that is already stored will
     * run.
     */
    public static final int ACTION_GO_FORWARD = 2;
    public static final int ACTION_RELOAD = 3;
    public static final int ACTION_NEW_TAB = 4;
    public static final int ACTION_CLOSE_TAB = 5;
    public static final int ACTION_FIND_IN_PAGE = 6;
    public static final int ACTION_FAST_SCROLL = 7;
    public static final int ACTION_AUTO_SCROLL = 8;
    public static final int ACTION_BOOKMARKS = 9;
    public static final int ACTION_ADD_BOOKMARK = 10;
    public static final int ACTION_USER_AGENT = 11;
    public static final int ACTION_TEXT_ENCODING = 12;
    public static final int ACTION_USER_AGENT_SETTINGS = 13;
    public static final int ACTION_WEB_ENCODE_SETTINGS = 14;
    public static final int ACTION_SPEED_DIAL = 15;

    /** The OpenRequest or OpenableUrls that the bookmark and speed dial screens hand back. */
    public static final String EXTRA_OPENABLE = "com.syvivel.smartbrowser.SmartBrowserActivity.extra.EXTRA_OPENABLE";

    /**
     * Shared by the bookmark and speed dial screens, which both answer with EXTRA_OPENABLE.
     */
    private static final int REQUEST_OPENABLE = 1;
    /**
     * The picker answers with the chosen agent in EXTRA_TEXT.
     */
    private static final int REQUEST_USER_AGENT = 2;
    /** Request code of the page's file chooser. */
    private static final int REQUEST_FILE_CHOOSER = 3;
    /** Auto scroll speed: about this many pixels a second. */
    private static final int AUTO_SCROLL_SPEED = 100;

    private ToolbarManager toolbarManager;
    private TabManagerApi tabManager;
    /**
     * Holds only the current tab's page view; selectTab empties it and adds the new page view.
     */
    private ViewGroup webFrame;
    /** The tab whose page is shown. */
    private TabView currentTab;
    /** The closed tab that the Snackbar can still bring back. */
    private TabView closedTab;
    private FindController findBar;

    /**
     * Created in onCreate around the hidden frame that covers the whole screen.
     */
    private FullscreenHelper fullscreenHelper;
    /**
     * It gets the page's callback when the chooser starts and the result later in
     * onActivityResult, so this one instance has to serve both calls.
     */
    private final FileChooserHelper fileChooserHelper = new FileChooserHelper();
    /**
     * Not null only while a prompt is on the overlay; a new prompt first removes the old one.
     */
    private GeolocationPrompt geolocationPrompt;
    /** The multi-finger gestures whose actions the pages run. */
    private GestureStore gestureStore;

    /**
     * Shared by all page views; indexOf turns the calling view into its tab's index.
     */
    private final WebClient webClient = new WebClient() {
        @Override
        public void onPageStarted(BrowserView view, String url, Bitmap favicon) {
            SmartBrowserActivity.this.onPageStarted(url, indexOf(view));
        }

        @Override
        public void onPageFinished(BrowserView view, String url) {
            SmartBrowserActivity.this.onPageFinished(url, indexOf(view));
        }
    };

    private final ChromeClient chromeClient = new ChromeClient() {
        @Override
        public void onProgressChanged(BrowserView view, int progress) {
            // The null check skips a view for which tabManager gives no tab.
            TabView tab = tabManager.getTab(indexOf(view));
            if (tab != null) {
                tab.setProgress(progress);
                // Background tabs store their progress, but only the current tab's progress
                // reaches the toolbar.
                if (tab == currentTab) {
                    toolbarManager.updateProgress(tab);
                }
            }
        }

        @Override
        public void onReceivedTitle(BrowserView view, String title) {
            // The title goes through the same path as a WebEventListener page-loaded event.
            onPageLoaded(title, indexOf(view));
        }

        @Override
        public void onReceivedIcon(BrowserView view, Bitmap icon) {
            // The icon is cached under the URL the view has when the icon arrives.
            FaviconCache.getInstance(SmartBrowserActivity.this).putFavicon(view.getUrl(), icon);
        }

        @Override
        public boolean onShowFileChooser(BrowserView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // The request code sends the chooser's result back to fileChooserHelper in
            // onActivityResult.
            startActivityForResult(fileChooserHelper.createFileChooserIntent(filePathCallback, params), REQUEST_FILE_CHOOSER);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The custom view is treated as the current tab's, and the orientation follows the
            // sensor while it is shown.
            fullscreenHelper.enterFullscreen(SmartBrowserActivity.this, view, ActivityInfo.SCREEN_ORIENTATION_SENSOR, callback);
            currentTab.setFullscreen(true);
        }

        @Override
        public void onHideCustomView() {
            fullscreenHelper.exitFullscreen(SmartBrowserActivity.this);
            currentTab.setFullscreen(false);
        }

        /** Asks in the bottom overlay; the prompt answers the page and goes. */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Removes any earlier prompt, so at most one geolocation prompt is on the overlay.
            onGeolocationPermissionsHidePrompt();
            geolocationPrompt = new GeolocationPrompt(SmartBrowserActivity.this) {
                @Override
                public void onDismiss() {
                    // Dismissal goes through the hide path, which takes the prompt off the overlay
                    // and clears the field.
                    onGeolocationPermissionsHidePrompt();
                }
            };
            geolocationPrompt.show(origin, callback);
            toolbarManager.addOverlayItem(geolocationPrompt);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (geolocationPrompt != null) {
                toolbarManager.removeOverlayItem(geolocationPrompt);
                geolocationPrompt = null;
            }
        }
    };

    /** Runs the action of the stored record that a finished multi-finger gesture matches. */
    private final GestureDetector.Listener gestureListener = new GestureDetector.Listener() {
        @Override
        public boolean onGestureEnd(GestureSequence sequence) {
            // Records are tried in the order getGestures returns them and the first match wins;
            // false tells the detector that no record matched.
            for (GestureRecord record : gestureStore.getGestures()) {
                if (sequence.matches(record)) {
                    run(record.getAction());
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onGestureUpdate(GestureSequence sequence) {
        }

        @Override
        public void onReset() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        webFrame = (ViewGroup) findViewById(R.id.webFrameLayout);
        // A custom view is shown over the whole screen.
        FrameLayout fullscreenLayout = new FrameLayout(this);
        fullscreenLayout.setVisibility(View.GONE);
        addContentView(fullscreenLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenHelper = new FullscreenHelper(fullscreenLayout);
        gestureStore = new GestureStore(this);

        // The activity is passed for all three arguments of the toolbar manager.
        toolbarManager = new ToolbarManager(this, this, this);
        toolbarManager.applyOrientation(getResources());
        toolbarManager.applyTheme(Theme.current());
        toolbarManager.resetToolbars();
        toolbarManager.setTabClickListener(this);
        toolbarManager.scheduleHeightUpdate();
        // Built on the toolbar manager's find bar, so it has to come after the toolbar setup.
        findBar = FindBarFactory.create(this, toolbarManager.getFindBar());

        tabManager = TabManagerFactory.create(this);
        tabManager.restoreState();
        // A recreated screen keeps its tabs rather than opening the intent's URL again.
        String url = savedInstanceState == null ? getIntent().getDataString() : null;
        // A fresh start with a data URL opens it in a new tab even when tabs were restored.
        // Without a URL and with no tabs, the home URL opens. Otherwise the saved selection is
        // shown again, which also sets currentTab.
        if (url != null || tabManager.isEmpty()) {
            openInNewTab(url != null ? url : AppSettings.homeUrl.get());
        } else {
            selectTab(tabManager.getSelectedIndex());
        }
    }

    public ToolbarManager getToolbarManager() {
        return toolbarManager;
    }

    public TabManagerApi getTabManager() {
        return tabManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the toolbars up to date with the current tab, because its state may have changed
        // while the screen was away.
        toolbarManager.updateState(currentTab);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A tab still waiting for undo is removed before saveState, so it is not saved; after a
        // pause the Snackbar can no longer bring it back.
        finishClose();
        tabManager.saveState();
        toolbarManager.pauseToolbars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabManager.destroyAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolbarManager.applyConfiguration(newConfig);
        toolbarManager.scheduleHeightUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILE_CHOOSER:
                fileChooserHelper.onActivityResult(resultCode, data);
                break;
            case REQUEST_OPENABLE:
                if (resultCode == RESULT_OK) {
                    // open accepts both kinds of parcel the two screens return.
                    open(data.getParcelableExtra(EXTRA_OPENABLE));
                }
                break;
            case REQUEST_USER_AGENT:
                if (resultCode == RESULT_OK) {
                    // An empty string is the picker's "default".
                    String agent = data.getStringExtra(Intent.EXTRA_TEXT);
                    // The example: an empty answer restores the WebView default agent, and any
                    // other string is set as it is; the reload makes the page use the new agent.
                    currentTab.browserView.getSettings().setUserAgentString(
                            agent.isEmpty() ? WebSettings.getDefaultUserAgent(this) : agent);
                    currentTab.browserView.reload();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and only leaves the screen when there is no
        // history left.
        if (currentTab.browserView.canGoBack()) {
            currentTab.browserView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void run(GestureAction action) {
        // Each entry runs in the order the action lists it.
        for (ActionEntry entry : action) {
            runAction(entry);
        }
    }

    /** Runs one action on the current tab. */
    protected void runAction(ActionEntry entry) {
        // Ids with no case here are ignored.
        switch (entry.id) {
            case ACTION_GO_BACK:
                currentTab.browserView.goBack();
                break;
            case ACTION_GO_FORWARD:
                currentTab.browserView.goForward();
                break;
            case ACTION_RELOAD:
                currentTab.browserView.reload();
                break;
            case ACTION_NEW_TAB:
                openInNewTab(AppSettings.homeUrl.get());
                break;
            case ACTION_CLOSE_TAB:
                // Always closes the selected tab, which is the current one.
                closeTab(tabManager.getSelectedIndex());
                break;
            case ACTION_FIND_IN_PAGE:
                findBar.show(currentTab.browserView);
                break;
            case ACTION_FAST_SCROLL:
                showFastScrollBar();
                break;
            case ACTION_AUTO_SCROLL:
                // A new animator is made for each request.
                new ScrollAnimator().startScroll(currentTab.browserView, AUTO_SCROLL_SPEED);
                break;
            case ACTION_BOOKMARKS:
                startActivityForResult(new Intent(this, BookmarkActivity.class), REQUEST_OPENABLE);
                break;
            case ACTION_ADD_BOOKMARK:
                new BookmarkEditDialog(this, currentTab.getTitle(), currentTab.getUrl()).show();
                break;
            case ACTION_USER_AGENT:
                // The current agent is handed to the picker, and its answer comes back under
                // REQUEST_USER_AGENT.
                startActivityForResult(new Intent(this, UserAgentListActivity.class).putExtra(Intent.EXTRA_TEXT,
                        currentTab.browserView.getSettings().getUserAgentString()), REQUEST_USER_AGENT);
                break;
            case ACTION_TEXT_ENCODING:
                chooseEncoding();
                break;
            case ACTION_USER_AGENT_SETTINGS:
                startActivity(new Intent(this, UserAgentSettingActivity.class));
                break;
            case ACTION_WEB_ENCODE_SETTINGS:
                startActivity(new Intent(this, EncodeListActivity.class));
                break;
            case ACTION_SPEED_DIAL:
                startActivityForResult(new Intent(this, SpeedDialActivity.class), REQUEST_OPENABLE);
                break;
        }
    }

    /** Shows a fast scroll bar for the current page above the bottom toolbar, until its end button. */
    private void showFastScrollBar() {
        // The bar takes itself off the overlay when its end button is used.
        final FastScrollBar bar = new FastScrollBar(this);
        bar.setOnEndListener(new FastScrollBar.OnEndListener() {
            @Override
            public boolean onEnd() {
                toolbarManager.removeOverlayItem(bar);
                return true;
            }
        });
        bar.bind(currentTab.browserView);
        toolbarManager.addOverlayItem(bar);
    }

    /** Offers the saved encodings; the chosen one is set on the current page, which reloads. */
    private void chooseEncoding() {
        final EncodeList encodes = new EncodeList();
        encodes.load(this);
        final BrowserView page = currentTab.browserView;
        final String[] names = new String[encodes.size()];
        // Stays -1, meaning no item is preselected, when the page's encoding is not among the
        // saved ones.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = encodes.get(i).value;
            if (names[i].equals(page.getSettings().getDefaultTextEncodingName())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.web_encode)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the captured page, so the dialog changes the page it was opened for
                        // even if the tab changed since.
                        page.getSettings().setDefaultTextEncodingName(names[which]);
                        page.reload();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Opens the URL of an OpenRequest, or each URL of an OpenableUrls, in the way its open mode names. */
    private void open(Parcelable openable) {
        // Any other value, null included, opens nothing.
        if (openable instanceof OpenRequest) {
            OpenRequest request = (OpenRequest) openable;
            open(request.url, request.openMode);
        } else if (openable instanceof OpenableUrls) {
            OpenableUrls urls = (OpenableUrls) openable;
            for (String url : urls.urls) {
                open(url, urls.openMode);
            }
        }
    }

    /**
     * Opens the URL in the current tab (mode 0), a new tab (1), a background tab (2), or a new or
     * background tab right of the current one (3, 4).
     */
    private void open(String url, int openMode) {
        // Mode 0 creates no tab and reuses the current page.
        if (openMode == 0) {
            currentTab.browserView.loadUrl(url);
            return;
        }
        // The new tab starts at the end. Example, mode 4 with 5 tabs and index 2 selected: the new
        // tab is at 5, is moved to 3, and is left in the background.
        TabView tab = tabManager.createTab(createBrowserView(WebViewFactory.getDefaultType()), toolbarManager.createTabItem());
        tab.browserView.loadUrl(url);
        int index = tabManager.getLastIndex();
        if (openMode >= 3) {
            int right = tabManager.getSelectedIndex() + 1;
            tabManager.moveTab(index, right);
            toolbarManager.animateTabAt(index, right, 0);
            index = right;
        }
        // Modes 1 and 3 show the new tab; modes 2 and 4 only give it the theme of an unselected
        // tab.
        if (openMode == 1 || openMode == 3) {
            selectTab(index);
        } else {
            tab.applyTheme(false, getResources(), getTheme());
        }
    }

    /** Opens the URL in a new tab at the end and shows it. */
    public void openInNewTab(String url) {
        open(url, 1);
    }

    /** Shows the tab's page and marks its button selected. */
    public void selectTab(int index) {
        // The old tab is kept so its theme can be reset and so the toolbar can switch from it.
        TabView old = currentTab;
        tabManager.selectTab(index);
        currentTab = tabManager.getSelectedTab();
        // Reselecting the current tab does not reset its theme.
        if (old != null && old != currentTab) {
            old.applyTheme(false, getResources(), getTheme());
        }
        currentTab.applyTheme(true, getResources(), getTheme());
        webFrame.removeAllViews();
        webFrame.addView(currentTab.browserView.getView());
        toolbarManager.switchTab(index, old, currentTab);
        toolbarManager.setSelectedTab(index);
    }

    /**
     * Takes the tab out and offers to undo it; it is gone for good when the Snackbar goes, or when
     * another tab is closed or the screen pauses first.
     */
    private void closeTab(int index) {
        // Settles any earlier close first, so only one tab is waiting for undo at a time.
        finishClose();
        final TabView tab = tabManager.getTab(index);
        // The tab is only marked, not removed, so undo can bring it back; isEmpty is checked after
        // marking, so closing the last tab opens a home tab.
        tabManager.markPendingRemoval(index);
        toolbarManager.getTabToolbar().removeTabAt(index);
        closedTab = tab;
        if (tabManager.isEmpty()) {
            openInNewTab(AppSettings.homeUrl.get());
        } else {
            // Example: closing index 4 of 5 tabs leaves last index 3, so 3 is shown; closing index
            // 1 shows the tab that now sits at 1.
            selectTab(Math.min(index, tabManager.getLastIndex()));
        }
        Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.tab_closed, Snackbar.LENGTH_SHORT)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoClose();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // An undo tap dismisses with the action event and skips this. Once a later
                        // close has started, closedTab is another tab, so an older Snackbar does
                        // not finish the new close.
                        if (event != DISMISS_EVENT_ACTION && closedTab == tab) {
                            finishClose();
                        }
                    }
                })
                .show();
    }

    /** Puts the closed tab back at its place and shows it. */
    private void undoClose() {
        if (closedTab != null) {
            // The tab is looked up again by its identity id after it is restored, rather than by a
            // kept index.
            tabManager.undoPendingRemoval();
            toolbarManager.restoreRemovedTab();
            TabView tab = closedTab;
            closedTab = null;
            selectTab(tabManager.indexOfId(tab.getIdentityId()));
        }
    }

    /** Removes the closed tab for good. */
    private void finishClose() {
        if (closedTab != null) {
            // The pending mark is cleared, then the tab is removed at the index its identity id
            // gives; its page view is destroyed after the toolbar drops its button.
            tabManager.undoPendingRemoval();
            tabManager.removeTab(tabManager.indexOfId(closedTab.getIdentityId()));
            toolbarManager.discardRemovedTab();
            closedTab.browserView.destroy();
            closedTab = null;
        }
    }

    private int indexOf(BrowserView view) {
        // Finding tabs by identity id gives a tab's index at the moment of the call, even after
        // tabs have been moved.
        return tabManager.indexOfId(view.getIdentityId());
    }

    @Override
    public void onTabClick(int position) {
        selectTab(position);
    }

    @Override
    public boolean isToolbarVisible(ToolbarSlot slot, TabView tabView) {
        // Only the slot decides; the tab and the configuration are not used.
        return slot.isVisible();
    }

    @Override
    public boolean isToolbarVisible(ToolbarSlot slot, TabView tabView, Configuration configuration) {
        return slot.isVisible();
    }

    /** Makes a page view of the type with the program's clients. */
    @Override
    public BrowserView createBrowserView(int type) {
        // Pull-to-refresh is read when the view is made, so a change to that setting applies only
        // to views made later.
        BrowserView view = WebViewFactory.createWebView(this, type);
        view.setMyWebViewClient(webClient);
        view.setMyWebChromeClient(chromeClient);
        view.setSwipeEnable(AppSettings.pullToRefresh.get());
        // Each view gets its own detector, but they all report to the one shared gesture listener.
        view.setGestureDetector(new TouchGestureDetector(this, gestureListener));
        view.applyTheme();
        return view;
    }

    @Override
    public void onPageStarted(String url, int tabId) {
        // The tabId here is a tab index, as indexOf gives it.
        TabView tab = tabManager.getTab(tabId);
        if (tab != null) {
            tab.onPageStarted(url, null);
            // The old thumbnail is dropped when a new page starts; a new one is requested when the
            // page finishes.
            tab.clearThumbnail();
            showPageState(tab);
        }
    }

    @Override
    public void onPageLoaded(String title, int tabId) {
        TabView tab = tabManager.getTab(tabId);
        if (tab != null) {
            tab.setTitle(title);
            showPageState(tab);
        }
    }

    @Override
    public void onPageFinished(String url, int tabId) {
        TabView tab = tabManager.getTab(tabId);
        if (tab != null) {
            tab.onPageFinished(tab.browserView, url);
            tabManager.requestThumbnail(tab);
            showPageState(tab);
        }
    }

    /**
     * Navigation events are not used here.
     */
    @Override
    public void onNavigate(String url, int tabId) {
    }

    /**
     * Page errors are not shown here.
     */
    @Override
    public void onPageError(String description, int tabId) {
    }

    /** The URL button and the progress bar follow the current tab. */
    private void showPageState(TabView tab) {
        if (tab == currentTab) {
            toolbarManager.getUrlToolbar().setUrlText(tab);
            toolbarManager.updateProgress(tab);
        }
    }
}
