package com.syvivel.smartbrowser.utils;

import android.content.Context;

/**
 * Density conversions.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, 1 dp gives 2.
        return Math.round(dp * getDensity(context));
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
