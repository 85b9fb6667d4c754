/*
 * Lets the user pick a user agent: row 0 is the default, then one row per saved entry. The chosen
 * string goes back as the host activity's result, and any dismissal finishes the activity.
 */
package com.syvivel.smartbrowser.useragent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebSettings;

import com.syvivel.smartbrowser.R;

public class UserAgentPickerDialog extends DialogFragment {

    public static UserAgentPickerDialog newInstance(String currentUA) {
        UserAgentPickerDialog dialog = new UserAgentPickerDialog();

        Bundle bundle = new Bundle();
        bundle.putString("ua", currentUA);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UserAgentList userAgentList = new UserAgentList();
        userAgentList.load(getActivity());

        // One extra slot for the default row, so saved entry k sits at index k+1.
        String[] names = new String[userAgentList.size()+1];
        final String[] userAgents = new String[names.length];

        String currentUserAgent = getArguments().getString("ua");
        // A null argument becomes empty so the equals checks below cannot throw.
        if (currentUserAgent == null) currentUserAgent = "";
        int selectedIndex;

        if (WebSettings.getDefaultUserAgent(getActivity()).equals(currentUserAgent)) {
            selectedIndex = 0;
        } else {
            // -1 leaves no row checked.
            selectedIndex = -1;
        }
        names[0] = getContext().getString(R.string.default_text);
        userAgents[0] = "";

        for (int i = 1; userAgentList.size() > i-1; i++) {
            final UserAgent item = userAgentList.get(i-1);
            names[i] = item.name;
            userAgents[i] = item.userAgent;

            // A matching saved entry overrides the default check, and the last match wins: with
            // two entries and the current string equal to the second, the dialog opens with row 2
            // checked.
            if (currentUserAgent.equals(item.userAgent)) {
                selectedIndex = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.useragent)
                .setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra(Intent.EXTRA_TEXT, userAgents[which]);
                        // Choosing "default" returns an empty string.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal finishes the host, so Cancel or back leaves no OK result; the null check
        // covers a fragment already detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
