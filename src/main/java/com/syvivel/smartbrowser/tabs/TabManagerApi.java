package com.syvivel.smartbrowser.tabs;

import android.view.View;

import com.syvivel.smartbrowser.web.BrowserView;

import java.util.List;

/**
 * Public API surface for tab management operations.
 * <p>
 * Tab creation and query methods work on the underlying {@link TabStore}
 * (tab metadata) and {@link TabCache} (in-memory LRU cache).
 *
 * @see TabManager
 * @see TabManagerFactory
 */
public interface TabManagerApi {

    /**
     * Returns the total number of managed tabs.
     *
     * @return tab count
     */
    int getCount();

    /**
     * Creates a new tab wrapping the given browser view.
     * <p>
     * Stores the tab metadata in the tab store and places a fresh
     * {@link TabView} instance into the cache.
     *
     * @param browserView  the browser view for this tab
     * @param tabButton  the tab button view in the tab strip
     * @return the newly created TabView
     */
    TabView createTab(BrowserView browserView, View tabButton);

    /**
     * Selects the tab at the specified index, creating its
     * {@link BrowserView} if necessary.
     *
     * @param index the tab index to activate
     */
    void selectTab(int index);

    /**
     * Repositions a tab, remapping selection index and both storage and view tracking.
     *
     * @param from the source index
     * @param to   the destination index
     * @return the new selected tab index after the move
     */
    int moveTab(int from, int to);

    /**
     * Finds the index of a tab by its persistent identity ID.
     *
     * @param identityId the identity ID to query
     * @return the tab index, negative if not found
     */
    int indexOfId(long identityId);

    /**
     * Returns the tab view that wraps the given browser view.
     *
     * @param browserView the browser view to search for
     * @return the matching TabView, or null if not found
     */
    TabView findTab(BrowserView browserView);

    /**
     * Requests a thumbnail for the given tab.
     *
     * @param tabView the tab view whose thumbnail should be generated
     */
    void requestThumbnail(TabView tabButton);

    /**
     * Looks up a tab index through the store by identity ID.
     *
     * @param identityId the identity ID to query
     * @return the tab index
     */
    int indexOfStateId(long identityId);

    /**
     * Deletes a tab from storage, its UI view and the cache.
     *
     * @param index the tab index to remove
     */
    void removeTab(int index);

    /**
     * Swaps two tabs in both storage order and UI view tracking.
     * The selected index must be adjusted manually by the caller.
     *
     * @param firstIndex  first tab index
     * @param secondIndex second tab index
     */
    void swapTabs(int firstIndex, int secondIndex);

    /**
     * Refreshes the thumbnail of the given tab.
     *
     * @param tabView the tab view whose thumbnail should be refreshed
     */
    void refreshThumbnail(TabView tabButton);

    /**
     * Checks if the tab manager contains no tabs.
     *
     * @return true if empty
     */
    boolean isEmpty();

    /**
     * Checks if the currently selected tab is at the first position.
     *
     * @return true if selected tab index is 0
     */
    boolean isFirstSelected();

    /**
     * Checks if the given index is the first position.
     *
     * @param index the tab index to check
     */
    boolean isFirstIndex(int index);

    /**
     * Checks if the currently selected tab is at the last position.
     *
     * @return true if selected tab is the last tab
     */
    boolean isLastSelected();

    /**
     * Checks if the given index is the last position.
     *
     * @param index the tab index to check
     */
    boolean isLastIndex(int index);

    /**
     * Returns the index of the last tab.
     *
     * @return last index (count - 1)
     */
    int getLastIndex();

    /**
     * Retrieves a tab by index, creating its view on demand.
     *
     * @param index the tab index
     * @return the TabView, or null if index is out of bounds
     */
    TabView getTab(int index);

    /**
     * Retrieves the currently selected tab, creating its view if needed.
     *
     * @return the selected TabView, or null if no tab is selected
     */
    TabView getSelectedTab();

    /**
     * Returns the tab state at the specified position without creating a view.
     *
     * @param index the tab index
     * @return the TabState
     */
    TabState getTabState(int index);

    /**
     * Returns the index of the currently selected tab.
     *
     * @return selected index, or -1 if none
     */
    int getSelectedIndex();

    /**
     * Marks a tab for pending removal by detaching it from the tab list.
     * Returns false if there is already a pending removal.
     *
     * @param index the tab index to mark for removal
     * @return true if marked, false if there is already a pending removal
     */
    boolean markPendingRemoval(int index);

    /**
     * Undoes the pending removal by re-inserting the tab at its original position.
     * If the original position exceeds the current tab count, the tab is appended to the end instead.
     *
     * @return the re-inserted TabState, or null if no pending removal
     */
    TabState undoPendingRemoval();

    /**
     * Destroys the browser views of all cached tabs, finishes any pending
     * removal and clears the thumbnail manager.
     */
    void destroyAll();

    /**
     * Persists the current in-memory state to storage.
     * <p>
     * Finishes any pending removal, saves all cached tab metadata, the storage
     * index, and the selected tab index.
     */
    void saveState();

    /**
     * Restores tab state from persistent storage.
     * <p>
     * Reconstructs UI tab buttons from persisted state. The live {@link TabView}
     * instances are created lazily on first {@link #selectTab} or {@link #getTab} call.
     */
    void restoreState();

    /**
     * Suspends the tab manager by clearing persisted tab state from storage;
     * later saves are skipped.
     */
    void suspend();

    /**
     * Removes every unpinned tab from the {@link TabStore}, the tab buttons and the cache.
     */
    void removeUnpinnedTabs();

    /**
     * Applies the current maximum tab setting to the cache size limit.
     */
    void applyCacheSize();

    /**
     * Returns the cached {@link TabView} instances currently held in memory.
     *
     * @return a copy of the list of cached TabView instances
     */
    List<TabView> getTabs();
}
