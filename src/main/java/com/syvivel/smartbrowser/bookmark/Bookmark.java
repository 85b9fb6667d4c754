/*
 * A tree item holding a page URL beside its title and id.
 */
package com.syvivel.smartbrowser.bookmark;

/**
 * A saved page.
 */
public class Bookmark extends BookmarkItem {
    public String url;

    public Bookmark(String title, String url, long id) {
        super(title, id);
        this.url = url;
    }
}
