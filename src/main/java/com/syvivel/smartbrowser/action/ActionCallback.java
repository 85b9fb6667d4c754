package com.syvivel.smartbrowser.action;

/**
 * Runs the action a toolbar button was touched or swiped for; the browser activity implements it.
 */
public interface ActionCallback {

    /**
     * The whole action is handed over. The browser runs its entries in order.
     */
    void run(GestureAction action);
}
