/*
 * Checks that BitmapCache evicts the least recently used bitmap once its byte budget is exceeded,
 * and that it does not store a bitmap under an empty key.
 */
package com.syvivel.smartbrowser.utils.cache;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void evictsLeastRecentlyUsedBeyondItsByteBudget() {
        Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The budget holds exactly two of these bitmaps.
        BitmapCache cache = new BitmapCache(2 * a.getByteCount());
        cache.putBitmap("a", a);
        cache.putBitmap("b", b);
        // Reading a makes b the least recently used entry, so adding c pushes b out instead of a.
        cache.getBitmap("a");
        cache.putBitmap("c", c);

        assertSame(a, cache.getBitmap("a"));
        assertNull(cache.getBitmap("b"));
        assertSame(c, cache.getBitmap("c"));
        // The bitmap given for an empty key is not kept.
        cache.putBitmap("", b);
        assertNull(cache.getBitmap(""));
    }
}
