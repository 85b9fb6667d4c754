/*
 * Custom toolbar bound to the default toolbar preference entry, so its size and visibility come
 * from that setting, while its buttons still use the custom bar preset.
 */
package com.syvivel.smartbrowser.toolbar.widgets;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.toolbar.ToolbarManager.ToolbarActionListener;

public class DefaultToolbar extends CustomToolbar {

    public DefaultToolbar(Context context, ActionCallback actionCallback, ToolbarActionListener listener) {
        super(context, AppSettings.defaultToolbar, actionCallback, listener);
    }
}
