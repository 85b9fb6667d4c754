/*
 * Dialog for entering a user-agent name and string, either new or prefilled from an existing
 * entry. The values travel in fragment arguments, and OK reports them, with the position passed
 * in, to the target fragment through OnSubmitListener.
 */
package com.syvivel.smartbrowser.useragent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syvivel.smartbrowser.R;

public class AddDialog extends DialogFragment {

    public interface OnSubmitListener {
        void onSubmit(int position, String name, String userAgent);
    }

    public static AddDialog newInstance() {
        // Position -1 marks a new entry; both fields start empty.
        return createInstance(-1, "", "");
    }

    public static AddDialog newInstanceForEdit(int position, UserAgent userAgent) {
        return createInstance(position, userAgent.name, userAgent.userAgent);
    }

    /**
     * Arguments, unlike fields, are kept by the fragment manager when the dialog is recreated, so
     * onCreateDialog can refill the fields from them.
     */
    private static AddDialog createInstance(int position, String name, String userAgent) {
        AddDialog dialog = new AddDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putString("name", name);
        bundle.putString("ua", userAgent);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null parent because the view goes into the AlertDialog, which attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.useragent_add, null);

        final EditText nameEditText = (EditText) view.findViewById(R.id.nameEditText);
        final EditText uaEditText = (EditText) view.findViewById(R.id.uaEditText);
        nameEditText.setText(getArguments().getString("name"));
        uaEditText.setText(getArguments().getString("ua"));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name closes the dialog without reporting anything, and so does
                        // a target that is not an OnSubmitListener; an empty user-agent string is
                        // still accepted.
                        if (!TextUtils.isEmpty(nameEditText.getText())
                                && getTargetFragment() instanceof OnSubmitListener) {
                            ((OnSubmitListener) getTargetFragment())
                                    .onSubmit(getArguments().getInt("pos"), nameEditText.getText().toString(), uaEditText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

}
