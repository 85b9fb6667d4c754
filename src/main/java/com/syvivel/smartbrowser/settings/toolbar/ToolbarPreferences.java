/*
 * Bundles six preferences for one toolbar, each keyed by the given name plus a suffix;
 * "url_toolbar" gives "url_toolbar_size".
 */
package com.syvivel.smartbrowser.settings.toolbar;

import com.syvivel.smartbrowser.settings.prefs.AppSettings.Preference;

/**
 * Size, visibility and placement of one toolbar. A landscape slot or location of -1 follows the
 * portrait one.
 */
public class ToolbarPreferences {
    public final Preference<Integer> size;
    public final ToolbarSlot visibility;
    public final Preference<Integer> portraitSlot;
    public final Preference<Integer> landscapeSlot;
    public final Preference<Integer> portraitLocation;
    public final Preference<Integer> landscapeLocation;

    public ToolbarPreferences(String name, int size, int slot, int location) {
        // Each Preference registers itself with AppSettings, so building one of these adds six
        // entries to load.
        this.size = new Preference<Integer>(name + "_size", size);
        visibility = new ToolbarSlot(name + "_visible");
        portraitSlot = new Preference<Integer>(name + "_portrait_slot", slot);
        // The landscape slot and location start at -1 whatever the arguments, so by default the
        // toolbar is placed as in portrait.
        landscapeSlot = new Preference<Integer>(name + "_landscape_slot", -1);
        portraitLocation = new Preference<Integer>(name + "_portrait_location", location);
        landscapeLocation = new Preference<Integer>(name + "_landscape_location", -1);
    }
}
