/*
 * Drives a GestureDetector with synthetic two-finger touch events and checks that a listener picks
 * up the action of the one stored record the finished GestureSequence matches. The record is saved
 * to a GestureStore before the detector exists. The listener walks that store on each gesture end
 * and writes the first match into a field the test reads afterwards. Each gesture goes through the
 * same order: first finger down, second finger down, the moves, then the second finger up, which
 * ends it.
 */
package com.syvivel.smartbrowser.gesture.multiFinger.detection;

import android.view.MotionEvent;

import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.GestureAction;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureRecord;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    /**
     * Written by the listener only when a record matches, so it stays null after a gesture that
     * matches nothing.
     */
    private GestureAction matched;

    /** A touch event with one pointer for each x, y pair. */
    public static MotionEvent event(int action, float... xy) {
        // One pointer per x, y pair, so four floats give two pointers; an odd trailing value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids equal the pointer index, so the same finger keeps the same id across the down,
            // move and up events.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0, and x and y precision are 1; the detector sees only
        // the action and the coordinates.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers go down, then the given moves, then one finger lifts. */
    private boolean twoFingerGesture(GestureDetector detector, float[]... moves) {
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 is shifted into the action bits, which marks the second finger as
        // the one going down; the event carries both pointers.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        // Starts at the down positions, so a gesture with no moves lifts its finger where it went
        // down.
        float[] last = {100, 100, 200, 100};
        for (float[] move : moves) {
            detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, move));
            last = move;
        }
        // The result of the lift event is what the assertions read as whether a record matched.
        return detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                last));
    }

    @Test
    public void gestureRunsTheActionOfTheMatchingStoredRecordOnly() {
        final GestureStore store = new GestureStore(RuntimeEnvironment.getApplication());
        GestureRecord record = new GestureRecord();
        record.setFingerCount(2);
        // The second gesture below, a move down and then a move right, is expected to produce
        // exactly these two steps.
        record.addStep(2);
        record.addStep(4);
        record.getAction().add(new ActionEntry(42));
        store.addGesture(record);

        GestureDetector detector = new GestureDetector(RuntimeEnvironment.getApplication(),
                new GestureDetector.Listener() {
                    @Override
                    public boolean onGestureEnd(GestureSequence sequence) {
                        // The first record whose sequence matches wins, and returning true reports
                        // the gesture as handled.
                        for (GestureRecord r : store.getGestures()) {
                            if (sequence.matches(r)) {
                                matched = r.getAction();
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onGestureUpdate(GestureSequence sequence) {
                    }

                    @Override
                    public void onReset() {
                    }
                });

        // Down only: no record has that sequence.
        assertFalse(twoFingerGesture(detector, new float[]{100, 300, 200, 300}));
        // The failed match left the field untouched.
        assertNull(matched);
        // A move below the threshold adds no step; down then right matches.
        assertTrue(twoFingerGesture(detector, new float[]{110, 110, 210, 110},
                new float[]{100, 300, 200, 300}, new float[]{300, 300, 400, 300}));
        // The first move of 10 px on each axis is ignored; the 200 px move down and the 200 px
        // move right make the two steps of the record with action 42.
        assertEquals(42, matched.get(0).id);
    }
}
