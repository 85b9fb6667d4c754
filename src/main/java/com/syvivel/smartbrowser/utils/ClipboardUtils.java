package com.syvivel.smartbrowser.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard access.
 */
public final class ClipboardUtils {

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; a paste gets just the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
