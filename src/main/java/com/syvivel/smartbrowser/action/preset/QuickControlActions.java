/*
 * Maps ids 17, 18 and 19 to three ActionSlotLists, each saved in its own file (17.dat to 19.dat)
 * in one app-private directory. create returns a new, loaded instance on each call.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionMapBase;
import com.syvivel.smartbrowser.action.ActionSlotList;
import com.syvivel.smartbrowser.action.GestureAction;

public class QuickControlActions extends ActionMapBase {

    public final ActionSlot slot1 = new ActionSlot("action1_qc", 17);

    public final ActionSlot slot2 = new ActionSlot("action1_qc", 18);

    public final ActionSlot slot3 = new ActionSlot("action1_qc", 19);

    /**
     * Gives an instance that has not been loaded.
     */
    public QuickControlActions() {
    }

    public static QuickControlActions create(final Context cx) {
        QuickControlActions actions = new QuickControlActions();
        actions.load(cx);
        return actions;
    }

    @Override
    public void addAction(final int id, final GestureAction action) {
        // getActions throws for an unknown id, so the action is only added for 17, 18 or 19.
        getActions(id).add(action);
    }

    @Override
    public ActionSlotList getActions(final int id) {
        // Exact match on the id; the ids are also the file indices.
        switch (id) {
            case 17:
                return slot1.getActions();
            case 18:
                return slot2.getActions();
            case 19:
                return slot3.getActions();
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }
}
