package com.syvivel.smartbrowser.webencode;

import java.io.Serializable;

/**
 * A text encoding name, stored as JSON under "value".
 */
public class EncodeEntry implements Serializable {
    public String value;

    /**
     * Jackson needs the no-argument constructor to build entries from JSON.
     */
    public EncodeEntry() {}

    public EncodeEntry(String value) {
        this.value = value;
    }
}
