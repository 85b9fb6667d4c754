/*
 * Toolbar with a central URL button between two action button panels. The constructor sizes the
 * panels and the URL button from the URL toolbar setting. The URL button gets swipe actions from
 * the button preset, and the panels get the third and fourth soft button sequences. refresh
 * reloads those actions and reapplies URL sense and text size. Each tab update resets all buttons
 * and posts the tab's title or URL into the URL button.
 */
package com.syvivel.smartbrowser.toolbar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.preset.ButtonActions;
import com.syvivel.smartbrowser.action.preset.SoftButtonActions;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.ActionButtonPanel;
import com.syvivel.smartbrowser.toolbar.ToolbarManager.ToolbarActionListener;
import com.syvivel.smartbrowser.utils.DisplayUtils;
import com.syvivel.smartbrowser.utils.StringUtils;
import com.syvivel.smartbrowser.utils.view.swipebutton.SwipeTextButton;

public class UrlToolbar extends BaseToolbar {

    private final SwipeTextButton urlButton;
    private final ActionButtonPanel leftButtons;
    private final ActionButtonPanel rightButtons;

    public UrlToolbar(Context context, ActionCallback callback, ToolbarActionListener listener) {
        super(context, AppSettings.urlToolbar, R.layout.toolbar_url, listener);

        final int height = DisplayUtils.toPixels(context, AppSettings.urlToolbar.size.get().intValue());
        // The URL button's actions come from this preset, separate from the soft button preset the
        // side panels use.
        final ButtonActions buttonActions = ButtonActions.getInstance(context);

        leftButtons = new ActionButtonPanel((LinearLayout) findViewById(R.id.leftLinearLayout), callback, height);
        rightButtons = new ActionButtonPanel((LinearLayout) findViewById(R.id.rightLinearLayout), callback, height);
        urlButton = (SwipeTextButton) findViewById(R.id.centerUrlButton);
        
        urlButton.setActions(buttonActions.buttonSet, callback);
        // Uses the same pixel height as the panel buttons.
        ActionButtonPanel.setSquareSize(urlButton, height);
        
        applyButtonActions();
    }

    @Override
    public void refresh() {
        super.refresh();
        applyButtonActions();
        
        // Resets the URL button before reapplying its sense and text size from settings.
        urlButton.reset();
        urlButton.setSense(AppSettings.urlSense.get().intValue());
        urlButton.setTextSize(AppSettings.urlTextSize.get().intValue());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme); // chain up

        applyPanelTheme(theme, leftButtons);
        applyPanelTheme(theme, rightButtons);
        
        // The URL button gets text theming, separate from the panel theming above.
        applyTextTheme(theme, urlButton);
    }

    private void applyButtonActions() {
        SoftButtonActions softButtons = SoftButtonActions.getInstance(getContext());
        leftButtons.setActions(softButtons.sequence3.steps);
        rightButtons.setActions(softButtons.sequence4.steps);
        applyTheme(Theme.current());
    }

    @Override
    public void updateForTab(TabView tab) {
        super.updateForTab(tab);
        leftButtons.resetButtons();
        rightButtons.resetButtons();
        urlButton.reset();
        
        // With a null tab the URL button keeps whatever text it had after the reset.
        if (tab != null) setUrlText(tab);
    }

    @Override
    public void stop() {
        leftButtons.freezeButtons();
        rightButtons.freezeButtons();
    }

    public void setUrlText(final TabView tab){
        // Posting defers the update to the view's message queue, so the title, loading state and
        // URL are read when it runs, not at call time.
        post(new Runnable() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void run() {
                // Shows the title only when one exists and the page is not loading; otherwise the
                // formatted URL, left-aligned for reading from its start.
                if(tab.getTitle() != null && !tab.isLoading()){
                    urlButton.setText(tab.getTitle());
                    urlButton.setGravity(Gravity.CENTER);
                }else{
                    // Shown when there is no title or the page is still loading.
                    urlButton.setText(StringUtils.formatUrl(tab.getUrl()));
                    urlButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            }
        });
    }
}
