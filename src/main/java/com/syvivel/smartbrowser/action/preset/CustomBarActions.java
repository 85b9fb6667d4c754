/*
 * Single lazily loaded dispatcher over one ActionSequence saved under an app-private directory.
 * getAction decodes an id into sequence, step and slot, and makeId builds such an id from a button
 * id and a step.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.CompositeActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class CustomBarActions extends CompositeActionDispatcher {
    private static CustomBarActions instance = null;

    public static CustomBarActions getInstance(final Context cx) {
        if (instance == null) {
            instance = new CustomBarActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionSequence bar = new ActionSequence("action1_custombar",
            0x01000000);

    // The high 8 bits select the bar, bits 16-23 the step and the low 4 bits the slot.
    @Override
    public GestureAction getAction(final int id) {
        // For example, 0x01020003 gives bar, step 2 and slot3. getStep first grows bar to at least
        // three steps if needed.
        return getSequence(id).getStep((id & 0x00FF0000) >> 16).slotFor(id);
    }

    @Override
    public ActionSequence getSequence(final int id) {
        switch (id & 0xFF000000) {
            case 0x01000000:
                return bar;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }

    @Override
    public int makeId(final int bid, final int step) {
        // Step must stay within 0 to 255 to land in bits 16 to 23. For example, bid 0x01000001
        // with step 2 gives 0x01020001.
        return (step << 16) | bid;
    }

}
