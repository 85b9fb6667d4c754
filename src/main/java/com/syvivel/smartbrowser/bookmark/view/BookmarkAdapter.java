/*
 * Shows the items of one bookmark folder as rows of two kinds: site rows with title, URL subtitle
 * and a favicon button, and folder rows with only a title. Row taps go to the click listener,
 * except in select mode, where they toggle a per-position check state held in checkedItems.
 * Selection is keyed by adapter position, not by item, and every change to it or to select mode
 * rebinds the whole list with notifyDataSetChanged. Favicons come from the shared FaviconCache,
 * with a tinted placeholder icon when none is cached.
 */
package com.syvivel.smartbrowser.bookmark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.bookmark.Bookmark;
import com.syvivel.smartbrowser.bookmark.BookmarkFolder;
import com.syvivel.smartbrowser.bookmark.BookmarkItem;
import com.syvivel.smartbrowser.history.FaviconCache;
import com.syvivel.smartbrowser.utils.view.RecyclerViewHelpers;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerViewHelpers.BaseListAdapter<BookmarkItem,BookmarkAdapter.FolderViewHolder>
{
    private BookmarkClickListener listener;
    private final int defaultBackground;
    /**
     * With SRC_ATOP this colour is painted only over the placeholder icon's opaque pixels,
     * recolouring the icon without filling its transparent area.
     */
    private static final PorterDuffColorFilter iconTint = new PorterDuffColorFilter(0xffe6e6e6, PorterDuff.Mode.SRC_ATOP);
    /**
     * A transparent source under SRC_ATOP leaves the destination unchanged, so this filter shows a
     * favicon as is. Setting it still matters, because it replaces the iconTint left on a recycled
     * row.
     */
    private static final PorterDuffColorFilter clearTint = new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
    private boolean pickMode;
    private boolean selectMode;
    private boolean iconsEnabled;
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private FaviconCache faviconCache;

    public BookmarkAdapter(Context context, List<BookmarkItem> items, boolean pickMode, boolean iconsEnabled, BookmarkClickListener listener)
    {
        super(context, items, null);
        this.listener = listener;
        this.pickMode = pickMode;
        this.iconsEnabled = iconsEnabled;
        // The selectable background is read from the CustomThemeBlack style, not from the
        // context's theme. Resource id 0 is the fallback if the attribute is missing, and the
        // TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(R.style.CustomThemeBlack,new int[]{android.R.attr.selectableItemBackground});
        defaultBackground = a.getResourceId(0,0);
        a.recycle();

        faviconCache = FaviconCache.getInstance(context);

        setItemClickListener(new RecyclerViewHelpers.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // In select mode a tap changes only the check state and never reaches the
                // listener, so rows cannot be opened while selecting.
                if(selectMode)
                    toggleSelection(position);
                else
                {
                    if(listener != null) listener.onItemClick(view,position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position)
            {
                return listener.onItemLongClick(view,position);
            }
        });
    }

    @Override
    public void onBindItem(final FolderViewHolder holder, BookmarkItem item, int position)
    {
        if(item instanceof Bookmark)
        {
            SiteViewHolder vh = (SiteViewHolder) holder;
            vh.subtitle.setText(((Bookmark)item).url);
            // The favicon button acts as its own click target only outside pick and select modes,
            // and only when icon clicks are enabled in settings.
            if(iconsEnabled && !pickMode && !selectMode)
            {
                vh.iconButton.setEnabled(true);
                vh.iconButton.setClickable(true);
                vh.iconButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The position is read when the click happens, not captured at bind time,
                        // so it stays correct after the row has been moved.
                        listener.onIconClick(v,holder.getAdapterPosition());
                    }
                });
            }
            else
            {
                // Rows are recycled, so a button enabled for an earlier bind must be turned off
                // again here.
                vh.iconButton.setEnabled(false);
                vh.iconButton.setClickable(false);
            }

            Bitmap fav = faviconCache.getFavicon(((Bookmark) item).url);
            if (fav != null)
            {
                vh.iconButton.setImageBitmap(fav);
                vh.iconButton.setColorFilter(clearTint);
            }
            else
            {
                vh.iconButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
                vh.iconButton.setColorFilter(iconTint);
            }
        }

        holder.titleText.setText(item.title);
        if(selectMode)
        {
            // Positions never toggled count as unchecked.
            setSelectedBackground(holder.itemView,checkedItems.get(position,false));
        }
        else
            holder.itemView.setBackgroundResource(defaultBackground);
    }

    @Override
    protected FolderViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case 1:return new SiteViewHolder(inflater.inflate(R.layout.bookmark_item_site,parent,false));
            case 2:return new FolderViewHolder(inflater.inflate(R.layout.bookmark_item_folder, parent, false));
            default:throw new IllegalStateException("Unknown BookmarkItem type");
        }
    }

    public boolean isSelectMode()
    {
        return selectMode;
    }

    public void setSelectMode(boolean select)
    {
        // Setting the same mode again does nothing. Leaving select mode drops every check, so the
        // next selection starts empty.
        if(select != selectMode)
        {
            selectMode = select;
            if(!selectMode)
                checkedItems.clear();
            notifyDataSetChanged();
        }
    }

    public void toggleSelection(int position)
    {
        setChecked(position, !checkedItems.get(position, false));
    }

    public void setChecked(int position, boolean state)
    {
        // Only a real change triggers a rebind. Setting a position to false leaves a false entry
        // in the array instead of removing it.
        boolean oldState = checkedItems.get(position,false);
        checkedItems.put(position, state);
        if (oldState != state)
            notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions()
    {
        List<Integer> checked = new ArrayList<>();
        // The array can hold false entries after a toggle off, so only true values are kept.
        // SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
        for(int i=0;checkedItems.size()>i;i++)
        {
            if(checkedItems.valueAt(i))
                checked.add(checkedItems.keyAt(i));
        }
        return checked;
    }

    /**
     * Returns the cached bytes for the bookmark's URL. The caller checks for null before using
     * them.
     */
    public byte[] getFaviconBytes(Bookmark bookmark)
    {
        return faviconCache.getFaviconBytes(bookmark.url);
    }

    private void setSelectedBackground(View view,boolean selected)
    {
        if(selected)
            view.setBackgroundResource(R.drawable.selectable_selected_item_background);
        else
            view.setBackgroundResource(defaultBackground);
    }

    /**
     * View types 1 and 2 must match the cases in onCreateItemHolder. Any other item type throws in
     * both places.
     */
    @Override
    public int getItemViewType(int position)
    {
        BookmarkItem item = getItem(position);
        if(item instanceof Bookmark)
            return 1;
        else if(item instanceof BookmarkFolder)
            return 2;
        else
            throw new IllegalStateException("Unknown BookmarkItem type");
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleText;
        FolderViewHolder(View itemView)
        {
            super(itemView);
            titleText = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * Site rows extend folder rows, so onBindItem can set the title through the base type and cast
     * only for the site-specific fields.
     */
    static class SiteViewHolder extends FolderViewHolder
    {
        TextView subtitle;
        ImageButton iconButton;

        SiteViewHolder(View itemView)
        {
            super(itemView);
            iconButton = (ImageButton) itemView.findViewById(R.id.imageButton);
            subtitle = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }

    /**
     * Adds favicon-button clicks to the row click and long-click callbacks.
     */
    public interface BookmarkClickListener extends RecyclerViewHelpers.ItemClickListener
    {
        void onIconClick(View view, int position);
    }
}
