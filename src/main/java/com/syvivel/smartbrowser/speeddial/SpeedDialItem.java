package com.syvivel.smartbrowser.speeddial;

import java.io.Serializable;

/**
 * One speed dial. Items are equal when their ids are, so an edited copy matches its original.
 */
public class SpeedDialItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** -1 until SpeedDialStore saves the item for the first time. */
    private long id = -1;
    private String url;
    private String title;
    private SpeedDialIcon icon;
    private boolean custom;

    public long getId() {
        return id;
    }

    /**
     * Package-private, so only SpeedDialStore assigns ids.
     */
    void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SpeedDialIcon getIcon() {
        return icon;
    }

    public void setIcon(SpeedDialIcon icon) {
        this.icon = icon;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two unsaved items, both with id -1, are equal to each other.
        return o instanceof SpeedDialItem && ((SpeedDialItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses only the id, to agree with equals.
        return Long.hashCode(id);
    }
}
