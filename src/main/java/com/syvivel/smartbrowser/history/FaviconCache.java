package com.syvivel.smartbrowser.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvivel.smartbrowser.utils.BitmapUtils;
import com.syvivel.smartbrowser.utils.ErrorLogger;
import com.syvivel.smartbrowser.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Page favicons, kept as PNG files in app storage, one per page URL.
 */
public class FaviconCache {
    private final File dir;

    private FaviconCache(Context context) {
        dir = new File(context.getFilesDir(), "favicons");
    }

    /**
     * The cache holds no state besides its folder, so a new one is cheap.
     */
    public static FaviconCache getInstance(Context context) {
        return new FaviconCache(context);
    }

    /**
     * Stores the page's icon, replacing an older one.
     */
    public void putFavicon(String url, Bitmap icon) {
        // Creates the folder on first write. Reads need no folder, because a missing file reads as
        // no icon.
        dir.mkdirs();
        // FileOutputStream truncates, so a new icon fully replaces the old file.
        try (OutputStream out = new FileOutputStream(fileFor(url))) {
            out.write(BitmapUtils.compress(icon, Bitmap.CompressFormat.PNG, 100));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * @return the page's icon, or null when none is stored
     */
    public Bitmap getFavicon(String url) {
        // decodeFile returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(fileFor(url).getPath());
    }

    /**
     * @return the page's icon as PNG bytes, or null when none is stored
     */
    public byte[] getFaviconBytes(String url) {
        File file = fileFor(url);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils.readFully(in);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * The file name is the hex MD5 of the URL's UTF-8 bytes, so any URL gives a valid name and the
     * same URL always gives the same file. BigInteger drops leading zeros: a digest starting with
     * byte 0x0f gives a name starting with "f", so names run up to 32 hex digits.
     */
    private File fileFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir, new BigInteger(1, digest).toString(16) + ".png");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected at run time.
            throw new IllegalStateException(e);
        }
    }
}
