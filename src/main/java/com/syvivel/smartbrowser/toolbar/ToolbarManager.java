/*
 * Owns the browser's toolbar layout: it looks up the fixed toolbar containers in the activity,
 * builds the tab, URL, progress and default toolbars, and places each into a container chosen by
 * its saved slot and location for the current orientation. Configuration changes detach all four
 * toolbars and place them again, theme changes are pushed to each toolbar and container, and tab
 * switches hand a shared overlay container to the current tab's BrowserView. The bottom bar's
 * position is split between BottomBarBehavior, which follows the app bar, and scrollBottomBar,
 * which moves the bar by hand while that behavior reports hidden.
 */
package com.syvivel.smartbrowser.toolbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.settings.toolbar.ToolbarPreferences;
import com.syvivel.smartbrowser.settings.toolbar.ToolbarSlot;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.widgets.BaseToolbar;
import com.syvivel.smartbrowser.toolbar.widgets.DefaultToolbar;
import com.syvivel.smartbrowser.toolbar.widgets.ProgressToolbar;
import com.syvivel.smartbrowser.toolbar.widgets.TabToolbar;
import com.syvivel.smartbrowser.toolbar.widgets.UrlToolbar;
import com.syvivel.smartbrowser.utils.view.tabs.TabBar;
import com.syvivel.smartbrowser.web.BrowserView;

public class ToolbarManager {

    /**
     * One params instance is passed to every addView here, so all placed toolbars share the same
     * object.
     */
    private static final LinearLayout.LayoutParams matchParentParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    private final LinearLayout topToolbar;
    private final LinearLayout bottomToolbar;
    private final LinearLayout bottomOverlay;
    private final LinearLayout bottomOverlayItems;
    private final LinearLayout topAlwaysToolbar;
    private final LinearLayout bottomAlwaysToolbar;
    private final LinearLayout leftToolbar;
    private final LinearLayout rightToolbar;
    private final View findBar;

    private final TabToolbar tabToolbar;
    private final UrlToolbar urlToolbar;
    private final ProgressToolbar progressToolbar;
    private final DefaultToolbar defaultToolbar;

    /**
     * Built in code rather than found in the layout. overlayContainer is handed to the current
     * tab's BrowserView, and topOverlay moves between topToolbar and the start of
     * overlayContainer.
     */
    private final LinearLayout topOverlay;
    private final LinearLayout overlayContainer;
    /**
     * True while topOverlay sits inside overlayContainer; setOverlayAttached uses it to decide
     * whether a move is needed.
     */
    private boolean overlayAttached = false;
    /**
     * Bar height used to clamp manual scrolling; -1 makes scrollBottomBar measure it again.
     */
    private int maxTranslation = -1;

    private final Handler handler = new Handler();
    /**
     * Runs after a delay so the bars have been laid out; it pushes the measured heights into the
     * behavior and forces the scroll limit to be measured again. Like scrollBottomBar, it needs
     * bottomBarBehavior to be non-null.
     */
    private final Runnable heightUpdater = new Runnable() {
        @Override
        public void run() {
            bottomBarBehavior.setToolbarHeights(topToolbar.getHeight(), bottomToolbar.getHeight());
            maxTranslation = -1;
        }
    };

    /**
     * Taken from the bottom overlay's CoordinatorLayout params; stays null when that view carries
     * no BottomBarBehavior.
     */
    private BottomBarBehavior bottomBarBehavior;

    public ToolbarManager(Activity activity, ActionCallback actionCallback, ToolbarActionListener toolbarActionListener) {
        topToolbar = (LinearLayout) activity.findViewById(R.id.topToolbarLayout);
        bottomToolbar = (LinearLayout) activity.findViewById(R.id.bottomToolbarLayout);
        bottomOverlay = (LinearLayout) activity.findViewById(R.id.bottomOverlayLayout);
        bottomOverlayItems = (LinearLayout) activity.findViewById(R.id.bottomOverlayItemLayout);
        topAlwaysToolbar = (LinearLayout) activity.findViewById(R.id.topAlwaysToolbarLayout);
        bottomAlwaysToolbar = (LinearLayout) activity.findViewById(R.id.bottomAlwaysToolbarLayout);
        leftToolbar = (LinearLayout) activity.findViewById(R.id.leftToolbarLayout);
        rightToolbar = (LinearLayout) activity.findViewById(R.id.rightToolbarLayout);
        findBar = activity.findViewById(R.id.find);

        topOverlay = new LinearLayout(activity);
        topOverlay.setOrientation(LinearLayout.VERTICAL);
        overlayContainer = new LinearLayout(activity);
        overlayContainer.setOrientation(LinearLayout.VERTICAL);
        // Black until applyTheme replaces it with the bar color or the default gray.
        overlayContainer.setBackgroundColor(Color.BLACK);

        tabToolbar = new TabToolbar(activity, actionCallback, toolbarActionListener);
        urlToolbar = new UrlToolbar(activity, actionCallback, toolbarActionListener);
        progressToolbar = new ProgressToolbar(activity, actionCallback, toolbarActionListener);
        defaultToolbar = new DefaultToolbar(activity, actionCallback, toolbarActionListener);

        ViewGroup.LayoutParams params = bottomOverlay.getLayoutParams();
        if(params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if(behavior instanceof BottomBarBehavior) {
                bottomBarBehavior = (BottomBarBehavior) behavior;
            }
        }
    }

    public View getFindBar() {
        return findBar;
    }

    public TabToolbar getTabToolbar() {
        return tabToolbar;
    }

    public UrlToolbar getUrlToolbar() {
        return urlToolbar;
    }

    public ProgressToolbar getProgressToolbar() {
        return progressToolbar;
    }

    public DefaultToolbar getDefaultToolbar() {
        return defaultToolbar;
    }

    public LinearLayout getBottomAlwaysToolbar() {
        return bottomAlwaysToolbar;
    }

    /**
     * Portrait only when the configuration says so; any other orientation value is placed as
     * landscape.
     */
    public void applyOrientation(Resources resources) {
        placeToolbars(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void placeToolbars(boolean portrait) {
        // Rows 1 to 4 are walked in order and each toolbar is offered every row, so inside a
        // container toolbars end up in row order; a toolbar whose slot is outside 1 to 4 is not
        // added anywhere. Android's addView fails for a view that already has a parent, so
        // applyConfiguration detaches all four before calling this.
        for (int i = 1; i <= 4; i++) {
            placeToolbar(i, tabToolbar, portrait);
            placeToolbar(i, urlToolbar, portrait);
            placeToolbar(i, progressToolbar, portrait);
            placeToolbar(i, defaultToolbar, portrait);
        }
    }

    // adds the toolbar to its configured location when its configured row matches
    private void placeToolbar(int row, BaseToolbar toolbar, boolean portrait) {
        ToolbarPreferences preferences = toolbar.getToolbarPreferences();
        int slot;
        // In landscape any negative slot falls back to the portrait slot; landscape -1 with
        // portrait 2 places the toolbar in row 2.
        if (portrait) {
            slot = preferences.portraitSlot.getValue();
        } else {
            slot = preferences.landscapeSlot.getValue();
            if (slot < 0) slot = preferences.portraitSlot.getValue();
        }
        if (slot == row) {
            int location;
            if (portrait) {
                location = preferences.portraitLocation.getValue();
            } else {
                location = preferences.landscapeLocation.getValue();
                // Only -1 falls back here, while the slot check above falls back on any negative
                // value.
                if (location == -1) location = preferences.portraitLocation.getValue();
            }
            // Locations 1 and 4 both land in the bottom bar; 2 and 3 go to the overlay parts that
            // follow the tab, 5 and 6 to the side bars, 7 and 8 to the always-shown bars and 9
            // among the bottom overlay items.
            switch (location) {
                case 0:
                    topToolbar.addView(toolbar, matchParentParams);
                    break;
                case 1:
                case 4:
                    bottomToolbar.addView(toolbar, matchParentParams);
                    break;
                case 2:
                    topOverlay.addView(toolbar, matchParentParams);
                    break;
                case 3:
                    overlayContainer.addView(toolbar, matchParentParams);
                    break;
                case 5:
                    // Side bars are vertical, so the toolbar's inner row is turned vertical;
                    // reattachToolbar turns it back to horizontal on the next configuration
                    // change.
                    LinearLayout layout = (LinearLayout) toolbar.findViewById(R.id.linearLayout);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    leftToolbar.addView(toolbar, matchParentParams);
                    break;
                case 6:
                    LinearLayout layout1 = (LinearLayout) toolbar.findViewById(R.id.linearLayout);
                    layout1.setOrientation(LinearLayout.VERTICAL);
                    rightToolbar.addView(toolbar, matchParentParams);
                    break;
                case 7:
                    topAlwaysToolbar.addView(toolbar, matchParentParams);
                    break;
                case 8:
                    bottomAlwaysToolbar.addView(toolbar, matchParentParams);
                    break;
                case 9:
                    bottomOverlayItems.addView(toolbar, matchParentParams);
                    break;
                default:
                    // Any location outside 0 to 9 throws instead of leaving the toolbar unplaced.
                    throw new IllegalStateException("Unknown location:" + toolbar.getToolbarPreferences().portraitLocation.getValue());
            }
        }
    }

    public void switchTab(int position, TabView oldTab, TabView currentTab) {
        tabToolbar.setCurrentTab(position);
        // The overlay is taken off the old tab's BrowserView first. Fullscreen decides only
        // whether topOverlay travels with the overlay; setOverlayAttached hands overlayContainer
        // to the new tab either way, and updateState repeats that call and refreshes all four
        // toolbars.
        if (oldTab != null) {
            oldTab.browserView.setOverlayView(null);
        }
        if(currentTab != null) {
            setOverlayAttached(currentTab.browserView, !currentTab.isFullscreen());
            updateState(currentTab);
        }
    }

    public void animateTabAt(int where, int to, int duration) {
        tabToolbar.animateTabAt(where, to, duration);
    }

    public void animateTab(int to, int duration) {
        tabToolbar.animateTab(to, duration);
    }

    public void removeTabAt(int position) {
        tabToolbar.removeTabAt(position);
    }

    public void setSelectedTab(int position) {
        tabToolbar.selectTab(position);
    }

    public void resetToolbars() {
        tabToolbar.refresh();
        urlToolbar.refresh();
        progressToolbar.refresh();
        defaultToolbar.refresh();
        // Alpha is read from settings on each call, so a changed setting shows after the next
        // reset.
        bottomToolbar.getBackground().setAlpha(AppSettings.toolbarAlpha.getValue());
    }

    public void applyTheme(Theme theme) {
        // Each toolbar's applyTheme overwrites the shared static tint and background in
        // ThemedToolbarView, so all four end with the same values.
        tabToolbar.applyTheme(theme);
        urlToolbar.applyTheme(theme);
        progressToolbar.applyTheme(theme);
        defaultToolbar.applyTheme(theme);
        // A bar color of 0 means no theme color and falls back to the deep gray resource.
        if(theme != null && theme.barColor != 0) {
            topToolbar.setBackgroundColor(theme.barColor);
            bottomToolbar.setBackgroundColor(theme.barColor);
            bottomOverlayItems.setBackgroundColor(theme.barColor);
            topOverlay.setBackgroundColor(theme.barColor);
            overlayContainer.setBackgroundColor(theme.barColor);
            leftToolbar.setBackgroundColor(theme.barColor);
            rightToolbar.setBackgroundColor(theme.barColor);
            topAlwaysToolbar.setBackgroundColor(theme.barColor);
            bottomAlwaysToolbar.setBackgroundColor(theme.barColor);
        } else {
            topToolbar.setBackgroundResource(R.color.deep_gray);
            bottomToolbar.setBackgroundResource(R.color.deep_gray);
            bottomOverlayItems.setBackgroundResource(R.color.deep_gray);
            topOverlay.setBackgroundResource(R.color.deep_gray);
            overlayContainer.setBackgroundResource(R.color.deep_gray);
            leftToolbar.setBackgroundResource(R.color.deep_gray);
            rightToolbar.setBackgroundResource(R.color.deep_gray);
            topAlwaysToolbar.setBackgroundResource(R.color.deep_gray);
            bottomAlwaysToolbar.setBackgroundResource(R.color.deep_gray);
        }
        // Setting a color or resource replaces the background drawable, so alpha has to be applied
        // again afterwards; only the two bottom containers are made translucent.
        bottomToolbar.getBackground().setAlpha(AppSettings.toolbarAlpha.getValue());
        bottomOverlayItems.getBackground().setAlpha(AppSettings.toolbarAlpha.getValue());
        // AutoThemedToolbar children of the bottom bar are told again after the containers change,
        // so they repaint their child views with the new theme.
        for (int i = 0; i < (bottomToolbar.getChildCount()); i++) {
            View child = bottomToolbar.getChildAt(i);
            if (child instanceof AutoThemedToolbar) {
                ((AutoThemedToolbar) child).onThemeChanged(theme);
            }
        }
    }

    public void applyConfiguration(Configuration configuration) {
        reattachToolbar(tabToolbar, configuration);
        reattachToolbar(urlToolbar, configuration);
        reattachToolbar(progressToolbar, configuration);
        reattachToolbar(defaultToolbar, configuration);
        // Placement runs only after all four toolbars have been detached.
        placeToolbars(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Requires the toolbar to be placed already; an unparented toolbar throws. Side-bar toolbars
     * get their inner row back to horizontal, so placeToolbar starts from the same state whatever
     * the new location is.
     */
    private void reattachToolbar(BaseToolbar toolbar, Configuration configuration) {
        ViewGroup parent = (ViewGroup) toolbar.getParent();
        if (parent == null) {
            throw new NullPointerException();
        }
        if (parent == leftToolbar || parent == rightToolbar) {
            LinearLayout layout = (LinearLayout) toolbar.findViewById(R.id.linearLayout);
            layout.setOrientation(LinearLayout.HORIZONTAL);
        }
        parent.removeView(toolbar);
        toolbar.updateForConfig(configuration);
    }

    public void setToolbarsEnabled(boolean enabled) {
        tabToolbar.updateVisibility(enabled);
        urlToolbar.updateVisibility(enabled);
        progressToolbar.updateVisibility(enabled);
        defaultToolbar.updateVisibility(enabled);
    }

    public void setBottomOverlayHidden(boolean hidden) {
        if(hidden) {
            // GONE rather than INVISIBLE, so the overlay also stops taking layout space.
            bottomOverlay.setVisibility(View.GONE);
        } else {
            bottomOverlay.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(TabView tabView) {
        progressToolbar.updateProgress(tabView);
    }

    public void updateState(TabView tabView) {
        // A null tab, as from resetState, leaves the overlay where it is but still passes null to
        // every toolbar's updateForTab.
        if(tabView != null) {
            setOverlayAttached(tabView.browserView, !tabView.isFullscreen());
        }
        tabToolbar.updateForTab(tabView);
        urlToolbar.updateForTab(tabView);
        progressToolbar.updateForTab(tabView);
        defaultToolbar.updateForTab(tabView);
    }

    public void resetState() {
        updateState(null);
    }

    /**
     * The progress toolbar is not stopped here.
     */
    public void pauseToolbars() {
        tabToolbar.stop();
        urlToolbar.stop();
        defaultToolbar.stop();
    }

    public View createTabItem() {
        return tabToolbar.createTabItem();
    }

    public void restoreRemovedTab() {
        tabToolbar.addTab();
    }

    public void discardRemovedTab() {
        tabToolbar.removeTab();
    }

    public void scheduleHeightUpdate() {
        // Each call posts another run; the 100 ms delay gives the bars time to be laid out before
        // their heights are read.
        handler.postDelayed(heightUpdater, 100);
    }

    public void setOverlayAttached(BrowserView browserView, boolean attached) {
        // Detaching overlayContainer from its current parent first lets it be handed to another
        // BrowserView, since a view can have only one parent. When attached, topOverlay moves from
        // topToolbar to index 0 of overlayContainer so it sits above the other overlay toolbars;
        // otherwise it moves back. The flag keeps repeated calls with the same value from moving
        // it again.
        if(overlayContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlayContainer.getParent()).removeView(overlayContainer);
        }
        if(attached) {
            if(!overlayAttached) {
                topToolbar.removeView(topOverlay);
                overlayContainer.addView(topOverlay, 0);
            }
            browserView.setOverlayView(overlayContainer);
        } else {
            if(overlayAttached) {
                overlayContainer.removeView(topOverlay);
                topToolbar.addView(topOverlay);
            }
            browserView.setOverlayView(overlayContainer);
        }
        overlayAttached = attached;
    }

    public void setTabClickListener(TabBar.TabClickListener listener) {
        tabToolbar.setOnTabClickListener(listener);
    }

    public void addOverlayItem(View view) {
        // Index 0 puts the newest item first, ahead of any toolbar placed at location 9.
        bottomOverlayItems.addView(view, 0);
    }

    public void removeOverlayItem(View view) {
        bottomOverlayItems.removeView(view);
    }

    public boolean isTouchInOverlay(MotionEvent event) {
        Rect rect = new Rect();
        overlayContainer.getGlobalVisibleRect(rect);
        // Raw coordinates are relative to the screen, matching the global visible rect of the
        // overlay.
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * Manual scrolling only takes over while the behavior reports hidden, and it needs
     * bottomBarBehavior to be non-null. The translation is clamped between 0 and the bar height,
     * which is measured on first use after each height update and then cached. For example, a
     * height of 120, a translation of 100 and a distance of +50 give 120. A zero distance changes
     * nothing.
     */
    public void scrollBottomBar(BrowserView browserView, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(bottomBarBehavior.isHidden()) {
            if(maxTranslation < 0) {
                maxTranslation = bottomToolbar.getHeight();
            }
            float translation = bottomToolbar.getTranslationY();
            if(distanceY < 0) {
                // A negative distance moves the bar back toward its laid-out position, a positive
                // one moves it down by at most its height.
                translation = Math.max(0, distanceY + translation);
            } else if(distanceY > 0) {
                translation = Math.min(maxTranslation, distanceY + translation);
            } else {
                return;
            }
            ViewCompat.setTranslationY(bottomToolbar, translation);
        }
    }

    // Decides whether a toolbar slot is shown for a tab.
    public interface ToolbarActionListener {
        boolean isToolbarVisible(ToolbarSlot slot, TabView tabView);

        boolean isToolbarVisible(ToolbarSlot slot, TabView tabView, Configuration configuration);
    }
}
