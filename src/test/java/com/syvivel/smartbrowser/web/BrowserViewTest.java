/*
 * Checks the browser views the factory builds and the scroll helpers under Robolectric. Saved
 * state must name its type so the same class can be built again. Pull to refresh is enabled only
 * with the setting on and a drag back at the top edge, and a page start resets this. Page and
 * progress events must reach the clients with the wrapper rather than the inner WebView. Scrolling
 * must stay within the content size, and a scroll animation must tell its listener once when it
 * reaches the bottom.
 */
package com.syvivel.smartbrowser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A page of the given content size in a 400 x 800 view (Robolectric's WebView has no content). */
    private ScrollWebView page(final int width, final int height) {
        return new ScrollWebView(context) {
            @Override
            protected int computeHorizontalScrollRange() {
                return width;
            }

            @Override
            protected int computeHorizontalScrollExtent() {
                return 400;
            }

            @Override
            protected int computeVerticalScrollRange() {
                return height;
            }

            @Override
            protected int computeVerticalScrollExtent() {
                return 800;
            }
        };
    }

    private static void touch(WebView view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Sends the event straight to the view's onTouchEvent at x 100.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void savedStateOfEachTypeMakesThatTypeAgain() {
        // Type numbers 1 to 3 match these classes at index type minus 1.
        Class<?>[] classes = {RefreshWebView.class, SystemWebView.class, CustomWebView.class};
        for (int type = 1; type <= 3; type++) {
            BrowserView view = WebViewFactory.createWebView(context, type);
            assertSame(classes[type - 1], view.getClass());
            // A history entry gives the saved state a URL to check after the restore.
            shadowOf(view.getWebView()).pushEntryToHistory("http://example.com/" + type);
            Bundle state = new Bundle();
            view.saveState(state);

            int detected = WebViewFactory.detectType(state);
            assertEquals(type, detected);
            BrowserView restored = WebViewFactory.createWebView(context, detected);
            restored.restoreState(state);
            assertSame(classes[type - 1], restored.getClass());
            assertEquals("http://example.com/" + type, restored.getUrl());
        }
    }

    @Test
    public void pullToRefreshNeedsTheSettingAndTheEdgeAndAPageStartResetsIt() {
        RefreshWebView refresh = new RefreshWebView(context);
        refresh.setMyWebViewClient(new WebClient());
        WebView page = refresh.getWebView();
        refresh.setSwipeEnable(true);

        // A drag on a page never scrolled is not at the edge.
        touch(page, MotionEvent.ACTION_DOWN, 700);
        // The test's WebView has no content to scroll, so the scroll position is set directly.
        ReflectionHelpers.setField(page, "mScrollY", 300);
        touch(page, MotionEvent.ACTION_MOVE, 600);
        // Leaving the top edge keeps pull to refresh off.
        assertFalse(refresh.isEnabled());
        // Back at the top of a page scrolled before: the edge.
        ReflectionHelpers.setField(page, "mScrollY", 0);
        touch(page, MotionEvent.ACTION_MOVE, 500);
        // A drag that ends at the top after the page had scrolled turns pull to refresh on.
        assertTrue(refresh.isEnabled());

        // A page start forgets the scroll, so the next drag is not at the edge.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/", null);
        touch(page, MotionEvent.ACTION_MOVE, 400);
        assertFalse(refresh.isEnabled());

        // With the setting off, the edge does not enable it.
        refresh.setSwipeEnable(false);
        // Scrolling and coming back to the top would turn it on if the setting were on.
        ReflectionHelpers.setField(page, "mScrollY", 300);
        touch(page, MotionEvent.ACTION_MOVE, 300);
        ReflectionHelpers.setField(page, "mScrollY", 0);
        touch(page, MotionEvent.ACTION_MOVE, 200);
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void pageEventsReachTheClientOfARefreshWebViewThroughItsWrapper() {
        RefreshWebView refresh = new RefreshWebView(context);
        final List<String> events = new ArrayList<>();
        final BrowserView[] reported = new BrowserView[3];
        refresh.setMyWebViewClient(new WebClient() {
            @Override
            public boolean shouldOverrideUrlLoading(BrowserView view, String url, Uri uri) {
                // Only intent URLs are taken over by the client.
                return "intent".equals(uri.getScheme());
            }

            @Override
            public void onPageStarted(BrowserView view, String url, Bitmap favicon) {
                events.add("started " + url);
                reported[0] = view;
            }

            @Override
            public void onPageFinished(BrowserView view, String url) {
                events.add("finished " + url);
                reported[1] = view;
            }
        });
        refresh.setMyWebChromeClient(new ChromeClient() {
            @Override
            public void onProgressChanged(BrowserView view, int progress) {
                events.add("progress " + progress);
                reported[2] = view;
            }
        });

        WebView page = refresh.getWebView();
        // Makes the WebView run the started, progress and finished callbacks when a page loads.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        refresh.loadUrl("http://example.com/");
        // A URL the client takes over is not loaded.
        refresh.loadUrl("intent://scan/");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the plain URL reaches the WebView; the intent URL was stopped by the client.
        assertEquals("http://example.com/", shadowOf(page).getLastLoadedUrl());

        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "started http://example.com/", "progress 100", "finished http://example.com/")));
        // Each callback is given the RefreshWebView wrapper, not the WebView inside it.
        for (BrowserView view : reported) assertSame(refresh, view);
    }

    @Test
    public void scrollToAndScrollByStayInsideThePage() {
        ScrollWebView page = page(1000, 2000);
        // Trace: x -50 is raised to 0 and y 5000 is cut to 1200; scrolling by 900 and -200 then
        // asks for 900 and 1000, and x is cut to its limit of 600.
        page.scrollTo(-50, 5000);
        assertEquals(0, page.getScrollX());
        assertEquals(1200, page.getScrollY());
        page.scrollBy(900, -200);
        assertEquals(600, page.getScrollX());
        assertEquals(1000, page.getScrollY());

        // Content smaller than the view cannot scroll.
        ScrollWebView small = page(300, 500);
        small.scrollTo(10, 10);
        assertEquals(0, small.getScrollX());
        assertEquals(0, small.getScrollY());
    }

    @Test
    public void scrollAnimatorReachesTheBottomAndTellsItsListenerOnce() throws InterruptedException {
        ScrollWebView page = page(400, 2000);
        ScrollAnimator animator = new ScrollAnimator();
        final int[] told = {0};
        animator.setListener(new ScrollAnimator.Listener() {
            @Override
            public void onFinished() {
                told[0]++;
            }
        });
        // 1000 px a tick.
        animator.startScroll(page, 100000);

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The wait is bounded by real time, and each pass sleeps 20 ms and moves the looper 50 ms
        // until the listener has been called.
        long end = System.currentTimeMillis() + 5000;
        while (told[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            looper.idleFor(Duration.ofMillis(50));
        }
        // Ticks already on their way find the scroll finished.
        Thread.sleep(50);
        looper.idle();
        assertEquals(1, told[0]);
        // The scroll stops at the bottom, 2000 minus 800, however far it was asked to go.
        assertEquals(1200, page.getScrollY());
    }
}
