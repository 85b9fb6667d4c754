package com.syvivel.smartbrowser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    /**
     * Draws the drawable resource into a new bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Needs a drawable with an intrinsic size: a colour drawable reports -1, and createBitmap
        // throws on a size of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; the default bounds are empty, so nothing would be drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * @return the encoded bytes, or null when the bitmap could not be compressed
     */
    public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality runs 0 to 100 and is ignored by lossless formats such as PNG.
        return bitmap.compress(format, quality, out) ? out.toByteArray() : null;
    }
}
