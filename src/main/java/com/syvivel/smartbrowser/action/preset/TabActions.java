/*
 * Lazily loaded single dispatcher over four ActionHolders, stored as 1.dat to 4.dat in one
 * app-private directory.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class TabActions extends ActionDispatcher {
    private static TabActions instance = null;

    public static TabActions getInstance(Context cx) {
        // Created and loaded on the first call. Later calls return the same instance without
        // loading again.
        if(instance == null) {
            instance = new TabActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionHolder slot1 = new ActionHolder("action1_tab", 1);
    public final ActionHolder slot2 = new ActionHolder("action1_tab", 2);
    public final ActionHolder slot3 = new ActionHolder("action1_tab", 3);
    public final ActionHolder slot4 = new ActionHolder("action1_tab", 4);

    @Override
    public GestureAction getAction(int id) {
        // Ids must be exactly 1 to 4, the same as the file indices; any other id throws.
        switch(id) {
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
