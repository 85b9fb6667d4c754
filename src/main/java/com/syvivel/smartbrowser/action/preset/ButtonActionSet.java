/*
 * Groups six GestureAction slots, selected by the low four bits of an id and persisted together as
 * one six-element JSON array. As a FileActionStore it can have a file of its own. ActionSequence,
 * however, builds its steps with the no-argument constructor and writes them inside its own array.
 * readFrom and writeTo handle the slots in the same fixed order, 1 to 6.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.FileActionStore;
import com.syvivel.smartbrowser.action.GestureAction;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;

public class ButtonActionSet extends FileActionStore {
    public final GestureAction slot1 = new GestureAction();
    public final GestureAction slot2 = new GestureAction();
    public final GestureAction slot3 = new GestureAction();
    public final GestureAction slot4 = new GestureAction();
    public final GestureAction slot5 = new GestureAction();
    public final GestureAction slot6 = new GestureAction();

    private final int fileIndex;
    private final String directory;

    /**
     * ActionSequence uses this constructor for its steps, which carry no directory or index of
     * their own.
     */
    public ButtonActionSet() {
        fileIndex = 0;
        directory = null;
    }

    public ButtonActionSet(String dir, int index) {
        fileIndex = index;
        directory = dir;
    }

    // The low 4 bits of the id select the slot.
    public GestureAction slotFor(final int id) {
        // Only values 1 to 6 are valid; 0 and 7 to 15 throw. Higher bits are ignored, so for
        // example 0x20305 selects slot5.
        switch (id & 0x0000000F) {
            case 1:
                return slot1;
            case 2:
                return slot2;
            case 3:
                return slot3;
            case 4:
                return slot4;
            case 5:
                return slot5;
            case 6:
                return slot6;
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }

    @Override
    public File getFile(final Context c) {
        return new File(c.getDir(directory, Context.MODE_PRIVATE),
                fileIndex + ".dat");
    }

    @Override
    public void reset() {
        slot1.clear();
        slot2.clear();
        slot3.clear();
        slot4.clear();
        slot5.clear();
        slot6.clear();
    }

    @Override
    public boolean readFrom(JsonParser jp) throws IOException {
        // Evaluated left to right and stops at the first false. A bad element therefore leaves the
        // earlier slots filled with read data and the later ones untouched. The last nextValue
        // must be END_ARRAY, so a seventh element makes the read fail.
        return (jp.nextValue() == JsonToken.START_ARRAY) && slot1.read(jp)
                && slot2.read(jp) && slot3.read(jp) && slot4.read(jp) && slot5.read(jp)
                && slot6.read(jp) && (jp.nextValue() == JsonToken.END_ARRAY);
    }

    @Override
    public boolean writeTo(JsonGenerator json) throws IOException {
        // Slot order here must match readFrom, which assigns array elements by position.
        json.writeStartArray();
        slot1.write(json);
        slot2.write(json);
        slot3.write(json);
        slot4.write(json);
        slot5.write(json);
        slot6.write(json);
        json.writeEndArray();
        return true;
    }

}
