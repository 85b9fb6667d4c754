/*
 * Checks that CompositeDrawable sizes itself from the largest intrinsic size among its layers and
 * passes its bounds on to each layer.
 */
package com.syvivel.smartbrowser.utils.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompositeDrawableTest {

    @Test
    public void layersShareBoundsAndTheLargestIntrinsicSizeCounts() {
        ShapeDrawable small = new ShapeDrawable();
        small.setIntrinsicWidth(24);
        small.setIntrinsicHeight(10);
        ColorDrawable unsized = new ColorDrawable();
        CompositeDrawable composite = new CompositeDrawable(unsized, small);

        // The ColorDrawable has no intrinsic size and reports -1, so the composite takes the 24 by
        // 10 of the other layer.
        assertEquals(24, composite.getIntrinsicWidth());
        assertEquals(10, composite.getIntrinsicHeight());
        // With no layers the composite reports -1 like an unsized drawable.
        assertEquals(-1, new CompositeDrawable().getIntrinsicWidth());

        // Bounds set on the composite are expected on every layer.
        composite.setBounds(1, 2, 30, 40);
        assertEquals(new Rect(1, 2, 30, 40), unsized.getBounds());
        assertEquals(new Rect(1, 2, 30, 40), small.getBounds());
    }
}
