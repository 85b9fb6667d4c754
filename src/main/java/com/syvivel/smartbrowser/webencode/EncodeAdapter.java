/*
 * Binds encoding entries to plain one-line rows for a RecyclerView. The list and the click
 * listener are handed to RecyclerViewHelpers.BaseListAdapter.
 */
package com.syvivel.smartbrowser.webencode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

import java.util.List;

/**
 * One-line rows showing each entry's encoding name.
 */
public class EncodeAdapter extends RecyclerViewHelpers.BaseListAdapter<EncodeEntry, EncodeAdapter.ViewHolder> {

    public EncodeAdapter(Context context, List<EncodeEntry> entries, RecyclerViewHelpers.ItemClickListener listener) {
        super(context, entries, listener);
    }

    @Override
    protected ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row gets layout params that fit it.
        return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    protected void onBindItem(ViewHolder holder, EncodeEntry item, int position) {
        holder.textView.setText(item.value);
    }

    /**
     * Caches the row's text1 view so binding does not search the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
