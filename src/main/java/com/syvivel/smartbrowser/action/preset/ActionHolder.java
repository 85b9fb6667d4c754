/*
 * Persists one GestureAction as a FileActionStore: getFile names the file "<index>.dat" inside an
 * app-private directory, reset clears the action, and readFrom and writeTo pass the JSON stream
 * straight to it. FlickActions, DoubleFlickActions, LongPressActions, TabActions, WebSwipeActions
 * and HoldButtonActions each keep one of these per id.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.FileActionStore;
import com.syvivel.smartbrowser.action.GestureAction;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;

public class ActionHolder extends FileActionStore {
    /**
     * Public and not final, so reset, readFrom and writeTo work on whatever object the field holds
     * at that moment.
     */
    public GestureAction slot = new GestureAction();

    private final int fileIndex;
    private final String directory;

    public ActionHolder(String dir, int index) {
        fileIndex = index;
        directory = dir;
    }

    @Override
    public File getFile(Context c) {
        // Context.MODE_PRIVATE makes getDir create or open a directory only this app can use; for
        // example, index 2 gives a file named 2.dat.
        return new File(c.getDir(directory, Context.MODE_PRIVATE), fileIndex + ".dat");
    }

    @Override
    public void reset() {
        slot.clear();
    }

    @Override
    public boolean readFrom(JsonParser jp) throws IOException {
        return slot.read(jp);
    }

    @Override
    public boolean writeTo(JsonGenerator json) throws IOException {
        slot.write(json);
        return true;
    }

}
