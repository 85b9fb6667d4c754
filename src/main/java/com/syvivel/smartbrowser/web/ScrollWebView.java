/*
 * Extends WebView to serve as a BrowserView: scrolling is clamped to the content, and touch moves
 * are split between the page and a nested-scrolling parent. The outcome of each move goes to a
 * ScrollController, which decides whether the page is at an edge. The view also keeps an overlay
 * pinned to the visible left edge and lets the stored web client intercept loadUrl. It detaches
 * its listeners before a deferred destroy. Every NestedScrollingChild method delegates to one
 * NestedScrollingChildHelper created in the constructor.
 */
package com.syvivel.smartbrowser.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.syvivel.smartbrowser.utils.DisplayUtils;
import com.syvivel.smartbrowser.utils.view.TouchGestureDetector;

public class ScrollWebView extends WebView implements NestedScrollingChild, BrowserView {
    /**
     * Creation time in milliseconds; setIdentityId keeps the smaller of the stored and given ids.
     */
    private long identityId = System.currentTimeMillis();
    private View overlayView;
    /**
     * Vertical offset reported by the nested parent during the current gesture; reset to 0 on each
     * down.
     */
    private int nestedOffsetY;
    private OnScrollChangedListener scrollListener;
    private WebClient webClient;
    private TouchGestureDetector gestureDetector;
    /**
     * True from a down event until the finger first moves past scrollSlop; while true, moves go to
     * the page only.
     */
    private boolean dragging;
    /**
     * Reference y for computing each move's delta, corrected by the parent's window offset.
     */
    private int lastTouchY;
    private int touchDownY;
    /**
     * Touch slop of 14 dp, converted to pixels once for the display.
     */
    private final int scrollSlop;
    /**
     * Reused on every move; the nested helper fills these with the window shift and the parent's
     * consumed distance.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private NestedScrollingChildHelper nestedHelper;
    private ScrollController scrollController;
    /**
     * Only the first down after construction shifts lastTouchY.
     */
    private boolean firstTouch = true;
    /**
     * While set, touch events skip nested scrolling and go straight to the page until the gesture
     * ends.
     */
    private boolean doubleTapFling;
    /**
     * True when the last move past the slop was accepted by a nested parent's
     * dispatchNestedScroll.
     */
    boolean nestedScrolled = false;

    public ScrollWebView(final Context context) {
        this(context, null);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ScrollWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollSlop = DisplayUtils.dpToPx(context, 14);
        nestedHelper = new NestedScrollingChildHelper(this);
        // Relies on nestedHelper being assigned on the line above, since this override delegates
        // to it.
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public WebHistory getHistory() {
        // Builds a new WebHistory from a snapshot copy of the back-forward list on each call.
        return new WebHistory(copyBackForwardList());
    }

    @Override
    public void setMyWebChromeClient(final ChromeClient client) {
        setWebChromeClient(client);
    }

    @Override
    public void setMyWebViewClient(final WebClient client) {
        // Kept so loadUrl can ask the client to intercept a URL first.
        webClient = client;
        setWebViewClient(client);
    }

    @Override
    public void setOnMyCreateContextMenuListener(final ContextMenuListener l) {
        setOnCreateContextMenuListener(l);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public void setSwipeEnable(final boolean enable) {
        // Nothing to do here
    }

    @Override
    public boolean getSwipeEnable() {
        // This view has no pull-to-refresh, so swipe is always reported off.
        return false;
    }

    @Override
    public void setGestureDetector(final TouchGestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public void setOnCustomWebViewStateChangeListener(final OnWebViewStateChangeListener listener) {
    }

    @Override
    public boolean setOverlayView(final View newOverlayView) {
        if (overlayView != newOverlayView) {
            if (overlayView != null) {
                removeView(overlayView);
            }
            if (newOverlayView != null) {
                // A view can have only one parent, so the overlay is first detached from any
                // current one.
                if (newOverlayView.getParent() != null) ((ViewGroup) newOverlayView.getParent()).removeView(newOverlayView);
                addView(newOverlayView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
                // Starts at the current horizontal scroll so the overlay lines up with the visible
                // area; onScrollChanged keeps it there.
                newOverlayView.setTranslationX(getScrollX());
            }
            overlayView = newOverlayView;
        }
        // Reports true whether or not the overlay changed.
        return true;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrollChanged(l, t, oldl, oldt);
        // keep the overlay pinned horizontally while the page scrolls
        if (overlayView != null) overlayView.setTranslationX(l);
    }

    @Override
    public boolean canOverScroll() {
        return false;
    }

    @Override
    public boolean setOverScrollModeCompat(final int mode) {
        setOverScrollMode(mode);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public int getOverScrollModeMethod() {
        return getOverScrollMode();
    }

    @Override
    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    @Override
    public long getIdentityId() {
        return identityId;
    }

    @Override
    public void setIdentityId(final long identityId) {
        if (this.identityId > identityId) this.identityId = identityId;
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void resetState() {
    }

    @Override
    public void setThirdPartyCookies(CookieManager cookieManager, boolean enable) {
        cookieManager.setAcceptThirdPartyCookies(this, enable);
    }

    @Override
    public void setDoubleTapFling(boolean enable) {
        doubleTapFling = enable;
    }

    @Override
    public boolean isHistoryEmpty() {
        // Empty only when the copied back-forward list has no entries.
        return copyBackForwardList().getSize() == 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamp both axes into 0..(range - extent). If content is smaller than the view, range -
        // extent is negative and the lower bound, applied last, makes the result 0.
        if (x > computeHorizontalScrollRange() - computeHorizontalScrollExtent())
            x = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (x < 0) x = 0;

        if (y > computeVerticalScrollRange() - computeVerticalScrollExtent())
            y = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (y < 0) y = 0;

        super.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Routed through scrollTo so relative scrolls are clamped too: at scrollY 100, scrollBy(0,
        // -300) ends at 0.
        scrollTo(getScrollX() + x, getScrollY() + y);
    }

    @Override
    public boolean saveArchive(String path) {
        saveWebArchive(path);
        // Returns true without checking the result of saveWebArchive.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;

        if (gestureDetector != null && ev != null && gestureDetector.handleTouch(ev)) {
            // The gesture detector took the event, so the page gets it as a cancel and drops any
            // gesture in progress. The event counts as handled.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(ev);
            handled = true;
        } else {
            // A copy, so offsetLocation shifts only this copy while the page still receives the
            // original event; recycled at the end.
            final MotionEvent event = MotionEvent.obtain(ev);
            int action = MotionEventCompat.getActionMasked(event);
            if (doubleTapFling) {
                // Ending the gesture clears doubleTapFling, so the next gesture uses nested
                // scrolling again.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)
                    doubleTapFling = false;
                handled = super.onTouchEvent(ev);
            } else {
                // Each new gesture starts with no nested offset.
                if (action == MotionEvent.ACTION_DOWN) {
                    nestedOffsetY = 0;
                }
                final int y = (int) event.getY();
                event.offsetLocation(0, nestedOffsetY);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        handled = super.onTouchEvent(ev);
                        dragging = true;
                        if (firstTouch) {
                            // lastTouchY starts 5 pixels above the touch on the very first down;
                            // later downs start it at the touch.
                            lastTouchY = y - 5;
                            firstTouch = false;
                        } else
                            lastTouchY = y;
                        touchDownY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // small moves below the slop are handled by the page only
                        if (dragging && Math.abs(touchDownY - y) < scrollSlop) {
                            handled = super.onTouchEvent(ev);
                            lastTouchY = y;
                        } else {
                            // Positive when the finger moves up: from lastTouchY 500 to y 470,
                            // deltaY is 30.
                            int deltaY = lastTouchY - y;
                            if (dragging) {
                                dragging = false;
                                // The first move past the slop ends the drag state and starts a
                                // vertical nested scroll with the parent.
                                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                            }

                            if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                                // The parent may take part of the delta first: if it consumes 20
                                // of 30, then 10 is left for the page and for the unconsumed
                                // report.
                                deltaY -= scrollConsumed[1];
                                // If the parent moved this view in the window, the reference y is
                                // shifted by the same amount so the next delta is measured from
                                // the view's new position.
                                lastTouchY = y - scrollOffset[1];
                                event.offsetLocation(0, -scrollOffset[1]);
                                nestedOffsetY = scrollOffset[1];
                            }
                            handled = super.onTouchEvent(ev);
                            // Reports the parent's consumed part and the remaining deltaY. If the
                            // parent accepts, lastTouchY moves by deltaY and nestedScrolled is
                            // set.
                            if (dispatchNestedScroll(0, scrollConsumed[1], 0, deltaY, scrollOffset)) {
                                event.offsetLocation(0, scrollOffset[1]);
                                nestedOffsetY = scrollOffset[1];
                                lastTouchY -= deltaY;
                                nestedScrolled = true;
                            } else
                                nestedScrolled = false;
                        }

                        // Reports whether the drag is still inside the slop and how much the parent
                        // consumed, which ScrollController uses to decide if the page is at an edge.
                        if (scrollController != null) scrollController.updateScroll(dragging, scrollConsumed[1], getScrollY());
                        break;
                    default:
                        // Up, cancel and other actions end the nested scroll with the parent.
                        handled = super.onTouchEvent(ev);
                        stopNestedScroll();
                }
            }
            event.recycle();
        }

        return handled;
    }

    @Override
    public void destroy() {
        // Each listener, client and the overlay is detached through this class's own setters
        // before the real destroy.
        setDownloadListener(null);
        setOverlayView(null);
        setGestureDetector(null);
        setMyWebChromeClient(null);
        setMyWebViewClient(null);
        setOnCustomWebViewStateChangeListener(null);
        setOnMyCreateContextMenuListener(null);
        setMyOnScrollChangedListener(null);
        // The WebView's own destroy runs later, posted to this view's message queue after this
        // method returns.
        post(new Runnable() {
            @Override
            public void run() {
                ScrollWebView.super.destroy();
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // If the stored client's shouldOverrideUrlLoading returns true, the URL is not loaded
        // here; with no client it always loads.
        if (webClient == null || !webClient.shouldOverrideUrlLoading(this, url, Uri.parse(url)))
            super.loadUrl(url);
    }

    @Override
    public void setMyOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Every nested-scroll call from onTouchEvent goes through this helper, which tracks the
        // current parent.
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    int getScrollSlop() {
        // Package-private access to the slop in pixels.
        return scrollSlop;
    }
}
