/*
 * Base for the browser's toolbar strips, which inflates a given layout into itself and sets its
 * own visibility by asking the shared listener whether the preference's visibility entry allows
 * it. That check is made with no tab, for a given tab, or for a configuration. Subclasses call up
 * first in refresh and updateForTab, then add their own button, tab or progress work.
 */
package com.syvivel.smartbrowser.toolbar.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.syvivel.smartbrowser.settings.toolbar.ToolbarPreferences;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.toolbar.ThemedToolbarView;
import com.syvivel.smartbrowser.toolbar.ToolbarManager.ToolbarActionListener;

public abstract class BaseToolbar extends ThemedToolbarView {

    /**
     * Shared settings object; toggleVisibility writes the new state back into its visibility
     * entry.
     */
    protected final ToolbarPreferences preferences; 
    protected final ToolbarActionListener listener;

    public BaseToolbar(Context context, ToolbarPreferences preferences, int layoutId, ToolbarActionListener listener){
        super(context);
        
        this.preferences = preferences;
        this.listener = listener;
        
        // Inflating with this as the root attaches the layout's children directly, so subclass
        // constructors can call findViewById right after super.
        LayoutInflater.from(context).inflate(layoutId, this);
    }
    
    public ToolbarPreferences getToolbarPreferences(){
        return preferences;
    }

    public void refresh() {
        setVisibility(listener.isToolbarVisible(preferences.visibility, null) ? View.VISIBLE : View.GONE);
    }

    public void updateVisibility(boolean localPrevails) {
        setVisibility(listener.isToolbarVisible(preferences.visibility, null) ? View.VISIBLE : View.GONE);
    }

    public void updateForTab(TabView tab) {
        // A null tab leaves visibility as it is rather than falling back to the tab-less check.
        if (tab != null) {
            setVisibility(listener.isToolbarVisible(preferences.visibility, tab) ? View.VISIBLE : View.GONE);
        }
    }

    public void stop() {}
    
    public void toggleVisibility() {
        boolean isVisible = getVisibility() == VISIBLE;
        // The flipped state is stored in the preference as well as applied to the view.
        preferences.visibility.setVisible(!isVisible);
        setVisibility(isVisible ? GONE : VISIBLE);
    }

    public void updateForConfig(Configuration config) {
        setVisibility(listener.isToolbarVisible(preferences.visibility, null, config) ? View.VISIBLE : View.GONE);
    }
}
