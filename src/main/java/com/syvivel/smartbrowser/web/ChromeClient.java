package com.syvivel.smartbrowser.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The program's WebChromeClient: the callbacks that carry a page report its BrowserView.
 * Subclasses override the BrowserView forms.
 */
public class ChromeClient extends WebChromeClient {

    /**
     * Progress runs from 0 to 100.
     */
    public void onProgressChanged(BrowserView view, int progress) {
    }

    public void onReceivedTitle(BrowserView view, String title) {
    }

    public void onReceivedIcon(BrowserView view, Bitmap icon) {
    }

    /**
     * Returns true when the program answers the callback; false lets the page cancel the chooser.
     */
    public boolean onShowFileChooser(BrowserView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Declining means filePathCallback must stay unused here.
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The cast needs every WebView given this client to implement BrowserView; any other
        // throws ClassCastException.
        onProgressChanged((BrowserView) view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        onReceivedTitle((BrowserView) view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        onReceivedIcon((BrowserView) view, icon);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return onShowFileChooser((BrowserView) view, filePathCallback, params);
    }
}
