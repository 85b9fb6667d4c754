package com.syvivel.smartbrowser.pattern.model;

/**
 * A pattern attached to a tab ({@link com.syvivel.smartbrowser.tabs.TabView#getPattern()}).
 */
public class TabPattern {
}
