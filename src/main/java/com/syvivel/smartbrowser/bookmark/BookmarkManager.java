package com.syvivel.smartbrowser.bookmark;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.utils.ErrorLogger;

import java.io.File;
import java.io.IOException;

/**
 * The bookmark tree, kept as one JSON file in app storage: an array of the root's items, each
 * {"id", "title", "url"} for a bookmark or {"id", "title", "items"} for a folder.
 */
public class BookmarkManager {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final File file;
    private final BookmarkFolder root;

    /**
     * Reads the file; the root is empty when there is none or it cannot be read.
     */
    public BookmarkManager(Context context) {
        file = new File(context.getFilesDir(), "bookmarks.json");
        // The root has id 0 and is never written itself. findById(0) therefore returns the root
        // before any stored item with id 0.
        root = new BookmarkFolder(context.getString(R.string.bookmarks), null, 0);
        if (file.exists()) {
            try {
                // readTree fails before any item is added, so a file that does not parse leaves
                // the root empty.
                readItems(MAPPER.readTree(file), root);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public BookmarkFolder getRootFolder() {
        return root;
    }

    /**
     * @return the item with this id anywhere in the tree, the root included, or null
     */
    public BookmarkItem findById(long id) {
        return findById(root, id);
    }

    /**
     * @return whether the tree could be written
     */
    public boolean save() {
        try {
            // Rewrites the whole file from the current tree. A failed write is logged and reported
            // as false.
            MAPPER.writeValue(file, writeItems(root));
            return true;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Depth-first in list order, so with duplicate ids the first item met wins.
     */
    private static BookmarkItem findById(BookmarkItem item, long id) {
        if (item.getId() == id) {
            return item;
        }
        if (item instanceof BookmarkFolder) {
            for (BookmarkItem child : ((BookmarkFolder) item).items) {
                BookmarkItem found = findById(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An object with "url" is a bookmark, and any other object is a folder. A missing "id" reads
     * as 0 and a missing "title" as null. A folder without "items" reads as empty, because a
     * missing node iterates as nothing.
     */
    private static void readItems(JsonNode array, BookmarkFolder folder) {
        for (JsonNode node : array) {
            String title = node.path("title").textValue();
            long id = node.path("id").asLong();
            if (node.has("url")) {
                folder.addItem(new Bookmark(title, node.path("url").textValue(), id));
            } else {
                BookmarkFolder child = new BookmarkFolder(title, folder, id);
                folder.addItem(child);
                readItems(node.path("items"), child);
            }
        }
    }

    /**
     * Mirrors readItems: anything that is not a Bookmark is written as a folder, with its items
     * nested.
     */
    private static ArrayNode writeItems(BookmarkFolder folder) {
        ArrayNode array = MAPPER.createArrayNode();
        for (BookmarkItem item : folder.items) {
            ObjectNode node = array.addObject();
            node.put("id", item.getId());
            node.put("title", item.title);
            if (item instanceof Bookmark) {
                node.put("url", ((Bookmark) item).url);
            } else {
                node.set("items", writeItems((BookmarkFolder) item));
            }
        }
        return array;
    }
}
