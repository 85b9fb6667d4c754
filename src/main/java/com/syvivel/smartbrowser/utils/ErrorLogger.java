package com.syvivel.smartbrowser.utils;

import android.util.Log;

/**
 * Logs caught exceptions that the caller recovers from.
 */
public final class ErrorLogger {
    private static final String TAG = "SmartBrowser";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        // The throwable is passed too, so the stack trace is logged with the message.
        Log.e(TAG, e.getMessage(), e);
    }
}
