package com.syvivel.smartbrowser.tabs;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.SmartBrowserActivity;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.utils.ListUtils;
import com.syvivel.smartbrowser.web.BrowserView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Core implementation of tab lifecycle management.
 * <p>
 * Coordinates {@link TabStore} (tab metadata), {@link TabCache} (LRU cache of
 * live tabs) and the tab button views. Keeps one pending removal that can be undone.
 * <p>
 * This class is package-private and is created through {@link TabManagerFactory}.
 *
 * @see TabStore
 * @see TabCache
 * @see TabManagerApi
 */
class TabManager implements TabCache.EvictionListener, TabManagerApi {
    /** Sentinel value indicating no tab is currently selected. */
    private static final int NO_SELECTION = -1;

    /** Reference to the activity for context-dependent operations (views, themes). */
    private SmartBrowserActivity activity;

    /** Thumbnail manager for tab previews. */
    private ThumbnailManager thumbnailManager;

    /**
     * Tracks a tab that has been marked for removal but not yet permanently deleted.
     * Held until {@link TabManagerApi#undoPendingRemoval()} or
     * {@link TabManager#finishPendingRemoval()} is called.
     */
    private static class PendingRemoval {
        /** Original position of the tab. */
        final int index;
        /** Snapshot of the tab state, retained for potential undo. */
        final TabState tab;
        /** The tab's button, taken out of {@link #views} with it. */
        final View view;

        PendingRemoval(int index, TabState tab, View view) {
            this.index = index;
            this.tab = tab;
            this.view = view;
        }
    }

    /** Temporary holding area for a tab awaiting deletion or restoration. */
    private PendingRemoval pendingRemoval;

    /** Store holding the metadata of all tabs. */
    private TabStore tabStore;
    /** Current index of the currently selected tab. */
    private int selectedIndex = NO_SELECTION;

    /**
     * LRU cache of live {@link TabView} instances, keyed by tab identity ID.
     * Closes the least-recently-used tab when the capacity limit is exceeded.
     */
    private TabCache<TabView> cache;

    /** UI view elements (tab buttons) for each tab slot, parallel to {@link #tabStore}. */
    private List<View> views;

    /**
     * Cache eviction callback. Saves and closes the evicted tab.
     *
     * @param tabView the tab view that was evicted from the cache
     */
    @Override
    public void onEvict(Object tabView) {
        // Eviction runs from inside the cache's put, so the evicted tab is saved and destroyed
        // before the new entry's put returns.
        closeTab((TabView) tabView);
    }

    /**
     * Constructs a new TabManager. Called only via {@link TabManagerFactory}.
     *
     * @param activity the hosting activity for context and lifecycle access
     */
    TabManager(SmartBrowserActivity activity) {
        this.activity = activity;
        // The capacity is read once here; later changes to the setting take effect only through
        // applyCacheSize.
        this.cache = new TabCache<>(AppSettings.maxTabs.get(), this);
        this.tabStore = new TabStore(activity);
        this.views = new ArrayList<View>();
        this.thumbnailManager = new ThumbnailManager(activity);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Registers the new tab's UI element, adds metadata to storage,
     * and places the live tab instance into the LRU cache.
     */
    @Override
    public TabView createTab(BrowserView browserView, View view) {
        TabView tabView = new TabView(browserView, view);
        // The button goes into views in step with addTab below, which keeps views parallel to the
        // store by index.
        views.add(view);
        tabStore.addTab(tabView.getState());
        // A new tab can push the least recently used tab out of the cache, which then closes that
        // tab through onEvict.
        cache.putTab(tabView.getIdentityId(), tabView);
        return tabView;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Updates the selected index and creates the {@link BrowserView} for the
     * target tab if it is not in the cache.
     */
    @Override
    public void selectTab(int index) {
        // The index is stored even when out of range, so getSelectedIndex can report a value with
        // no tab behind it.
        selectedIndex = index;
        if (index < 0 || index >= tabStore.getCount()) {
            return;
        }

        TabState state = tabStore.getTab(index);
        TabView tabView = (TabView) cache.get(state.getIdentityId());
        if (tabView == null) {
            // Reading the cache also refreshes the entry's LRU order, so a selected tab that is
            // cached is the last one to be evicted.
            inflateTab(state, index);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Removes metadata, UI element, and cached view in a single coordinated operation.
     */
    @Override
    public void removeTab(int index) {
        // The store removes first and returns the state, whose identity ID is needed to find the
        // cached view.
        TabState tab = tabStore.removeTab(index);
        // The views list must shrink at the same index, or later lookups through views.get(index)
        // would pair buttons with the wrong tabs.
        views.remove(index);
        if (cache.containsKey(tab.getIdentityId())) {
            cache.remove(tab.getIdentityId());
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Moves the tab in storage and the corresponding UI element in {@link #views}.
     * Adjusts {@link #selectedIndex} so the logically selected tab remains selected
     * after the move.
     */
    @Override
    public int moveTab(int fromIndex, int toIndex) {
        // Store and views are moved with the same indices so the two lists stay parallel.
        tabStore.moveTab(fromIndex, toIndex);
        ListUtils.move(views, fromIndex, toIndex);
        if (fromIndex == selectedIndex) {
            selectedIndex = toIndex;
        } else if (fromIndex <= selectedIndex && toIndex >= selectedIndex) {
            --selectedIndex;
        } else if (fromIndex >= selectedIndex && toIndex <= selectedIndex) {
            ++selectedIndex;
        }
        return selectedIndex;
    }

    /** {@inheritDoc} */
    @Override
    public int indexOfId(long id) {
        return tabStore.findTabIndex(id);
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return tabStore.getCount();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEmpty() {
        return tabStore.getCount() == 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFirstSelected() {
        return selectedIndex == 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLastSelected() {
        // With no tabs this compares against -1, so it also holds when nothing is selected.
        return selectedIndex == tabStore.getCount() - 1;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFirstIndex(int index) {
        return index == 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLastIndex(int index) {
        return index == tabStore.getCount() - 1;
    }

    /** {@inheritDoc} */
    @Override
    public int getLastIndex() {
        return tabStore.getCount() - 1;
    }

    /** {@inheritDoc} */
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Note: this does NOT adjust {@link #selectedIndex}; the caller is
     * responsible for updating the selected index if the swapped position
     * is significant.
     */
    @Override
    public void swapTabs(int firstIndex, int secondIndex) {
        tabStore.swapTabs(firstIndex, secondIndex);
        Collections.swap(views, firstIndex, secondIndex);
    }

    /** {@inheritDoc} */
    @Override
    public TabView getSelectedTab() {
        return getTab(selectedIndex);
    }

    /**
     * {@inheritDoc}
     * <p>
     * An index equal to the tab count is moved back by one; the tab view is
     * created lazily if it is not currently cached.
     *
     * @return the tab view, or null if the index is out of bounds
     */
    @Override
    public TabView getTab(int index) {
        // An index one past the end maps to the last tab, so a caller holding a stale count still
        // gets a tab. With an empty store this gives -1, and the next check returns null.
        if (index == tabStore.getCount()) {
            --index;
        }

        if (index < 0 || index >= tabStore.getCount()) {
            return null;
        }

        TabState state = tabStore.getTab(index);
        TabView tabView = (TabView) cache.get(state.getIdentityId());
        if (tabView == null) {
            tabView = inflateTab(state, index);
        }
        return tabView;
    }

    /**
     * {@inheritDoc}
     * <p>
     * First checks the cache for a {@link TabView} wrapping the
     * given browser view; if not found, looks up the identity ID in storage
     * and creates and caches the tab.
     */
    @Override
    public TabView findTab(BrowserView browserView) {
        // Matching is by reference on the browser view, so only the exact wrapped instance is
        // found here.
        for (TabView tabView : (Collection<TabView>) cache.values()) {
            if (tabView.browserView == browserView) {
                return tabView;
            }
        }

        int pos = tabStore.findTabIndex(browserView.getIdentityId());
        if (pos < 0) {
            return null;
        }

        TabState state = tabStore.getTab(pos);
        // A tab that is stored but not cached gets a fresh browser view from the store, not the
        // passed-in browser view.
        return inflateTab(state, pos);
    }

    /** {@inheritDoc} */
    @Override
    public TabState getTabState(int index) {
        return tabStore.getTab(index);
    }

    /** {@inheritDoc} */
    @Override
    public int indexOfStateId(long id) {
        return tabStore.findIndexById(id);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Destroys all live {@link BrowserView} instances, finishes any pending
     * removal, and clears the thumbnail manager.
     */
    @Override
    public void destroyAll() {
        for (TabView tabView : (Collection<TabView>) cache.values()) {
            // The view is detached before destroy, in the same order as closeTab.
            tabView.browserView.setOverlayView(null);
            tabView.browserView.destroy();
        }
        // This runs after the cached views are destroyed, so the cache entry it removes is already
        // dead.
        finishPendingRemoval();
        this.thumbnailManager.clearCache();
    }

    /** Set once {@link #suspend()} has cleared the store; later saves are skipped. */
    private boolean suspended = false;

    /**
     * {@inheritDoc}
     * <p>
     * Finishes any pending removal, saves all cached tabs to {@link TabStore},
     * saves the storage index, and writes the {@link #selectedIndex}.
     */
    @Override
    public void saveState() {
        // After suspend has cleared storage, skipping this save keeps the cleared data from being
        // written back.
        if (!suspended) {
            // A pending removal is finished before saving, so a detached tab is not persisted as
            // if it still existed.
            finishPendingRemoval();
            // Only cached tabs are saved here; tabs that were evicted were saved when closeTab
            // ran.
            for (TabView tabView : (Collection<TabView>) cache.values()) {
                tabStore.saveTab(tabView);
            }
            tabStore.saveIndex();
            tabStore.writeCurrentIndex(selectedIndex);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Reconstructs UI tab buttons from persisted {@link TabState} metadata.
     * The live {@link TabView} instances are created lazily on first access
     * via {@link #inflateTab(TabState, int)}.
     */
    @Override
    public void restoreState() {
        List<TabState> tabs = tabStore.getTabs();
        for (TabState tabState : tabs) {
            View tabButton = activity.getToolbarManager().createTabItem();
            styleTabView(tabButton, activity.getResources(), activity.getTheme());
            views.add(tabButton);
            // Buttons are added in store order, which keeps views parallel to tabStore before any
            // inflateTab calls views.get(index).
            bindTabTitle(tabButton, tabState);
        }

        selectedIndex = tabStore.readCurrentIndex();
        // A saved index past the end is clamped to the last tab. With no tabs this gives -1, which
        // is the NO_SELECTION value.
        if (selectedIndex >= tabs.size()) {
            selectedIndex = tabs.size() - 1;
        }
    }

    /**
     * Applies the current theme background and text color to a newly created
     * tab button view during state restoration.
     */
    private void styleTabView(View tabButton, Resources resources, Resources.Theme theme) {
        Theme current = Theme.current();
        if (current != null && current.normalBackground != null) {
            tabButton.setBackground(current.normalBackground);
        } else {
            tabButton.setBackgroundResource(R.drawable.tab_background_normal);
        }

        TextView titleView = (TextView) tabButton.findViewById(R.id.textView);
        if (current != null && current.normalTextColor != 0) {
            titleView.setTextColor(current.normalTextColor);
        } else {
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.tab_text_color_normal, theme));
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Clears the persisted tab data and stops later calls to
     * {@link #saveState()} from writing it again.
     */
    @Override
    public void suspend() {
        // Storage is cleared before the flag is set. A saveState call between the two would still
        // write.
        tabStore.clearStorage();
        suspended = true;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Passes the store a listener that drops each tab it removes from {@link #views} and
     * {@link #cache}.
     */
    @Override
    public void removeUnpinnedTabs() {
        tabStore.removeUnpinnedTabs(new TabStore.OnTabRemovedListener() {
            /** Buttons already taken out in this pass; the store reports positions from before it. */
            private int removed;

            @Override
            public void onTabRemoved(int position, long identityId) {
                views.remove(position - removed++);
                if (cache.containsKey(identityId)) {
                    cache.remove(identityId);
                }
            }
        });
    }

    /**
     * Updates the {@link #cache} capacity to match the current {@code maxTabs} setting.
     */
    @Override
    public void applyCacheSize() {
        // Lowering the capacity does not evict anything now; the excess is dropped only on the
        // next insert.
        this.cache.setCapacity(AppSettings.maxTabs.get());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Returns a copy of the cached tab values.
     */
    @Override
    public List<TabView> getTabs() {
        return new ArrayList<>(cache.values());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Passes the tab to {@link ThumbnailManager#requestThumbnail}.
     */
    @Override
    public void requestThumbnail(TabView tabView) {
        thumbnailManager.requestThumbnail(tabView);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Passes the tab to {@link ThumbnailManager#refreshThumbnail}.
     */
    @Override
    public void refreshThumbnail(TabView tabView) {
        thumbnailManager.refreshThumbnail(tabView);
    }

    /**
     * Creates a {@link TabView} for the given persisted state.
     * <p>
     * Wraps a new {@link BrowserView} from the store together with the tab's
     * button view, places it into the {@link #cache} and applies the normal
     * theme when theming is enabled.
     *
     * @param state the persisted tab metadata
     * @param index the position index of the tab in {@link #tabStore}
     * @return the new live TabView
     */
    private TabView inflateTab(TabState state, int index) {
        // This relies on views already holding a button at this index, which restoreState or
        // createTab must provide first.
        TabView tabView = state.createView(tabStore.createBrowserView(activity, state), views.get(index));
        // Inserting here can evict another tab from the cache.
        cache.putTab(state.getIdentityId(), tabView);
        if (Theme.isEnabled()) {
            tabView.applyNormalTheme(activity.getResources(), activity.getTheme());
        }

        return tabView;
    }

    /**
     * Saves a tab's state and the store index, then detaches and destroys
     * its {@link BrowserView}.
     *
     * @param tab the tab to close
     */
    public void closeTab(TabView tab) {
        tabStore.saveTab(tab);
        // The index is saved with every close, so an eviction leaves storage consistent even if
        // the app later dies without saveState.
        tabStore.saveIndex();
        tab.browserView.setOverlayView(null);
        tab.browserView.destroy();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Stores the tab state in {@link #pendingRemoval} for potential undo.
     * Only one pending removal is allowed at a time; rejects additional
     * requests if one already exists.
     */
    @Override
    public boolean markPendingRemoval(int index) {
        // Only one removal can be held at a time. A second request is refused rather than
        // replacing the first, which would lose that tab's undo data.
        if (pendingRemoval != null) {
            return false;
        }
        // The button leaves views too, so views stays parallel to the store while the tab is out.
        pendingRemoval = new PendingRemoval(index, tabStore.detachTab(index), views.remove(index));
        return true;
    }

    /**
     * {@inheritDoc}
     * <p>
     * If a pending removal exists, restores the tab to its original position
     * (falling back to adding at the end if the index is past the tab count).
     */
    @Override
    public TabState undoPendingRemoval() {
        TabState tab = null;
        PendingRemoval pending = pendingRemoval;
        if (pending != null) {
            // The stored index may now be past the end, because other tabs were removed meanwhile.
            // Only an index strictly greater than the count is appended; an index equal to the
            // count is a valid insert position.
            if (pending.index > tabStore.getCount()) {
                tabStore.addTab(pending.tab);
                views.add(pending.view);
            } else {
                tabStore.insertTab(pending.index, pending.tab);
                views.add(pending.index, pending.view);
            }
            tab = pending.tab;
            pendingRemoval = null;
        }
        return tab;
    }

    /** {@inheritDoc} */
    public boolean hasPendingRemoval() {
        return pendingRemoval != null;
    }

    /**
     * Finishes a pending removal: puts the tab back into storage, removes it
     * again through the store and drops it from the cache.
     */
    private void finishPendingRemoval() {
        PendingRemoval pending = pendingRemoval;
        if (pending != null) {
            // The tab is re-inserted and then removed through the store, so the store's normal
            // removal path handles it. The stored index may be past the end, because other tabs
            // were removed meanwhile; the count is then the place it goes back in.
            int index = Math.min(pending.index, tabStore.getCount());
            tabStore.insertTab(index, pending.tab);
            tabStore.removeTab(index);
            // The state is left in neither the cache nor the store once the removal is finished.
            cache.remove(pending.tab.getIdentityId());
            pendingRemoval = null;
        }
    }

    /** Sets the tab button title to the tab's saved title or URL. */
    private void bindTabTitle(View tabButton, TabState state) {
        // A null title falls back to the URL, which the TabState setters never leave null.
        String title = state.getTitle() != null ? state.getTitle() : state.getUrl();
        ((TextView) tabButton.findViewById(R.id.textView)).setText(title);
    }
}
