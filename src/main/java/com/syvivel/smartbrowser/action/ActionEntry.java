package com.syvivel.smartbrowser.action;

/**
 * One action, known by its id; its JSON form is the id as a number.
 */
public class ActionEntry {
    /**
     * The browser runs the id with the matching ACTION_ constant of its screen, and ignores it
     * otherwise.
     */
    public final int id;

    public ActionEntry(int id) {
        this.id = id;
    }
}
