package com.syvivel.smartbrowser.action;

import com.syvivel.smartbrowser.action.preset.ActionSequence;

/**
 * Ids that name a sequence, a step in it and a slot of that step.
 */
public abstract class CompositeActionDispatcher extends ActionDispatcher {

    /**
     * A subclass answers the sequence its id names.
     */
    public abstract ActionSequence getSequence(int id);

    /**
     * The id of step {@code step} for the sequence and slot that {@code bid} names.
     */
    public abstract int makeId(int bid, int step);
}
