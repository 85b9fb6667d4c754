package com.syvivel.smartbrowser.utils.view;

import android.content.Context;
import android.view.MotionEvent;

import com.syvivel.smartbrowser.gesture.multiFinger.detection.GestureDetector;

/**
 * Feeds the page's touches to the multi-finger gesture detector.
 */
public class TouchGestureDetector {
    private final GestureDetector detector;

    public TouchGestureDetector(Context context, GestureDetector.Listener listener) {
        detector = new GestureDetector(context, listener);
    }

    /**
     * Returns true when the detector took the touch, so the page should not get it.
     */
    public boolean handleTouch(MotionEvent event) {
        // The result is the detector's own; nothing is filtered here, so the caller decides
        // whether the page still gets the event.
        return detector.onTouchEvent(event);
    }
}
