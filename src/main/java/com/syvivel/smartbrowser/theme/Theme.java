package com.syvivel.smartbrowser.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * Colours and drawables of the current theme. A colour of 0 or a null drawable is unset: the
 * reader falls back to its resource. With no theme set, isEnabled() is false.
 */
public class Theme {
    private static Theme current;

    public int accentColor;
    public boolean darkProgress;
    public int barColor;
    public int tintColor;
    public ShapeDrawable backgroundShape;
    public int textColor;
    public int backgroundColor;
    public int iconColor;
    public int indeterminateColor;
    public int progressColor;
    public Drawable normalBackground;
    public Drawable selectedBackground;
    public int normalTextColor;
    public int selectedTextColor;
    public int pinnedTextColor;
    public int lockedTextColor;

    /**
     * The current theme, or null when none is set.
     */
    public static Theme current() {
        return current;
    }

    /**
     * Same field as current(), so the result may be null.
     */
    public static Theme getCurrent() {
        return current;
    }

    /**
     * Same field as current(), so the result may be null.
     */
    public static Theme getInstance() {
        return current;
    }

    /**
     * Callers check this before reading any field of current(), which is null when this is false.
     */
    public static boolean isEnabled() {
        return current != null;
    }
}
