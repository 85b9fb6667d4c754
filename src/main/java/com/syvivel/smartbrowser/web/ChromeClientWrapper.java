package com.syvivel.smartbrowser.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

/**
 * Hands every callback on to the client given with setClient, reporting the BrowserView it was
 * made with.
 */
public class ChromeClientWrapper extends ChromeClient {
    private final BrowserView browserView;
    /**
     * Null until setClient; until then every callback does nothing and the file chooser is
     * declined.
     */
    private ChromeClient client;

    public ChromeClientWrapper(BrowserView browserView) {
        this.browserView = browserView;
    }

    public void setClient(ChromeClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(BrowserView view, int progress) {
        // The view argument is ignored; the client always gets the BrowserView given to the
        // constructor.
        if (client != null) client.onProgressChanged(browserView, progress);
    }

    @Override
    public void onReceivedTitle(BrowserView view, String title) {
        if (client != null) client.onReceivedTitle(browserView, title);
    }

    @Override
    public void onReceivedIcon(BrowserView view, Bitmap icon) {
        if (client != null) client.onReceivedIcon(browserView, icon);
    }

    @Override
    public boolean onShowFileChooser(BrowserView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // With no client, false declines the chooser, as WebView expects when the callback will
        // not be used.
        return client != null && client.onShowFileChooser(browserView, filePathCallback, params);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Callbacks that carry no page go on to the client unchanged.
        if (client != null) client.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (client != null) client.onHideCustomView();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (client != null) client.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (client != null) client.onGeolocationPermissionsHidePrompt();
    }
}
