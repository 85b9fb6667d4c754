/*
 * Find-in-page bar contract: show attaches it to a page, hide closes it.
 */
package com.syvivel.smartbrowser.toolbar.panel;

import com.syvivel.smartbrowser.web.BrowserView;

public interface FindController {
    void show(BrowserView webView);
    void hide();
    boolean isShowing();
}
