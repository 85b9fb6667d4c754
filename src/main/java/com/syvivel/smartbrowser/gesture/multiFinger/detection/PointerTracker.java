package com.syvivel.smartbrowser.gesture.multiFinger.detection;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.utils.DisplayUtils;

/**
 * איסוף מידע רלוונטי בסיסי הנוגע למיקום  המצביעים ואת התנועה שלהם.
 * Basic tracker of pointer data relevant to touch position and movement.
 */
class PointerTracker {
    /**
     * שינוי אופקי של כל מצביע אחד
     * Horizontal change of each pointer.
     */
    private double[] deltaX = new double[5];
    /**
     * שינוי אנכי של כל מצביע .
     * Vertical change of each pointer.
     */
    private double[] deltaY = new double[5];
    /**
     * נקודת התחלה אופקית של כל מצביע .
     * Horizontal starting point of each pointer.
     */
    private double[] startX = new double[5];
    /**
     * Vertical starting point of each pointer.
     */
    private double[] startY = new double[5];
    /**
     * Starting time.
     */
    private long startTime;
    /**
     * Minimal distance in pixels a pointer has to move
     * before the movement is relevant.
     */
    private int threshold;
    /**
     * מספר מצביעים בשימוש .
     * Pointers currently in use.
     */
    private int pointerCount = 0;

    /**
     * Create new pointer tracker with distance threshold from settings.
     *
     * @param context Any useful contextual information.
     */
    PointerTracker(Context context) {
        // Threshold setting is in dp and converted to pixels so the required travel is the same
        // physical distance on every screen density.
        threshold = DisplayUtils.dpToPx(context, AppSettings.MULTI_FINGER_THRESHOLD.getValue());
    }

    /**
     * Take a snapshot of the current pointer movement.
     *
     * @param event MotionEvent to compare with the starting positions.
     * @return <i>TrackSample</i> containing the current direction.
     */
    TrackSample takeSample(MotionEvent event) {
        // Update the movement of all pointers.
        for (int i = 0; i < pointerCount; i++) {
            // Pointers are read by index, so indices are assumed to keep the same order as when
            // start() captured them.
            deltaX[i] = event.getX(i) - startX[i];
            deltaY[i] = event.getY(i) - startY[i];
        }

        TrackSample sample = new TrackSample();
        sample.direction = classifyDirection();
        // Elapsed time is measured from the last start(), which is reset after every detected
        // step, not from the first touch.
        sample.elapsedMillis = SystemClock.uptimeMillis() - startTime;
        sample.pointerCount = pointerCount;

        return sample;
    }

    /**
     * Determine whether any pointer has moved at least the threshold
     * from its starting position.
     *
     * @param event Current {@link MotionEvent}.
     * @return Whether any pointer meets or exceeds the threshold.
     */
    boolean hasMovedBeyondThreshold(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < pointerCount; i++) {
            // Either axis reaching the threshold is enough; with a threshold of 20 px, moving 20
            // px right and 0 px down passes.
            if (Math.abs(event.getX(i) - startX[i]) >= threshold ||
                    Math.abs(event.getY(i) - startY[i]) >= threshold) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Start tracking movement from the current pointer positions.
     *
     * @param event {@link MotionEvent} to start from.
     */
    void start(MotionEvent event) {
        // ניתן לעקב לכל היותר אחרי 5 מצביעים .
        // Can track only up to 5 points.
        int n = event.getPointerCount() <= 5 ? event.getPointerCount() : 5;
        for (int i = 0; n > i; i++) {
            startX[i] = event.getX(i);
            startY[i] = event.getY(i);
        }

        // Remember amount of currently held pointers.
        pointerCount = n;

        // Note the time at the start of gesture.
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * אפס מעקב מצביעים .
     * Reset pointer tracker.
     */
    void reset() {
        // Only the count is cleared; old start and delta values stay but are unused until start()
        // is called.
        pointerCount = 0;
    }

    /**
     * מספר מצביעים בשימוש .
     * Get pointers currently in use.
     *
     * @return Number of pointers currently in use.
     */
    int getPointerCount() {
        return pointerCount;
    }

    /**
     * Set distance minimum threshold.
     *
     * @param value Minimum distance threshold.
     */
    void setThreshold(int value) {
        this.threshold = value;
    }

    /**
     * Classify the movement of all tracked pointers into a single direction.
     *
     * @return the direction, 0 if the pointers do not agree on one
     */
    private int classifyDirection() {
        //0=None,1=UP,2=Dwon,3=Left,4=Right
        if (pointerCount == 1) {
            // A direction needs its axis to exceed twice the other axis; moving 30 px up and 10 px
            // sideways gives 30 > 20, so up. Diagonals like 30 and 20 give none.
            if ((-deltaY[0] > (Math.abs(deltaX[0]) * 2))) {
                return 1;
            } else if (deltaY[0] > (Math.abs(deltaX[0]) * 2)) {
                return 2;
            } else if (-deltaX[0] > (Math.abs(deltaY[0]) * 2)) {
                return 3;
            } else if (deltaX[0] > (Math.abs(deltaY[0]) * 2))
                return 4;
        } else if (pointerCount == 2) {
            // With several pointers every one of them must agree on the same direction, otherwise
            // none is returned.
            if ((-deltaY[0] > (Math.abs(deltaX[0]) * 2)) && (-deltaY[1] > (Math.abs(deltaX[1]) * 2))) {
                return 1;
            } else if ((deltaY[0] > (Math.abs(deltaX[0]) * 2)) && (deltaY[1] > (Math.abs(deltaX[1]) * 2))) {
                return 2;
            } else if ((-deltaX[0] > (Math.abs(deltaY[0]) * 2)) && (-deltaX[1] > (Math.abs(deltaY[1]) * 2))) {
                return 3;
            } else if ((deltaX[0] > (Math.abs(deltaY[0]) * 2) && deltaX[1] > (Math.abs(deltaY[1]) * 2)))
                return 4;
        } else if (pointerCount == 3) {
            if ((-deltaY[0] > (Math.abs(deltaX[0]) * 2)) && (-deltaY[1] > (Math.abs(deltaX[1]) * 2)) && (-deltaY[2] > (Math.abs(deltaX[2]) * 2))) {
                return 1;
            } else if ((deltaY[0] > (Math.abs(deltaX[0]) * 2)) && (deltaY[1] > (Math.abs(deltaX[1]) * 2)) && (deltaY[2] > (Math.abs(deltaX[2]) * 2))) {
                return 2;
            } else if ((-deltaX[0] > (Math.abs(deltaY[0]) * 2)) && (-deltaX[1] > (Math.abs(deltaY[1]) * 2)) && (-deltaX[2] > (Math.abs(deltaY[2]) * 2))) {
                return 3;
            } else if ((deltaX[0] > (Math.abs(deltaY[0]) * 2) && deltaX[1] > (Math.abs(deltaY[1]) * 2) && deltaX[2] > (Math.abs(deltaY[2]) * 2)))
                return 4;
        } else if (pointerCount == 4) {
            if ((-deltaY[0] > (Math.abs(deltaX[0]) * 2)) && (-deltaY[1] > (Math.abs(deltaX[1]) * 2)) && (-deltaY[2] > (Math.abs(deltaX[2]) * 2)) && (-deltaY[3] > (Math.abs(deltaX[3]) * 2))){
                return 1;
            } else if (((deltaY[0] > (Math.abs(deltaX[0]) * 2)) && (deltaY[1] > (Math.abs(deltaX[1]) * 2)) && (deltaY[2] > (Math.abs(deltaX[2]) * 2)) && (deltaY[3] > (Math.abs(deltaX[3]) * 2)))) {
                return 2;
            } else if (((-deltaX[0] > (Math.abs(deltaY[0]) * 2)) && (-deltaX[1] > (Math.abs(deltaY[1]) * 2)) && (-deltaX[2] > (Math.abs(deltaY[2]) * 2)) && (-deltaX[3] > (Math.abs(deltaY[3]) * 2)))) {
                return 3;
            } else if (((deltaX[0] > (Math.abs(deltaY[0]) * 2) && deltaX[1] > (Math.abs(deltaY[1]) * 2) && deltaX[2] > (Math.abs(deltaY[2]) * 2) && deltaX[3] > (Math.abs(deltaY[3]) * 2))))
                return 4;
        }
        // 0 = NONE (כלומר אין שינוי בכיוון)
        // 0 = NONE (No change in direction still.)
        return 0;
    }

    /**
     * תמונת מצב של המיקום .
     * Snapshot of location state used to determine the direction gestured.
     */
         static class TrackSample {
        /**
         * Direction {0 = none,1= up,2=down,3 = left,4 = right}.
         */
        int direction;
        /**
         * Milliseconds tracked up to.
         */
        long elapsedMillis;
        /**
         * Pointer count.
         */
        int pointerCount;
    }
}
