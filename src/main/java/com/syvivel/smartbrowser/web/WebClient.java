package com.syvivel.smartbrowser.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The program's WebViewClient: its callbacks report the BrowserView of the page. Subclasses
 * override the BrowserView forms.
 */
public class WebClient extends WebViewClient {

    /**
     * Returns true when the program takes the URL over, so the page does not load it.
     */
    public boolean shouldOverrideUrlLoading(BrowserView view, String url, Uri uri) {
        // By default nothing is taken over, so every URL loads in the page.
        return false;
    }

    public void onPageStarted(BrowserView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(BrowserView view, String url) {
    }

    // The WebView calling these is the BrowserView, or the page of a wrapper that reports its own.

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is parsed once here so overrides get both the string and the Uri; Uri.parse does
        // not validate it.
        return shouldOverrideUrlLoading((BrowserView) view, url, Uri.parse(url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The cast needs the calling WebView to be a BrowserView.
        onPageStarted((BrowserView) view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageFinished((BrowserView) view, url);
    }
}
