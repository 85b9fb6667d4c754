package com.syvivel.smartbrowser.download;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares the app's files with other apps as content Uris (paths in res/xml/file_paths.xml).
 */
public class DownloadFileProvider extends FileProvider {
    /**
     * Must match the authority declared for this provider in the manifest.
     */
    private static final String AUTHORITY = "com.syvivel.smartbrowser.fileprovider";
    private static Context appContext;

    @Override
    public boolean onCreate() {
        // Providers are created before the app's other components run, so getContentUri can rely
        // on this.
        appContext = getContext().getApplicationContext();
        return super.onCreate();
    }

    public static Uri getContentUri(File file) {
        return getUriForFile(appContext, AUTHORITY, file);
    }
}
