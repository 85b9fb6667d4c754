/*
 * Binds each SpeedDialItem to a row of icon, title and URL. The list and the click listener are
 * passed to RecyclerViewHelpers.BaseListAdapter.
 */
package com.syvivel.smartbrowser.speeddial.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.speeddial.SpeedDialItem;
import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

import java.util.List;

/**
 * Rows of icon, title and URL.
 */
public class SpeedDialAdapter extends RecyclerViewHelpers.BaseListAdapter<SpeedDialItem, SpeedDialAdapter.ViewHolder> {

    public SpeedDialAdapter(Context context, List<SpeedDialItem> items, RecyclerViewHelpers.ItemClickListener listener) {
        super(context, items, listener);
    }

    @Override
    protected ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, but parent still supplies
        // the layout params.
        return new ViewHolder(inflater.inflate(R.layout.speed_dial_item, parent, false));
    }

    @Override
    protected void onBindItem(ViewHolder holder, SpeedDialItem item, int position) {
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        // A recycled row may still show another item's icon, so a null icon clears it instead of
        // being skipped; the PNG is decoded again on every bind.
        holder.icon.setImageBitmap(item.getIcon() == null ? null : item.getIcon().toBitmap());
    }

    /**
     * Looks up the three views once per inflated row, so binding needs no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView url;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            url = (TextView) itemView.findViewById(R.id.url);
        }
    }
}
