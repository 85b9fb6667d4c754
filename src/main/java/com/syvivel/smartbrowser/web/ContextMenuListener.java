package com.syvivel.smartbrowser.web;

import android.view.View;

/**
 * Builds the context menu of a long press on the page.
 */
public interface ContextMenuListener extends View.OnCreateContextMenuListener {
}
