/*
 * Shows page-load progress for the current tab in a bar sized by the progress toolbar setting.
 * Visibility is decided by the base class. Each tab update then passes the tab's progress and
 * loading flag to updateProgress. Theme changes tint the indeterminate and determinate drawables
 * separately.
 */
package com.syvivel.smartbrowser.toolbar.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.ActionButtonPanel;
import com.syvivel.smartbrowser.toolbar.ToolbarManager.ToolbarActionListener;
import com.syvivel.smartbrowser.utils.DisplayUtils;

public class ProgressToolbar extends BaseToolbar {

    private final ProgressBar progressBar;
    
    public ProgressToolbar(Context context, ActionCallback actionCallback, ToolbarActionListener listener) {
        super(context, AppSettings.progressToolbar, R.layout.toolbar_progress, listener);
        
        // Pixel height from the progress toolbar size preference, applied to the bar itself
        // through the panel's static helper.
        final int height = DisplayUtils.toPixels(context, AppSettings.progressToolbar.size.get().intValue());
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ActionButtonPanel.setHeight(progressBar, height);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // A zero color counts as unset, as does a null theme: the filter is cleared and the
        // drawable keeps its own colors.
        if (theme != null && theme.indeterminateColor != 0) {
            // SRC_ATOP tints only the drawable's painted pixels, keeping its shape and
            // transparency.
            progressBar.getIndeterminateDrawable().setColorFilter(theme.indeterminateColor, PorterDuff.Mode.SRC_ATOP);
        } else
            progressBar.getIndeterminateDrawable().setColorFilter(null);
        
        if (theme != null && theme.progressColor != 0) {
            progressBar.getProgressDrawable().setColorFilter(theme.progressColor, PorterDuff.Mode.SRC_ATOP);
        } else progressBar.getProgressDrawable().setColorFilter(null);
    }

    @Override
    public void updateForTab(TabView tab) {
        super.updateForTab(tab);
        // updateProgress reads fields on the tab, so a null tab is skipped here.
        if (tab != null) updateProgress(tab);
    }
    
    /**
     * Hidden when the tab reports 100 or isLoading() is false; at or below zero it spins
     * indeterminate, otherwise it shows the value, e.g. 40 fills 40 of the max.
     */
    public void updateProgress(TabView tab) {
        int progress = tab.progress;
        boolean loading = tab.isLoading();
        if (progress != 100 && loading) {
            if (progress <= 0) {
                progressBar.setVisibility(View.VISIBLE);
                if (!progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(true);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
                progressBar.setProgress(progress);
            }
        } else {
            // INVISIBLE rather than GONE keeps the space the bar takes in the layout after loading
            // ends.
            progressBar.setVisibility(View.INVISIBLE);
            // Leaves the hidden bar in determinate mode; a later load at zero or below turns
            // indeterminate back on above.
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
            }
        }
    }
}
