/*
 * Settings screen that places UserAgentSettingFragment in the base layout's container and shows an
 * up arrow in the action bar.
 */
package com.syvivel.smartbrowser.useragent;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.syvivel.smartbrowser.R;

public class UserAgentSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_base);

        // 툴바 설정
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be absent depending on the theme, so the up arrow is set only when it
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new UserAgentSettingFragment())
                    .commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes this activity rather than navigating to a parent; other items
                // go to the default handling.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
