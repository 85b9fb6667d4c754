/*
 * Builds a single-line text dialog prefilled with an encoding name and, on OK, hands the edited
 * text with the entry's index to a listener fragment. The index and starting text travel in the
 * fragment's arguments, so a dialog the system recreates keeps them; forNewEntry stores -1 and an
 * empty string, and forEntry stores the list position and the entry's value.
 */
package com.syvivel.smartbrowser.webencode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.syvivel.smartbrowser.R;

/**
 * Edits an encoding name; an index of -1 marks a new entry. OK goes to the fragment in the same
 * manager that implements SaveListener.
 */
public class EditEncodeDialog extends DialogFragment {

    public interface SaveListener {
        void saveEntry(int index, String value);
    }

    public static EditEncodeDialog forNewEntry() {
        return create(-1, "");
    }

    public static EditEncodeDialog forEntry(int index, EncodeEntry entry) {
        return create(index, entry.value);
    }

    private static EditEncodeDialog create(int index, String value) {
        EditEncodeDialog dialog = new EditEncodeDialog();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("value", value);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        // Single-line keeps Enter from putting a line break into the name.
        editText.setSingleLine();
        editText.setText(getArguments().getString("value"));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.web_encode)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first fragment in this manager that implements SaveListener is
                        // told; if none does, OK just closes the dialog. Null slots in the list
                        // fail the instanceof test and are passed over.
                        for (Fragment fragment : getFragmentManager().getFragments()) {
                            if (fragment instanceof SaveListener) {
                                ((SaveListener) fragment).saveEntry(getArguments().getInt("index"), editText.getText().toString());
                                return;
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
