/*
 * Bookmark dialog whose data is a URL string. It either edits an existing Bookmark or, given only
 * a title and URL, creates one in a folder the user picks, using a store loaded from the context.
 */
package com.syvivel.smartbrowser.bookmark.view;

import android.content.Context;
import android.view.View;

import com.syvivel.smartbrowser.bookmark.Bookmark;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;
import com.syvivel.smartbrowser.bookmark.util.TimestampGenerator;

public class BookmarkEditDialog extends BookmarkDialog<Bookmark, String> {
    public BookmarkEditDialog(Context context, BookmarkManager store, Bookmark bookmark){
        super(context, store, bookmark, bookmark.title, bookmark.url);
    }

    public BookmarkEditDialog(Context context, String title, String url) {
        super(context, null, null, title, url);
    }


    @Override
    protected void bindFields(View view, String title, String url) {
        super.bindFields(view, title, url);
        // A null title falls back to the URL, so a new bookmark made from only a URL gets the URL
        // as its editable title.
        titleEdit.setText(title == null ? url : title);
        urlEdit.setText(url);
    }

    @Override
    protected Bookmark saveItem(Bookmark item, String title, String url) {
        Bookmark newItem = null;
        if (item == null) {
            // Only the URL is trimmed. The third argument comes from TimestampGenerator.next(),
            // which grows with each call.
            newItem = new Bookmark(title, url.trim(), TimestampGenerator.next());
        } else {
            item.title = title;
            item.url = url.trim();
        }
        return newItem;
    }
}
