/*
 * Reads and writes user settings in the private sharef_settings preferences file through typed
 * load and put calls, each on a fresh wrapper.
 */
package com.bellevik.shortcutorder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置存储: the user's settings (order, start_delay, control_phone_number, ...) in SharedPreferences.
 */
public class SharefUtil {

    private static final String FILE_NAME = "sharef_settings";

    private SharedPreferences sp;

    private SharefUtil(Context context) {
        // The application context keeps a held wrapper from pinning an activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the context's preferences (Android caches the file), so nothing stale is kept.
     */
    public static SharefUtil getInstance(Context context) {
        return new SharefUtil(context);
    }

    public boolean loadBoolean(String key) {
        return loadBoolean(key, false);
    }

    public boolean loadBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int loadInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String loadString(String key) {
        // Returns an empty string, not null, when the key is absent.
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later load sees the value immediately.
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
