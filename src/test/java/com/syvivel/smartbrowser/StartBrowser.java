package com.syvivel.smartbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.syvivel.smartbrowser.tabs.TabManagerApi;
import com.syvivel.smartbrowser.tabs.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command, not a test: starts the browser with the optional URL of {@code -Durl},
 * writes the screen to {@code -Dpng} (target/browser.png) and prints the tabs with their URLs.
 * <pre>mvn -B test -Dtest=StartBrowser -Durl=https://example.org -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartBrowser {

    @Test
    public void start() throws Exception {
        // Without -Durl the intent is a plain MAIN launch with no data.
        String url = System.getProperty("url");
        Intent intent = new Intent(url == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
        // visible() attaches and lays out the window, so the decor view has a nonzero size to
        // draw. createBitmap would throw on a zero width.
        SmartBrowserActivity activity = Robolectric.buildActivity(SmartBrowserActivity.class, intent).setup().visible().get();

        // Robolectric's WebView loads nothing: the page start and finish an engine would report are
        // given to the client the app set.
        TabManagerApi tabs = activity.getTabManager();
        // Only tabs with a recorded load get the start and finish events.
        for (int i = 0; i < tabs.getCount(); i++) {
            WebView page = tabs.getTab(i).browserView.getWebView();
            String loaded = shadowOf(page).getLastLoadedUrl();
            if (loaded != null) {
                shadowOf(page).getWebViewClient().onPageStarted(page, loaded, null);
                shadowOf(page).getWebViewClient().onPageFinished(page, loaded);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // With NATIVE graphics mode this draws real pixels. At w360dp-h640dp and xhdpi (2x), the
        // bitmap is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/browser.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen: " + png);
        for (int i = 0; i < tabs.getCount(); i++) {
            TabView tab = tabs.getTab(i);
            // "* " marks the selected tab.
            System.out.println((i == tabs.getSelectedIndex() ? "* " : "  ") + "tab " + i + ": " + tab.getUrl());
        }
    }
}
