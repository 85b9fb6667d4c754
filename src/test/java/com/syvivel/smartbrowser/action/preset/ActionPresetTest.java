/*
 * Checks the action preset stores: how ids are built from a base and a step, how an id leads to
 * its action, and how saves to the app's private directories are read back by fresh instances. It
 * also checks which ids are rejected and that malformed files load as empty. Helpers build a
 * GestureAction from ids and compare an action's entry ids in order. Saves and loads all go
 * through the Robolectric application context, so a file written by one store is found by a new
 * store of the same kind.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.GestureAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ActionPresetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static GestureAction action(int... ids) {
        GestureAction action = new GestureAction();
        for (int id : ids) {
            action.add(new ActionEntry(id));
        }
        return action;
    }

    /**
     * Checks both the size and each entry's id in order, so assertIds with no ids asserts that the
     * action is empty.
     */
    private static void assertIds(GestureAction action, int... ids) {
        assertEquals(ids.length, action.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], action.get(i).id);
        }
    }

    @Test
    public void softButtonSavedThenLoadedByFreshInstanceAndRoutedById() {
        SoftButtonActions buttons = SoftButtonActions.getInstance(context);
        // makeId puts the step in the second byte: base 0x20005 with step 3 gives 0x20305, and the
        // sequence's file is named by its base 0x20000 in decimal, 131072.
        int id = buttons.makeId(0x20005, 3);
        assertEquals(0x20305, id);
        buttons.getAction(id).addAll(action(7, 8));
        assertTrue(buttons.sequence2.save(context));
        assertTrue(new File(context.getDir("action1_sbtn_ary", Context.MODE_PRIVATE), "131072.dat").exists());

        SoftButtonActions fresh = new SoftButtonActions();
        fresh.load(context);
        assertSame(fresh.sequence2, fresh.getSequence(id));
        // Filling step 3 made sequence2 four steps long, with the earlier steps empty, as 0x20205
        // shows; sequence1 stays empty because only sequence2 was saved.
        assertEquals(4, fresh.sequence2.steps.size());
        assertIds(fresh.getAction(id), 7, 8);
        assertIds(fresh.getAction(0x20205));
        assertTrue(fresh.sequence1.steps.isEmpty());
    }

    @Test
    public void customBarStepThatDoesNotExistYetIsAddedEmpty() {
        CustomBarActions bar = new CustomBarActions();
        bar.load(context);
        // Past the six steps of the default bar.
        int id = bar.makeId(0x01000004, 7);
        // Base 0x01000004 with step 7 gives 0x01070004; the lookup grows the bar to eight steps
        // and returns step 7's slot4 as an empty action.
        assertEquals(0x01070004, id);
        GestureAction slot = bar.getAction(id);
        assertEquals(8, bar.bar.steps.size());
        assertSame(bar.bar.steps.get(7).slot4, slot);
        assertTrue(slot.isEmpty());
    }

    @Test
    public void unknownIdsAreRejected() {
        SoftButtonActions buttons = new SoftButtonActions();
        MenuActions menu = new MenuActions();
        Runnable[] calls = {
                () -> buttons.getSequence(0x50000),
                () -> buttons.getAction(0x10007),
                () -> new ButtonActions().getAction(0x53),
                () -> new HoldButtonActions().getAction(0x01000001),
                () -> new WebSwipeActions().getAction(2),
                () -> menu.addAction(1, action(1)),
        };
        // Every call must throw IllegalArgumentException, and fail runs only if one returns; the
        // failed menu add must leave the menu slot empty.
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        assertTrue(menu.slot.getActions().isEmpty());
    }

    @Test
    public void eachStoreKindReadsBackWhatItWrote() {
        ButtonActions buttons = new ButtonActions();
        buttons.getAction(0x46).addAll(action(3));
        buttons.buttonSet.save(context);
        DoubleFlickActions flicks = new DoubleFlickActions();
        flicks.getAction(4).addAll(action(5, 6));
        flicks.slot4.save(context);
        MenuActions menu = MenuActions.create(context);
        menu.addAction(0x01000000, action(9));
        // The empty action is kept as well, so the reloaded menu holds two actions under this key,
        // while the untouched button key 0x41 loads as empty.
        menu.addAction(0x01000000, action());
        menu.slot.save(context);

        ButtonActions buttons2 = new ButtonActions();
        buttons2.load(context);
        assertIds(buttons2.getAction(0x46), 3);
        assertIds(buttons2.getAction(0x41));
        DoubleFlickActions flicks2 = new DoubleFlickActions();
        flicks2.load(context);
        assertIds(flicks2.getAction(4), 5, 6);
        MenuActions menu2 = MenuActions.create(context);
        assertEquals(2, menu2.getActions(0x01000000).size());
        assertIds(menu2.getActions(0x01000000).get(0), 9);
    }

    @Test
    public void malformedFileLoadsEmpty() throws IOException {
        SoftButtonActions buttons = new SoftButtonActions();
        // The first text gives its second step one slot instead of six, the second text is missing
        // the closing bracket, and the third is an object; each must make load return false and
        // leave the steps empty.
        String[] bad = {"[[[1],[],[],[],[],[]], [[2]]]", "[[[1],[],[],[],[],[]]", "{}"};
        for (String text : bad) {
            try (FileWriter w = new FileWriter(buttons.sequence1.getFile(context))) {
                w.write(text);
            }
            assertFalse(text, buttons.sequence1.load(context));
            assertTrue(buttons.sequence1.steps.isEmpty());
        }
    }
}
