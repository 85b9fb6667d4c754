/*
 * Holds the saved user agents and persists them as a JSON array in a file in the app's private
 * files directory; load reads the file and save rewrites it whole.
 */
package com.syvivel.smartbrowser.useragent;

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

public class UserAgentList extends ArrayList<UserAgent> {

    private static final String UA_LIST_FILE = "ualist_1.dat";

    public UserAgentList() {
    }

    public boolean load(Context context) {
        // Clearing first means a failed read leaves the list empty, since addAll only runs after
        // the whole file parses.
        clear();
        File file = context.getFileStreamPath(UA_LIST_FILE);
        if (file != null && file.exists() && !file.isDirectory()) {
            try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
                ObjectMapper objectMapper = new ObjectMapper();
                addAll(objectMapper.readValue(is, new TypeReference<List<UserAgent>>() {
                }));
            } catch (IOException e) {
                ErrorLogger.log(e);
                return false;
            }
        }
        // A missing file is not an error: the list stays empty and load returns true.
        return true;
    }

    public boolean save(Context context) {
        File file = context.getFileStreamPath(UA_LIST_FILE);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Jackson parse and write errors are IOExceptions too, so they are logged and turn
            // into false.
            objectMapper.writeValue(os, this);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }

}
