package com.syvivel.smartbrowser.gesture.multiFinger.persistence;

import android.content.Context;

import com.syvivel.smartbrowser.action.GestureAction;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage management for gesture records.
 */
public class GestureStore {
    /**
     * שמירת כל האיגרופים
     * All GestureRecord That stored in JSON
     */
    private List<GestureRecord> gestures = new ArrayList<>();
    /**
     * קובץ השמירה
     * The save file
     */
    private final File file;

    /**
     * Initialize a new store and load from the store file.
     *
     * @param context Context we are working from.
     */
    public GestureStore(Context context) {
        // Every mutating call rewrites this whole file, so the file always mirrors the in-memory
        // list after each change.
        file = context.getFileStreamPath("multiFingerGes_1.dat");
        load();
    }

    /**
     * הוסף איגרוף
     * Add GestureRecord to GestureStore
     *
     * @param record the Record to add
     */
    public void addGesture(GestureRecord record) {
        gestures.add(record);
        // Each change persists immediately; adding many records writes the file once per record.
        save();
    }

    /**
     * הכנס איגרוף ל index מסויים
     * Insert GestureRecord to specific index
     *
     * @param index  The index where the record will be entered {types:Integer}
     * @param record the Record to add {GestureRecord}.
     */
    public void insertGesture(int index, GestureRecord record) {
        // Index must be between 0 and the list size inclusive, otherwise the list throws before
        // anything is saved.
        gestures.add(index, record);
        save();
    }

    /**
     * החלפת האיגרוף הקיים באיגרוף אחר
     * Replace the GestureRecord in the spicific place
     *
     * @param index  The index where the new record will be entered
     * @param record the Record to add
     */
    public void replaceGesture(int index, GestureRecord record) {
        // Index must refer to an existing record; an out-of-range index throws and the file is
        // left untouched.
        gestures.set(index, record);
        save();
    }

    /**
     * Remove The GestureRecord from the specific index .
     *
     * @param index the index of the record to remove (first record is 0).
     * @return Removed record.
     */
    public GestureRecord removeGesture(int index) {
        GestureRecord result = gestures.remove(index);
        save();
        return result;
    }

    /**
     * Get All GestureRecord
     *
     * @return List Of all the record
     */
    public List<GestureRecord> getGestures() {
        // Returns the live list; changes made through it are not saved until save() is called.
        return gestures;
    }

    /**
     * ניטען את כל האיגרופים בקובץ השמירה
     * Load and parse the store, replacing any existing gesture within it.
     */
    private void load() {
        // Cleared first so a missing or unreadable file leaves the store empty rather than holding
        // stale records.
        gestures.clear();
        // בידיקה איו קובץ בכתובת שהוגדרה
        if (file == null || !file.exists() || file.isDirectory()) {
            return;
        }
        JsonFactory jfactory = new JsonFactory();
        try (JsonParser jParser = jfactory.createParser(file)) {
            // Anything other than a top-level array is ignored and yields an empty store.
            if (jParser.nextToken() == JsonToken.START_ARRAY) {
                while (jParser.nextToken() != JsonToken.END_ARRAY) {
                    if (jParser.getCurrentToken() == JsonToken.START_OBJECT) {
                        // פרסור גסטור
                        GestureRecord gestureRecord = new GestureRecord();
                        while (jParser.nextToken() != JsonToken.END_OBJECT) {
                            // Value tokens report the field name they belong to, and the name
                            // token itself does too, so the switch runs on the name token and then
                            // advances to the value.
                            String currentName = jParser.getCurrentName();
                            if (currentName == null) {
                                continue;
                            }
                            switch (currentName) {
                                // Field keys "0", "1" and "2" must stay in step with the keys
                                // written in save().
                                case "0":
							/* מספר האצבעי בתנוחת התחלה */
                                    // קבל את הערך הבא
                                    jParser.nextToken();
                                    gestureRecord.setFingerCount(jParser.getIntValue());
                                    break;
                                case "1":
							/* כל התנועות שמבצעים איתה את האיגרוף */
                                    if (jParser.nextToken() == JsonToken.START_ARRAY) {
                                        while (jParser.nextToken() != JsonToken.END_ARRAY) {
                                            gestureRecord.addStep(jParser.getIntValue());
                                        }
                                    } else {
                                        // A non-array value for the steps field is skipped so
                                        // parsing resumes at the next field.
                                        jParser.skipChildren();
                                    }
                                    break;
                                case "2":
							/* הפעולה */
                                    GestureAction act = new GestureAction();
                                    act.read(jParser);
                                    gestureRecord.setAction(act);
                                    break;
                                default:
                                    // Unknown fields are skipped, including nested objects or
                                    // arrays, so newer files still load.
                                    jParser.skipChildren();
                            }
                        }
                        // A record is kept even when some fields were missing; it then has finger
                        // count 1 and an empty sequence.
                        gestures.add(gestureRecord);
                    } else {
                        // Non-object array entries are skipped.
                        jParser.skipChildren();
                    }
                }
            }
        } catch (IOException e) {
            // A parse failure stops loading; records read before the error stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * שומר את הגסטורות והפעולות שלהם בקובץ
     * Save all the gestures as JSON into the file.
     */
    public void save() {
        JsonFactory jfactory = new JsonFactory();
        // The file is overwritten from scratch; an IOException mid-write can leave a partial file.
        try (JsonGenerator jGenerator = jfactory.createGenerator(file, JsonEncoding.UTF8)) {
            jGenerator.writeStartArray();
            // Write each gesture with its finger count, sequence and action
            for (GestureRecord ges : this.gestures) {
                jGenerator.writeStartObject();
                jGenerator.writeNumberField("0", ges.getFingerCount());
                jGenerator.writeFieldName("1");
                jGenerator.writeStartArray();
                // Write each direction of the gesture
                for (Integer dir : ges.getSequence()) {
                    jGenerator.writeNumber(dir);
                }
                jGenerator.writeEndArray();
                jGenerator.writeFieldName("2");
                // The action writes its own JSON value after the "2" key, matching read in
                // load().
                ges.getAction().write(jGenerator);
                jGenerator.writeEndObject();
            }
            jGenerator.writeEndArray();
            jGenerator.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
