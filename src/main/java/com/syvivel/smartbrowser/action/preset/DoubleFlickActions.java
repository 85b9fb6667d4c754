/*
 * Lazily loaded single dispatcher over four single-action holders. Each holder is saved to its own
 * file, 1.dat to 4.dat, in the same app-private directory.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class DoubleFlickActions extends ActionDispatcher {
    private static DoubleFlickActions instance = null;

    public static DoubleFlickActions getInstance(Context cx) {
        // Only the first call creates the instance and calls load. The context passed to later
        // calls is unused.
        if(instance == null) {
            instance = new DoubleFlickActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionHolder slot1 = new ActionHolder("action1_double_flick", 1);
    public final ActionHolder slot2 = new ActionHolder("action1_double_flick", 2);
    public final ActionHolder slot3 = new ActionHolder("action1_double_flick", 3);
    public final ActionHolder slot4 = new ActionHolder("action1_double_flick", 4);

    @Override
    public GestureAction getAction(int id) {
        // The id must equal a holder's file index exactly. No bits are masked, so any other value,
        // such as 0 or 5, throws.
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
