/*
 * Themed toolbar that repaints its own children: it applies the current theme when attached to a
 * window and walks its view tree on every theme change.
 */
package com.syvivel.smartbrowser.toolbar;

import android.content.Context;

import com.syvivel.smartbrowser.theme.Theme;

public class AutoThemedToolbar extends ThemedToolbarView {
    public AutoThemedToolbar(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onThemeChanged(Theme.getCurrent());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        refreshTheme(theme);
    }
}
