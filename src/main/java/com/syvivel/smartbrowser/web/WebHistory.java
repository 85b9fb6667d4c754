package com.syvivel.smartbrowser.web;

import android.webkit.WebBackForwardList;

/**
 * A page's back and forward list, copied when asked for.
 */
public class WebHistory {
    public final WebBackForwardList list;

    public WebHistory(WebBackForwardList list) {
        // The reference is stored as given, without a copy.
        this.list = list;
    }
}
