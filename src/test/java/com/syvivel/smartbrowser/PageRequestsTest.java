/*
 * Checks how the browser screen answers the page's chrome-client requests (geolocation prompts,
 * fullscreen custom views, file choosers and icons). It also checks how a stored two-finger
 * gesture drawn on the page runs its action. Each test calls start, which builds the activity on a
 * view intent and returns the WebChromeClient set on the selected tab's page. The test then calls
 * that client's callbacks as the WebView would and checks the overlay, the tab, activity results
 * or the favicon cache.
 */
package com.syvivel.smartbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvivel.smartbrowser.action.ActionEntry;
import com.syvivel.smartbrowser.gesture.multiFinger.detection.GestureDetectorTest;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureRecord;
import com.syvivel.smartbrowser.gesture.multiFinger.persistence.GestureStore;
import com.syvivel.smartbrowser.history.FaviconCache;
import com.syvivel.smartbrowser.tabs.TabView;
import com.syvivel.smartbrowser.web.PageRequestHelpersTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The page's requests and multi-finger gestures, through the browser screen. */
@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {
    private static final String URL = "https://example.org/";
    private SmartBrowserActivity activity;
    private TabView tab;
    private WebView page;

    /**
     * Builds, starts and resumes the activity on URL, and keeps the selected tab and its WebView
     * for the checks.
     */
    private WebChromeClient start() {
        activity = Robolectric.buildActivity(SmartBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup().get();
        tab = activity.getTabManager().getSelectedTab();
        page = tab.browserView.getWebView();
        return shadowOf(page).getWebChromeClient();
    }

    @Test
    public void geolocationPromptInTheBottomOverlayAllowsOrDenies() {
        WebChromeClient chrome = start();
        // Each answer is recorded as origin, allow and retain, so the sequence of answers can be
        // checked as one string.
        final List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(origin + " " + allow + " " + retain);
            }
        };
        // Prompts appear as children of the bottom overlay, and child 0 is the one shown.
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.bottomOverlayItemLayout);

        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        assertEquals(URL, ((TextView) items.getChildAt(0).findViewById(R.id.urlTextView)).getText().toString());
        // OK allows without remembering and removes the prompt, giving the answer true false.
        items.getChildAt(0).findViewById(R.id.okButton).performClick();
        assertEquals(0, items.getChildCount());

        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        // Ticking remember before cancel denies and keeps the choice, giving false true.
        items.getChildAt(0).findViewById(R.id.rememberCheckBox).performClick();
        items.getChildAt(0).findViewById(R.id.cancelButton).performClick();
        assertEquals(0, items.getChildCount());
        assertEquals("[" + URL + " true false, " + URL + " false true]", answers.toString());

        // The page withdraws its request: the prompt goes unanswered.
        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        // Hiding the prompt removes it without calling the callback, so there are still only two
        // answers.
        chrome.onGeolocationPermissionsHidePrompt();
        assertEquals(0, items.getChildCount());
        assertEquals(2, answers.size());
    }

    @Test
    public void customViewGoesFullscreenAndBack() {
        WebChromeClient chrome = start();
        View video = new View(activity);
        final int[] hidden = new int[1];
        // The callback counts how often the browser hands the view back.
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0]++;
            }
        });
        assertTrue(tab.isFullscreen());
        // The video sits in a visible container while the tab is fullscreen.
        assertEquals(View.VISIBLE, ((View) video.getParent()).getVisibility());

        // Hiding detaches the video, leaves fullscreen and calls the callback exactly once.
        chrome.onHideCustomView();
        assertFalse(tab.isFullscreen());
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
    }

    @Test
    @Config(shadows = PageRequestHelpersTest.ShadowFileChooserParams.class)
    public void fileChooserIsAnsweredThroughOnActivityResultAndPageIconIsCached() {
        WebChromeClient chrome = start();
        final List<Uri[]> answers = new ArrayList<>();
        // Returning true tells the WebView the callback will be answered later, here through the
        // activity result.
        assertTrue(chrome.onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new PageRequestHelpersTest.Params()));
        // The chooser was started for a result with a GET_CONTENT intent. Answering that intent
        // with one URI hands the page an array holding just that URI, once.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri file = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{file}, answers.get(0));

        // The page's icon is stored in the favicon cache under the page's URL.
        chrome.onReceivedIcon(page, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        assertNotNull(FaviconCache.getInstance(activity).getFaviconBytes(URL));
    }

    /** Two fingers go down on the page, make the moves, then one lifts. */
    private void drawTwoFingers(float[]... moves) {
        View view = activity.getTabManager().getSelectedTab().browserView.getWebView();
        // Pointer index 1, shifted into the action bits, marks the second finger in the
        // pointer-down and pointer-up events.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down at (50, 200), then the second joins at (100, 200).
        view.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_DOWN, 50, 200));
        view.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_POINTER_DOWN | second, 50, 200, 100, 200));
        float[] last = null;
        for (float[] move : moves) {
            // Each move holds both fingers' positions, in the same order as the pointer-down call.
            view.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_MOVE, move));
            last = move;
        }
        // Both lift events reuse the last move, so a caller passes at least one move.
        view.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_POINTER_UP | second, last));
        view.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_UP, last[0], last[1]));
    }

    @Test
    public void storedTwoFingerGestureOnThePageRunsItsActionOthersNone() {
        // A two-finger record with two steps that opens a new tab, saved before the activity is
        // built.
        GestureRecord record = new GestureRecord();
        record.setFingerCount(2);
        record.addStep(4);
        record.addStep(1);
        record.getAction().add(new ActionEntry(SmartBrowserActivity.ACTION_NEW_TAB));
        new GestureStore(RuntimeEnvironment.getApplication()).addGesture(record);
        start();

        // Right then up: the stored record opens a tab.
        drawTwoFingers(new float[]{150, 200, 200, 200}, new float[]{150, 100, 200, 100});
        // Both fingers move 100 px right, then 100 px up, and the match takes the tab count from 1
        // to 2.
        assertEquals(2, activity.getTabManager().getCount());

        // Right only matches nothing.
        drawTwoFingers(new float[]{150, 200, 200, 200});
        // A single step falls short of the stored two steps, so the count stays at 2.
        assertEquals(2, activity.getTabManager().getCount());
    }
}
