package com.syvivel.smartbrowser.utils.view.swipebutton;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.preset.ButtonActionSet;
import com.syvivel.smartbrowser.utils.DisplayUtils;

/**
 * The touch rule of both swipe buttons: a tap runs slot 1 of the button's set, a long press slot 2,
 * a swipe up, down, left or right slots 3, 4, 5 and 6. A move counts as a swipe once it is longer
 * than the sense.
 */
class SwipeHandler {
    private final View view;
    private ButtonActionSet actions;
    private ActionCallback callback;
    /**
     * Kept in pixels; 0 until setSense, so any move at all counts as a swipe.
     */
    private int sense;
    private float downX;
    private float downY;
    /**
     * True from a down until a slot runs; the long press clears it, so the release after it runs
     * nothing.
     */
    private boolean tracking;
    private boolean frozen;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            tracking = false;
            runSlot(2);
        }
    };

    SwipeHandler(View view) {
        this.view = view;
    }

    void setActions(ButtonActionSet actions, ActionCallback callback) {
        this.actions = actions;
        this.callback = callback;
    }

    /** @param sense the swipe distance in dp */
    void setSense(int sense) {
        // Converted once: 20 dp at density 2 gives 40 px, compared with raw touch distances.
        this.sense = DisplayUtils.dpToPx(view.getContext(), sense);
    }

    /** Drops a touch in progress and takes touches again. */
    void reset() {
        view.removeCallbacks(longPress);
        tracking = false;
        frozen = false;
    }

    /** Drops a touch in progress and ignores touches until {@link #reset()}. */
    void freeze() {
        reset();
        frozen = true;
    }

    void onTouchEvent(MotionEvent event) {
        // With no actions set, touches are ignored here and only the view handles them.
        if (frozen || actions == null) {
            return;
        }
        // Measured from the last down for every event; on ACTION_DOWN these values are stale and
        // unused.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Either axis past the sense makes a swipe: with sense 20 px, dx 30 and dy -25 is a swipe
        // right, slot 6.
        boolean swiped = Math.max(Math.abs(dx), Math.abs(dy)) > sense;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move past the sense cancels the long press, so small jitter still allows
                // it.
                if (swiped) {
                    view.removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cancelled first, so the long press cannot run after the release.
                view.removeCallbacks(longPress);
                if (tracking) {
                    tracking = false;
                    if (!swiped) {
                        runSlot(1);
                    } else if (Math.abs(dy) > Math.abs(dx)) {
                        // Screen y grows downward, so a negative dy is a swipe up, slot 3.
                        runSlot(dy < 0 ? 3 : 4);
                    } else {
                        runSlot(dx < 0 ? 5 : 6);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch runs no slot.
                reset();
                break;
        }
    }

    private void runSlot(int slot) {
        callback.run(actions.slotFor(slot));
    }
}
