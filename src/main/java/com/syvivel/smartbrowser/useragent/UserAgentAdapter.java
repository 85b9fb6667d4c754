/*
 * Lists saved user agents in two-line rows, with the name above the user-agent string. The base
 * adapter calls getItemAt, onCreateItemHolder and onBindItem, which forward to the typed methods
 * here.
 */
package com.syvivel.smartbrowser.useragent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

import java.util.ArrayList;

public class UserAgentAdapter extends RecyclerViewHelpers.BaseListAdapter {

    /**
     * Same list object given to the base class; getItem reads from it, so an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<UserAgent> items;

    public UserAgentAdapter(Context context, ArrayList<UserAgent> items, RecyclerViewHelpers.ItemClickListener itemClickListener) {
        super(context, items, itemClickListener);
        this.items = items;
    }

    public UserAgent getItem(int position) {
        return items.get(position);
    }

    public void bindViewHolder(ItemViewHolder holder, UserAgent item, int position) {
        holder.nameView.setText(item.name);
        holder.userAgentView.setText(item.userAgent);
    }

    /**
     * Inflates without attaching, as RecyclerView adds the row itself.
     */
    protected ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(
                R.layout.simple_recycler_list_item_2, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView userAgentView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding only sets text.
            nameView = (TextView) itemView.findViewById(android.R.id.text1);
            userAgentView = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }

    @Override
    public Object getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // The casts assume the base class passes back holders from onCreateItemHolder and items
        // from getItemAt.
        bindViewHolder((ItemViewHolder) holder, (UserAgent) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return createViewHolder(layoutInflater, parent, viewType);
    }

}
