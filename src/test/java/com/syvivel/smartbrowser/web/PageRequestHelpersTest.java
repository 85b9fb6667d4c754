/*
 * Runs two Robolectric tests on the web package's page helpers. The first drives FullscreenHelper
 * on a real activity window: it enters fullscreen, has a second entry refused, then exits twice,
 * checking orientation, window flags, and the container's visibility and child. The second drives
 * FileChooserHelper with a capturing callback. It checks that each chooser request is answered
 * once, by its first result or by a cancel, and that later results or cancels are dropped.
 */
package com.syvivel.smartbrowser.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageRequestHelpersTest {

    /**
     * Counts onCustomViewHidden calls, so a test can tell whether the helper released a given
     * fullscreen view and how many times.
     */
    private static class HiddenCount implements WebChromeClient.CustomViewCallback {
        int hidden;

        @Override
        public void onCustomViewHidden() {
            hidden++;
        }
    }

    @Test
    public void fullscreenShowsOneViewAndRestoresOrientationAndFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting in portrait gives a known orientation that exitFullscreen is expected to bring
        // back after landscape was requested.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Flags are recorded before entry so the end of the test can check that exit restores
        // exactly this set, not merely clears the fullscreen bits.
        int flags = activity.getWindow().getAttributes().flags;
        FrameLayout container = new FrameLayout(activity);
        // The container starts hidden; the test expects it VISIBLE while a view is fullscreen and
        // GONE again after exit.
        container.setVisibility(View.GONE);
        FullscreenHelper helper = new FullscreenHelper(container);

        View video = new View(activity);
        HiddenCount first = new HiddenCount();
        helper.enterFullscreen(activity, video, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, first);
        assertTrue(helper.isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Masking with both flags checks only that FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON were
        // added, ignoring whatever other flags the window already carries.
        int fullscreenFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(fullscreenFlags, activity.getWindow().getAttributes().flags & fullscreenFlags);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(video, container.getChildAt(0));

        // A second view is refused through its own callback.
        HiddenCount second = new HiddenCount();
        helper.enterFullscreen(activity, new View(activity), ActivityInfo.SCREEN_ORIENTATION_SENSOR, second);
        // The refused view's own callback fires exactly once, while the first view, the child
        // count and the landscape orientation stay untouched.
        assertEquals(1, second.hidden);
        assertEquals(1, container.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Exit is called twice to check it is idempotent: the first callback must still see one
        // hide, not two, and the saved state is restored only once.
        helper.exitFullscreen(activity);
        helper.exitFullscreen(activity);
        assertFalse(helper.isFullscreen());
        assertEquals(1, first.hidden);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(flags, activity.getWindow().getAttributes().flags);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /**
     * Minimal params for a single-file open; only createIntent matters, since its action is
     * compared with the intent the helper returns.
     */
    public static class Params extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[0];
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT);
        }
    }

    /** Robolectric has no WebView provider to parse a chooser's result; this parses it as the platform does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Yields a one-element array only for RESULT_OK with an Intent carrying a URI; any
            // other result code or missing data gives null.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserAnswersEachCallbackOnceOrCancels() {
        // Each onReceiveValue appends here, so the list size counts how many times the helper
        // answered.
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        FileChooserHelper helper = new FileChooserHelper();
        Uri file = Uri.parse("content://files/1");

        // The two results and the cancel that follow should together produce exactly one answer,
        // the first result's URI.
        assertEquals(Intent.ACTION_GET_CONTENT, helper.createFileChooserIntent(callback, new Params()).getAction());
        helper.onActivityResult(Activity.RESULT_OK, new Intent().setData(file));
        helper.onActivityResult(Activity.RESULT_OK, new Intent().setData(file));
        helper.cancelFileChooser();
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{file}, answers.get(0));

        // A new request reuses the same callback; cancelling first should answer null, and the
        // result arriving after that cancel must be dropped.
        helper.createFileChooserIntent(callback, new Params());
        helper.cancelFileChooser();
        helper.onActivityResult(Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
