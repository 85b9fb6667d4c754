/*
 * Hosts the encoding list screen in the shared container layout.
 */
package com.syvivel.smartbrowser.webencode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvivel.smartbrowser.R;

/**
 * Shows EncodeListFragment.
 */
public class EncodeListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        // Only on first creation: after a recreation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new EncodeListFragment())
                    .commit();
        }
    }
}
