package com.syvivel.smartbrowser.utils;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void deleteRecursive(File file) {
        // Children are deleted first, since a directory that is not empty cannot be deleted; a
        // plain file gives null here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }
}
