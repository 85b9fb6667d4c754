package com.syvivel.smartbrowser.utils.view.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tab style 1: every tab is as wide as its title.
 */
public class TabTextButton extends TabBar {

    public TabTextButton(Context context) {
        super(context);
    }

    @Override
    public void addTabView(View view, LinearLayout.LayoutParams params) {
        // Changes the caller's params object itself, so any other view sharing it also becomes
        // wrap content.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.addTabView(view, params);
    }
}
