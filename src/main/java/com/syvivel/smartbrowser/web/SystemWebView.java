package com.syvivel.smartbrowser.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebBackForwardList;

/**
 * Web view type 2: a ScrollWebView whose saved state is marked, so WebViewFactory makes this type
 * again from it.
 */
public class SystemWebView extends ScrollWebView {
    private static final String KEY_TYPE = "SystemWebView";

    public SystemWebView(Context context) {
        super(context);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        // The mark goes into the same bundle as the page state, so supports() can pick this type
        // out of it.
        outState.putBoolean(KEY_TYPE, true);
        return super.saveState(outState);
    }

    /**
     * True only for a bundle saved by this type; getBoolean gives false when the key is absent.
     */
    public static boolean supports(Bundle state) {
        return state.getBoolean(KEY_TYPE);
    }
}
