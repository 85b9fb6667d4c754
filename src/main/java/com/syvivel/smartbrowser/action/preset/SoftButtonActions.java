/*
 * Single lazily loaded dispatcher over four ActionSequences of six-slot steps. Each sequence has
 * its own file, 65536.dat to 262144.dat, in one app-private directory. getAction splits an id into
 * sequence, step and slot, and makeId builds that layout from a button id and a step.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.CompositeActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class SoftButtonActions extends CompositeActionDispatcher {
    private static SoftButtonActions instance = null;

    public static SoftButtonActions getInstance(final Context cx) {
        // Only the context of the first call is used to load; later calls reuse the instance.
        if (instance == null) {
            instance = new SoftButtonActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionSequence sequence1 = new ActionSequence(
            "action1_sbtn_ary", 0x10000);
    public final ActionSequence sequence2 = new ActionSequence(
            "action1_sbtn_ary", 0x20000);
    public final ActionSequence sequence3 = new ActionSequence(
            "action1_sbtn_ary", 0x30000);
    public final ActionSequence sequence4 = new ActionSequence(
            "action1_sbtn_ary", 0x40000);

    // The high 16 bits select the button, bits 8-15 the step and the low 4 bits the slot.
    @Override
    public GestureAction getAction(final int id) {
        // The mask keeps bits 4 to 15, but the shift drops bits 4 to 7, so only bits 8 to 15 form
        // the step. For example, 0x20315 gives sequence2, step 3 and slot5, and getStep grows
        // sequence2 if it has fewer than four steps.
        return getSequence(id).getStep((id & 0x0000FFF0) >> 8).slotFor(id);
    }

    @Override
    public ActionSequence getSequence(final int id) {
        switch (id & 0xFFFF0000) {
            case 0x10000:
                return sequence1;
            case 0x20000:
                return sequence2;
            case 0x30000:
                return sequence3;
            case 0x40000:
                return sequence4;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }

    @Override
    public int makeId(final int bid, final int step) {
        // Step must be 0 to 255 to stay in bits 8 to 15. For example, bid 0x20001 with step 3
        // gives 0x20301.
        return (step << 8) | bid;
    }

}
