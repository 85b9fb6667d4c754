package com.syvivel.smartbrowser.action;

import android.content.Context;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.syvivel.smartbrowser.utils.ErrorLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Actions kept in one JSON file of their own.
 */
public abstract class FileActionStore {

    public abstract File getFile(Context c);

    public abstract void reset();

    public abstract boolean readFrom(JsonParser jp) throws IOException;

    public abstract boolean writeTo(JsonGenerator json) throws IOException;

    /**
     * Replaces the content with the file's or, while the user has saved none, with the default the
     * app ships as the asset presets/&lt;directory&gt;/&lt;file name&gt;; with neither it stays empty. A
     * malformed file leaves it empty and returns false.
     */
    public boolean load(Context c) {
        // Resetting first makes a load replace the content rather than add to it.
        reset();
        File file = getFile(c);
        // A null resource is allowed in try-with-resources and is not closed. Null means no
        // default asset, so the store stays empty and load succeeds.
        try (JsonParser jp = file.exists() ? new JsonFactory().createParser(file) : openDefault(c, file)) {
            if (jp == null || readFrom(jp)) {
                return true;
            }
        } catch (IOException e) {
            // Read errors are logged, then fall through to the reset and false.
            ErrorLogger.log(e);
        }
        // This drops whatever a failed read had added.
        reset();
        return false;
    }

    private static JsonParser openDefault(Context c, File file) throws IOException {
        try {
            // The asset path takes the file's parent directory name and file name; for example, a
            // file d/f.json maps to presets/d/f.json.
            return new JsonFactory().createParser(c.getAssets().open(
                    "presets/" + file.getParentFile().getName() + "/" + file.getName()));
        } catch (FileNotFoundException e) {
            // Only a missing asset means no default. Other read errors reach load's catch.
            return null;
        }
    }

    public boolean save(Context c) {
        // The file is overwritten in UTF-8. writeTo's false is returned as is.
        try (JsonGenerator json = new JsonFactory().createGenerator(getFile(c), JsonEncoding.UTF8)) {
            return writeTo(json);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
