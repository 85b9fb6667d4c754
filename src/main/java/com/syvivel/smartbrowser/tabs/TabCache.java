package com.syvivel.smartbrowser.tabs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU (Least Recently Used) cache for {@link Tab} instances.
 * <p>
 * Extends {@link LinkedHashMap} in access-order mode: every cache hit
 * moves the entry to the tail. When the capacity is exceeded, the
 * oldest (least recently accessed) entry is automatically removed and its
 * {@link EvictionListener#onEvict} callback is invoked, allowing the
 * caller to clean up.
 * <p>
 * The cache key type is {@link Long} (tab identity ID), and the value
 * type must extend {@link Tab}.
 *
 * @param <T> the tab type; must extend {@link Tab}
 * @see TabManager
 */
public class TabCache<T extends Tab> extends LinkedHashMap {

    /**
     * Callback invoked when a tab is evicted from the cache.
     *
     * @param <T> the tab type
     */
    public interface EvictionListener<T> {
        /**
         * Called when a tab is evicted due to capacity overflow.
         *
         * @param tab the evicted tab
         */
        void onEvict(T tab);
    }

    /** Maximum number of tab entries the cache can hold. */
    private int capacity;
    /** Callback notified when the eldest entry is evicted. */
    private final EvictionListener<T> listener;

    /**
     * Constructs a new LRU tab cache with the given capacity and listener.
     * <p>
     * Uses {@link LinkedHashMap}'s access-order mode with a 0.75 load factor.
     *
     * @param capacity maximum entries; exceeding this triggers eviction
     * @param listener callback invoked when an entry is evicted
     */
    public TabCache(int capacity, EvictionListener<T> listener) {
        // The third argument, true, selects access order, so get calls reorder entries. The
        // capacity argument is only the initial table size, not the limit.
        super(capacity, 0.75f, true);
        this.capacity = capacity;
        this.listener = listener;
    }

    /** Routes every put through {@link #putTab}, so null tabs are never stored. */
    @Override
    @SuppressWarnings("unchecked")
    public Object put(Object key, Object value) {
        // Casting the key to Long throws if a key of another type is passed in.
        return putTab((Long) key, (T) value);
    }

    /**
     * Evicts the eldest entry when the cache is over capacity and
     * notifies the {@link EvictionListener} before removal proceeds.
     *
     * @param eldest the entry being proposed for eviction
     * @return {@code true} to allow eviction; true exactly when over capacity
     */
    @Override
    @SuppressWarnings("unchecked")
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // This runs after each insert, so the map holds at most capacity + 1 entries briefly. Only
        // one entry is evicted per insert, even if the capacity was lowered further.
        boolean result = size() > capacity;
        if (result) {
            ((EvictionListener) listener).onEvict(eldest.getValue());
        }
        return result;
    }

    /**
     * Inserts or replaces a tab entry in the cache.
     * <p>
     * Passing null does nothing (returns null).
     *
     * @param id  the tab identity ID as the cache key
     * @param tab the tab to cache; ignored if null
     * @return the previous tab at this key, or null
     */
    @SuppressWarnings("unchecked")
    public T putTab(Long id, T tab) {
        // A replaced key does not grow the map, so it never triggers eviction.
        return tab != null ? (T) super.put(id, tab) : null;
    }

    /**
     * Updates the maximum cache capacity.
     * <p>
     * Does not immediately evict excess entries; eviction occurs lazily
     * on the next {@link #put} call.
     *
     * @param capacity the new maximum cache size
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
