/*
 * Builds the find-in-page bar over an already inflated container and drives a page's text search
 * from it. show binds the page, themes the views, opens the bar, focuses the field and wires its
 * buttons; typing restarts the search, and the page reports match counts back through
 * findListener. hide closes the bar, hides the keyboard and clears the page's highlights. Callers
 * see only the FindController interface.
 */
package com.syvivel.smartbrowser.toolbar.panel;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.utils.KeyboardUtils;
import com.syvivel.smartbrowser.web.BrowserView;

public class FindBarFactory {

    /**
     * The container must hold the find field, count text and three buttons, looked up by id in the
     * constructor and in show.
     */
    public static FindController create(Context context, View container) {
        return new FindBarView(context, container);
    }

    private static class FindBarView implements FindController {

        private final Context context;
        private final View container;
        private final EditText searchInput;
        private final TextView matchCountView;
        /**
         * Set by show and kept after hide; the text and arrow handlers check it for null.
         */
        private BrowserView webView = null;

        public FindBarView(Context context, View container) {
            this.context = context;
            this.container = container;
            searchInput = (EditText) container.findViewById(R.id.findEditText);
            matchCountView = (TextView) container.findViewById(R.id.howMatchTextView);
        }

        private WebView.FindListener findListener = new WebView.FindListener() {

            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                if (matchCountView != null) {
                // Shows a one-based position over the total: ordinal 2 of 5 matches reads 3/5, and
                // no matches read 0/0.
                matchCountView.setText((numberOfMatches > 0 ? activeMatchOrdinal+1 : 0)+"/"+numberOfMatches);
                }
            }
        };

        @Override
        public void show(BrowserView webView) {
            this.webView = webView;
            // Registering the listener here lets this bar's count view receive the results of
            // findAllAsync.
            this.webView.setFindListener(findListener);
            ImageButton leftButton = (ImageButton) container.findViewById(R.id.buttonLeft);
            ImageButton rightButton = (ImageButton) container.findViewById(R.id.buttonRight);
            ImageButton endButton = (ImageButton) container.findViewById(R.id.buttonEnd);

            if (Theme.isEnabled()) {
                Theme theme = Theme.getInstance();
                container.setBackgroundColor(theme.backgroundColor);
                searchInput.setTextColor(theme.textColor);
                // Keeps the text color's RGB and replaces its alpha with 0x88, so 0xFF336699 gives
                // a hint color of 0x88336699.
                searchInput.setHintTextColor(0x88000000 | (theme.textColor & 0xffffff));
                matchCountView.setTextColor(theme.textColor);
                leftButton.setColorFilter(theme.iconColor);
                rightButton.setColorFilter(theme.iconColor);
                endButton.setColorFilter(theme.iconColor);
            }

            container.setVisibility(View.VISIBLE);

            searchInput.requestFocus();

            // simulate a tap so the field gets the keyboard
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                    searchInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
                }
            }, 100);
            // Clears any previous query; this runs before the watcher below is added, so that
            // watcher does not start a search for the empty text.
            searchInput.setText("");
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (FindBarView.this.webView != null) {
                        // Each edit clears old highlights and searches the whole current text
                        // again rather than refining the last search.
                        FindBarView.this.webView.clearMatches();
                        FindBarView.this.webView.findAllAsync(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FindBarView.this.webView != null) {
                        // The keyboard is hidden and focus goes to the page after each step; the
                        // left button passes false to findNext and the right button passes true.
                        KeyboardUtils.hideKeyboard(context, searchInput);
                        FindBarView.this.webView.findNext(false);
                        FindBarView.this.webView.requestFocus();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FindBarView.this.webView != null) {
                        KeyboardUtils.hideKeyboard(context, searchInput);
                        FindBarView.this.webView.findNext(true);
                        FindBarView.this.webView.requestFocus();
                    }
                }
            });
            endButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }

        @Override
        public void hide() {
            // Hiding the container is what makes isShowing return false.
            container.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(context, searchInput);
            if (webView != null) {
                webView.clearMatches();
                // Clears highlights, then tells the page the find session ended; the page
                // reference stays set.
                webView.onFindClosed();
            }
        }

        @Override
        public boolean isShowing() {
            return container.getVisibility() == View.VISIBLE;
        }
    }
}
