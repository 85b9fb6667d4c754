/*
 * Base LinearLayout for toolbars that share one theme state: applyTheme turns a Theme into a tint
 * color filter and a button background drawable held in static fields, so the latest call affects
 * every instance and every panel themed afterwards. Subclasses override onThemeChanged, which
 * applyTheme calls last, and use the apply helpers to push that shared state onto text views,
 * image views, buttons and action panels.
 */
package com.syvivel.smartbrowser.toolbar;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.theme.Theme;

public class ThemedToolbarView extends LinearLayout {

    private static ColorFilter tintFilter;
    private static Drawable backgroundDrawable;

    public ThemedToolbarView(Context context) {
        super(context);
    }

    public void applyTheme(Theme theme) {
        // A tint color of 0 counts as no tint; the filter becomes null, which clears any tint on
        // images that get it.
        if(theme != null && theme.tintColor != 0) {
            tintFilter = new PorterDuffColorFilter(theme.tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            tintFilter = null;
        }

        if(theme != null && theme.backgroundShape != null) {
            ShapeDrawable shapeDrawable = theme.backgroundShape;
            // Pressed state shows the theme's shape and every other state the normal background;
            // the pressed entry must be added first because a state list uses the first entry that
            // matches, and the wildcard matches everything.
            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[] {android.R.attr.state_pressed}, shapeDrawable);
            listDrawable.addState(StateSet.WILD_CARD, getResources().getDrawable(R.drawable.swipebtn_image_background_normal, getContext().getTheme()));
            backgroundDrawable = listDrawable;
        } else {
            backgroundDrawable = getResources().getDrawable(R.drawable.swipebtn_image_background, getContext().getTheme());
        }

        onThemeChanged(theme);
    }

    public void onThemeChanged(Theme theme) {}

    protected void refreshTheme(Theme theme) {
        applyThemeToChildren(theme, this);
    }

    /**
     * Recurses depth first through nested groups. The ViewGroup check comes first, and a Button is
     * a TextView, so buttons reached here get only the text color, not the background.
     */
    protected void applyThemeToChildren(Theme theme, ViewGroup root) {
        int childCount = root.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyThemeToChildren(theme, (ViewGroup) child);
            } else if(child instanceof TextView) {
                applyTextTheme(theme, (TextView) child);
            } else if(child instanceof ImageView) {
                applyImageTheme(theme, (ImageView) child);
            }
        }
    }

    protected void applyTextTheme(Theme theme, TextView textView) {
        if(theme != null && theme.textColor != 0) {
            textView.setTextColor(theme.textColor);
        } else {
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.toolbar_text_color, getContext().getTheme()));
        }
    }

    /**
     * Reads the shared static filter rather than the theme, so images reflect the most recent
     * applyTheme call on any instance.
     */
    protected static void applyImageTheme(Theme theme, ImageView imageView) {
        imageView.setColorFilter(tintFilter);
    }

    protected void applyButtonTheme(Theme theme, Button button) {
        applyTextTheme(theme, button);
        button.setBackground(backgroundDrawable);
    }

    protected static void applyPanelTheme(Theme theme, ActionButtonPanel buttonPanel) {
        buttonPanel.setButtonsColorFilter(tintFilter);
        buttonPanel.setButtonsDrawable(backgroundDrawable);
    }
}
