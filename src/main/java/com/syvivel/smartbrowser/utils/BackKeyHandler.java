package com.syvivel.smartbrowser.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

/**
 * Tells a back key held long from a short press: once held for the long press timeout, the
 * listener's onBackKeyPressed runs and the release that follows is consumed.
 */
public class BackKeyHandler {
    private final BackKeyListener listener;
    /**
     * Posts to the main thread, so the long press and the key calls share one thread and
     * longPressed needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean longPressed;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            listener.onBackKeyPressed();
        }
    };

    public BackKeyHandler(BackKeyListener listener) {
        this.listener = listener;
    }

    public void handleKeyDown() {
        // Cleared on each press, so a release after a short press is never taken as long.
        longPressed = false;
        handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * @return true when the press was a long one, so the release must not be handled again
     */
    public boolean handleKeyUp() {
        // A release before the timeout cancels the pending long press, so the listener never runs
        // for it.
        handler.removeCallbacks(longPress);
        boolean consumed = longPressed;
        longPressed = false;
        return consumed;
    }

    public interface BackKeyListener {
        void onBackKeyPressed();
    }
}
