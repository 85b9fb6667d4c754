/*
 * Exercises the user agent settings screen and the picker activity under Robolectric. Settings
 * tests open the add and edit dialog from the floating button or from a row's menu, fill it
 * through submit, and compare what a new UserAgentList loads from the application context. The
 * picker test checks which row is marked as chosen and what result intent a choice sends back.
 * Every helper idles the main looper before it reads the latest dialog, so dialogs that were
 * posted have been shown.
 */
package com.syvivel.smartbrowser.useragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAgentScreensTest {

    private static AlertDialog dialog() {
        // Dialogs are shown through the looper, so it is idled before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int item) {
        // Position and id are both the item index; the view can be null because the list's click
        // listener is not expected to use it.
        dialog().getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the open AddDialog and presses OK; returns what it showed first. */
    private static String submit(String name, String ua) {
        AlertDialog dialog = dialog();
        EditText nameText = dialog.findViewById(R.id.nameEditText);
        EditText uaText = dialog.findViewById(R.id.uaEditText);
        String shown = nameText.getText() + "|" + uaText.getText();
        nameText.setText(name);
        uaText.setText(ua);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    private static List<String> saved() {
        // Loads a new list each time, so the result shows what was stored and not what the screen
        // holds, as name|ua entries in list order.
        UserAgentList list = new UserAgentList();
        list.load(RuntimeEnvironment.getApplication());
        List<String> result = new ArrayList<>();
        for (UserAgent ua : list) result.add(ua.name + "|" + ua.userAgent);
        return result;
    }

    private static Activity settings() {
        Activity activity = Robolectric.buildActivity(UserAgentSettingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void clickRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void settingsAddEditDeleteAndReadBack() {
        Activity activity = settings();
        activity.findViewById(R.id.fab).performClick();
        // An empty name is refused, so nothing is stored.
        submit("", "refused");
        assertEquals(List.of(), saved());

        activity.findViewById(R.id.fab).performClick();
        assertEquals("|", submit("Mobile", "ua-m"));
        activity.findViewById(R.id.fab).performClick();
        submit("Desk", "ua-d");
        assertEquals(List.of("Mobile|ua-m", "Desk|ua-d"), saved());

        clickRow(activity, 1);
        // Row menu item 0 opens the same dialog filled with the row, and submitting replaces that
        // entry in place.
        choose(0);
        assertEquals("Desk|ua-d", submit("Desktop", "ua-D"));
        assertEquals(List.of("Mobile|ua-m", "Desktop|ua-D"), saved());

        clickRow(activity, 0);
        // Row menu item 1 deletes, but only after the confirmation's positive button.
        choose(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Desktop|ua-D"), saved());

        // A new screen shows the one remaining entry, with its user agent string in the second
        // text line.
        RecyclerView list = settings().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView text2 = list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text2);
        assertEquals("ua-D", text2.getText().toString());
    }

    @Test
    public void settingsRecreatedKeepsOneList() {
        // After the activity is recreated there is still one fragment, not a second one added on
        // top.
        Activity activity = Robolectric.buildActivity(UserAgentSettingActivity.class).setup().recreate().get();
        assertEquals(1, ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void pickerReturnsChosenAgentOrEmptyForDefault() {
        Context context = RuntimeEnvironment.getApplication();
        UserAgentList list = new UserAgentList();
        list.add(new UserAgent("A", "ua-a"));
        list.add(new UserAgent("B", "ua-b"));
        list.save(context);

        // The current user agent is passed in the text extra. The checked row 2 is B's, so row 0
        // is a default entry ahead of A at 1 and B at 2.
        Intent intent = new Intent(context, UserAgentListActivity.class).putExtra(Intent.EXTRA_TEXT, "ua-b");
        Activity activity = Robolectric.buildActivity(UserAgentListActivity.class, intent).setup().get();
        assertEquals(2, dialog().getListView().getCheckedItemPosition());
        choose(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ua-a", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(UserAgentListActivity.class, intent).setup().get();
        choose(0);
        // Choosing the default entry returns an empty string rather than a user agent.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
