/*
 * Stores an icon as PNG bytes so it can be serialized with its speed dial; toBitmap decodes a new
 * Bitmap on every call.
 */
package com.syvivel.smartbrowser.speeddial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvivel.smartbrowser.utils.BitmapUtils;

import java.io.Serializable;

/**
 * A speed dial's icon, kept (and serialized) as PNG bytes.
 */
public class SpeedDialIcon implements Serializable {
    /**
     * This is fixed so stored speed dials still deserialize while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final byte[] bytes;

    private SpeedDialIcon(byte[] bytes) {
        this.bytes = bytes;
    }

    public static SpeedDialIcon fromBitmap(Bitmap bitmap) {
        return new SpeedDialIcon(BitmapUtils.compress(bitmap, Bitmap.CompressFormat.PNG, 100));
    }

    public Bitmap toBitmap() {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
