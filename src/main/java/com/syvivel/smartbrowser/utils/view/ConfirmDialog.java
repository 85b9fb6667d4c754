package com.syvivel.smartbrowser.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * OK/cancel dialog; on OK the position stored in its arguments goes to the fragment beside it
 * that implements ConfirmListener.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmListener {
        void deleteEntry(int position);
    }

    /**
     * The texts are read here, and they and the position are kept in arguments so they survive
     * the fragment being recreated.
     */
    public static ConfirmDialog newInstance(Context context, int title, int message, int position) {
        ConfirmDialog frag = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", context.getString(title));
        bundle.putString("message", context.getString(message));
        bundle.putInt("pos", position);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The position is the one given at creation and reaches the listener unchanged, even if
        // the list changed since.
        final int position = args.getInt("pos");
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Entries that are null fail instanceof and are skipped; with no listener
                        // at all, OK only closes the dialog.
                        for (Fragment fragment : getFragmentManager().getFragments()) {
                            if (fragment instanceof ConfirmListener) {
                                ((ConfirmListener) fragment).deleteEntry(position);
                                // Stops at the first listener, so a second fragment implementing
                                // ConfirmListener is never told.
                                return;
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
