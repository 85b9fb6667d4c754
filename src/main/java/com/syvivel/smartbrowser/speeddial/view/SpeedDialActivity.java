/*
 * Shows the speed dial list, swaps in the editor through a back-stack transaction, and hands the
 * editor's result back to the list. The list fragment's actions either end the activity with all
 * saved URLs as an OpenableUrls result for the browser, or copy or share those URLs as
 * newline-joined text. URLs always come fresh from SpeedDialStore, so unsaved edits are not
 * included.
 */
package com.syvivel.smartbrowser.speeddial.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.SmartBrowserActivity;
import com.syvivel.smartbrowser.browser.openable.OpenableUrls;
import com.syvivel.smartbrowser.speeddial.SpeedDialItem;
import com.syvivel.smartbrowser.speeddial.SpeedDialStore;
import com.syvivel.smartbrowser.utils.ClipboardUtils;
import com.syvivel.smartbrowser.utils.ShareUtils;

import java.util.ArrayList;

/**
 * Hosts the speed dial list and, above it on the back stack, the editor.
 */
public class SpeedDialActivity extends AppCompatActivity implements
        SpeedDialFragment.SpeedDialActionListener,
        SpeedDialItemListener,
        EditSpeedDialFragment.CancelListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // list, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SpeedDialFragment())
                    .commit();
        }
    }

    @Override
    public void onEditSpeedDial(SpeedDialItem item) {
        // addToBackStack lets back or cancel return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, EditSpeedDialFragment.newInstance(item))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back to the list, which then takes the item.
     */
    @Override
    public void addItem(SpeedDialItem item) {
        FragmentManager manager = getSupportFragmentManager();
        // The pop must be synchronous so that findFragmentById returns the restored list rather
        // than the editor still in the container.
        manager.popBackStackImmediate();
        ((SpeedDialFragment) manager.findFragmentById(R.id.container)).addItem(item);
    }

    @Override
    public boolean onCancelClicked() {
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onOpenInTab() {
        setResultUrls(1);
    }

    @Override
    public void onOpenInBackground() {
        setResultUrls(2);
    }

    @Override
    public void onCopyUrl() {
        ClipboardUtils.copyText(this, TextUtils.join("\n", getUrls()));
    }

    @Override
    public void onShare() {
        ShareUtils.share(this, TextUtils.join("\n", getUrls()), null);
    }

    /**
     * Hands every speed dial URL back to the browser, to open in this mode, and finishes.
     */
    private void setResultUrls(int openMode) {
        Intent result = new Intent();
        result.putExtra(SmartBrowserActivity.EXTRA_OPENABLE,
                new OpenableUrls(getUrls(), openMode));
        setResult(RESULT_OK, result);
        // finish is called after setResult so the browser receives RESULT_OK with the extra.
        finish();
    }

    private ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // The order follows the store, so URLs are opened, copied or shared in speed dial order.
        for (SpeedDialItem item : SpeedDialStore.getInstance(this).getAll()) {
            urls.add(item.getUrl());
        }
        return urls;
    }
}
