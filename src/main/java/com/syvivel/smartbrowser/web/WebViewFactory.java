/*
 * Maps browser view type codes to classes: 2 is SystemWebView, 3 is CustomWebView, and 1 or any
 * other code is RefreshWebView.
 */
package com.syvivel.smartbrowser.web;

import android.content.Context;
import android.os.Bundle;

import com.syvivel.smartbrowser.settings.prefs.AppSettings;

public class WebViewFactory {
    public static BrowserView createWebView(Context context, int type) {
        BrowserView view;
        switch (type) {
            case 2:
                view = new SystemWebView(context);
                break;
            case 3:
                view = new CustomWebView(context);
                break;
            default:
                view = new RefreshWebView(context);
        }
        return view;
    }

    public static int detectType(Bundle state) {
        // Saved state is checked against SystemWebView first, then CustomWebView; state that
        // neither supports gives type 1.
        return SystemWebView.supports(state) ? 2 : CustomWebView.supports(state) ? 3 : 1;
    }

    public static int getDefaultType() {
        if (AppSettings.webViewOverride.get()) {
            // Setting values differ from type codes: 0 maps to 2, 1 to 1, and anything else to 3.
            // With the override off, the default is 1.
            switch (AppSettings.webViewType.get()) {
                case 0:
                    return 2;
                case 1:
                    return 1;
                default:
                    return 3;
            }
        }
        return 1;
    }
}
