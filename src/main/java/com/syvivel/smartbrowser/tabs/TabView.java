package com.syvivel.smartbrowser.tabs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.pattern.model.TabPattern;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.web.BrowserView;

/**
 * {@link Tab} extended with its tab button and theme support.
 * <p>
 * Holds the tab button view, applies theme-aware styling to it and keeps
 * its title in sync with the page.
 *
 * @see Tab
 * @see TabState
 */
public class TabView extends Tab {

    /** Tab button that shows the tab title. */
    private final View tabButton;
    /** Pattern attached to this tab. */
    private TabPattern pattern;
    /** Cleared when a page starts, set when it has finished. */
    private boolean pageFinished;
    /** Set by {@link #resume()}; the next finished page then pauses the view again if the setting asks for it. */
    private boolean resumePending;
    /** Set when a page starts; can be cleared by the owner. */
    private boolean finished;
    /** True while the page shows a view fullscreen. */
    private boolean fullscreen;

    public TabView(BrowserView browserView, View tabButton) {
        super(browserView);
        this.tabButton = tabButton;
    }

    /**
     * Constructs a TabView wrapping an existing {@link BrowserView} with a pre-populated state.
     * <p>
     * Used by {@link TabState#createView}.
     *
     * @param browserView  the browser view this tab manages
     * @param tabButton  the tab button view to bind
     * @param state    the persistent tab state to associate
     */
    public TabView(BrowserView browserView, View tabButton, TabState state) {
        super(browserView, state);
        this.tabButton = tabButton;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Updates the tab button title to the URL.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The base call clears the title, so the button shows the URL until a title arrives.
        super.onPageStarted(url, favicon);
        showTitle(url);
        pageFinished = false;
        finished = true;
    }

    /** {@inheritDoc} */
    @Override
    public void onPageFinished(BrowserView browserView, String url) {
        super.onPageFinished(browserView, url);
        // The finished page's title from the base call is preferred. If there is none, the URL
        // given to this call is shown.
        showTitle(getTitle() != null ? getTitle() : url);
        pageFinished = true;
        if (resumePending) {
            resumePending = false;
            // The pause happens only after a page finishes following resume(), so a resumed
            // background tab can complete its load first.
            if (AppSettings.pauseInactiveTabs.get()) {
                this.browserView.onPause();
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Updates the tab button title to show the updated page title.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        showTitle(getTitle());
    }

    /** {@inheritDoc} */
    @Override
    public void copyFrom(Tab tab) {
        super.copyFrom(tab);
        // The button text matches what the source tab would show: its title, or else its URL.
        if (getTitle() != null) {
            showTitle(getTitle());
        } else {
            showTitle(getUrl());
        }
    }

    /**
     * Applies the resting-state visual theme to the tab button.
     * <p>
     * Uses theme background and text color if set, otherwise falls back to
     * default drawable resources.
     * <p>
     * Text color logic accounts for pinned and locked states:
     * pinned tabs always get the pinning text color, locked tabs get the
     * locked text color, and unpinned/unlocked tabs get the normal text color.
     *
     * @param resources application resources for color/drawable resolution
     * @param theme     theme used to resolve the colors
     */
    public void applyNormalTheme(Resources resources, Resources.Theme theme) {
        Theme current = Theme.current();
        if (current != null && current.normalBackground != null) {
            tabButton.setBackground(current.normalBackground);
        } else {
            tabButton.setBackgroundResource(R.drawable.tab_background_normal);
        }
        
        TextView titleView = (TextView) tabButton.findViewById(R.id.textView);

        // Pinned takes precedence over locked when a tab is both.
        if (isPinned()) {
            if (current != null && current.pinnedTextColor != 0) {
                titleView.setTextColor(current.pinnedTextColor);
            } else {
                titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_pinning, theme));
            }
        } else if (isLocked()) {
            if (current != null && current.lockedTextColor != 0) {
                titleView.setTextColor(current.lockedTextColor);
            } else {
                titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_locked, theme));
            }
        } else {
            if (current != null && current.normalTextColor != 0) {
                titleView.setTextColor(current.normalTextColor);
            } else {
                titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_normal, theme));
            }
        }
    }

    /**
     * Applies the selected-state visual theme to the tab button.
     * <p>
     * For themes with an {@code accentColor} but no explicit background,
     * programmatically overrides the stroke color on the layered background
     * drawable. Text color also respects pinned and locked states.
     *
     * @param resources application resources
     * @param theme     theme used to resolve the drawable and colors
     */
    public void applySelectedTheme(Resources resources, Resources.Theme theme) {
        Theme current = Theme.current();
        if (current != null && current.selectedBackground != null) {
            tabButton.setBackground(current.selectedBackground);
        } else if (current != null && current.accentColor != 0) {
            // The drawable is mutated, so changing its stroke does not touch other tabs that use
            // the same resource.
            LayerDrawable background = (LayerDrawable) resources.getDrawable(R.drawable.tab_background_selected, theme).mutate();
            GradientDrawable accentDrawable = (GradientDrawable) background.findDrawableByLayerId(R.id.tabAccent);
            // This is 3dp rounded to whole pixels. For example, density 2.0 gives (int)(6.5) = 6,
            // and density 1.5 gives (int)(5.0) = 5.
            int borderWidth = (int) (3 * resources.getDisplayMetrics().density + 0.5f);
            accentDrawable.setStroke(borderWidth, current.accentColor);
            tabButton.setBackground(background);
        } else {
            tabButton.setBackgroundResource(R.drawable.tab_background_selected);
        }
        
        TextView titleView = (TextView) tabButton.findViewById(R.id.textView);

        if (isPinned()) {
            if (current != null && current.pinnedTextColor != 0) {
                titleView.setTextColor(current.pinnedTextColor);
            } else {
                titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_pinning, theme));
            }
        } else if (isLocked()) {
            if (current != null && current.lockedTextColor != 0) {
                titleView.setTextColor(current.lockedTextColor);
            } else {
                titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_locked, theme));
            }
        } else {
            // Only the plain state differs from the normal theme; pinned and locked colors are the
            // same in both.
            if (current != null && current.selectedTextColor != 0) {
                titleView.setTextColor(current.selectedTextColor);
            } else {
                titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_selected, theme));
            }
        }
    }

    /**
     * Toggles between normal and selected theme based on a boolean flag.
     * <p>
     * Convenience wrapper around {@link #applySelectedTheme} and {@link #applyNormalTheme}.
     *
     * @param selected  true to apply selected theme, false for normal theme
     * @param resources application resources
     * @param theme     theme used to resolve resources
     */
    public void applyTheme(boolean selected, Resources resources, Resources.Theme theme) {
        if (selected) {
            applySelectedTheme(resources, theme);
        } else {
            applyNormalTheme(resources, theme);
        }
    }

    /**
     * Sets the tab button text to the given string.
     *
     * @param text the tab title or URL to display
     */
    private void showTitle(String text) {
        ((TextView) tabButton.findViewById(R.id.textView)).setText(text);
    }

    /**
     * Returns the pattern attached to this tab.
     *
     * @return the {@link TabPattern}, or null if none is set
     */
    public TabPattern getPattern() {
        return pattern;
    }

    /**
     * Attaches a pattern to this tab.
     *
     * @param pattern the pattern to keep
     */
    public void setPattern(TabPattern pattern) {
        this.pattern = pattern;
    }

    /** @return true once the current page has finished, false after a page starts */
    public boolean isPageFinished() {
        return pageFinished;
    }

    /** Resumes the browser view and marks it to be paused again once the next page finishes. */
    public void resume() {
        resumePending = true;
        // The flag is set before onResume, so a page that finishes right away is still caught by
        // onPageFinished.
        browserView.onResume();
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** @return true while the tab's page shows a view fullscreen */
    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
