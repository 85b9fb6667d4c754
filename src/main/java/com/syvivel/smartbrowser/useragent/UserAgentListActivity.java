/*
 * Opens the user-agent picker for the string passed in EXTRA_TEXT; the dialog sets this activity's
 * result and finishes it.
 */
package com.syvivel.smartbrowser.useragent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class UserAgentListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserAgentPickerDialog.newInstance(getIntent().getStringExtra(Intent.EXTRA_TEXT)).show(getSupportFragmentManager(), "ua");
    }

}
