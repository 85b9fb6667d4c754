package com.syvivel.smartbrowser.useragent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syvivel.smartbrowser.R;

/**
 * Confirmation dialog; on OK the list position stored in arguments goes back to the object
 * returned by getTargetFragment(), if it implements OnDeleteListener.
 */
public class DeleteDialog extends DialogFragment {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * The position is kept in arguments so it survives the fragment being recreated.
     */
    public static DeleteDialog newInstance(int position) {

        DeleteDialog frag = new DeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_ua)
                .setMessage(R.string.delete_ua_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the target fragment does not implement the listener, OK just closes the
                        // dialog with no effect.
                        if (getTargetFragment() instanceof OnDeleteListener) {
                            ((OnDeleteListener) getTargetFragment()).onDelete(getArguments().getInt("pos"));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

}
