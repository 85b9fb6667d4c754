package com.syvivel.smartbrowser.webencode;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.syvivel.smartbrowser.utils.view.ConfirmDialog;
import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

public class EncodeListFragment extends Fragment
        implements ConfirmDialog.ConfirmListener, RecyclerViewHelpers.ItemClickListener,
                EditEncodeDialog.SaveListener, EncodeActionDialog.ActionListener {

    private EncodeList entries;
    private EncodeAdapter adapter;
    private View rootView;

    public EncodeListFragment () {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.recycler_with_fab, container, false);
        // Without this, the options menu callback is never invoked and the sort item does not
        // appear.
        setHasOptionsMenu(true);
        // Init UI elements for the fragment.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // Set up the recycler view.
        entries = new EncodeList();
        // The list must be loaded before the adapter is built on it below.
        entries.load(getActivity());
        // The recycler view uses a linear layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Add the drag/swipe functionality.
        ItemTouchHelper itemTouchHelper
                = new ItemTouchHelper(new SwipeCallback());
        // Attaching the helper registers its touch handling on this recycler view.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(itemTouchHelper);

        // Add some helper view items.
        recyclerView.addItemDecoration(new RecyclerViewHelpers.DividerItemDecoration(getActivity()));
        // Initialize the adapter and fill the list.
        adapter = new EncodeAdapter(getActivity(), entries, this);
        recyclerView.setAdapter(adapter);

        // Set the FAB up to open the add dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditEncodeDialog.forNewEntry().show(getFragmentManager(), "new");
            }
        });

        return rootView;
    }

    // Delete the entry once the deletion has been confirmed.
    @Override
    public void deleteEntry (int index) {
        entries.remove(index);
        entries.save(getActivity());
        adapter.notifyDataSetChanged();
    }

    // Save the list entry.
    @Override
    public void saveEntry (int index, String value) {

        // If it's new then just add it.
        if (index < 0) {
            entries.add(new EncodeEntry(value));
            entries.save(getActivity());
            adapter.notifyDataSetChanged();

        } else {

            EncodeEntry entry = entries.get((index));
            // The entry object is changed in place, so the set call below stores the same object
            // again.
            entry.value = value;

            entries.set(index, entry);
            entries.save(getActivity());
            adapter.notifyDataSetChanged();
        }
    }

    // Define a method to deal with the result of the Edit / Delete Context Menu.
    @Override
    public void onActionSelected (int item, int position, EncodeEntry entry) {
        switch (item) {
            case 0: // Edit
                // The edit dialog receives the position, so saveEntry updates that slot and does
                // not append.
                EditEncodeDialog.forEntry(position, entry).show(getFragmentManager(), "edit");
                break;
            case 1: // Delete
                // The position travels as the last argument and comes back through deleteEntry
                // once the delete is confirmed.
                ConfirmDialog.newInstance(
                                getActivity(),
                                R.string.delete_web_encode,
                                R.string.delete_web_encode_confirm, position)
                        .show(getFragmentManager(), "delete");
                break;
            default:
                break;
        }
    }

    // Define an onItemClickedListener to launch the editor.
    @Override
    public void onItemClick (View view, int position) {

        EditEncodeDialog.forEntry(position, entries.get(position))
                .show(getFragmentManager(), "edit");
    }

    // Define an onLongClick to open the edit / delete action dialog.
    @Override
    public boolean onItemLongClick (View view, int position) {

        EncodeActionDialog.newInstance(position, entries.get(position))
            .show(getFragmentManager(), "action");

        return true;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        MenuItem sort = menu.add(R.string.sort);
        sort.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each tap toggles sort mode, and in sort mode a long press starts a drag.
                boolean sortMode = !adapter.isSortMode();
                adapter.setSortMode(sortMode);

                Toast.makeText(getActivity(), sortMode ? R.string.start_sort : R.string.end_sort, Toast.LENGTH_SHORT)
                        .show();

                // Returning false leaves the click open to other menu handling.
                return false;
            }
        });
    }

    // Define a swipe touch callback.
    private class SwipeCallback extends ItemTouchHelper.Callback {

        // Swipe left/right, drag up/down.
        @Override
        public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder viewHolder) {

            // Swipes go both ways across, drags up and down.
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                    | makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            adapter.moveItem(
                    viewHolder.getAdapterPosition(),
                    target.getAdapterPosition());

            // Every drop on a new slot writes the whole list to storage, so a long drag causes one
            // save per step passed.
            entries.save(EncodeListFragment.this.getActivity());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Remove the swiped entry.
            final int position = viewHolder.getAdapterPosition();
            // The swiped entry leaves the list at once, but storage is written only when the
            // snackbar is dismissed without undo, so undo needs no disk write.
            final EncodeEntry removed = entries.remove(position);
            adapter.notifyDataSetChanged();

            // Setup the confirmation snackbar with undo action.
            Snackbar.make(rootView, R.string.deleted, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo puts the entry back at its old position, which holds only if
                            // the list has not changed in between.
                            entries.add(position, removed);
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // Don't write the changes if undone.
                            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION)
                                entries.save(EncodeListFragment.this.getActivity());
                        }
                    })
                    .show();
        }

        // Allow a long press to enable the drag movement in reorder mode.
        @Override
        public boolean isLongPressDragEnabled () {
            // Long press starts a drag only in sort mode, otherwise it opens the action dialog.
            return adapter.isSortMode();
        }
        @Override
        public boolean isItemViewSwipeEnabled () {
            // Swipe stays on in every mode, so an entry can always be deleted by swiping.
            return true;
        }
    }
}
