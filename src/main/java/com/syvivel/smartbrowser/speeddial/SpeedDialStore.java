package com.syvivel.smartbrowser.speeddial;

import android.content.Context;

import com.syvivel.smartbrowser.utils.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The speed dials, in their order, in one file of the app's storage. Every call reads or
 * rewrites the file, so each screen sees the last saved state.
 */
public class SpeedDialStore {
    private static SpeedDialStore instance;

    private final File file;

    private SpeedDialStore(Context context) {
        file = new File(context.getFilesDir(), "speeddial.dat");
    }

    /**
     * The first caller's context decides the file, and later contexts are ignored.
     */
    public static synchronized SpeedDialStore getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedDialStore(context);
        }
        return instance;
    }

    /**
     * @return a new list of the saved items; empty when none are saved or the file can't be read
     */
    @SuppressWarnings("unchecked")
    public ArrayList<SpeedDialItem> getAll() {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        // A file written from incompatible classes throws here and reads as empty.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<SpeedDialItem>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            ErrorLogger.log(e);
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the saved item with the same id, or else appends the item under a new id.
     */
    public void save(SpeedDialItem item) {
        ArrayList<SpeedDialItem> items = getAll();
        // indexOf uses SpeedDialItem.equals, so the match is by id alone.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            // The new id is one above the highest saved id. For example, saved ids 0, 3 and 1 give
            // 4, and an empty store gives 0. The id of a deleted top item can be reused.
            long maxId = -1;
            for (SpeedDialItem saved : items) {
                maxId = Math.max(maxId, saved.getId());
            }
            // Set on the caller's object, so it matches its saved copy afterwards.
            item.setId(maxId + 1);
            items.add(item);
        }
        saveAll(items);
    }

    /**
     * Saves exactly these items, in this order.
     */
    public void saveAll(List<SpeedDialItem> items) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Copied into an ArrayList so the cast in getAll holds when read back. The whole file
            // is rewritten.
            out.writeObject(new ArrayList<>(items));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Removes only the first item with this id. An unknown id leaves the file untouched.
     */
    public void delete(long id) {
        ArrayList<SpeedDialItem> items = getAll();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                items.remove(i);
                saveAll(items);
                return;
            }
        }
    }
}
