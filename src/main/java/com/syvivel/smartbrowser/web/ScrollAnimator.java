/*
 * Auto-scrolls a BrowserView downward at a fixed step. A background thread posts a tick to the
 * main-thread handler every 10 ms, and each tick advances the position until the bottom, where the
 * scroll may finish and notify the listener.
 */
package com.syvivel.smartbrowser.web;

import android.os.Handler;

public class ScrollAnimator {
    private boolean scrolling = false;
    private double currentScroll;
    private double scrollStep;
    private int maxScroll;
    private boolean recentlyStarted = false;
    /** Counts the starts; a worker ticks only while its start is the latest. */
    private int started;
    private Listener listener;
    private Handler handler = new Handler();

    public void startScroll(final BrowserView view, int speed) {
        // Step per tick in pixels: speed 100 gives 1.0 per 10 ms tick, about 100 pixels a second.
        scrollStep = speed * .01;
        scrolling = true;
        recentlyStarted = true;
        currentScroll = view.getVerticalScrollOffset();
        // Lowest point the view can reach: range minus visible extent.
        maxScroll = view.getVerticalScrollRange() - view.getVerticalScrollExtent();
        Runnable clearStarted = new Runnable() {
            @Override
            public void run() {
                recentlyStarted = false;
            }
        };

        // For 200 ms after a start, onScrollFinished is ignored, so a finish request right after
        // starting does not stop the new scroll.
        handler.postDelayed(clearStarted, 200);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                currentScroll += scrollStep;
                if (currentScroll > maxScroll) {
                    currentScroll = maxScroll;
                    onScrollFinished();
                }
                view.scrollTo(view.getScrollX(), (int) currentScroll);
            }
        };

        // ticks the scroll step on the main thread every 10 ms while scrolling
        final int start = ++started;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops when scrolling is cleared or a newer startScroll has bumped started.
                while (scrolling && start == started) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(runnable);
                }
            }
        }).start();
    }

    public void onScrollFinished() {
        if (scrolling && !recentlyStarted) {
            scrolling = false;
            if (listener != null) listener.onFinished();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
         void onFinished();
    }
}
