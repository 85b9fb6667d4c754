package com.syvivel.smartbrowser.tabs;

import com.syvivel.smartbrowser.SmartBrowserActivity;

/**
 * Factory for creating {@link TabManagerApi} instances.
 * <p>
 * This keeps the implementation class ({@link TabManager}) package-private,
 * forcing consumers to go through the {@link TabManagerApi} interface.
 * <p>
 * Part of a tab system across three classes:
 * <ul>
 *   <li>{@link TabState} — tab metadata (url, title, position, identity, flags)</li>
 *   <li>{@link Tab} — runtime state wrapping TabState and a live browser view</li>
 *   <li>{@link TabView} — {@link Tab} extended with its tab button and theming</li>
 * </ul>
 *
 * @see TabManager
 * @see TabManagerApi
 */
public class TabManagerFactory {

    /**
     * Creates a new {@link TabManagerApi} instance.
     *
     * @param activity the activity hosting this manager
     * @return a new TabManager implementation instance
     */
    public static TabManagerApi create(SmartBrowserActivity activity) {
        // Each call builds a separate manager with its own cache and store. Callers must keep one
        // instance.
        return new TabManager(activity);
    }
}
