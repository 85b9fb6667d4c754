/*
 * Toolbar that shows a strip of tab buttons between two action button panels. The constructor
 * reads tab width, height and text size from settings and builds left and right panels over their
 * rows. It picks a tab bar from the tab style setting, adds it to the tab area, then loads the
 * soft button actions. Callers make one view per tab with createTabItem. They drive selection,
 * animation, adding and removing through methods that forward to the chosen TabBar. refresh
 * reloads the panel actions and the tab sense setting.
 */
package com.syvivel.smartbrowser.toolbar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.preset.SoftButtonActions;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.ActionButtonPanel;
import com.syvivel.smartbrowser.toolbar.ToolbarManager.ToolbarActionListener;
import com.syvivel.smartbrowser.utils.DisplayUtils;
import com.syvivel.smartbrowser.utils.view.tabs.TabBar;
import com.syvivel.smartbrowser.utils.view.tabs.TabButton;
import com.syvivel.smartbrowser.utils.view.tabs.TabTextButton;

public class TabToolbar extends BaseToolbar {

    private final ActionButtonPanel leftButtons;
    private final ActionButtonPanel rightButtons;
    private final TabBar tabs;
    private final int tabHeight;
    private final int tabWidth;
    private final int textSize;
        
    public TabToolbar(Context context, ActionCallback actionCallback, ToolbarActionListener listener) {
        super(context, AppSettings.tabToolbar, R.layout.toolbar_tab, listener);
        
        // Width and height are converted to pixels; the height serves both as the panels' button
        // height and as each tab item's height.
        tabWidth = DisplayUtils.toPixels(context, AppSettings.tabWidth.get().intValue());
        tabHeight = DisplayUtils.toPixels(context, AppSettings.tabToolbar.size.get().intValue());
        // Kept as the raw setting value and later passed to TextView.setTextSize, which reads it
        // in scaled pixel units.
        textSize = AppSettings.tabTextSize.get().intValue();

        leftButtons = new ActionButtonPanel((LinearLayout) findViewById(R.id.leftLinearLayout), actionCallback, tabHeight);
        rightButtons = new ActionButtonPanel((LinearLayout) findViewById(R.id.rightLinearLayout), actionCallback, tabHeight);

        final LinearLayout tabLayoutBase = (LinearLayout) findViewById(R.id.tabLayoutBase);
        // Style 0 uses TabButton and 1 uses TabTextButton; any other value throws
        // IllegalArgumentException and construction fails.
        switch (AppSettings.tabStyle.get().intValue()) {
            case 0: {
                TabButton tabButton = new TabButton(context);
                tabLayoutBase.addView(tabButton);
                // Each branch that does not throw assigns tabs, as its final declaration requires.
                tabs = tabButton;
            } break;
            
            case 1: {
                TabTextButton tabTextButton = new TabTextButton(context);
                tabLayoutBase.addView(tabTextButton);
                tabs = tabTextButton;
            } break;

            default: throw new IllegalArgumentException();
        }
        
        // Actions are loaded last, once both panels exist.
        applyButtonActions();
    }

    @Override
    public void updateForTab(TabView tab) {
        super.updateForTab(tab);
        // Both panels are reset after the visibility check, including when tab is null.
        leftButtons.resetButtons();
        rightButtons.resetButtons();
    }

    @Override
    public void stop() {
        leftButtons.freezeButtons();
        rightButtons.freezeButtons();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        applyPanelTheme(theme, leftButtons);
        applyPanelTheme(theme, rightButtons);
    }

    private void applyButtonActions() {
        SoftButtonActions softButtons = SoftButtonActions.getInstance(getContext());
        // Left panel takes the first soft button sequence and right panel the second.
        leftButtons.setActions(softButtons.sequence1.steps);
        rightButtons.setActions(softButtons.sequence2.steps);
        applyTheme(Theme.current());
    }

    public View createTabItem() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, true);

        TextView textView = (TextView) view.findViewById(R.id.textView);
        // Uses the text size read in the constructor.
        textView.setTextSize(textSize);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, tabHeight);
        // Each new tab is given the fixed tab width and the toolbar's height before the tab bar
        // adds it.
        tabs.addTabView(view, params);
        return view;
    }

    @Override
    public void refresh() {
        super.refresh();
        
        applyButtonActions();
        
        // refresh pushes only the tab sense setting to the tab bar; width, height and text size
        // are not reread.
        tabs.setSense(AppSettings.tabSense.get().intValue());
    }

    /**
     * Positions and durations in these methods are forwarded unchanged, with no checks in this
     * class.
     */
    public void selectTab(int position) {
        tabs.select(position);
    }

    public void animateTab(int to, int duration) {
        tabs.animate(to, duration);
    }

    public void animateTabAt(int where, int to, int duration) {
        tabs.animateAt(where, to, duration);
    }

    public void setCurrentTab(int position) {
        tabs.setCurrentTab(position);
    }

    public void removeTabAt(int position) {
        tabs.removeAt(position);
    }

    public void addTab() {
        this.tabs.addTab();
    }
    
    public void removeTab() {
        this.tabs.removeTab();
    }
    
    public void setOnTabClickListener(TabBar.TabClickListener listener) {
        tabs.setOnTabClickListener(listener);
    }
}
