package com.syvivel.smartbrowser.web;

/**
 * Told of state changes of a custom web view; none of the present view types reports any.
 */
public interface OnWebViewStateChangeListener {
}
