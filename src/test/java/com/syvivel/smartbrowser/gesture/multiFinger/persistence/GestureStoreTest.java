/*
 * Checks that GestureStore edits reach storage, so a new store built on the same context reads
 * them back. It also checks that a GestureRecord keeps its finger count, steps and the order of
 * its actions through a Parcel.
 */
package com.syvivel.smartbrowser.gesture.multiFinger.persistence;

import android.content.Context;
import android.os.Parcel;

import com.syvivel.smartbrowser.action.ActionEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GestureStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a record with one step and one action, so each field of the reloaded copy can be told
     * apart by its number.
     */
    private static GestureRecord record(int fingers, int step, int actionId) {
        GestureRecord record = new GestureRecord();
        record.setFingerCount(fingers);
        record.addStep(step);
        record.getAction().add(new ActionEntry(actionId));
        return record;
    }

    @Test
    public void addReplaceRemoveAreReloadedFromTheFile() {
        GestureStore store = new GestureStore(context);
        store.addGesture(record(1, 1, 10));
        store.addGesture(record(2, 2, 20));
        // Trace: the two adds give [1, 2]; replacing at 0 gives [3, 2]; inserting at 0 gives [4,
        // 3, 2]; removing at 2 returns the record with action 20 and leaves [4, 3].
        store.replaceGesture(0, record(3, 3, 30));
        store.insertGesture(0, record(4, 4, 40));
        assertEquals(20, store.removeGesture(2).getAction().get(0).id);

        // A new store has to read the file, not the first store's memory.
        List<GestureRecord> loaded = new GestureStore(context).getGestures();
        assertEquals(2, loaded.size());
        assertEquals(4, loaded.get(0).getFingerCount());
        GestureRecord second = loaded.get(1);
        assertEquals(3, second.getFingerCount());
        assertEquals(Arrays.asList(3), second.getSequence());
        assertEquals(1, second.getAction().size());
        assertEquals(30, second.getAction().get(0).id);
    }

    @Test
    public void recordSurvivesAParcel() {
        GestureRecord record = record(2, 4, 7);
        record.getAction().add(new ActionEntry(8));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(record, 0);
        // Rewinds to the start of the written data before reading it back.
        parcel.setDataPosition(0);
        GestureRecord copy = parcel.readParcelable(GestureRecord.class.getClassLoader());
        assertEquals(2, copy.getFingerCount());
        assertEquals(Arrays.asList(4), copy.getSequence());
        // The added action 8 is still second, so the order of the actions is kept.
        assertEquals(8, copy.getAction().get(1).id);
    }
}
