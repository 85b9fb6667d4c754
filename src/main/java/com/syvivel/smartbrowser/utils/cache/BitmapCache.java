/*
 * Keeps bitmaps in memory under string keys and evicts the least recently used entries once their
 * combined byte size passes the limit given to the constructor. Empty or null keys are never
 * stored and always miss.
 */
package com.syvivel.smartbrowser.utils.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

public class BitmapCache {

    private LruCache<Integer, Bitmap> cache;

    /**
     * maxCacheSize is in bytes, because sizeOf measures each entry by its pixel byte count.
     */
    public BitmapCache(int maxCacheSize) {
        cache = new ByteCountCache(maxCacheSize);
    }

    public Bitmap getBitmap(String key) {
        return TextUtils.isEmpty(key)
            ? null
            : cache.get(keyFor(key));
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key)) {
            cache.put(keyFor(key), bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }

    private int keyFor(String s) {
        return s.hashCode();
    }

    private static class ByteCountCache extends LruCache<Integer, Bitmap> {

        ByteCountCache(int maxCacheSize) {
            super(maxCacheSize);
        }

        @Override
        protected int sizeOf(Integer key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }
}
