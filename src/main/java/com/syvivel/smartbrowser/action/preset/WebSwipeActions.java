/*
 * Lazily loaded single dispatcher over four ActionHolders, saved as 3.dat to 6.dat in one
 * app-private directory.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionDispatcher;
import com.syvivel.smartbrowser.action.GestureAction;

public class WebSwipeActions extends ActionDispatcher {
    private static WebSwipeActions instance = null;

    public static WebSwipeActions getInstance(final Context cx) {
        // The first call creates and loads the instance. Later calls reuse it and ignore their
        // context.
        if (instance == null) {
            instance = new WebSwipeActions();
            instance.load(cx);
        }
        return instance;
    }

    public final ActionHolder slot1 = new ActionHolder("action1_webswipe", 3);
    public final ActionHolder slot2 = new ActionHolder("action1_webswipe", 4);
    public final ActionHolder slot3 = new ActionHolder("action1_webswipe", 5);
    public final ActionHolder slot4 = new ActionHolder("action1_webswipe", 6);

    @Override
    public GestureAction getAction(final int id) {
        // Ids run from 3 to 6 rather than 1 to 4: slot1 answers to 3 and slot4 to 6, matching
        // their file indices. Any other id throws.
        switch (id) {
            case 3:
                return slot1.slot;
            case 4:
                return slot2.slot;
            case 5:
                return slot3.slot;
            case 6:
                return slot4.slot;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }
}
