/*
 * Base for items that are Serializable, write themselves as JSON through a Jackson generator and
 * report a title for a given context.
 */
package com.syvivel.smartbrowser.utils.storage;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.Serializable;

public abstract class StorableItem implements Serializable {

    public StorableItem() {

    }

    public abstract boolean writeJson(JsonGenerator jsonGenerator);

    public abstract String getTitle(Context context);
}
