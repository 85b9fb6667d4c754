/*
 * Maps the single id 0x01000000 to an ActionSlotList, saved in an app-private directory as
 * 16777216.dat. Unlike the getInstance dispatchers, create builds and loads a fresh instance on
 * every call.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionMapBase;
import com.syvivel.smartbrowser.action.ActionSlotList;
import com.syvivel.smartbrowser.action.GestureAction;

public class MenuActions extends ActionMapBase {

    public final ActionSlot slot = new ActionSlot("action1_menu",
            0x01000000);

    /**
     * Leaves the instance unloaded; create is the path that also calls load.
     */
    public MenuActions() {
    }

    public static MenuActions create(final Context cx) {
        MenuActions actions = new MenuActions();
        actions.load(cx);
        return actions;
    }

    @Override
    public void addAction(final int id, final GestureAction action) {
        // getActions throws for an unknown id before anything is added.
        getActions(id).add(action);
    }

    @Override
    public ActionSlotList getActions(final int id) {
        switch (id) {
            case 0x01000000:
                return slot.getActions();
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }
}
