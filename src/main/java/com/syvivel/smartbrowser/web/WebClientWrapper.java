/*
 * Forwards the three BrowserView callbacks of WebClient to a client that can be swapped at any
 * time, always naming the BrowserView given to its constructor instead of the view passed in.
 * Until setClient gets a client, or after it gets null, no load is taken over and page events are
 * dropped.
 */
package com.syvivel.smartbrowser.web;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hands every callback on to the client given with setClient, reporting the BrowserView it was
 * made with.
 */
public class WebClientWrapper extends WebClient {
    private final BrowserView browserView;
    private WebClient client;

    public WebClientWrapper(BrowserView browserView) {
        this.browserView = browserView;
    }

    public void setClient(WebClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(BrowserView view, String url, Uri uri) {
        return client != null && client.shouldOverrideUrlLoading(browserView, url, uri);
    }

    @Override
    public void onPageStarted(BrowserView view, String url, Bitmap favicon) {
        if (client != null) client.onPageStarted(browserView, url, favicon);
    }

    @Override
    public void onPageFinished(BrowserView view, String url) {
        if (client != null) client.onPageFinished(browserView, url);
    }
}
