package com.syvivel.smartbrowser.utils.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button drawn as a spinner: it shows the current choice and opens a picker when tapped.
 */
public class SpinnerButton extends AppCompatButton {

    public SpinnerButton(Context context, AttributeSet attrs) {
        // spinnerStyle as the default style gives the spinner look; attributes set in XML still
        // take precedence.
        super(context, attrs, android.R.attr.spinnerStyle);
    }
}
