package com.syvivel.smartbrowser;

import android.app.Application;

import com.syvivel.smartbrowser.settings.prefs.AppSettings;

/**
 * Loads the settings before any screen starts.
 */
public class SmartBrowserApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so values such as the home URL are loaded
        // by the time the browser reads them.
        AppSettings.load(this);
    }
}
