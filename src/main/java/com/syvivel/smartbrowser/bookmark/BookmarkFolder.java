package com.syvivel.smartbrowser.bookmark;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A folder of bookmarks and folders; the root folder has no parent.
 */
public class BookmarkFolder extends BookmarkItem {
    public BookmarkFolder parent;
    public final List<BookmarkItem> items = new ArrayList<>();

    public BookmarkFolder(String title, BookmarkFolder parent, long id) {
        super(title, id);
        this.parent = parent;
    }

    /**
     * Appends the item; a folder gets this folder as its parent.
     */
    public void addItem(BookmarkItem item) {
        // Only a folder gets a parent link, so a bookmark added here has no link back to this
        // folder.
        items.add(item);
        if (item instanceof BookmarkFolder) {
            ((BookmarkFolder) item).parent = this;
        }
    }

    /**
     * Adds in iteration order, each through addItem, so every added folder gets this folder as
     * parent.
     */
    public void addAll(Collection<BookmarkItem> newItems) {
        for (BookmarkItem item : newItems) {
            addItem(item);
        }
    }
}
