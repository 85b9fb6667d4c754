package com.syvivel.smartbrowser.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;

import com.syvivel.smartbrowser.utils.DisplayUtils;
import com.syvivel.smartbrowser.utils.cache.BitmapCache;
import com.syvivel.smartbrowser.web.BrowserView;

class ThumbnailManager {

    private final int thumbHeight;
    private final int thumbWidth;

    private BitmapCache bitmapCache;

    ThumbnailManager(Context context) {

        float scale = DisplayUtils.getDensity(context); // density scale
        // Thumbnails are 104 by 82 density-independent pixels, rounded to the nearest pixel; at
        // density 2.0 that is 208 by 164.
        this.thumbHeight = (int) (82.0F * scale + 0.5F);
        this.thumbWidth = (int) (104.0F * scale + 0.5F);

        bitmapCache = new BitmapCache(1024 * 1024 * 2); // 2 MB
    }

    void requestThumbnail(final TabView tab) {

        if (tab == null) {
            return;
        }

        // Only a finished page without a thumbnail triggers a capture, so repeated requests stop
        // once one is set.
        if (tab.isPageFinished() && !tab.hasThumbnail()) {
            loadThumbnail(tab);
        }
    }

    /**
     * Put a thumbnail into the tab.
     * If a thumbnail is cached, just put it, otherwise capture and put it.
     */
    private void loadThumbnail(final TabView tab) {

        // The cache is keyed by URL, so tabs on the same page share one bitmap.
        Bitmap thumbnail = bitmapCache.getBitmap(tab.getUrl());
        if (thumbnail != null) {
            tab.setThumbnail(thumbnail);
        }
        else {
            // Capture the thumbnail after a short delay.
            renderThumbnailAsync(tab);
        }
    }

    private void renderThumbnailAsync(final TabView tab) {

        final Runnable render = new Runnable() {

            @Override
            public void run() {
                Bitmap thumbnail = captureThumbnail(tab.browserView);
                if (thumbnail != null) {
                    bitmapCache.putBitmap(tab.getUrl(), thumbnail);
                    tab.setThumbnail(thumbnail);
                }
            }
        };

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The delay runs on a separate thread, then the drawing is posted to the web
                    // view's thread, since views must be drawn on their own thread.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tab.browserView.getWebView().post(render);
            }
        });
        thread.start();
    }

    /**
     * Puts a cached or newly captured thumbnail into the tab.
     */
    void refreshThumbnail(final TabView tab) {

        loadThumbnail(tab);
    }

    /**
     * This does not save the thumbnail in the memory.
     *
     * @param webView source.
     * @return captured thumbnail.
     */
    private Bitmap captureThumbnail(BrowserView webView) {
        Bitmap bitmap = null;

        int width = webView.getWebView().getMeasuredWidth();
        // Height of the page slice that matches the thumbnail's aspect ratio; a width of 1040 with
        // a 104 by 82 thumbnail gives 820.
        int wantHeight = (int) ((float) width / thumbWidth * thumbHeight + 0.5F);
        if (width > 0 && wantHeight > 0) {
            float scale = (float) thumbWidth / width;
            // The scroll position is scaled into thumbnail pixels so the capture shows the visible
            // part of the page rather than its top.
            int offset = (int) (webView.getWebView().getScrollY() * scale + 0.5F);

            // RGB_565 uses 2 bytes per pixel and has no alpha channel.
            bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            canvas.translate(0.0F, -offset);
            canvas.clipRect(0.0F, offset, thumbWidth, offset + thumbHeight, Region.Op.REPLACE);
            canvas.scale(scale, scale, 0.0F, 0.0F);
            webView.getWebView().draw(canvas);
        }
        return bitmap;
    }

    public void clearCache() {
        bitmapCache.clear();
    }
}
