/*
 * Toolbar panel that scrolls a bound page: a seek bar mirrors the vertical position and drags it,
 * and up and down buttons page it. bind hooks the page's scroll listener and the button and seek
 * bar listeners; unbind detaches the scroll listener and tells the end listener. The seek bar
 * range is the scrollable distance. It is refreshed on each page scroll and at the start of each
 * drag because the page height can change.
 */
package com.syvivel.smartbrowser.toolbar.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.toolbar.AutoThemedToolbar;
import com.syvivel.smartbrowser.web.BrowserView;

public class FastScrollBar extends AutoThemedToolbar {

    private final ImageButton upButton;
    private final ImageButton downButton;
    private SeekBar seekBar;
    /**
     * Kept only so unbind can remove the scroll listener it installed; null when not bound.
     */
    private BrowserView webView;
    /**
     * Optional; told by unbind, including when the end button is tapped.
     */
    private OnEndListener endListener;

    public FastScrollBar(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(R.layout.page_fast_scroll, this);

        upButton = (ImageButton) container.findViewById(R.id.buttonUp);
        downButton = (ImageButton) container.findViewById(R.id.buttonDown);
        ImageButton endButton = (ImageButton) container.findViewById(R.id.buttonEnd);
        seekBar = (SeekBar) container.findViewById(R.id.seekBar);

        endButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end button detaches the page and closes through the same path as an outside
                // call to unbind.
                unbind();
            }
        });
    }

    public void bind(final BrowserView browserView) {
        this.webView = browserView;
        webView.setMyOnScrollChangedListener(new BrowserView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy) {
                // Max is range minus visible extent, so progress equals the top offset: range 5000
                // and extent 1200 give max 3800, and offset 1900 puts the thumb at the midpoint.
                seekBar.setMax(browserView.getVerticalScrollRange() - browserView.getVerticalScrollExtent());
                seekBar.setProgress(browserView.getVerticalScrollOffset());
            }

        });

        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap passes false and long press passes true to the page's paging call; the down
                // button mirrors this.
                browserView.pageUp(false);
            }
        });
        upButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                browserView.pageUp(true);
                return true;
            }
        });
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserView.pageDown(false);
            }
        });
        downButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                browserView.pageDown(true);
                return true;
            }
        });

        seekBar.setMax(browserView.getVerticalScrollRange() - browserView.getVerticalScrollExtent());
        seekBar.setProgress(browserView.getVerticalScrollOffset());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags scroll the page, so the setProgress calls made on page scroll do
                // not loop back into scrollTo.
                if (fromUser) {
                    browserView.scrollTo(browserView.getHorizontalScrollOffset(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.setMax(browserView.getVerticalScrollRange() - browserView.getVerticalScrollExtent());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Scrolls once more to the final thumb position; the horizontal offset is kept as
                // is.
                browserView.scrollTo(browserView.getHorizontalScrollOffset(), seekBar.getProgress());
            }
        });
    }

    public void unbind() {
        // When nothing is bound, detaching is skipped but the end listener is still notified.
        if (webView != null) {
            webView.setMyOnScrollChangedListener(null);
            webView = null;
        }
        if (endListener != null) {
            endListener.onEnd();
        }
    }

    public void setOnEndListener(OnEndListener endListener) {
        this.endListener = endListener;
    }

    public interface OnEndListener {
        boolean onEnd();
    }

}
