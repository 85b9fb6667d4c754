/*
 * Browses the bookmark folder tree one level at a time and reports a folder to a listener. The
 * list holds the subfolders of currentFolder, led by a null entry shown as ".." whenever that
 * folder has a parent. Tapping a row moves into it or back up, and loadFolders rebuilds the list
 * and refreshes the adapter. OK reports the folder being shown, a long press reports the pressed
 * row's folder, and the title's add button creates a subfolder through FolderDialog and reloads.
 * One of the showFolder methods must run before show, since currentFolder stays null until then.
 */
package com.syvivel.smartbrowser.bookmark.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.bookmark.BookmarkFolder;
import com.syvivel.smartbrowser.bookmark.BookmarkItem;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * FolderPickerDialog.
 * Dialog to show folders and pick a folder
 */
public class FolderPickerDialog {
    private final Context context;
    private final BookmarkManager store;
    /**
     * Backing list of the adapter, cleared and refilled in place by loadFolders; index 0 is null
     * when the shown folder has a parent.
     */
    private final ArrayList<BookmarkFolder> folders;
    private final ListView listView;
    private final AlertDialog dialog;
    private TextView titleText;

    private BookmarkFolder currentFolder; //parent of the folders being shown in the list
    /**
     * Items left out of the list, matched with contains; null hides nothing.
     */
    private Collection<BookmarkItem> excludedItems;
    private OnFolderSelectedListener listener;

    public FolderPickerDialog(Context context, BookmarkManager store){
        this.context = context;
        this.store = store;
        folders = new ArrayList<BookmarkFolder>();

        listView = new ListView(context);
        final LayoutInflater inflater = LayoutInflater.from(this.context);

        View title = inflater.inflate(R.layout.dialog_title, null);
        titleText = (TextView) title.findViewById(R.id.titleText);

        ImageButton addButton = (ImageButton) title.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new folder goes under the folder being shown, and the confirm callback
                // reloads that level so the new entry appears.
                new FolderDialog(FolderPickerDialog.this.context, FolderPickerDialog.this.store,
                        FolderPickerDialog.this.context.getString(R.string.new_folder_name), currentFolder).setConfirmListener(new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {
                        loadFolders(currentFolder);

                    }
                }).show();

            }
        });
        addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press only shows the new_folder_name text as a hint.
                Toast.makeText(FolderPickerDialog.this.context, R.string.new_folder_name, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setView(listView)
                .setCustomTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reported folder is currentFolder, the level being shown, not a
                        // tapped row; the listener's return value is ignored here, and the dialog
                        // closes as buttons usually do.
                        if (listener != null) {
                            listener.onFolderSelected(FolderPickerDialog.this.dialog, currentFolder);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Resource id 0 is never used, because getView inflates its own row layout; a row view is
        // reused whenever convertView is given.
        listView.setAdapter(new ArrayAdapter<BookmarkFolder>(this.context.getApplicationContext(), 0, folders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                }
                BookmarkItem item = getItem(position);
                TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                // A null entry is the back row and is labeled "..".
                textView.setText(item != null ? item.title : "..");
                return convertView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BookmarkFolder folder = folders.get(position);
                if (folder == null) {//pressed the back item
                    // The back row exists only when currentFolder has a parent, so this never
                    // yields null.
                    folder = currentFolder.parent;
                }
                loadFolders(folder);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BookmarkFolder folder = folders.get(position);
                if (folder == null) {//pressed the back item
                    folder = currentFolder.parent;
                }
                // The listener decides whether the long press is consumed; with no listener it is
                // not, and nothing here closes the dialog.
                return listener != null && listener.onFolderSelected(dialog, folder);
            }
        });
    }

    public FolderPickerDialog setTitle(int title) {
        titleText.setText(title);
        return this;
    }

    /**
     *
     * @param folder the parent of the folders to be shown in the list
     * @return this
     */
    public FolderPickerDialog showFolder(BookmarkFolder folder) {
        // Clears any exclusions left by an earlier showFolderExcluding call.
        excludedItems = null;
        loadFolders(folder);
        return this;
    }

    public FolderPickerDialog showFolderExcluding(BookmarkFolder folder, Collection<BookmarkItem> excludedItems) {
        // The collection is kept as given, so later changes to it affect the next reload.
        this.excludedItems = excludedItems;
        loadFolders(folder);
        return this;
    }

    public FolderPickerDialog showFolderExcludingItem(BookmarkFolder folder, BookmarkItem excludedItem) {
        this.excludedItems = new ArrayList<>();
        this.excludedItems.add(excludedItem);
        loadFolders(folder);
        return this;
    }

    public FolderPickerDialog setListener(OnFolderSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * folder must not be null, since its parent is read at once. Only direct children that are
     * folders are listed, in the order of folder.items; plain bookmarks and excluded items are
     * skipped. Example: a folder under the root holding folder A, a bookmark and folder B gives
     * the list null, A, B.
     */
    private void loadFolders(BookmarkFolder folder) {
        folders.clear();
        currentFolder = folder;
        if (folder.parent != null) {
            folders.add(null);// back button
        }
        for (BookmarkItem bookmarkItem : folder.items) {
            if (bookmarkItem instanceof BookmarkFolder && (excludedItems == null || !excludedItems.contains(bookmarkItem))) {
                folders.add((BookmarkFolder) bookmarkItem);
            }
        }
        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Return true to mark a long-press selection as consumed; the OK button ignores the result.
     */
    public interface OnFolderSelectedListener {
        boolean onFolderSelected(DialogInterface dialog, BookmarkFolder folder);
    }
}
