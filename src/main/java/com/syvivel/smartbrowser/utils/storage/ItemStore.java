/*
 * Holds an in-memory list of items backed by a JSON file, loading it on construction and writing
 * it back on save. The file is one outer array whose elements are inner arrays, each holding a
 * single item. Subclasses read an item in parseItem, and each item writes itself through
 * writeJson. Failures are logged and shown as a toast, and both load and save return whether they
 * succeeded.
 */
package com.syvivel.smartbrowser.utils.storage;

import android.content.Context;
import android.widget.Toast;

import com.syvivel.smartbrowser.utils.ErrorLogger;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

public abstract class ItemStore<T extends ItemWrapper<?>> {

    private final ArrayList<T> items = new ArrayList<>();
    private final File file;

    public ItemStore(Context context, File file) {
        this.file = file;
        load(context);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Called with the parser on an item's opening bracket. It must consume the item so that the
     * next token is that item's closing bracket.
     */
    protected abstract T parseItem(JsonParser parser) throws IOException;

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void add(T item) {
        items.add(item);
    }

    public T getAt(int i) {
        return items.get(i);
    }

    public void insert(int index, T item) {
        items.add(index, item);
    }

    public void replace(int idx, T item) {
        items.set(idx, item);
    }

    public T removeAt(int idx) {
        return items.remove(idx);
    }

    public boolean load(Context context) {
        // Because the list is cleared first, a failed load keeps only the items read before the
        // failure, not the old contents.
        items.clear();

        // A missing file, or a path that is not a regular file, gives an empty list and still
        // returns true.
        if (!file.exists() || !file.isFile()) {
            return true;
        }

        final JsonFactory f = new JsonFactory();

        try (final InputStream is = new BufferedInputStream(new FileInputStream(file))) {

            try (JsonParser jp = f.createParser(is)) {

                // Content whose first token is not an array falls through and returns false. For
                // [[a],[b]] the loop runs twice and adds two items.
                if (jp.nextToken() == JsonToken.START_ARRAY) {
                    // Advance to the next value.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {

                        if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
                            return false;
                        }

                        items.add(parseItem(jp));

                        // Each item must close its own array.
                        if (jp.nextToken() != JsonToken.END_ARRAY) {
                            return false;
                        }
                    }
                    return true;
                }
            }

        } catch (PatternSyntaxException | IOException exc) {
            ErrorLogger.log(exc);
            Toast.makeText(context, exc.getMessage(), Toast.LENGTH_LONG).show();
        }

        return false;
    }

    public boolean save(Context context) {
        JsonFactory f = new JsonFactory();

        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
             JsonGenerator g = f.createGenerator(os)) {

            g.writeStartArray();

            for (T item : items) {

                // Null entries are skipped, so they are gone from the list after the next load.
                if (item == null)
                    continue;

                g.writeStartArray();
                item.writeJson(g);
                g.writeEndArray();
            }

            g.writeEndArray();

            return true;

        } catch (IOException exc) {
            ErrorLogger.log(exc);
            Toast.makeText(context, exc.getMessage(), Toast.LENGTH_LONG).show();
        }

        return false;
    }
}
