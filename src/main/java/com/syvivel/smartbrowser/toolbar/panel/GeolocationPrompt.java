/*
 * Asks the user whether a page's origin may use geolocation and passes the answer to the WebView
 * callback. show must run first: it stores the origin and callback and wires both buttons to
 * onClick.
 */
package com.syvivel.smartbrowser.toolbar.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.theme.Theme;
import com.syvivel.smartbrowser.toolbar.AutoThemedToolbar;

public class GeolocationPrompt extends AutoThemedToolbar implements View.OnClickListener {

    private String url;
    private GeolocationPermissions.Callback callback;

    public GeolocationPrompt(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.geolocation_alert, this);
    }

    public void show(String url, GeolocationPermissions.Callback callback) {
        this.url = url;
        this.callback = callback;
        TextView urlView = (TextView) findViewById(R.id.urlTextView);
        urlView.setText(url);

        findViewById(R.id.okButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the origin and callback once the view leaves the window.
        url = null;
        callback = null;
    }

    @Override
    public void onThemeChanged(Theme theme) {

    }

    @Override
    public void onClick(View v) {
        // Allow is true only for the OK button; the remember checkbox decides whether the answer
        // is retained.
        callback.invoke(url, v.getId() == R.id.okButton, ((CheckBox)findViewById(R.id.rememberCheckBox)).isChecked());
        // onDismiss does nothing here; it is the hook for subclasses to close the prompt.
        onDismiss();
    }

    public void onDismiss() {

    }

}
