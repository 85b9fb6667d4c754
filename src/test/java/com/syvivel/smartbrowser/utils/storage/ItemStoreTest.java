/*
 * Checks that an ItemStore writes its items as JSON to a file and that a new store on that file
 * reads them back in order. It also checks that load returns false for malformed files. A small
 * item type that is only a name, a wrapper around it and a store that parses one name per item
 * give ItemStore the minimum it needs.
 */
package com.syvivel.smartbrowser.utils.storage;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ItemStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both tests use the same file under the app's files directory.
     */
    private final File file = new File(context.getFilesDir(), "items.dat");

    /** An item that is just its name, as its callers' items are. */
    static class Name extends StorableItem {
        final String name;

        Name(String name) {
            this.name = name;
        }

        @Override
        public boolean writeJson(JsonGenerator g) {
            try {
                g.writeString(name);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public String getTitle(Context context) {
            return name;
        }
    }

    static class NameWrapper extends ItemWrapper<Name> {
        NameWrapper(Name item) {
            super(item);
        }

        @Override
        public boolean writeJson(JsonGenerator g) {
            // Delegates writing to the wrapped item, so the file holds the same JSON the item
            // writes itself.
            return getItem().writeJson(g);
        }

        @Override
        public String getTitle(Context context) {
            // The test expects this to give the wrapped item's name.
            return resolveTitle(context);
        }
    }

    static class NameStore extends ItemStore<NameWrapper> {
        NameStore(Context context, File file) {
            super(context, file);
        }

        @Override
        protected NameWrapper parseItem(JsonParser parser) throws IOException {
            // Moves to the item's token and takes its text as the name.
            parser.nextToken();
            return new NameWrapper(new Name(parser.getText()));
        }
    }

    @Test
    public void readsBackWhatItWrote() {
        NameStore store = new NameStore(context, file);
        store.add(new NameWrapper(new Name("one")));
        store.add(new NameWrapper(new Name("two")));
        // Inserting at 0 gives the order zero, one, two.
        store.insert(0, new NameWrapper(new Name("zero")));
        assertTrue(store.save(context));

        // The items are checked without calling load, so the constructor is expected to read the
        // file.
        NameStore loaded = new NameStore(context, file);
        assertEquals(3, loaded.getItems().size());
        assertEquals("zero", loaded.getAt(0).getTitle(context));
        assertEquals("two", loaded.getAt(2).getTitle(context));
    }

    @Test
    public void refusesMalformedFiles() throws IOException {
        NameStore store = new NameStore(context, file);
        // Each text is written over the file in turn and passed as the assertion message, so a
        // failure names the text that was accepted.
        for (String text : new String[]{"[[\"a\"], \"b\"]", "[[\"a\", \"b\"]]", "[[\"a\"", "{}"}) {
            try (FileWriter w = new FileWriter(file)) {
                w.write(text);
            }
            assertFalse(text, store.load(context));
        }
    }
}
