package com.syvivel.smartbrowser.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sharing through the system chooser.
 */
public final class ShareUtils {

    /**
     * Shares the URL as plain text, with the title as subject.
     */
    public static void share(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Always goes through the chooser, even when the user set a default app; a null title
        // keeps the system's heading.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
