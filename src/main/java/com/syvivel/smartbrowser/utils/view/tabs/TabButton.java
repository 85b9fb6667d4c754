package com.syvivel.smartbrowser.utils.view.tabs;

import android.content.Context;

/**
 * Tab style 0: every tab is a button of the width it is given.
 */
public class TabButton extends TabBar {

    /**
     * Width is left to the caller's params, unlike TabTextButton.
     */
    public TabButton(Context context) {
        super(context);
    }
}
