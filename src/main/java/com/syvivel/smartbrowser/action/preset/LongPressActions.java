/*
 * Lazily loaded single dispatcher over four ActionHolders, saved as 1.dat to 4.dat in one
 * app-private directory.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class LongPressActions extends ActionDispatcher {
    private static LongPressActions instance = null;

    public static LongPressActions getInstance(Context cx) {
        // Only the first call constructs and loads the instance. Later calls return it whatever
        // context they pass.
        if (instance == null) {
            instance = new LongPressActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionHolder slot1 = new ActionHolder("action1_lpress", 1);
    public final ActionHolder slot2 = new ActionHolder("action1_lpress", 2);
    public final ActionHolder slot3 = new ActionHolder("action1_lpress", 3);
    public final ActionHolder slot4 = new ActionHolder("action1_lpress", 4);

    @Override
    public GestureAction getAction(int id) {
        // Ids must match 1 to 4 exactly, the same numbers as the file indices; any other id
        // throws.
        switch (id) {
            case 1:
                return slot1.slot;
            case 2:
                return slot2.slot;
            case 3:
                return slot3.slot;
            case 4:
                return slot4.slot;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }
}
