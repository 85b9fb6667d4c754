/*
 * Persists an ActionSlotList as a FileActionStore in "<index>.dat" under an app-private directory.
 * reset, readFrom and writeTo pass straight through to the list. MenuActions and
 * QuickControlActions hold one of these per id.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionSlotList;
import com.syvivel.smartbrowser.action.FileActionStore;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;

public class ActionSlot extends FileActionStore {
    public final ActionSlotList actions = new ActionSlotList();
    private final int fileIndex;
    private final String directory;

    public ActionSlot(final String dir, final int index) {
        fileIndex = index;
        directory = dir;
    }

    /**
     * Returns the same list object as the public field, so changes made through either are what
     * writeTo saves.
     */
    public ActionSlotList getActions() {
        return actions;
    }

    @Override
    public void reset() {
        actions.clear();
    }

    @Override
    public boolean readFrom(final JsonParser jp) throws IOException {
        return actions.read(jp);
    }

    @Override
    public boolean writeTo(final JsonGenerator json) throws IOException {
        actions.write(json);
        return true;
    }

    @Override
    public File getFile(final Context c) {
        return new File(c.getDir(directory, Context.MODE_PRIVATE),
                fileIndex + ".dat");
    }
}
