/*
 * Keeps the user's encoding names as a list that loads from and saves to one JSON array in
 * app-private storage. Load replaces the list's contents, and save replaces the whole file.
 */
package com.syvivel.smartbrowser.webencode;

import android.content.Context;

import com.syvivel.smartbrowser.utils.ErrorLogger;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Web encode list persisted as JSON in the app's private file webencode.dat.
 */
public class EncodeList extends ArrayList<EncodeEntry> {

    private static final String ENCODE_LIST_FILE = "webencode.dat";

    public boolean load(Context context) {
        // Cleared first, so a missing file gives an empty list and a failed read leaves the list
        // empty rather than holding old entries.
        clear();
        File file = context.getFileStreamPath(ENCODE_LIST_FILE);
        if (file.exists()) {
            try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
                // The TypeReference keeps the element type, so Jackson builds EncodeEntry objects,
                // filling value from the JSON field of that name, instead of plain maps.
                addAll(new ObjectMapper().readValue(is, new TypeReference<List<EncodeEntry>>() {
                }));
            } catch (IOException e) {
                ErrorLogger.log(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Overwrites the whole file with the current list; returns false on write failure.
     */
    public boolean save(Context context) {
        File file = context.getFileStreamPath(ENCODE_LIST_FILE);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            new ObjectMapper().writeValue(os, this);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }
}
