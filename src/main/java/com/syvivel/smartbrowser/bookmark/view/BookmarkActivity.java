/*
 * Hosts a BookmarkListFragment in the container of the fragment_base layout and routes the back
 * key. The launching intent picks the mode: ACTION_PICK turns on pick mode, and the long "id"
 * extra picks the folder, with -1 when it is absent. A back press goes first to the BackKeyHandler
 * created here and then to the fragment, whose true result closes the activity. The handler can
 * also close it through onBackKeyPressed.
 */
package com.syvivel.smartbrowser.bookmark.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.utils.BackKeyHandler;

public class BookmarkActivity extends AppCompatActivity implements BackKeyHandler.BackKeyListener {

    private BackKeyHandler backKeyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);

        backKeyHandler = new BackKeyHandler(this);

        Intent intent = getIntent();
        // Defaults used when there is no intent: browse mode and folder id -1.
        boolean isPickAction = false;
        long folderId = -1;
        if (intent != null) {
            isPickAction = Intent.ACTION_PICK.equals(intent.getAction());
            folderId = intent.getLongExtra("id", -1);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, BookmarkListFragment.newInstance(isPickAction, folderId))
                .commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is taken here; key repeats from holding the
        // key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tracking marks the matching up event, which onKeyUp checks with isTracking before
            // passing it on to the fragment.
            event.startTracking();
            //return true means we handle the key down message by ourself
            backKeyHandler.handleKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (backKeyHandler.handleKeyUp()) {
                return true;
            }

            // Skips up events whose down event was not taken here or that the system canceled.
            if (event.isTracking() && !event.isCanceled()) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof BookmarkListFragment) {
                    // let the fragment handle back key
                    if (((BookmarkListFragment) f).onBackPressed()) {
                        finish();  // close the activity
                    }
                    // The key is consumed even when the fragment keeps the activity open.
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackKeyPressed() {
        finish();
    }
}
