/*
 * Lazily created single instance that maps ids to the six slots of one ButtonActionSet, stored as
 * 64.dat in an app-private directory.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class ButtonActions extends ActionDispatcher {
    private static ButtonActions instance = null;

    public static ButtonActions getInstance(final Context cx) {
        // Created and loaded on the first call only. Later calls return the same instance and
        // ignore the context passed.
        if (instance == null) {
            instance = new ButtonActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ButtonActionSet buttonSet = new ButtonActionSet(
            "action1_btn", 64);

    @Override
    public GestureAction getAction(int id) {
        // Bits 4 to 15 must equal 64 (0x40). For example, id 0x43 passes and slotFor picks slot3.
        // Id 0x40 passes here, but slotFor then throws for slot 0.
        switch (id & 0x0000FFF0) {
            case 64:
                return buttonSet.slotFor(id);
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }

    }
}
