package com.syvivel.smartbrowser.action;

/**
 * Answers each of its ids with one gesture action.
 */
public abstract class ActionDispatcher extends ActionMapBase {

    /**
     * Redeclared abstract, so each subclass must answer every id instead of falling back to the
     * base's rejection.
     */
    @Override
    public abstract GestureAction getAction(int id);
}
