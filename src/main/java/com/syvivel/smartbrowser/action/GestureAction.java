package com.syvivel.smartbrowser.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The entries run in order for one gesture; stored as a JSON array of entry ids.
 */
public class GestureAction extends ArrayList<ActionEntry> implements Parcelable {

    /**
     * The parcel form is the entry count followed by each id. The creator must read it in the
     * order writeToParcel writes it.
     */
    public static final Creator<GestureAction> CREATOR = new Creator<GestureAction>() {
        @Override
        public GestureAction createFromParcel(Parcel in) {
            GestureAction action = new GestureAction();
            // A count of zero or below gives an empty action.
            for (int n = in.readInt(); n > 0; n--) {
                action.add(new ActionEntry(in.readInt()));
            }
            return action;
        }

        @Override
        public GestureAction[] newArray(int size) {
            return new GestureAction[size];
        }
    };

    /**
     * Reads the next value as an array of ids, appending them; false, with the parser on the
     * offending token, when it is no such array.
     */
    public boolean read(JsonParser jp) throws IOException {
        if (jp.nextToken() != JsonToken.START_ARRAY) {
            return false;
        }
        // Reading stops at the first token that is not an integer. [3,5] appends 3 and 5 and
        // returns true. [3,"x"] appends 3 and returns false with the parser on "x".
        while (jp.nextToken() == JsonToken.VALUE_NUMBER_INT) {
            add(new ActionEntry(jp.getIntValue()));
        }
        return jp.currentToken() == JsonToken.END_ARRAY;
    }

    public void write(JsonGenerator json) throws IOException {
        json.writeStartArray();
        for (ActionEntry entry : this) {
            json.writeNumber(entry.id);
        }
        json.writeEndArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match CREATOR's reading: the count first, then the ids.
        dest.writeInt(size());
        for (ActionEntry entry : this) {
            dest.writeInt(entry.id);
        }
    }
}
