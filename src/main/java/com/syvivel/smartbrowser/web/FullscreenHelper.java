/*
 * Shows a page's custom view in a container layered over the browser, hiding the system bars,
 * keeping the screen on and switching orientation, then undoes all of it on exit. enterFullscreen
 * saves the activity's orientation and window flags, and exitFullscreen restores them. Both
 * methods treat a non-null customView as the fullscreen state.
 */
package com.syvivel.smartbrowser.web;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class FullscreenHelper {
    /**
     * One shared match-parent layout so the custom view fills the container.
     */
    private static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private WebChromeClient.CustomViewCallback customViewCallback;
    private final ViewGroup container;
    private View customView = null;
    private int savedFlags;
    private int savedOrientation;

    public FullscreenHelper(ViewGroup container) {
        this.container = container;
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    public void enterFullscreen(Activity activity, View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            // A view is already showing, so the new one is refused by telling its callback it is
            // hidden at once, and the current view stays.
            callback.onCustomViewHidden();
        } else {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(requestedOrientation);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Saved before FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON are ORed in, so exit can put
            // the whole flag word back.
            savedFlags = attrs.flags;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            container.setBackgroundColor(Color.BLACK);
            container.setVisibility(View.VISIBLE);
            container.addView(view, FULLSCREEN_PARAMS);
            container.bringToFront();
            customView = view;
            customViewCallback = callback;
        }
    }

    public void exitFullscreen(Activity activity) {
        if (customView != null) {
            activity.setRequestedOrientation(savedOrientation);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags = savedFlags;
            activity.getWindow().setAttributes(attrs);
            container.setVisibility(View.GONE);
            container.removeView(customView);
            // Cleared before the callback runs, so isFullscreen already reports false inside it.
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }
}
