/*
 * Bridges a WebView file picker request to an activity result: createFileChooserIntent keeps the
 * page's callback and builds the picker intent, and onActivityResult or cancelFileChooser later
 * answers that callback once.
 */
package com.syvivel.smartbrowser.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class FileChooserHelper {

    private ValueCallback<Uri[]> filePathCallback;

    public void onActivityResult(int resultCode, Intent intent) {
        if (filePathCallback != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            filePathCallback.onReceiveValue(results);
            // Cleared after answering so a repeated result or a later cancel does nothing.
            filePathCallback = null;
        }
    }

    public void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public Intent createFileChooserIntent(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        this.filePathCallback = filePathCallback;
        return params.createIntent();
    }
}
