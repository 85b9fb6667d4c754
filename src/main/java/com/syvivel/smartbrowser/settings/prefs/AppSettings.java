/*
 * Declares each user preference as a static typed field whose constructor registers it in one
 * shared list, so load can fill them all from the "app_settings" SharedPreferences file in a
 * single pass. Callers read a field with get, change it with set, and persist one field at a time
 * with save; set alone changes only memory. The toolbar settings are groups of Preferences that
 * ToolbarPreferences creates during the same static initialisation.
 */
package com.syvivel.smartbrowser.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvivel.smartbrowser.settings.toolbar.ToolbarPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Every user preference, typed, with its default; kept in the app's SharedPreferences.
 * {@link #load(Context)} runs when the app starts.
 */
public final class AppSettings {
    private static final String PREFS_NAME = "app_settings";
    /**
     * This must stay declared above the Preference fields. Static initialisers run in order and
     * each Preference constructor adds itself here, so a later declaration would leave this null
     * when the first one registers.
     */
    private static final List<Preference<?>> all = new ArrayList<Preference<?>>();

    public static final Preference<Integer> toolbarAlpha = new Preference<Integer>("toolbar_alpha", 255);
    public static final Preference<Integer> buttonSense = new Preference<Integer>("button_sense", 40);
    public static final Preference<Integer> urlSense = new Preference<Integer>("url_sense", 40);
    public static final Preference<Integer> urlTextSize = new Preference<Integer>("url_text_size", 14);
    public static final Preference<Integer> tabWidth = new Preference<Integer>("tab_width", 120);
    public static final Preference<Integer> tabTextSize = new Preference<Integer>("tab_text_size", 12);
    public static final Preference<Integer> tabStyle = new Preference<Integer>("tab_style", 0);
    public static final Preference<Integer> tabSense = new Preference<Integer>("tab_sense", 40);
    public static final Preference<Boolean> pauseInactiveTabs = new Preference<Boolean>("pause_inactive_tabs", true);
    public static final Preference<Integer> maxTabs = new Preference<Integer>("max_tabs", 20);
    public static final Preference<Boolean> webViewOverride = new Preference<Boolean>("web_view_override", false);
    public static final Preference<Integer> webViewType = new Preference<Integer>("web_view_type", 1);
    /** Travel in dp before a finger counts as moving. */
    public static final Preference<Integer> MULTI_FINGER_THRESHOLD = new Preference<Integer>("multi_finger_threshold", 30);
    public static final Preference<Boolean> rememberLastFolder = new Preference<Boolean>("remember_last_folder", false);
    public static final Preference<Long> lastFolderId = new Preference<Long>("last_folder_id", -1L);
    public static final Preference<Boolean> bookmarkIconClickEnabled = new Preference<Boolean>("bookmark_icon_click_enabled", false);
    public static final Preference<Integer> bookmarkClickOpenMode = new Preference<Integer>("bookmark_click_open_mode", 0);
    public static final Preference<Integer> bookmarkIconClickOpenMode = new Preference<Integer>("bookmark_icon_click_open_mode", 1);
    public static final Preference<String> homeUrl = new Preference<String>("home_url", "about:blank");
    public static final Preference<Boolean> pullToRefresh = new Preference<Boolean>("pull_to_refresh", true);

    // Slot is the row within a location; locations are those of ToolbarManager.placeToolbar.
    public static final ToolbarPreferences tabToolbar = new ToolbarPreferences("tab_toolbar", 32, 1, 0);
    public static final ToolbarPreferences urlToolbar = new ToolbarPreferences("url_toolbar", 40, 2, 0);
    public static final ToolbarPreferences progressToolbar = new ToolbarPreferences("progress_toolbar", 3, 3, 0);
    public static final ToolbarPreferences defaultToolbar = new ToolbarPreferences("default_toolbar", 40, 1, 1);

    private AppSettings() {
    }

    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This covers every Preference constructed so far, including those inside the toolbar
        // groups; a key absent from the file keeps the default passed to the getter in read.
        for (Preference<?> preference : all) {
            preference.read(prefs);
        }
    }

    public static void save(Context context, Preference<?> preference) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        preference.write(editor);
        // apply updates the in-memory SharedPreferences at once and writes to disk in the
        // background, so no result or failure comes back to the caller.
        editor.apply();
    }

    /**
     * One stored value; its default decides how it is stored.
     */
    public static class Preference<T> {
        private final String key;
        private final T defaultValue;
        private T value;

        public Preference(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            value = defaultValue;
            // Every instance registers, subclasses such as ToolbarSlot included; an instance
            // created after load is not filled until load runs again.
            all.add(this);
        }

        public T get() {
            return value;
        }

        public T getValue() {
            return value;
        }

        public void set(T value) {
            // This changes memory only; AppSettings.save writes the value.
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        void read(SharedPreferences prefs) {
            Object v;
            // The default's runtime class picks the SharedPreferences getter: toolbarAlpha's
            // default 255 is an Integer, so getInt("toolbar_alpha", 255) runs.
            if (defaultValue instanceof Integer) {
                v = prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                v = prefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                v = prefs.getBoolean(key, (Boolean) defaultValue);
            } else {
                // Precondition: defaults are Integer, Long, Boolean or String; anything else
                // reaches this String cast.
                v = prefs.getString(key, (String) defaultValue);
            }
            // The cast is unchecked but matches T, because the chosen getter returns the default's
            // own type.
            value = (T) v;
        }

        void write(SharedPreferences.Editor editor) {
            // The branch is chosen by the current value's class, not the default's. A null value
            // falls to putString with null, which SharedPreferences treats as removing the key, so
            // the next load yields the default.
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, (String) value);
            }
        }
    }
}
