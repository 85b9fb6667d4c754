package com.syvivel.smartbrowser.action;

import android.content.Context;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.syvivel.smartbrowser.utils.ErrorLogger;

import java.io.File;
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
     * Replaces the content with the file's; a missing file leaves it empty, and so does a
     * malformed one, which returns false.
     */
    public boolean load(Context c) {
        reset();
        File file = getFile(c);
        if (!file.exists()) {
            return true;
        }
        try (JsonParser jp = new JsonFactory().createParser(file)) {
            if (readFrom(jp)) {
                return true;
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        reset();
        return false;
    }

    public boolean save(Context c) {
        try (JsonGenerator json = new JsonFactory().createGenerator(getFile(c), JsonEncoding.UTF8)) {
            return writeTo(json);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
