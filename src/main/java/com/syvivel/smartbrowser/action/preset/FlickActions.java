/*
 * Lazily loaded single dispatcher over two single-action holders, saved as 1.dat and 2.dat in one
 * app-private directory.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class FlickActions extends ActionDispatcher {
    private static FlickActions instance = null;

    public static FlickActions getInstance(Context cx) {
        // Created and loaded only on the first call; later calls ignore their context.
        if (instance == null) {
            instance = new FlickActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionHolder slot1 = new ActionHolder("action1_flick", 1);
    public final ActionHolder slot2 = new ActionHolder("action1_flick", 2);

    @Override
    public GestureAction getAction(int id) {
        // Ids are matched exactly and equal the file indices, so any value other than 1 or 2
        // throws.
        switch (id) {
            case 1:
                return slot1.slot;
            case 2:
                return slot2.slot;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }
}
