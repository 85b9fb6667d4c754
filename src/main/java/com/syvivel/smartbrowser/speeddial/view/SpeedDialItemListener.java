package com.syvivel.smartbrowser.speeddial.view;

import com.syvivel.smartbrowser.speeddial.SpeedDialItem;

/**
 * Gets a new or edited speed dial to add or put in place of its original.
 */
public interface SpeedDialItemListener {
    /**
     * An edited item matches its original by id, through SpeedDialItem.equals.
     */
    void addItem(SpeedDialItem item);
}
