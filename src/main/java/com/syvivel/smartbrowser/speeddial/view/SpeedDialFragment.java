/*
 * Lists the stored speed dials in a RecyclerView and lets the user add, edit, reorder and delete
 * them. The list is loaded from the SpeedDialStore singleton and handed to the adapter. Each
 * change to it is followed by an adapter refresh and a matching store call. Taps and the floating
 * button's dialog go to the host activity as actions, and finished edits come back through
 * addItem. Long press deletes through a confirm dialog and deleteEntry, while swipe deletes with
 * an undo snackbar; dragging to reorder works only while sort mode, toggled from the options menu,
 * is on.
 */
package com.syvivel.smartbrowser.speeddial.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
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
import com.syvivel.smartbrowser.speeddial.SpeedDialItem;
import com.syvivel.smartbrowser.speeddial.SpeedDialStore;
import com.syvivel.smartbrowser.utils.view.ConfirmDialog;
import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

import java.util.ArrayList;

public class SpeedDialFragment extends Fragment implements
        ItemSelectListener,
        SpeedDialItemListener,
        ConfirmDialog.ConfirmListener,
        RecyclerViewHelpers.ItemClickListener {
    private SpeedDialActionListener listener;
    /**
     * The same list object is given to the adapter. Clicks, deleteEntry and the swipe callback
     * index it by adapter position, so both must keep the same order.
     */
    private ArrayList<SpeedDialItem> speedDials;
    private SpeedDialAdapter adapter;
    private SpeedDialStore store;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.recycler_with_fab, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // The store is fetched with the application context, and the list is reloaded from it each
        // time the view is rebuilt.
        store = SpeedDialStore.getInstance(getContext().getApplicationContext());
        speedDials = store.getAll();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeCallback());
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(touchHelper);
        recyclerView.addItemDecoration(new RecyclerViewHelpers.DividerItemDecoration(getActivity()));
        adapter = new SpeedDialAdapter(getActivity(), speedDials, this);
        recyclerView.setAdapter(adapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSpeedDialDialog dialog = new NewSpeedDialDialog();
                // The target fragment lets the dialog's choice come back through onItemSelected.
                dialog.setTargetFragment(SpeedDialFragment.this, 0);
                dialog.show(getFragmentManager(), "fab");
            }
        });

        return rootView;
    }

    /**
     * The retained instance keeps its fields across configuration changes, while onCreateView
     * still rebuilds the view and reloads the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * The single Sort entry toggles the adapter's sort mode, which also decides whether long-press
     * dragging is allowed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(R.string.sort).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean doSort = !adapter.isSortMode();
                adapter.setSortMode(doSort);
                Toast.makeText(getActivity(), doSort ? R.string.start_sort : R.string.end_sort, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        SpeedDialItem item = speedDials.get(position);
        if (listener != null) {
            listener.onEditSpeedDial(item);
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // The row position travels as the dialog's payload and comes back through deleteEntry
        // when the user confirms.
        ConfirmDialog.newInstance(getActivity(),
                R.string.delete_speedDial,
                R.string.confirm_delete_speedDial,
                position)
                .show(getFragmentManager(), "delete");
        return true;
    }

    /**
     * Called with the row position carried by the confirm dialog. The item is removed and the
     * adapter refreshed, and the item is deleted from the store by its id at once, with no undo.
     */
    @Override
    public void deleteEntry(int index) {
        SpeedDialItem item = speedDials.remove(index);
        adapter.notifyDataSetChanged();
        store.delete(item.getId());
    }

    /**
     * The index follows the order of R.array.new_speed_dial_mode. Index 0 opens the editor on a
     * blank item, and any index outside 0 to 4 does nothing.
     */
    @Override
    public void onItemSelected(int position) {
        if (listener != null) {
            switch (position) {
                case 0:
                    listener.onEditSpeedDial(new SpeedDialItem());
                    break;
                case 1:
                    listener.onOpenInTab();
                    break;
                case 2:
                    listener.onOpenInBackground();
                    break;
                case 3:
                    listener.onCopyUrl();
                    break;
                case 4:
                    listener.onShare();
                    break;
            }
        }
    }

    /**
     * An item already in the list, found through its equals by indexOf, is replaced in place; any
     * other item is appended. Either way it is saved to the store before the list is redrawn.
     */
    @Override
    public void addItem(SpeedDialItem dial) {
        int oldPos = speedDials.indexOf(dial);
        if (oldPos >= 0) {
            speedDials.set(oldPos, dial);
        } else{
            speedDials.add(dial);
        }
        store.save(dial);
        adapter.notifyDataSetChanged();
    }

    /**
     * Attaching fails with an IllegalStateException if the host activity does not implement
     * SpeedDialActionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SpeedDialActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Offers the ways to create a speed dial and reports the tapped index to its target fragment
     * before closing; Cancel just closes it.
     */
    public static class NewSpeedDialDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.new_speed_dial)
                    .setItems(R.array.new_speed_dial_mode, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getTargetFragment() instanceof ItemSelectListener) {
                                ((ItemSelectListener) getTargetFragment()).onItemSelected(which);
                            }
                            dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);
            return builder.create();
        }
    }

    private class SwipeCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // swipe left/right, drag up/down
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                    | makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        /**
         * The move goes through the adapter on each drag step, and the whole list is then saved,
         * so the stored order follows every intermediate move.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            store.saveAll(speedDials);
            return true;
        }

        /**
         * The swiped row leaves the list at once but stays in the store until the snackbar closes.
         * Undo puts the same item back at its old position.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            final int position = viewHolder.getAdapterPosition();
            final SpeedDialItem item = speedDials.remove(position);
            adapter.notifyDataSetChanged();
            Snackbar.make(rootView, R.string.deleted, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            speedDials.add(position, item);
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // the item is only deleted from the store when undo was not tapped
                            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                                store.delete(item.getId());
                            }
                        }
                    })
                    .show();
        }

        /**
         * Long-press dragging follows sort mode, while swiping is always enabled.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return adapter.isSortMode();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }
    }

    /**
     * The host activity carries out these actions. onEditSpeedDial receives either an existing
     * item or a blank one for a new entry.
     */
    public interface SpeedDialActionListener {
        void onEditSpeedDial(SpeedDialItem item);
        void onOpenInTab();
        void onOpenInBackground();
        void onCopyUrl();
        void onShare();
    }
}
