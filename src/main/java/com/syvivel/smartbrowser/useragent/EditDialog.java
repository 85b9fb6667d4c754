/*
 * Action menu for one user-agent entry, titled with its name. Tapping an item reports the item's
 * index as the action, with the stored position and entry, to a target fragment that implements
 * OnActionListener; Cancel reports nothing.
 */
package com.syvivel.smartbrowser.useragent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syvivel.smartbrowser.R;

public class EditDialog extends DialogFragment {

    public interface OnActionListener {
        void onAction(int action, int position, UserAgent userAgent);
    }

    public static EditDialog newInstance(int position, UserAgent userAgent) {

        EditDialog frag = new EditDialog();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        // UserAgent is Serializable, so the whole entry fits in the arguments and comes back after
        // recreation.
        args.putSerializable("ua", userAgent);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UserAgent userAgent = (UserAgent) getArguments().getSerializable("ua");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(userAgent.name)
                .setItems(R.array.edit_user_agent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the edit_user_agent item array; the listener
                        // decides what each index means.
                        if (getTargetFragment() instanceof OnActionListener) {
                            ((OnActionListener) getTargetFragment()).onAction(which, getArguments().getInt("pos"), userAgent);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
