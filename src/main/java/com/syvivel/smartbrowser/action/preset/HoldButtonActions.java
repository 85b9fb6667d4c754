/*
 * Lazily loaded single dispatcher over six ActionHolder files in one app-private directory. The
 * ids sit in the high byte, 0x01000000 to 0x06000000, and double as file indices. The files are
 * therefore named with the decimal values, 16777216.dat to 100663296.dat.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class HoldButtonActions extends ActionDispatcher {
    private static HoldButtonActions instance = null;

    public static HoldButtonActions getInstance(Context cx) {
        // Created and loaded once; the contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new HoldButtonActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionHolder slot1 = new ActionHolder("action1_hbtn",
            0x01000000);
    public final ActionHolder slot2 = new ActionHolder("action1_hbtn",
            0x02000000);
    public final ActionHolder slot3 = new ActionHolder("action1_hbtn",
            0x03000000);
    public final ActionHolder slot4 = new ActionHolder("action1_hbtn",
            0x04000000);
    public final ActionHolder slot5 = new ActionHolder("action1_hbtn",
            0x05000000);
    public final ActionHolder slot6 = new ActionHolder("action1_hbtn",
            0x06000000);

    @Override
    public GestureAction getAction(int id) {
        // The whole id is compared, so the low bits must be zero. For example, 0x01000000 maps to
        // slot1, but 0x01000001 throws.
        switch (id) {
            case 0x01000000:
                return slot1.slot;
            case 0x02000000:
                return slot2.slot;
            case 0x03000000:
                return slot3.slot;
            case 0x04000000:
                return slot4.slot;
            case 0x05000000:
                return slot5.slot;
            case 0x06000000:
                return slot6.slot;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }
}
