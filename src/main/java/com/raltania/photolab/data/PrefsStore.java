package com.raltania.photolab.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file: the cached server lists and the frames' lock states.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("photolab", Context.MODE_PRIVATE);
    }

    /**
     * A new store over the application's preferences. Android keeps one SharedPreferences per file,
     * so every store sees the same values.
     */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /** Returns null when nothing is stored under the key. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
