package com.syvivel.smartbrowser.action;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Actions answered by id, held in the public FileActionStore fields the subclass declares; an id
 * the subclass does not answer is rejected.
 */
public abstract class ActionMapBase {

    /**
     * Loads every store field from its own file.
     */
    public void load(Context c) {
        // getFields lists public fields only, inherited ones included, so a store held in a
        // non-public field is never loaded.
        for (Field field : getClass().getFields()) {
            // Fields typed as any FileActionStore subclass count too.
            if (FileActionStore.class.isAssignableFrom(field.getType())) {
                try {
                    ((FileActionStore) field.get(this)).load(c);
                } catch (IllegalAccessException e) {
                    // Wrapped unchecked so that load declares no exception.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public GestureAction getAction(int id) {
        // The base rejects every id. Subclasses override these for the ids they hold.
        throw new IllegalArgumentException("Unknown id:" + id);
    }

    public ActionSlotList getActions(int id) {
        throw new IllegalArgumentException("Unknown id:" + id);
    }

    public void addAction(int id, GestureAction action) {
        throw new IllegalArgumentException("Unknown id:" + id);
    }
}
