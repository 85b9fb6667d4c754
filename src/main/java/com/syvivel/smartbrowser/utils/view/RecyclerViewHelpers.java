package com.syvivel.smartbrowser.utils.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.smartbrowser.utils.ListUtils;

import java.util.List;

/**
 * Shared pieces for the app's RecyclerView lists.
 */
public final class RecyclerViewHelpers {

    /**
     * Reports row taps and long presses with the row's adapter position.
     */
    public interface ItemClickListener {
        /**
         * The position is NO_POSITION (-1) when the row was removed before the tap was handled.
         */
        void onItemClick(View view, int position);

        /**
         * Returning true consumes the press, so no click follows on release.
         */
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Adapter over the caller's own list (not a copy), so changes to that list show after a
     * notify. Subclasses create and bind the rows.
     */
    public abstract static class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> {

        private final LayoutInflater inflater;
        private final List<T> items;
        private ItemClickListener itemClickListener;
        private boolean sortMode;

        public BaseListAdapter(Context context, List<T> items, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.itemClickListener = itemClickListener;
        }

        protected abstract VH onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        protected abstract void onBindItem(VH holder, T item, int position);

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Listeners are set once per holder, not on each bind; the position is asked at click
            // time, so a recycled or moved row reports where it is now.
            final VH holder = onCreateItemHolder(inflater, parent, viewType);
            // The listener is read at click time, so one set after creation still gets the clicks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener, or one returning false, the long press stays unhandled and
                    // a click follows on release.
                    return itemClickListener != null
                            && itemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Binds what getItemAt returns, so a subclass overriding getItemAt changes what is
            // shown.
            onBindItem(holder, getItemAt(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public T getItem(int position) {
            // A position outside the list, NO_POSITION included, throws IndexOutOfBoundsException.
            return items.get(position);
        }

        /**
         * The item onBindViewHolder binds at this position.
         */
        public T getItemAt(int position) {
            return items.get(position);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Only a flag: callers read it to allow drags and to skip long press menus.
         */
        public boolean isSortMode() {
            return sortMode;
        }

        /**
         * Only sets the flag; rows show the change after they are bound again.
         */
        public void setSortMode(boolean sortMode) {
            this.sortMode = sortMode;
        }

        /**
         * Moves the item in the list and tells the view, as a drag step needs.
         */
        public void moveItem(int fromPosition, int toPosition) {
            // ListUtils removes then inserts, which is what notifyItemMoved means: from 0 to 2 on
            // [a,b,c] shows [b,c,a]. The list changes before the notify, so the view reads the new
            // order.
            ListUtils.move(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * A vertical list divider drawn with the theme's list divider.
     */
    public static class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

        public DividerItemDecoration(Context context) {
            // VERTICAL draws a divider under each row of a vertical list.
            super(context, VERTICAL);
        }
    }
}
