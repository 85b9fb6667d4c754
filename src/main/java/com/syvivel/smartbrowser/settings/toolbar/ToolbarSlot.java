/*
 * A Boolean preference that defaults to true, so a toolbar shows until hidden; setVisible changes
 * memory only.
 */
package com.syvivel.smartbrowser.settings.toolbar;

import com.syvivel.smartbrowser.settings.prefs.AppSettings.Preference;

/**
 * Whether a toolbar is shown.
 */
public class ToolbarSlot extends Preference<Boolean> {

    public ToolbarSlot(String key) {
        super(key, true);
    }

    public boolean isVisible() {
        return get();
    }

    public void setVisible(boolean visible) {
        set(visible);
    }
}
