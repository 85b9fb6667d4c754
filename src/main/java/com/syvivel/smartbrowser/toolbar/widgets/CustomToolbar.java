/*
 * Builds a toolbar from one row of action buttons whose actions come from the custom bar preset.
 * The constructor converts the configured size to pixels and builds a panel over the layout's row
 * that inflates each button itself. It then loads the actions and the current theme. refresh
 * reloads the actions, a tab update resets the buttons, and stop freezes them.
 */
package com.syvivel.smartbrowser.toolbar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.preset.CustomBarActions;
import com.syvivel.smartbrowser.settings.toolbar.ToolbarPreferences;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.ActionButtonPanel;
import com.syvivel.smartbrowser.toolbar.ToolbarManager.ToolbarActionListener;
import com.syvivel.smartbrowser.utils.DisplayUtils;
import com.syvivel.smartbrowser.utils.view.swipebutton.SwipeImageButton;

public class CustomToolbar extends BaseToolbar {

    private final ActionButtonPanel buttonGroup;

    public CustomToolbar(Context context, ToolbarPreferences preferences, ActionCallback actionCallback,
            ToolbarActionListener listener) {
        super(context, preferences, R.layout.toolbar_custom, listener);
        
        // Size preference converted to pixels and handed to the panel as its button height.
        final int height = DisplayUtils.toPixels(context, preferences.size.get().intValue());
        
        buttonGroup = new ActionButtonPanel((LinearLayout) findViewById(R.id.linearLayout),
                actionCallback, height) {

            // One params object shared by every button: wrap content with weight 1, so the buttons
            // split the row's spare width evenly.
            private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            
            @Override
            public SwipeImageButton createButton(LayoutInflater inflater, ViewGroup parent) {
                // With no parent given, layout attributes on the inflated root are not applied;
                // the shared params above are applied by addView instead.
                View view = inflater.inflate(R.layout.toolbar_custom_button, null); // root = null
                parent.addView(view, params);
                // Returns the inner view with id button, not the inflated root that was added to
                // the row.
                return (SwipeImageButton) view.findViewById(R.id.button);
            }
        };
        
        // Actions must be set after buttonGroup exists, since applyButtonActions reads it.
        applyButtonActions();
    }

    @Override
    public void refresh() {
        super.refresh();
        applyButtonActions();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        applyPanelTheme(theme, buttonGroup);
    }

    private void applyButtonActions() {
        buttonGroup.setActions(CustomBarActions.getInstance(getContext()).bar.steps);
        applyTheme(Theme.current());
    }

    @Override
    public void updateForTab(TabView tab){
        super.updateForTab(tab);
        // Runs after the visibility check and resets the buttons even when tab is null.
        buttonGroup.resetButtons();
    }

    @Override
    public void stop() {
        // Does not call super; BaseToolbar.stop has an empty body.
        buttonGroup.freezeButtons();
    }
}
