/*
 * Base for a dialog that adds or edits a bookmark item of type S, seeded with a title and with
 * data of type T. The constructor builds the view through createView, finds the title, URL and
 * folder widgets, and calls bindFields; subclasses may override both. On OK, show checks that both
 * fields are filled, lets the subclass's saveItem apply the text, adds any new item to the chosen
 * folder and saves the store. A folder is picked only when creating: the folder button opens a
 * FolderPickerDialog, which reports back through onFolderSelected.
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
import com.syvivel.smartbrowser.bookmark.BookmarkItem;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;
import com.syvivel.smartbrowser.utils.view.SpinnerButton;

/**
 * BookmarkDialog.
 * Dialog to add or edit a bookmark item
 */
public abstract class BookmarkDialog<S extends BookmarkItem, T> implements FolderPickerDialog.OnFolderSelectedListener {
    protected final Context context;
    protected BookmarkManager store;
    protected DialogInterface.OnClickListener savedListener;
    /**
     * Null when the dialog creates a new item; otherwise the item being edited.
     */
    protected final S item;
    /**
     * Folder that a new item is added to; set only when item is null, and it starts at the root.
     */
    protected BookmarkFolder selectedFolder;
    protected final EditText titleEdit;
    protected final EditText urlEdit;
    protected final SpinnerButton folderButton;
    protected final AlertDialog dialog;

    public BookmarkDialog(Context context, BookmarkManager store, S item, String title, T data) {
        this.context = context;
        this.item = item;
        this.store = store;
        // Without a given store, the dialog loads its own BookmarkManager from the context.
        if (this.store == null) {
            this.store = new BookmarkManager(context);
        }

        View view = createView();
        titleEdit = (EditText) view.findViewById(R.id.titleEditText);
        urlEdit = (EditText) view.findViewById(R.id.urlEditText);
        folderButton = (SpinnerButton) view.findViewById(R.id.folderButton);

        // Runs inside this constructor, so a subclass override runs before that subclass's own
        // constructor body and field initializers.
        bindFields(view, title, data);

        // OK gets no listener here: show installs one after the dialog is shown, so a failed check
        // can keep the dialog open instead of the default dismiss.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.add_bookmark)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.add_bookmark_dialog, null);
    }

    protected void bindFields(View view, String title, T data) {
        if (item == null) {//only show this when we create a new item
            final BookmarkFolder folder = store.getRootFolder();
            selectedFolder = folder;
            // The picker opens on the root every time, not on the folder picked last.
            folderButton.setText(folder.title);
            folderButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //show the chooseFolderDialog
                    new FolderPickerDialog(context, store).
                            setTitle(R.string.folder).
                            showFolder(folder).
                            setListener(BookmarkDialog.this).show();
                }
            });
        } else {
            folderButton.setVisibility(View.GONE);
        }

    }

    public void show() {
        // getButton returns the button only once the dialog is shown, so the listener is set
        // afterward; it replaces the builder's null listener, which would dismiss on every tap.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable titleEditable = titleEdit.getText();
                if (TextUtils.isEmpty(titleEditable)) {
                    Toast.makeText(dialog.getContext(), R.string.title_empty_mes, Toast.LENGTH_SHORT).show();
                    return;
                }
                Editable urlEditable = urlEdit.getText();
                if (TextUtils.isEmpty(urlEditable)) {
                    Toast.makeText(dialog.getContext(), R.string.url_empty_mes, Toast.LENGTH_SHORT).show();
                    return;
                }
                // saveItem returns null when it only updated the existing item, so only new items
                // are added to a folder.
                S newItem = saveItem(item, titleEditable.toString(), urlEditable.toString());

                if (newItem != null) {
                    selectedFolder.addItem(newItem);
                }
                // The saved listener runs only after a successful save and before the dialog
                // closes.
                if (store.save()) {
                    Toast.makeText(dialog.getContext(), R.string.succeed, Toast.LENGTH_SHORT).show();
                    if (savedListener != null) {
                        savedListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                } else {
                    // The new item leaves its folder again, so a retry does not add it twice.
                    if (newItem != null) {
                        selectedFolder.items.remove(newItem);
                    }
                    Toast.makeText(dialog.getContext(), R.string.failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called to save the item. Returns the newly created item, or null if an existing item was updated.
     */
    protected abstract S saveItem(S item, String title, String url);

    public BookmarkDialog<S, T> setSavedListener(DialogInterface.OnClickListener l) {
        savedListener = l;
        return this;
    }

    //click an item will report here
    @Override
    public boolean onFolderSelected(DialogInterface dialog, BookmarkFolder folder) {
        //show the folder's text to the button
        folderButton.setText(folder.title);
        selectedFolder = folder;
        // false tells the picker the selection is not consumed; on a long press the picker returns
        // it as the long-click result.
        return false;
    }
}
