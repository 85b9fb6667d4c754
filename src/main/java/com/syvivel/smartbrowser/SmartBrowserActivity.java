package com.syvivel.smartbrowser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.GestureAction;
import com.syvivel.smartbrowser.gesture.multiFinger.detection.GestureDetector;
import com.syvivel.smartbrowser.gesture.multiFinger.detection.GestureSequence;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureRecord;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureStore;
import com.syvivel.smartbrowser.history.FaviconCache;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.settings.toolbar.ToolbarSlot;
import com.syvivel.smartbrowser.tabs.TabManagerApi;
import com.syvivel.smartbrowser.tabs.TabManagerFactory;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.ToolbarManager;
import com.syvivel.smartbrowser.toolbar.panel.GeolocationPrompt;
import com.syvivel.smartbrowser.utils.view.TouchGestureDetector;
import com.syvivel.smartbrowser.utils.view.tabs.TabBar;
import com.syvivel.smartbrowser.web.BrowserView;
import com.syvivel.smartbrowser.web.ChromeClient;
import com.syvivel.smartbrowser.web.FileChooserHelper;
import com.syvivel.smartbrowser.web.FullscreenHelper;
import com.syvivel.smartbrowser.web.WebClient;
import com.syvivel.smartbrowser.web.WebEventListener;
import com.syvivel.smartbrowser.web.WebViewFactory;

/**
 * The browser screen: the toolbars, the tab strip and the current tab's page. It runs the actions
 * of the toolbar buttons and shows the page events of every tab.
 */
public class SmartBrowserActivity extends AppCompatActivity implements ActionCallback,
        ToolbarManager.ToolbarActionListener, WebEventListener, TabBar.TabClickListener {

    /** Ids of the {@link ActionEntry actions} this screen runs. */
    public static final int ACTION_GO_BACK = 1;
    public static final int ACTION_GO_FORWARD = 2;
    public static final int ACTION_RELOAD = 3;
    public static final int ACTION_NEW_TAB = 4;
    public static final int ACTION_CLOSE_TAB = 5;

    private ToolbarManager toolbarManager;
    private TabManagerApi tabManager;
    private ViewGroup webFrame;
    /** The tab whose page is shown. */
    private TabView currentTab;
    /** The closed tab that the Snackbar can still bring back. */
    private TabView closedTab;

    /** Request code of the page's file chooser. */
    public static final int REQUEST_FILE_CHOOSER = 10;
    private FullscreenHelper fullscreenHelper;
    private final FileChooserHelper fileChooserHelper = new FileChooserHelper();
    private GeolocationPrompt geolocationPrompt;
    /** The multi-finger gestures whose actions the pages run. */
    private GestureStore gestureStore;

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
            TabView tab = tabManager.getTab(indexOf(view));
            if (tab != null) {
                tab.setProgress(progress);
                if (tab == currentTab) {
                    toolbarManager.updateSearchBar(tab);
                }
            }
        }

        @Override
        public void onReceivedTitle(BrowserView view, String title) {
            onPageLoaded(title, indexOf(view));
        }

        @Override
        public void onReceivedIcon(BrowserView view, Bitmap icon) {
            FaviconCache.getInstance(SmartBrowserActivity.this).putFavicon(view.getUrl(), icon);
        }

        @Override
        public boolean onShowFileChooser(BrowserView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            startActivityForResult(fileChooserHelper.createFileChooserIntent(filePathCallback, params), REQUEST_FILE_CHOOSER);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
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
            onGeolocationPermissionsHidePrompt();
            geolocationPrompt = new GeolocationPrompt(SmartBrowserActivity.this) {
                @Override
                public void onDismiss() {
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

        toolbarManager = new ToolbarManager(this, this, this);
        toolbarManager.applyOrientation(getResources());
        toolbarManager.applyTheme(Theme.current());
        toolbarManager.resetToolbars();
        toolbarManager.setTabClickListener(this);
        toolbarManager.scheduleHeightUpdate();

        tabManager = TabManagerFactory.create(this);
        tabManager.restoreState();
        // A recreated screen keeps its tabs rather than opening the intent's URL again.
        String url = savedInstanceState == null ? getIntent().getDataString() : null;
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
        toolbarManager.updateState(currentTab);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        }
    }

    @Override
    public void onBackPressed() {
        if (currentTab.request.canGoBack()) {
            currentTab.request.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void run(GestureAction action) {
        for (ActionEntry entry : action) {
            runAction(entry);
        }
    }

    /** Runs one action on the current tab. */
    protected void runAction(ActionEntry entry) {
        switch (entry.id) {
            case ACTION_GO_BACK:
                currentTab.request.goBack();
                break;
            case ACTION_GO_FORWARD:
                currentTab.request.goForward();
                break;
            case ACTION_RELOAD:
                currentTab.request.reload();
                break;
            case ACTION_NEW_TAB:
                openInNewTab(AppSettings.homeUrl.get());
                break;
            case ACTION_CLOSE_TAB:
                closeTab(tabManager.getSelectedIndex());
                break;
        }
    }

    /** Opens the URL in a new tab at the end and shows it. */
    public void openInNewTab(String url) {
        TabView tab = tabManager.createTab(getTab(WebViewFactory.getDefaultType()), toolbarManager.getTabView());
        tab.request.loadUrl(url);
        selectTab(tabManager.getLastIndex());
    }

    /** Shows the tab's page and marks its button selected. */
    public void selectTab(int index) {
        TabView old = currentTab;
        tabManager.selectTab(index);
        currentTab = tabManager.getSelectedTab();
        if (old != null && old != currentTab) {
            old.applyTheme(false, getResources(), getTheme());
        }
        currentTab.applyTheme(true, getResources(), getTheme());
        webFrame.removeAllViews();
        webFrame.addView(currentTab.request.getView());
        toolbarManager.switchTab(index, old, currentTab);
        toolbarManager.setSelectedTab(index);
    }

    /**
     * Takes the tab out and offers to undo it; it is gone for good when the Snackbar goes, or when
     * another tab is closed or the screen pauses first.
     */
    private void closeTab(int index) {
        finishClose();
        final TabView tab = tabManager.getTab(index);
        tabManager.markPendingRemoval(index);
        toolbarManager.getTabToolbar().removeTabAt(index);
        closedTab = tab;
        if (tabManager.isEmpty()) {
            openInNewTab(AppSettings.homeUrl.get());
        } else {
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
            tabManager.commitPendingRemoval();
            toolbarManager.refreshTabs();
            TabView tab = closedTab;
            closedTab = null;
            selectTab(tabManager.indexOfId(tab.getIdentityId()));
        }
    }

    /** Removes the closed tab for good. */
    private void finishClose() {
        if (closedTab != null) {
            tabManager.commitPendingRemoval();
            tabManager.removeTab(tabManager.indexOfId(closedTab.getIdentityId()));
            toolbarManager.clearTabs();
            closedTab.request.destroy();
            closedTab = null;
        }
    }

    private int indexOf(BrowserView view) {
        return tabManager.indexOfId(view.getIdentityId());
    }

    @Override
    public void onTabClick(int position) {
        selectTab(position);
    }

    @Override
    public boolean onToolbarClick(ToolbarSlot slot, TabView tabView) {
        return slot.isVisible();
    }

    @Override
    public boolean onToolbarConfigClick(ToolbarSlot slot, TabView tabView, Configuration configuration) {
        return slot.isVisible();
    }

    /** Makes a page view of the type with the program's clients. */
    @Override
    public BrowserView getTab(int type) {
        BrowserView view = WebViewFactory.createWebView(this, type);
        view.setMyWebViewClient(webClient);
        view.setMyWebChromeClient(chromeClient);
        view.setSwipeEnable(AppSettings.pullToRefresh.get());
        view.setGestureDetector(new TouchGestureDetector(this, gestureListener));
        view.applyTheme();
        return view;
    }

    @Override
    public void onPageStarted(String url, int tabId) {
        TabView tab = tabManager.getTab(tabId);
        if (tab != null) {
            tab.onPageStarted(url, null);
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
            tab.onNavigate(tab.request, url);
            tabManager.addTabRecord(tab);
            showPageState(tab);
        }
    }

    @Override
    public void onNavigate(String url, int tabId) {
    }

    @Override
    public void onPageError(String description, int tabId) {
    }

    /** The URL button and the progress bar follow the current tab. */
    private void showPageState(TabView tab) {
        if (tab == currentTab) {
            toolbarManager.getMenuToolbar().setUrlText(tab);
            toolbarManager.updateSearchBar(tab);
        }
    }
}
