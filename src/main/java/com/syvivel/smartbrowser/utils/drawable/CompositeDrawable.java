/*
 * Draws several drawables stacked in one place, in argument order, so later ones paint over
 * earlier ones. Alpha, color filter, bounds and theme set on the composite are forwarded to every
 * child. The intrinsic size is the largest child width and the largest child height.
 */
package com.syvivel.smartbrowser.utils.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CompositeDrawable extends Drawable {
    private final Drawable[] drawables;

    public CompositeDrawable(Drawable... drawables) {
        this.drawables = drawables;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Drawable drawable : drawables) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable drawable : drawables) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable drawable : drawables) {
            drawable.setColorFilter(colorFilter);
        }
    }

    /**
     * Every child gets exactly the same bounds, so each one is stretched to fill the whole area
     * instead of keeping its own size.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        for (Drawable drawable : drawables) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        for (Drawable drawable : drawables) {
            drawable.applyTheme(t);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Starts at -1, which Drawable uses to mean no intrinsic size, so with no children, or
        // with every child reporting -1, the result stays -1. Children 24 and 32 wide give 32.
        int width = -1;
        for (Drawable drawable : drawables) {
            int candidate = drawable.getIntrinsicWidth();
            width = width < candidate
                ? candidate
                : width;
        }
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        int height = -1;
        for (Drawable drawable : drawables) {
            int candidate = drawable.getIntrinsicHeight();
            height = height < candidate
                ? candidate
                : height;
        }
        return height;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
