package com.syvivel.smartbrowser.speeddial.view;

/**
 * Gets the position chosen in the new speed dial dialog.
 */
public interface ItemSelectListener {
    /**
     * position is the index of the entry chosen in the dialog's list.
     */
    void onItemSelected(int position);
}
