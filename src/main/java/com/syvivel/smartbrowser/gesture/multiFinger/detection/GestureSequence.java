package com.syvivel.smartbrowser.gesture.multiFinger.detection;

import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureRecord;

import java.util.ArrayList;

/**
 * Sequence of directions performed during a gesture.
 */
public class GestureSequence {
    /**
     * {List<Integer>} Steps for this gesture.
     */
    private ArrayList<Integer> steps;
    /**
     * Finger count this gesture happens on.
     */
    private int fingerCount;
    /**
     * Last direction step.
     */
    private int lastValue;

    /**
     * Create an empty gesture sequence.
     */
    public GestureSequence() {
        steps = new ArrayList<>();
    }

    /**
     * Clear the steps and reset the finger count and last step.
     */
    public void reset() {
        steps.clear();
        // Finger count stays 0 until the first step, so a sequence with no steps never matches a
        // record, whose count starts at 1.
        fingerCount = 0;
        lastValue = 0;
    }

    /**
     * Set the finger count on for the current Sequence.
     *
     * @param fingers Number of fingers to act as on the gesture.
     */
    public void setFingerCount(int fingers){
        fingerCount = fingers;
    }

    /**
     * Add a step directions for this gestures.
     *
     * @param step A step of directions to add to the gesture {Integer}
     */
    public void addStep(int step) {
        lastValue = step;
        steps.add(step);
    }

    /**
     * האם הרצף כולו שווה לגסטור שהתקבל .
     * Whatever the entire sequence is equal to gesture received.
     *
     * @param comparison GestureRecord to compare to the current one {GestureRecord}
     * @return True if both of them are equals {boolean}
     */
    public boolean matches(GestureRecord comparison) {
        // Matching needs the same finger count and the exact same ordered step list; a record with
        // an empty sequence matches only a sequence with no steps.
        return fingerCount == comparison.getFingerCount() &&
                steps.equals(comparison.getSequence());
    }
}
