/*
 * Wraps a StorableItem so it can be kept in an ItemStore. Subclasses write its JSON and choose a
 * title, while resolveTitle asks the wrapped item for its own title.
 */
package com.syvivel.smartbrowser.utils.storage;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.Serializable;

public abstract class ItemWrapper<T extends StorableItem> implements Serializable {

    private final T item;

    protected ItemWrapper(T item) {
        this.item = item;
    }

    public final T getItem() {
        return item;
    }

    public abstract boolean writeJson(JsonGenerator jsonGenerator);

    public abstract String getTitle(Context context);

    public String resolveTitle(Context context) {
        return item.getTitle(context);
    }
}
