/*
 * Dialog that names a bookmark folder: either a new child of a parent folder or an existing folder
 * being renamed. The editing constructor reuses the naming constructor with the folder's title and
 * parent, then records the folder. On OK, show checks the name, fills in a missing store and
 * parent, applies the change in memory and saves. The confirm listener is called only after a
 * successful save, just before the dialog closes.
 */
package com.syvivel.smartbrowser.bookmark.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.bookmark.BookmarkFolder;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;
import com.syvivel.smartbrowser.bookmark.util.TimestampGenerator;

public class FolderDialog {
    private final EditText nameEdit;
    private final AlertDialog dialog;
    private BookmarkManager store;
    private DialogInterface.OnClickListener onConfirmListener;
    private BookmarkFolder parentFolder;
    /**
     * Null when creating; set only by the editing constructor, after the delegated constructor
     * returns.
     */
    private BookmarkFolder editingFolder;

    public FolderDialog(Context context, BookmarkManager store, BookmarkFolder editingFolder) {
        // A folder with a null parent leaves parentFolder null here, and show later replaces that
        // with the root.
        this(context, store, editingFolder.title, editingFolder.parent);
        this.editingFolder = editingFolder;
    }

    /**
     * Constructor.
     *
     * @param folderName   Default folder name which will be shown in the dialog
     * @param parentFolder The parent folder which the new folder will be added to.If it's null, it will be added to the root.
     */
    public FolderDialog(Context context, BookmarkManager store, String folderName, BookmarkFolder parentFolder) {
        this.store = store;
        this.parentFolder = parentFolder;
        View view = LayoutInflater.from(context).inflate(R.layout.add_bookmark_folder_dialog, null);
        nameEdit = (EditText) view.findViewById(R.id.titleEditText);
        nameEdit.setText(folderName);
        // OK gets a null listener here; show attaches one after the dialog is shown, so an empty
        // name keeps the dialog open.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.add_folder)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

    }

    public void show() {
        dialog.show();
        // The button exists only once the dialog is shown, which is why this comes after
        // dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable name = nameEdit.getText();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(dialog.getContext(), R.string.title_empty_mes, Toast.LENGTH_SHORT).show();
                } else {
                    // Store and parent are resolved on the first valid OK and kept in the fields
                    // for later taps.
                    if (store == null) {
                        store = new BookmarkManager(dialog.getContext());
                    }
                    if (parentFolder == null) {
                        parentFolder = store.getRootFolder();
                    }
                    BookmarkFolder newFolder = null;
                    if (editingFolder == null) {
                        newFolder = new BookmarkFolder(name.toString(), parentFolder, TimestampGenerator.next());
                        parentFolder.addItem(newFolder);
                    } else {
                        // An edited folder without a parent is attached under parentFolder, which
                        // is the root when the folder came in with no parent.
                        if (editingFolder.parent == null) {
                            editingFolder.parent = parentFolder;
                            parentFolder.addItem(editingFolder);
                        }
                        editingFolder.title = name.toString();
                    }
                    if (store.save()) {
                        Toast.makeText(dialog.getContext(), R.string.succeed, Toast.LENGTH_SHORT).show();
                        if (onConfirmListener != null) {
                            onConfirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    } else {
                        // The new folder leaves its parent again, so a retry does not add it twice.
                        if (newFolder != null) {
                            parentFolder.items.remove(newFolder);
                        }
                        Toast.makeText(dialog.getContext(), R.string.failed, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Returns this so the call can chain with show.
     */
    public FolderDialog setConfirmListener(DialogInterface.OnClickListener l) {
        onConfirmListener = l;
        return this;
    }
}
