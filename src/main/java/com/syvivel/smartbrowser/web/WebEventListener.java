/*
 * Callbacks reporting page navigation, start, load, finish and errors per tab id, plus creating a
 * browser view by type.
 */
package com.syvivel.smartbrowser.web;

public interface WebEventListener {
    void onNavigate(String url, int tabId);

    BrowserView createBrowserView(int type);

    void onPageLoaded(String title, int tabId);

    void onPageStarted(String url, int tabId);
    
    void onPageError(String description, int tabId);

    void onPageFinished(String url, int tabId);
}
