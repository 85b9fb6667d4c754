package com.syvivel.smartbrowser.tabs;

import android.graphics.Bitmap;

import com.syvivel.smartbrowser.web.BrowserView;

/**
 * Runtime tab state holding the live {@link BrowserView} instance.
 * <p>
 * Wraps a {@link TabState} (the tab metadata) and adds runtime-only fields:
 * the live {@link BrowserView}, loading progress, the original URL and a
 * loading flag.
 *
 * @see TabState
 * @see TabView
 */
public class Tab {
    /** Loading progress; -1 until a page starts. */
    public int progress = -1;
    /** The live browser view owned by this tab. */
    public final BrowserView browserView;
    /** Original URL of the current page. */
    private String originalUrl;
    /** Metadata this tab delegates to. */
    private TabState state;
    /** Bitmask of runtime flags; bit 0x0001 is set while a page is loading. */
    protected int flags;

    /**
     * Constructs a Tab wrapping an existing {@link TabState} with the given browser view.
     *
     * @param browserView the live browser view
     * @param state    the persisted tab metadata
     */
    public Tab(BrowserView browserView, TabState state) {
        this.browserView = browserView;
        this.state = state;
    }

    /**
     * Constructs a new Tab with default {@link TabState} and the browser view's identity ID.
     *
     * @param browserView the live browser view to manage
     */
    public Tab(BrowserView browserView) {
        this(browserView, new TabState());
        // The state takes its identity ID from the browser view, so the cache key and the view's ID
        // match from the start.
        this.state.setIdentityId(browserView.getIdentityId());
    }

    /** @return the zero-based tab position in the tab strip */
    public int getPosition() {
        return state.getPosition();
    }

    /** @param value the tab position to set */
    public void setPosition(int value) {
        state.setPosition(value);
    }

    /** @return the timestamp of the last access */
    public long getLastAccess() {
        return state.getLastAccess();
    }

    /** @param value the last access timestamp to record */
    public void setLastAccess(long value) {
        state.setLastAccess(value);
    }

    /** @return the original URL if known, otherwise the current URL */
    public String getDisplayUrl() {
        // The original URL is set only by page callbacks and copyFrom. Before that, the state's
        // URL is used.
        if (originalUrl == null) {
            return state.getUrl();
        }
        return originalUrl;
    }

    /** @return the current page URL, or empty string */
    public String getUrl() {
        return state.getUrl();
    }

    /** @return the current page title, or null */
    public String getTitle() {
        return state.getTitle();
    }

    /** @return the underlying {@link TabState} metadata object */
    public TabState getState() {
        return state;
    }

    /**
     * @return the persistent identity ID
     */
    public long getIdentityId() {
        return state.getIdentityId();
    }

    /** @return true while flag 0x0001 is set, i.e. between page start and page finish */
    public boolean isLoading() {
        return (flags & 0x0001) != 0;
    }

    /**
     * Sets or clears flag 0x0001.
     *
     * @param loading true to set the flag
     */
    public void setLoading(boolean loading) {
        if (loading) {
            flags |= 0x0001;
        } else {
            flags &= ~0x0001;
        }
    }

    /**
     * @return true if this tab is locked
     */
    public boolean isLocked() {
        return state.isLocked();
    }

    /** @param value true to mark as locked, false to unlock */
    public void setLocked(boolean value) {
        state.setLocked(value);
    }

    /**
     * Called when a page starts loading.
     * <p>
     * Sets the loading flag, resets progress to 0, stores the URL and clears the title.
     */
    public void onPageStarted(String url, Bitmap favicon) {
        flags |= 0x0001;
        progress = 0;
        state.setUrl(url);
        originalUrl = url;
        // The title is cleared so an old page's title is not shown for the new URL.
        state.setTitle(null);
    }

    /**
     * Called when a page has finished.
     * <p>
     * Clears the loading flag and updates the URL and title from the browser view.
     */
    public void onPageFinished(BrowserView browserView, String url) {
        // The URL and title come from the browser view, not from the url argument, which is
        // ignored here.
        flags &= ~0x0001;
        state.setUrl(browserView.getUrl());
        originalUrl = browserView.getOriginalUrl();
        state.setTitle(browserView.getTitle());
    }

    /** @param value the page title to set */
    public void setTitle(String value) {
        state.setTitle(value);
    }

    /**
     * Copies progress, title, URL, original URL and the loading flag from another tab.
     *
     * @param tab the source tab to copy from
     */
    public void copyFrom(Tab tab) {
        this.progress = tab.progress;
        state.setTitle(tab.getTitle());
        state.setUrl(tab.getUrl());
        // The source's field is read directly, not through getDisplayUrl, so a null original URL
        // is copied as null.
        originalUrl = tab.originalUrl;
        // Only bit 0x0001 is copied. Any other flag bits in this tab are kept.
        setLoading(tab.isLoading());
    }

    /** @param value the loading progress */
    public void setProgress(int value) {
        this.progress = value;
    }

    /**
     * Invalidates the thumbnail, marking it as needing regeneration.
     */
    public void clearThumbnail() {
        state.setHasThumbnail(false);
    }

    /**
     * @return true if this tab has a valid thumbnail
     */
    public boolean hasThumbnail() {
        return state.hasThumbnail();
    }

    /**
     * Stores a tab preview image in the {@link TabState} and marks it valid.
     *
     * @param bitmap the thumbnail bitmap
     */
    public void setThumbnail(Bitmap bitmap) {
        state.setThumbnail(bitmap);
        // Marking the thumbnail valid also sets the fresh flag, through setHasThumbnail.
        state.setHasThumbnail(true);
    }

    /**
     * @return true if this tab is pinned
     */
    public boolean isPinned() {
        return state.isPinned();
    }

    /** @param value true to mark as pinned, false to unpin */
    public void setPinned(boolean value) {
        state.setPinned(value);
    }
}
