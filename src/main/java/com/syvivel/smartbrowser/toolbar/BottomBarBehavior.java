/*
 * CoordinatorLayout behavior that ties the bottom bar to the AppBarLayout: as the app bar scrolls
 * off the top, the bottom bar is pushed down by the same share of its own height. Both bar heights
 * are cached, taken from the views on first need or given through setToolbarHeights. The hidden
 * flag records whether the last update could not compute a translation, and callers read it to
 * move the bar by hand instead.
 */
package com.syvivel.smartbrowser.toolbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syvivel.smartbrowser.R;

public class BottomBarBehavior extends CoordinatorLayout.Behavior {
    /**
     * -1 means not yet measured; translateBottomBar fills each one on first need.
     */
    private int bottomHeight = -1;
    private int topHeight = -1;
    private boolean hidden;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependsOnAppBar(parent, (LinearLayout) child, dependency);
    }

    public boolean dependsOnAppBar(CoordinatorLayout parent, LinearLayout child, View dependency) {
        boolean dependsOn = false;
        if (dependency instanceof AppBarLayout) {
            View topToolbars = dependency.findViewById(R.id.topToolbarLayout);
            if (topToolbars != null) {
                topHeight = topToolbars.getHeight();
            }
            dependsOn = true;
        }
        return dependsOn;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return translateBottomBar(parent, (LinearLayout) child, dependency);
    }

    // moves the bottom bar in step with the app bar's offset
    public boolean translateBottomBar(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if(dependency != null) {
            hidden = false;
            if(topHeight == -1) {
                topHeight = dependency.getHeight();
            }
            if(bottomHeight == -1) {
                if(child != null) {
                    View bottomToolbarLayout = child.findViewById(R.id.bottomToolbarLayout);
                    bottomHeight = bottomToolbarLayout.getHeight();
                }
            }
            // Scales the app bar's scroll offset to the bottom bar's height in integer arithmetic,
            // multiplying before dividing. For example, an app bar top of -50 with topHeight 200
            // and bottomHeight 120 gives 50 * 120 / 200 = 30; the result is capped at
            // bottomHeight.
            if(topHeight != 0) {
                float translationY = Math.min(-dependency.getTop() * bottomHeight / topHeight, bottomHeight);
                ViewCompat.setTranslationY(child, translationY);
            } else {
                // A zero top height gives no scale to apply, so the bar is left where it is and
                // reported hidden.
                hidden = true;
            }
        } else {
            hidden = true;
        }
        return true;
    }

    public void setToolbarHeights(int topHeight, int bottomHeight) {
        this.topHeight = topHeight;
        this.bottomHeight = bottomHeight;
    }

    public boolean isHidden() {
        return hidden;
    }
}
