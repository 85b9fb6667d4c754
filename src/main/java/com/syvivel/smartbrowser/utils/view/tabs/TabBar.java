package com.syvivel.smartbrowser.utils.view.tabs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syvivel.smartbrowser.utils.DisplayUtils;

/**
 * Scrollable strip of tab views; a tap on one reports its position to the {@link TabClickListener}.
 * It keeps the last tab taken out by {@link #removeAt(int)} until {@link #addTab()} puts it back or
 * {@link #removeTab()} drops it.
 */
public abstract class TabBar extends HorizontalScrollView {

    /** Told which tab was tapped. */
    public interface TabClickListener {
        void onTabClick(int position);
    }

    /**
     * A tab's index here is the position reported to the listener and used by every method below.
     */
    private final LinearLayout strip;
    private TabClickListener listener;
    private int sense;
    private float downX;
    private View removedTab;
    private int removedIndex;

    public TabBar(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        // A HorizontalScrollView takes only one child, so every tab goes into the strip.
        addView(strip);
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    /** Sets how far in dp a finger may move on a tab before the strip scrolls instead. */
    public void setSense(int sense) {
        // Kept in pixels; 0 until set, so any horizontal move lets the strip scroll.
        this.sense = DisplayUtils.dpToPx(getContext(), sense);
    }

    /**
     * Returning true takes the touch from the tab. That happens only once the scroll view wants it
     * and the finger moved past the sense, so a tap or short drag stays a click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Later events of the same touch measure their distance from this point.
            downX = ev.getX();
        }
        // The scroll view always sees the touch, so it can scroll once the finger passed the sense.
        return super.onInterceptTouchEvent(ev) && Math.abs(ev.getX() - downX) > sense;
    }

    /** Appends a tab view at the end of the strip. */
    public void addTabView(View view, LinearLayout.LayoutParams params) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The index is read at click time, so it stays right after tabs are moved or
                    // removed.
                    listener.onTabClick(strip.indexOfChild(v));
                }
            }
        });
        strip.addView(view, params);
    }

    /** Scrolls the tab at position into view once the strip is laid out. */
    public void setCurrentTab(final int position) {
        // Posted so the tab has been laid out; before layout its left edge reads 0.
        post(new Runnable() {
            @Override
            public void run() {
                select(position);
            }
        });
    }

    /** Scrolls the tab at position into view. */
    public void select(int position) {
        animate(position, 0);
    }

    /** Scrolls the tab at position into view over the given milliseconds. */
    public void animate(int to, int duration) {
        // A position out of range gives null, and nothing scrolls.
        View tab = strip.getChildAt(to);
        if (tab != null) {
            // Brings the tab's left edge to the strip's left; duration 0 jumps at once, and the
            // scroll view keeps scrollX within its range.
            ObjectAnimator.ofInt(this, "scrollX", tab.getLeft()).setDuration(duration).start();
        }
    }

    /** Moves the tab view at where to position to, then scrolls it into view. */
    public void animateAt(int where, int to, int duration) {
        // Both indexes refer to the strip; to counts after the removal, as in ListUtils.move.
        View tab = strip.getChildAt(where);
        strip.removeViewAt(where);
        strip.addView(tab, to);
        animate(to, duration);
    }

    /** Takes the tab at position out of the strip. */
    public void removeAt(int position) {
        // Only one removed tab is kept; a second removeAt replaces it and the first can no longer
        // come back.
        removedTab = strip.getChildAt(position);
        removedIndex = position;
        strip.removeViewAt(position);
    }

    /** Puts the tab last taken out back at its place, or at the end if the strip got shorter. */
    public void addTab() {
        if (removedTab != null) {
            // An index past the end appends: a tab taken out at 5 from a strip now 3 long goes
            // back at 3.
            strip.addView(removedTab, Math.min(removedIndex, strip.getChildCount()));
            // Cleared, so a second addTab does nothing.
            removedTab = null;
        }
    }

    /** Drops the tab last taken out for good. */
    public void removeTab() {
        // The view is already out of the strip; only the kept reference goes.
        removedTab = null;
    }
}
