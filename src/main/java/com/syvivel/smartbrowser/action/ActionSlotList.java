package com.syvivel.smartbrowser.action;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A list of gesture actions, stored as a JSON array of their arrays.
 */
public class ActionSlotList extends ArrayList<GestureAction> {

    /**
     * Appends the actions of the next array value; false when it is malformed.
     */
    public boolean read(JsonParser jp) throws IOException {
        // A value that is not an array returns false with nothing added.
        if (jp.nextToken() != JsonToken.START_ARRAY) {
            return false;
        }
        while (true) {
            GestureAction action = new GestureAction();
            // An action's read fails on the END_ARRAY that closes the list.
            if (!action.read(jp)) {
                // A failure is only a normal end when it stops on the list's closing bracket.
                // [[1,2],[3]] reads two actions and returns true. [[1],5] keeps [1] and returns
                // false.
                return jp.currentToken() == JsonToken.END_ARRAY;
            }
            add(action);
        }
    }

    /**
     * This writes the same shape that read expects.
     */
    public void write(JsonGenerator json) throws IOException {
        json.writeStartArray();
        for (GestureAction action : this) {
            action.write(json);
        }
        json.writeEndArray();
    }
}
