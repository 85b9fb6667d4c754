package com.syvivel.smartbrowser.tabs;

import android.graphics.Bitmap;
import android.view.View;

import com.syvivel.smartbrowser.web.BrowserView;

import java.io.Serializable;

/**
 * Metadata for a browser tab.
 * <p>
 * Holds URL, title, position, identity ID, last access timestamp,
 * thumbnail and the locked and pinned flags.
 * <p>
 * The live {@link BrowserView} and loading progress are held by {@link Tab};
 * UI elements are added in {@link TabView}.
 *
 * @see Tab
 * @see TabView
 */
public class TabState implements Serializable {

    /**
     * The URL starts as null here, unlike the other constructor and setUrl, which never store
     * null.
     */
    public TabState() {
    }

    /** The tab's zero-based position index in the tab strip. */
    private int position;
    /** Current URL the browser view is displaying. */
    private String url;
    /** Current page title (null while loading). */
    private String title;
    /** Stable identity ID used for tab tracking and cache references. */
    private long identityId;
    /** Timestamp of the last access. */
    private long lastAccess;

    // Thumbnail and tab flags

    /** Thumbnail bitmap of the tab. */
    private Bitmap thumbnail;
    /** Set whenever a valid thumbnail is marked. */
    private boolean thumbnailFresh;
    /** True when a valid thumbnail has been generated for this tab. */
    private boolean hasThumbnailFlag;
    /** True when this tab is locked. */
    private boolean locked;
    /** True when this tab is pinned. */
    private boolean pinned;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public long getIdentityId() {
        return identityId;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    /**
     * The position setters are package-private, so only classes in the tabs package can reorder or
     * re-key a state.
     */
    void setPosition(int position) {
        this.position = position;
    }

    void setIdentityId(long identityId) {
        this.identityId = identityId;
    }

    void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    /**
     * Creates tab metadata from stored values; a null URL becomes an empty string.
     */
    public TabState(String url, String title, int position, long identityId, long lastAccess) {
        if (url != null) {
            this.url = url;
        } else {
            // A null URL is stored as an empty string, so getUrl is non-null for states built this
            // way.
            this.url = "";
        }
        this.title = title;
        this.position = position;
        this.identityId = identityId;
        this.lastAccess = lastAccess;
    }

    public void setUrl(String value) {
        // The same null-to-empty rule as the constructor applies here.
        this.url = value == null ? "" : value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Wraps an existing BrowserView with this tab state.
     * <p>
     * Sets the browser view's identity ID to match this state.
     *
     * @param browserView the browser view to wrap
     * @param tabButton the tab button
     * @return a new TabView with the browser view and metadata
     */
    public TabView createView(BrowserView browserView, View tabButton) {
        // The identity ID is written onto the browser view so the view and this state share one key.
        // This makes findTab and the cache agree.
        browserView.setIdentityId(identityId);
        return new TabView(browserView, tabButton, this);
    }

    /**
     * Creates a runtime {@link Tab} wrapping an existing BrowserView with this tab state.
     * <p>
     * Sets the browser view's identity ID to match this state.
     *
     * @param browserView the browser view to wrap
     * @return a new Tab with the browser view and metadata
     */
    public Tab createTab(BrowserView browserView) {
        browserView.setIdentityId(identityId);
        return new Tab(browserView, this);
    }

    /**
     * @return the thumbnail bitmap, or null if none
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Stores a thumbnail bitmap.
     *
     * @param value the thumbnail bitmap
     */
    public void setThumbnail(Bitmap value) {
        this.thumbnail = value;
    }

    /**
     * @return true if a valid thumbnail has been marked
     */
    public boolean isThumbnailFresh() {
        return thumbnailFresh;
    }

    /** @param value the new fresh-thumbnail flag */
    void setThumbnailFresh(boolean value) {
        this.thumbnailFresh = value;
    }

    /**
     * @return true if this tab has a valid thumbnail
     */
    public boolean hasThumbnail() {
        return hasThumbnailFlag;
    }

    /**
     * Sets whether a valid thumbnail exists for this tab.
     * <p>
     * Automatically marks the thumbnail as fresh when set to true.
     *
     * @param value true when thumbnail is valid
     */
    public void setHasThumbnail(boolean value) {
        hasThumbnailFlag = value;
        if (value) {
            // Clearing the flag leaves thumbnailFresh unchanged. Only setThumbnailFresh can reset
            // it.
            thumbnailFresh = true;
        }
    }

    /**
     * @return true if this tab is locked
     */
    public boolean isLocked() {
        return locked;
    }

    /** @param value true to mark as locked */
    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * @return true if this tab is pinned
     */
    public boolean isPinned() {
        return pinned;
    }

    /** @param value true to mark as pinned */
    public void setPinned(boolean value) {
        this.pinned = value;
    }
}
