/*
 * Stores a growable, ordered list of ButtonActionSet steps and persists the whole list as one JSON
 * array in "<index>.dat" under an app-private directory. Each step is written as its own nested
 * six-element array. readFrom reads nested sets until one fails, then checks that it stopped at
 * the outer array's close. getStep and ensureSize add empty sets on demand, so any non-negative
 * step number can be looked up.
 */
package com.syvivel.smartbrowser.action.preset;

import android.content.Context;

import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.action.FileActionStore;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActionSequence extends FileActionStore {
    public final List<ButtonActionSet> steps = new ArrayList<ButtonActionSet>();

    private final int fileIndex;
    private final String directory;

    public ActionSequence(final String dir, final int index) {
        fileIndex = index;
        directory = dir;
    }

    /**
     * Appends a new step whose slot1 holds the given entry. The other five slots stay empty.
     */
    public void addAction(final ActionEntry action) {
        ButtonActionSet aset = new ButtonActionSet();
        aset.slot1.add(action);
        steps.add(aset);
    }

    public ButtonActionSet getStep(final int no) {
        if (no < 0)
            throw new IllegalArgumentException("no < 0");

        // Grows the list so index no exists. For example, with 1 step, getStep(3) first adds three
        // empty sets.
        ensureSize(no + 1);

        return steps.get(no);
    }

    public int ensureSize(final int size) {
        if (size < 0)
            throw new IllegalArgumentException("size < 0");

        // Starts at the negative shortfall and counts up to zero, adding one empty set each time.
        // For example, a size of 2 with a request of 5 runs i = -3, -2, -1, which is three adds.
        // If the list is already large enough, nothing is added and the larger size is returned.
        for (int i = steps.size() - size; i < 0; i++)
            steps.add(new ButtonActionSet());

        return steps.size();
    }

    @Override
    public File getFile(Context c) {
        return new File(c.getDir(directory, Context.MODE_PRIVATE),
                fileIndex + ".dat");
    }

    @Override
    public void reset() {
        steps.clear();
    }

    @Override
    public boolean readFrom(JsonParser jp) throws IOException {
        // If the first token is not START_ARRAY, false is returned and nothing is read.
        JsonToken t = jp.nextToken();
        if (t == JsonToken.START_ARRAY) {
            ButtonActionSet dest;
            // Parsed steps are appended after any steps the list already holds. After a failure,
            // the steps read so far stay in the list.
            while (true) {
                dest = new ButtonActionSet();
                if (dest.readFrom(jp)) {
                    steps.add(dest);
                } else {
                    break;
                }
            }

            // Success only if the loop stopped at the array's end, not on a malformed element
            // (a short step also stops on an END_ARRAY, its own).
            return jp.getCurrentToken() == JsonToken.END_ARRAY && jp.getParsingContext().inRoot();
        }
        return false;
    }

    @Override
    public boolean writeTo(JsonGenerator json) throws IOException {
        // Writes one nested array per step, in list order, which is the layout readFrom expects.
        json.writeStartArray();

        for (ButtonActionSet step : steps) {
            step.writeTo(json);
        }

        json.writeEndArray();
        return true;
    }

}
