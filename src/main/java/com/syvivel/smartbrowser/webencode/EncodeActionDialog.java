/*
 * Shows a titled list of actions for one encoding entry and reports the tapped row, with the
 * entry's list position and the entry itself, to a listener fragment. Position and entry are kept
 * in the arguments, the entry as a Serializable, so both survive the dialog being recreated.
 */
package com.syvivel.smartbrowser.webencode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.syvivel.smartbrowser.R;

/**
 * Edit / delete menu for one entry; the chosen item index (R.array.web_encode_action) goes to the
 * fragment in the same manager that implements ActionListener.
 */
public class EncodeActionDialog extends DialogFragment {

    public interface ActionListener {
        void onActionSelected(int item, int position, EncodeEntry entry);
    }

    public static EncodeActionDialog newInstance(int position, EncodeEntry entry) {
        EncodeActionDialog dialog = new EncodeActionDialog();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putSerializable("entry", entry);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EncodeEntry entry = (EncodeEntry) getArguments().getSerializable("entry");
        return new AlertDialog.Builder(getActivity())
                .setTitle(entry.value)
                .setItems(R.array.web_encode_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first fragment in the manager that implements ActionListener
                        // receives the choice; if there is none, the tap just closes the list.
                        for (Fragment fragment : getFragmentManager().getFragments()) {
                            if (fragment instanceof ActionListener) {
                                ((ActionListener) fragment).onActionSelected(which, getArguments().getInt("pos"), entry);
                                return;
                            }
                        }
                    }
                })
                .create();
    }
}
