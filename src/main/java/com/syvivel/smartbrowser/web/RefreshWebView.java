/*
 * Wraps a ScrollWebView in a pull-to-refresh layout and forwards almost every BrowserView call to
 * it. A pull reloads the page, and the spinner stops once progress passes 80 or after a fixed
 * delay. The pull gesture is enabled only while the swipe setting is on and the ScrollController
 * reports an edge. The inner view's touch moves feed that controller, and the wrapped web client
 * clears its state on each page start and finish. Client wrappers sit between the inner view and
 * the caller's clients so this layout can observe progress and page events.
 */
package com.syvivel.smartbrowser.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.utils.view.TouchGestureDetector;

import java.util.Map;

public class RefreshWebView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, BrowserView, ScrollController.Listener {
    /**
     * The actual page view, assigned only in the constructor.
     */
    private ScrollWebView webView;
    /**
     * Creation time in milliseconds; setIdentityId can only lower it.
     */
    private long identityId = System.currentTimeMillis();
    /**
     * User setting for pull-to-refresh, ANDed into every setEnabled call.
     */
    private boolean swipeEnabled = false;
    /**
     * Last edge state reported by ScrollController, reused when the swipe setting changes.
     */
    private boolean isEdge = false;

    private ScrollController scrollController;

    public RefreshWebView(Context context) {
        super(context);
        webView = new ScrollWebView(context);
        scrollController = new ScrollController(this);
        // The inner view reports each touch move to the controller, which calls back onEdgeChanged
        // here.
        webView.setScrollController(scrollController);
        addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This layout is its own refresh listener, so a pull lands in onRefresh.
        setOnRefreshListener(this);
    }

    //region Wrappers
    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public WebHistory getHistory() {
        // ScrollWebView builds this WebHistory from a copy of the back-forward list.
        return webView.getHistory();
    }

    @Override
    public void destroy() {
        // Delegates to ScrollWebView.destroy, which detaches listeners and defers the real
        // destroy.
        webView.destroy();
    }

    @Override
    public void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    @Override
    public void setFindListener(WebView.FindListener listener) {
        webView.setFindListener(listener);
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public WebSettings getSettings() {
        return webView.getSettings();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void loadUrl(String url) {
        // Goes through ScrollWebView.loadUrl, where the web client may intercept the URL before it
        // loads.
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        webView.requestFocusNodeHref(message);
    }

    @Override
    public WebBackForwardList restoreState(Bundle bundle) {
        return webView.restoreState(bundle);
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public WebBackForwardList saveState(Bundle bundle) {
        return webView.saveState(bundle);
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    /**
     * Intercepts progress events from the inner view before handing them to the client set through
     * setMyWebChromeClient.
     */
    private final ChromeClientWrapper chromeClientWrapper = new ChromeClientWrapper(this) {
        @Override
        public void onProgressChanged(BrowserView webView, int progress) {
            // Hides the spinner once progress is above 80, so 81 stops it but 80 does not. The
            // event is still passed on to the caller's client either way.
            if (RefreshWebView.this.isRefreshing() && progress > 80) setRefreshing(false);
            super.onProgressChanged(webView, progress);
        }
    };

    /**
     * Intercepts page start and finish to reset ScrollController before handing them to the
     * caller's client.
     */
    private final WebClientWrapper webClientWrapper = new WebClientWrapper(this) {
        @Override
        public void onPageFinished(BrowserView webView, String url) {
            // Both page start and finish clear the remembered scroll position, so edge detection
            // starts fresh for the new page.
            scrollController.reset();
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(BrowserView webView, String url, Bitmap favicon) {
            scrollController.reset();
            super.onPageStarted(webView, url, favicon);
        }
    };


    @Override
    public void setMyWebChromeClient(ChromeClient client) {
        // The caller's client goes into the wrapper first, and the inner view always gets the
        // wrapper. Progress events therefore pass through this class before reaching the caller.
        chromeClientWrapper.setClient(client);

        webView.setMyWebChromeClient(chromeClientWrapper);
    }

    @Override
    public void setMyWebViewClient(WebClient client) {
        // Same pattern as the chrome client: page start and finish are seen here before the
        // caller's client gets them.
        webClientWrapper.setClient(client);

        webView.setMyWebViewClient(webClientWrapper);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public void setOnMyCreateContextMenuListener(ContextMenuListener l) {
        webView.setOnMyCreateContextMenuListener(l);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The inner view clamps the target into the scrollable range.
        webView.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        webView.scrollBy(x, y);
    }

    @Override
    public boolean saveArchive(String path) {
        // ScrollWebView returns true without checking the save result.
        return webView.saveArchive(path);
    }

    @Override
    public View getView() {
        // Returns this layout, not the inner web view, so callers adding the view to a hierarchy
        // place the refresh container.
        return this;
    }

    @Override
    public WebView getWebView() {
        // Gives direct access to the inner ScrollWebView for calls not wrapped here.
        return webView;
    }

    @Override
    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
        // Reapplies the last edge state so the new setting takes effect at once through
        // setEnabled.
        setEnabled(isEdge);
    }

    @Override
    public boolean getSwipeEnable() {
        return swipeEnabled;
    }

    @Override
    public void setGestureDetector(TouchGestureDetector gestureDetector) {
        webView.setGestureDetector(gestureDetector);
    }

    @Override
    public void setOnCustomWebViewStateChangeListener(OnWebViewStateChangeListener listener) {
        webView.setOnCustomWebViewStateChangeListener(listener);
    }

    @Override
    public boolean isHistoryEmpty() {
        return webView.isHistoryEmpty();
    }

    @Override
    public void setMyOnScrollChangedListener(OnScrollChangedListener l) {
        webView.setMyOnScrollChangedListener(l);
    }

    @Override
    public boolean setOverlayView(View overlayView) {
        // The overlay is attached inside the inner web view, not this layout.
        return webView.setOverlayView(overlayView);
    }

    @Override
    public boolean canOverScroll() {
        return webView.canOverScroll();
    }

    @Override
    public boolean setOverScrollModeCompat(int overScrollMode) {
        return webView.setOverScrollModeCompat(overScrollMode);
    }

    @Override
    public int getOverScrollModeMethod() {
        return webView.getOverScrollMode();
    }

    @Override
    public int getVerticalScrollRange() {
        return webView.getVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return webView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return webView.getVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return webView.getHorizontalScrollOffset();
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return webView.createPrintDocumentAdapter(documentName);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    //endregion

    @Override
    public long getIdentityId() {
        return identityId;
    }

    @Override
    public void setIdentityId(long identityId) {
        // Keeps the earlier of the two ids: with 1000 stored, setting 900 gives 900 while setting
        // 1100 leaves 1000.
        if (this.identityId > identityId) this.identityId = identityId;
    }

    @Override
    public void applyTheme() {
        // The theme accent colours the spinner only when theming is on and an accent is set. An
        // accent of 0 falls back to the app accent resource.
        if (Theme.isEnabled() && Theme.current().accentColor != 0) {
            setColorSchemeColors(Theme.current().accentColor);
            // The dark spinner background is applied only in this branch; the fallback branch
            // leaves the background as it is.
            if (Theme.current().darkProgress)
                setProgressBackgroundColorSchemeColor(ResourcesCompat.getColor(getResources(), R.color.deep_gray, getContext().getTheme()));
        } else {
            setColorSchemeResources(R.color.accent);
        }
    }

    /**
     * This layout has no state to reset.
     */
    @Override
    public void resetState() {
    }

    @Override
    public void setThirdPartyCookies(CookieManager cookieManager, boolean enable) {
        webView.setThirdPartyCookies(cookieManager, enable);
    }

    @Override
    public void setDoubleTapFling(boolean enable) {
        webView.setDoubleTapFling(enable);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        webView.setLayerType(layerType, paint);
    }

    @Override
    public void onRefresh() {
        // The reload goes straight to the inner view. The pull's spinner is cleared either by
        // progress above 80 in the chrome wrapper or by the delayed task below.
        webView.reload();
        // stop the spinner even if loading never reports enough progress
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 7500 ms after the pull on this view's message queue; if progress already
                // stopped the spinner, this just sets it false again.
                setRefreshing(false);
            }
        }, 7500);
    }

    @Override
    public void onEdgeChanged(boolean isEdge) {
        this.isEdge = isEdge;
        // Goes through the override below, so an edge alone does not enable the pull unless the
        // swipe setting is on.
        setEnabled(isEdge);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Every enable request, including those from onEdgeChanged and setSwipeEnable, is ANDed
        // with swipeEnabled. With swipe off, the layout stays disabled whatever the edge state.
        super.setEnabled(swipeEnabled && enabled);
    }
}
