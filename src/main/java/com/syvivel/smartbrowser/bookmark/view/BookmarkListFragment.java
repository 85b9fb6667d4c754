/*
 * Shows one bookmark folder at a time, steps into subfolders on tap and returns to the parent on
 * back. It finishes the host activity with a result that carries either URLs to open or, in pick
 * mode, the chosen bookmark or folder. The folder comes from the fragment arguments or from the
 * last folder remembered in settings, falling back to the root folder. Edits such as add, move,
 * reorder and delete change currentFolder.items directly, then call bookmarkManager.save() and
 * refresh the adapter. The adapter's select and sort modes change what long presses, menus and the
 * back key do, and the host must call onBackPressed to get that back handling.
 */
package com.syvivel.smartbrowser.bookmark.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.SmartBrowserActivity;
import com.syvivel.smartbrowser.bookmark.Bookmark;
import com.syvivel.smartbrowser.bookmark.BookmarkFolder;
import com.syvivel.smartbrowser.bookmark.BookmarkItem;
import com.syvivel.smartbrowser.bookmark.BookmarkManager;
import com.syvivel.smartbrowser.browser.openable.OpenRequest;
import com.syvivel.smartbrowser.browser.openable.OpenableUrls;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.utils.ClipboardUtils;
import com.syvivel.smartbrowser.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BookmarkListFragment extends Fragment implements BookmarkAdapter.BookmarkClickListener
{
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private BookmarkManager bookmarkManager;
    private BookmarkFolder currentFolder;
    private boolean pickMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragent_bookark, container, false);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Dragging is wired here once, but ReorderCallback allows a long-press drag only while the
        // adapter is in sort mode.
        ItemTouchHelper ith = new ItemTouchHelper(new ReorderCallback());
        ith.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(ith);

        Bundle args = getArguments();
        // The arguments are expected to come from newInstance, which always sets both "pick" and
        // "id".
        pickMode = args.getBoolean("pick");
        bookmarkManager = new BookmarkManager(getContext());
        BookmarkFolder folder = resolveFolder();
        showFolder(folder);
        return view;
    }

    private BookmarkFolder resolveFolder()
    {
        Bundle args = getArguments();
        long id = args.getLong("id");
        // An explicit id above zero always wins. Otherwise the remembered folder is used only when
        // the setting is on. For example, id 0 with a remembered id of 5 looks up item 5, while id
        // 7 looks up item 7 whatever the setting is.
        if ((AppSettings.rememberLastFolder.get() || id > 0))
        {
            if(id < 1)
                id = AppSettings.lastFolderId.get();

            BookmarkItem item = bookmarkManager.findById(id);
            // If the id is unknown or names a bookmark rather than a folder, the lookup falls
            // through to the root folder.
            if(item instanceof BookmarkFolder)
                return (BookmarkFolder) item;
        }
        return bookmarkManager.getRootFolder();

    }

    private void showFolder(BookmarkFolder folder)
    {
        currentFolder = folder;
        ActionBar ar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ar != null)
            ar.setTitle(folder.title);

        // A new adapter is built for each folder, so select mode, checked positions and sort mode
        // do not carry over when moving between folders.
        adapter = new BookmarkAdapter(getActivity(), folder.items, pickMode, AppSettings.bookmarkIconClickEnabled.get(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A folderId below 1 means no explicit folder, and resolveFolder then decides between the
     * remembered folder and the root.
     */
    public static Fragment newInstance(boolean pickMode,long folderId)
    {
        Fragment fragment = new BookmarkListFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("pick", pickMode);
        bundle.putLong("id", folderId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // The item is read from currentFolder.items by position, so this list and the adapter's
        // rows must stay in the same order.
        BookmarkItem item = currentFolder.items.get(position);
        if(item instanceof Bookmark)
        {
            // In pick mode the bookmark's title, URL and favicon are returned instead of opening
            // it, using the tap open mode from settings.
            if (pickMode)
                setResultBookmark((Bookmark)item);
            else
                setResultUrl(((Bookmark)item).url,AppSettings.bookmarkClickOpenMode.get());

            getActivity().finish();
        }
        else if(item instanceof BookmarkFolder)
        {
            showFolder((BookmarkFolder)item);
        }
        else
            throw new IllegalStateException("Unknown BookmarkItem type");
    }

    @Override
    public boolean onItemLongClick(View view, int position)
    {
        boolean handled = true;
        // In sort mode the long press is not handled here, so the drag set up through
        // ReorderCallback can use it instead of a popup menu.
        if (!adapter.isSortMode())
        {
            showItemMenu(view,position);
        }
        else
            handled = false;
        return handled;
    }

    @Override
    public void onIconClick(View view, int position)
    {
        // Only site rows have a favicon button, so other item kinds are ignored.
        BookmarkItem item = adapter.getItem(position);
        if(item instanceof Bookmark)
        {
            setResultUrl(((Bookmark)item).url, AppSettings.bookmarkIconClickOpenMode.get());
        }
    }

    private void setResultUrl(String url,int openMode)
    {
        // With a null URL the activity still finishes, but no result is set here.
        if(url != null)
        {
            Intent result = new Intent();
            result.putExtra(SmartBrowserActivity.EXTRA_OPENABLE,new OpenRequest(url, openMode));
            getActivity().setResult(Activity.RESULT_OK, result);
        }
        getActivity().finish();
    }

    private void setResultUrls(Collection<BookmarkItem> items,int openMode)
    {
        if(items != null)
        {
            ArrayList<String> urls = new ArrayList<>();
            for(BookmarkItem item : items)
            {
                // Only direct bookmarks are collected. Subfolders inside the collection are
                // skipped, not opened recursively.
                if(item instanceof Bookmark)
                    urls.add(((Bookmark) item).url);
            }

            // If there is nothing to open, the method returns without finishing, so the bookmark
            // screen stays open.
            if (urls.isEmpty())
                return;

            Intent result = new Intent();
            result.putExtra(SmartBrowserActivity.EXTRA_OPENABLE,new OpenableUrls(urls,openMode));
            getActivity().setResult(Activity.RESULT_OK, result);
        }
        getActivity().finish();
    }

    public boolean onBackPressed()
    {
        // Returns true only when nothing was left to undo or go back from, which tells the host to
        // do its default back action.
        boolean performDefault = false;
        //לבדוק קודם אם במצב של מיון לסיים את מצב המיון
        if(adapter.isSortMode())
        {
            adapter.setSortMode(false);
            Toast.makeText(getActivity(), R.string.end_sort, Toast.LENGTH_SHORT).show();
        }
        else if(adapter.isSelectMode())
        {
            adapter.setSelectMode(false);
        }
        else if(currentFolder.parent != null)
            showFolder(currentFolder.parent);
        else
            performDefault = true;

        return performDefault;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {

        // Pick mode shows no options menu, so folders cannot be added, sorted or multi-selected
        // while picking.
        if(!pickMode)
        {
            MenuItem mi = menu.add(R.string.add_folder);
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // The new folder is created inside the current folder, and the list is
                    // refreshed once the dialog is confirmed.
                    new FolderDialog(getActivity(), bookmarkManager, getString(R.string.new_folder_name), currentFolder).setConfirmListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
                    return false;
                }
            });

            mi = menu.add(R.string.sort);
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    boolean startSort = !adapter.isSortMode();
                    adapter.setSortMode(startSort);
                    Toast.makeText(getActivity(),startSort ? R.string.start_sort : R.string.end_sort,Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            mi = menu.add(R.string.multi_select);
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    adapter.setSelectMode(!adapter.isSelectMode());
                    return false;
                }
            });
        }
    }

    private List<BookmarkItem> toBookmarks(List<Integer> positions)
    {
        // The positions must match the current list. Callers read them before removing any items,
        // because removals shift the positions that follow.
        List<BookmarkItem> bookmarks = new ArrayList<>();
        for(Integer position : positions)
        {
            bookmarks.add(currentFolder.items.get(position));
        }
        return bookmarks;
    }

    private void showItemMenu(View view,int position)
    {
        final BookmarkItem clicked;
        PopupMenu pm = new PopupMenu(getActivity(), view);
        MenuInflater menuInflater = pm.getMenuInflater();
        if (pickMode)
        {
            // if pickMode add pick item menu
            clicked = adapter.getItem(position);
            // In pick mode the popup has this single entry, whatever kind of item was pressed.
            MenuItem mi = pm.getMenu().add(R.string.select_this_item);
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    if (clicked instanceof Bookmark)
                        setResultBookmark((Bookmark) clicked);
                    else
                    {
                        // A picked folder is returned as an intent URI that reopens
                        // BookmarkActivity at that folder's id, paired with the folder title.
                        Intent pickFolder = new Intent(getActivity(), BookmarkActivity.class);
                        pickFolder.putExtra("id", clicked.getId());

                        Intent intent = new Intent();
                        intent.putExtra(Intent.EXTRA_TITLE, clicked.title);
                        intent.putExtra(Intent.EXTRA_TEXT, pickFolder.toUri(Intent.URI_INTENT_SCHEME));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    getActivity().finish();
                    return false;
                }
            });
        }
        else
        {
            if(adapter.isSelectMode())
            {
                // play with all selected items
                clicked = null;
                menuInflater.inflate(R.menu.bookmark_multiselect_menu, pm.getMenu());
            }
            else
            {
                // check if this item is a site or a folder
                if(currentFolder.items.get(position) instanceof Bookmark)
                {
                    clicked = adapter.getItem(position);
                    menuInflater.inflate(R.menu.bookmark_site_menu, pm.getMenu());
                }
                else
                {
                    clicked = adapter.getItem(position);
                    menuInflater.inflate(R.menu.bookmark_folder_menu,pm.getMenu());
                }
            }
        }

        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // The item and position are fixed when the menu opens, and every action uses them
                // even if the list changes while the menu is showing.
                onMenuAction(item.getItemId(),clicked,position);
                return true;
            }
        });
        pm.show();
    }

    private void setResultBookmark(Bookmark bookmark)
    {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TITLE, bookmark.title);
        intent.putExtra(Intent.EXTRA_TEXT, bookmark.url);
        // Favicon bytes are attached only when the cache has them. The result is set here, and
        // finishing the activity is left to the caller.
        byte[] faviconBytes = adapter.getFaviconBytes(bookmark);
        if (faviconBytes != null)
            intent.putExtra(Intent.EXTRA_STREAM, faviconBytes);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    private void onMenuAction(int action,final BookmarkItem item,final int position)
    {
        switch (action)
        {
            case R.id.open:
                // Each open action passes its own fixed open mode to setResultUrl. The cast
                // assumes these actions appear only in the site menu.
                setResultUrl(((Bookmark)item).url,0);
                break;
            case R.id.openNew:
                setResultUrl(((Bookmark)item).url,1);
                break;
            case R.id.openBg:
                setResultUrl(((Bookmark)item).url,2);
                break;
            case R.id.openNewRight:
                setResultUrl(((Bookmark)item).url,3);
                break;
            case R.id.openBgRight:
                setResultUrl(((Bookmark)item).url,4);
                break;
            case R.id.openAllNew:
            {
                // A folder opens its direct items. With no single item, as in select mode, the
                // checked rows are opened.
                Collection<BookmarkItem> items = item instanceof BookmarkFolder ? ((BookmarkFolder)item).items : toBookmarks(adapter.getSelectedPositions());
                setResultUrls(items,1);
                break;
            }
            case R.id.openAllBg:
            {
                Collection<BookmarkItem> items = item instanceof BookmarkFolder ? ((BookmarkFolder) item).items : toBookmarks(adapter.getSelectedPositions());
                setResultUrls(items, 2);
                break;
            }
            case R.id.editBookmark:
            {
                if(item instanceof Bookmark)
                {
                    BookmarkEditDialog dia = new BookmarkEditDialog(getActivity(), bookmarkManager, (Bookmark) item);
                    dia.setSavedListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dia.show();
                }
                else if(item instanceof BookmarkFolder)
                {
                    new FolderDialog(getActivity(), bookmarkManager, (BookmarkFolder) item).setConfirmListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
                }
                break;
            }
            case R.id.moveBookmark:
            {
                new FolderPickerDialog(getActivity(), bookmarkManager).setTitle(R.string.move_bookmark).showFolderExcludingItem(currentFolder,item).setListener(new FolderPickerDialog.OnFolderSelectedListener()
                {
                    @Override
                    public boolean onFolderSelected(DialogInterface dialog, BookmarkFolder selected)
                    {
                        // The item is removed by the position captured when the menu opened, then
                        // appended to the chosen folder before saving.
                        currentFolder.items.remove(position);
                        selected.addItem(item);
                        bookmarkManager.save();
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                }).show();
                break;
            }
            case R.id.moveAllBookmark:
            {
                // The selection is copied before setSelectMode(false) clears checkedItems.
                // Reversing these two lines would move nothing.
                final List<BookmarkItem> selectedItems = toBookmarks(adapter.getSelectedPositions());
                adapter.setSelectMode(false);
                new FolderPickerDialog(getActivity(), bookmarkManager).setTitle(R.string.move_bookmark).showFolderExcluding(currentFolder, selectedItems).setListener(new FolderPickerDialog.OnFolderSelectedListener()
                {
                    @Override
                    public boolean onFolderSelected(DialogInterface dialog, BookmarkFolder selected)
                    {
                        // removeAll matches items by equals, not by position, so the captured list
                        // stays valid after select mode has ended.
                        currentFolder.items.removeAll(selectedItems);
                        selected.addAll(selectedItems);
                        bookmarkManager.save();
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                }).show();
                break;
            }
            case R.id.moveUp:
            {
                // Swaps with the row above; for example, position 3 trades places with position 2.
                // Nothing happens on the first row.
                if(position > 0)
                {
                    Collections.swap(currentFolder.items, position-1, position);
                    bookmarkManager.save();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.moveDown:
            {
                // The last row, at size minus one, has nothing below it to swap with.
                if(position < currentFolder.items.size()-1)
                {
                    Collections.swap(currentFolder.items,position+1,position);
                    bookmarkManager.save();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.share:
            {
                // The cast assumes only site rows offer the share and copy actions.
                Bookmark bookmark = (Bookmark) item;
                ShareUtils.share(getActivity(), bookmark.url, bookmark.title);
                break;
            }
            case R.id.copyUrl:
                ClipboardUtils.copyText(getActivity(), ((Bookmark) item).url);
                break;
            case R.id.deleteBookmark:
            {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm).setMessage(R.string.confirm_delete_bookmark).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The position is the one from when the menu opened, and it is removed
                        // only after the user confirms.
                        currentFolder.items.remove(position);
                        bookmarkManager.save();
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
                break;
            }
            case R.id.deleteAllBookmark:
            {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm).setMessage(R.string.confirm_delete_bookmark).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The selection is read when the user confirms, before
                        // setSelectMode(false) clears it.
                        List<BookmarkItem> selectedItems = toBookmarks(adapter.getSelectedPositions());
                        currentFolder.items.removeAll(selectedItems);
                        bookmarkManager.save();
                        adapter.setSelectMode(false);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
                break;
            }
        }
    }

    // drag to reorder, enabled only while the adapter is in sort mode
    private class ReorderCallback extends ItemTouchHelper.Callback
    {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            // Drags up and down; with no swipe flags, onSwiped is never called.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            // The adapter moves the item one step at a time as the drag passes each row.
            adapter.moveItem(viewHolder.getAdapterPosition(),target.getAdapterPosition());
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled()
        {
            // Checked on every long press, so turning sort mode on or off takes effect at once
            // without rebuilding the helper.
            return adapter.isSortMode();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y)
        {
            // Called after each step of a drag, so the new order is saved step by step and not
            // only when the drag ends.
            bookmarkManager.save();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Saves the folder shown when the fragment stops, which resolveFolder reads back the next
        // time no explicit id is given.
        if(AppSettings.rememberLastFolder.get())
        {
            AppSettings.lastFolderId.set(currentFolder.getId());
            AppSettings.save(getActivity(),AppSettings.lastFolderId);
        }
    }

}
