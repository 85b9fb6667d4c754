package com.syvivel.smartbrowser.web;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvivel.smartbrowser.utils.view.TouchGestureDetector;

import java.util.Map;

/**
 * A page view as the rest of the program sees it: the WebView calls it forwards plus the program's
 * own additions. Every view WebViewFactory makes is one.
 */
public interface BrowserView {
    boolean canGoBack();

    /**
     * Negative steps go back, positive go forward: -2 asks about two pages back.
     */
    boolean canGoBackOrForward(int steps);

    boolean canGoForward();

    void clearMatches();

    WebHistory getHistory();

    void destroy();

    /**
     * Matches are reported through the listener set with setFindListener, not returned here.
     */
    void findAllAsync(String find);

    void setFindListener(WebView.FindListener listener);

    /**
     * False steps to the previous match.
     */
    void findNext(boolean forward);

    /**
     * Called when the find bar closes, after clearMatches.
     */
    default void onFindClosed() {
    }

    void flingScroll(int vx, int vy);

    Bitmap getFavicon();

    WebView.HitTestResult getHitTestResult();

    /**
     * Null when nothing is stored for that host and realm.
     */
    String[] getHttpAuthUsernamePassword(String host, String realm);

    String getOriginalUrl();

    int getProgress();

    WebSettings getSettings();

    String getTitle();

    String getUrl();

    void goBack();

    void goBackOrForward(int steps);

    void goForward();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void onPause();

    void onResume();

    /**
     * True for bottom jumps to the end of the page; the result tells whether the page scrolled.
     */
    boolean pageDown(boolean bottom);

    boolean pageUp(boolean top);

    /**
     * WebView timers are paused for every page view in the process, not just this one.
     */
    void pauseTimers();

    void reload();

    void requestFocusNodeHref(Message message);

    /**
     * Null when the bundle could not be restored.
     */
    WebBackForwardList restoreState(Bundle bundle);

    void resumeTimers();

    /**
     * Null when the state could not be saved.
     */
    WebBackForwardList saveState(Bundle bundle);

    void setDownloadListener(DownloadListener downloadListener);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    void setNetworkAvailable(boolean networkUp);

    /**
     * The client's page callbacks report this BrowserView.
     */
    void setMyWebChromeClient(ChromeClient client);

    void setMyWebViewClient(WebClient client);

    void stopLoading();

    boolean zoomIn();

    boolean zoomOut();

    void setOnMyCreateContextMenuListener(ContextMenuListener l);

    void scrollTo(int x, int y);

    void scrollBy(int x, int y);

    int getScrollX();

    boolean requestFocus();

    boolean saveArchive(String path);

    /**
     * The view to place in the layout.
     */
    View getView();

    /**
     * The WebView that shows the page.
     */
    WebView getWebView();

    void setSwipeEnable(boolean enable);

    boolean getSwipeEnable();

    void setGestureDetector(TouchGestureDetector gestureDetector);

    void setOnCustomWebViewStateChangeListener(OnWebViewStateChangeListener listener);

    boolean isHistoryEmpty();

    void setMyOnScrollChangedListener(OnScrollChangedListener l);

    /**
     * Shows the view over the page, pinned horizontally; null removes it.
     */
    boolean setOverlayView(View overlayView);

    boolean canOverScroll();

    boolean setOverScrollModeCompat(int overScrollMode);

    int getOverScrollModeMethod();

    int getVerticalScrollRange();

    int getVerticalScrollOffset();

    int getVerticalScrollExtent();

    int getHorizontalScrollOffset();

    PrintDocumentAdapter createPrintDocumentAdapter(String documentName);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * Identifies the tab's page across restarts.
     */
    long getIdentityId();

    void setIdentityId(long identityId);

    void applyTheme();

    void resetState();

    void setThirdPartyCookies(CookieManager cookieManager, boolean enable);

    void setDoubleTapFling(boolean enable);

    void setLayerType(int layerType, Paint paint);

    interface OnScrollChangedListener {
        /**
         * The old values are the scroll position before this change, all in pixels.
         */
        void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy);
    }
}
