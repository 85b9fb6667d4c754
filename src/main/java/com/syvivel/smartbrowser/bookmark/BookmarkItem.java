package com.syvivel.smartbrowser.bookmark;

/**
 * A bookmark or a folder in the bookmark tree.
 */
public abstract class BookmarkItem {
    public String title;
    /**
     * Fixed at construction, and BookmarkManager.findById looks items up by it.
     */
    private final long id;

    protected BookmarkItem(String title, long id) {
        this.title = title;
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
