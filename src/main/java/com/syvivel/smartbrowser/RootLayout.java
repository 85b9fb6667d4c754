package com.syvivel.smartbrowser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout that tells its listener when the soft keyboard starts or stops covering
 * the window (its size changes then, the window resizing for the keyboard).
 */
public class RootLayout extends LinearLayout {
    private OnImeShownListener onImeShownListener;
    private boolean imeShown;

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImeShownListener(OnImeShownListener listener) {
        onImeShownListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A keyboard covers more than a quarter of the window; bars never do.
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int windowHeight = getRootView().getHeight();
        // The keyboard counts as shown when the window's hidden part is over a quarter of its
        // height. For a 2000-pixel window whose visible frame ends at 1200, 800 > 500, so it is
        // shown. A 100-pixel bar gives 100, so it is not.
        boolean shown = windowHeight - visible.bottom > windowHeight / 4;
        // The listener hears only transitions. Since imeShown starts false, a first layout without
        // a keyboard reports nothing.
        if (shown != imeShown) {
            imeShown = shown;
            if (onImeShownListener != null) {
                onImeShownListener.onImeShown(shown);
            }
        }
    }

    public interface OnImeShownListener {
        void onImeShown(boolean shown);
    }
}
