package com.syvivel.smartbrowser.utils;

import android.net.Uri;

/**
 * String helpers.
 */
public final class StringUtils {

    /**
     * The URL as shown to the user: percent escapes decoded, so non-ASCII text reads as written.
     */
    public static String formatUrl(String url) {
        // For display only: decoded text can differ from the address, as %2F becomes a slash.
        return Uri.decode(url);
    }
}
