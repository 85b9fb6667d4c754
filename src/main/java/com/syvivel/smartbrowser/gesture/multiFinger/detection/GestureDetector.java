package com.syvivel.smartbrowser.gesture.multiFinger.detection;

import android.content.Context;
import android.view.MotionEvent;

/**
 * מזהה רב אצבעי בסיסי .
 * Multi-finger gesture detector.
 */
public class GestureDetector {
    /**
     * Listener callbacks for this event.
     */
    private Listener listener;
    /**
     * Tracking within this detector.
     */
    private PointerTracker tracker;
    /**
     * Tracked history of currently happening hand gesture.
     */
    private GestureSequence sequence;

    /**
     * This gesture detector's current state.
     */
    private boolean active;
    /**
     * If true, runs updates every time gesture changes.
     */
    private boolean reportChanges;

    /**
     * The last direction we detected a difference in.
     */
    private int lastDirection;

    /**
     * Creates a new gesture detector with the given listener.
     *
     * @param context  Any contextual information.
     * @param listener Listener callback functions.
     */
    public GestureDetector(Context context, Listener listener) {
        this.tracker = new PointerTracker(context);
        this.sequence = new GestureSequence();
        this.listener = listener;
    }

    /**
     * פעולה בעת נגיעה .
     * Perform an action when touch event happens.
     *
     * @param event For recording of current event {@link MotionEvent}.
     * @return Whatever the detector has performed a gesture action and consumed it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Determine action by masking the event's action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Touch point is moving, try to detect a gesture.
                onPointerMove(event);
                break;
            case MotionEvent.ACTION_DOWN:
            // Every extra finger put down restarts the sequence, so steps drawn before all fingers
            // landed are discarded.
            case MotionEvent.ACTION_POINTER_DOWN:
                // A touch has been detected, reset per-gesture data.
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any single finger ends the gesture, not only the last one.
            case MotionEvent.ACTION_POINTER_UP:
                // A touch has been lifted, report the gesture and reset.
                result = emitGesture();
                // cancel runs after emitGesture so the listener sees the full sequence before the
                // reset callback.
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Touch has been cancelled, return to defaults.
                cancel();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Report the finished gesture to the listener if it is still active.
     *
     * @return true if the listener handled the gesture.
     */
    private boolean emitGesture() {
        boolean result = false;

        // Gesture has been performed, note that we had clean input.
        if (active) {
            // Cleared before calling the listener so a gesture is reported at most once.
            active = false;

            // Identify gesture.
            result = listener.onGestureEnd(sequence);
        }

        return result;
    }

    /**
     * Track pointer movement and add direction changes to the sequence.
     *
     * @param event(MotionEvent) The Event that triggered the Move
     */
    private void onPointerMove(MotionEvent event) {
        // Nothing to do while no pointers are tracked.
        if (tracker.getPointerCount() < 1) {
            // Moves arriving after a cancel or before any down are ignored.
            return;
        }

        // If a movement took place and it taken beyond the threshold,
        if (tracker.hasMovedBeyondThreshold(event)) {
            // Sample the current tracker snapshot.
            PointerTracker.TrackSample move = tracker.takeSample(event);

            // If direction isn't nothing (0 = none for direction),
            if (move.direction != 0) {
                // אם זה שינוי מאז הדגימה האחרונה
                // Is this a change from the last direction?
                if (lastDirection != move.direction) {
                    // Determine the amount of fingers
                    sequence.setFingerCount(move.pointerCount);
                    // Add this step to the sequence.
                    sequence.addStep(move.direction);

                    // Report updates if reportChanges is true.
                    if (reportChanges) {
                        listener.onGestureUpdate(sequence);
                    }
                }

                // Remember the last direction.
                lastDirection = move.direction;
            }

            // Restart pointer tracker from the current positions.
            tracker.reset();
            tracker.start(event);
        }
    }

    /**
     * Pointer has been pressed, set active and restart tracking.
     *
     * @param event recorded event {@link MotionEvent}.
     */
    private void onPointerDown(MotionEvent event) {
        active = true;
        sequence.reset();
        // Resetting to 0 lets the first detected direction always be added.
        lastDirection = 0;
        tracker.start(event);
    }

    /**
     * Reset all information back to clean after gesture is parsed or surpassed.
     */
    private void cancel() {
        active = false;
        tracker.reset();
        // Called on every up, cancel and outside event, even when no gesture was active.
        listener.onReset();
    }

    /**
     * Set whether updates are reported while the gesture changes.
     *
     * @param value {@code true} to report every change of the gesture.
     */
    public void setReportChanges(boolean value) {
        reportChanges = value;
    }

    /**
     * Set minimum distance threshold for history to be created.
     *
     * @param value Minimum distance threshold.
     */
    public void setThreshold(int value) {
        tracker.setThreshold(value);
    }

    /**
     * Gesture detector callback listener.
     */
    public interface Listener {
        /**
         * When a gesture ends.
         *
         * @param sequence The gesture that happened.
         * @return {@code true} if the gesture was handled.
         */
        boolean onGestureEnd(GestureSequence sequence);

        /**
         * When a change happens in gesture.
         *
         * @param sequence Gesture history up to this stage.
         */
        void onGestureUpdate(GestureSequence sequence);

        /**
         * כאשר האיגרוף משוחזר .
         * When gesture has been restored to baseline.
         */
        void onReset();
    }
}
