/*
 * Reads and writes one private SharedPreferences file. Reads go straight to the file, while puts
 * pile up in a single editor that flush commits and drops, so later puts start a fresh one.
 */
package com.norrolio.arad.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings. A put is kept once flush() is called.
 */
public class AradPreferences {

    private final SharedPreferences preferences;

    /**
     * Null until the first put and again after each flush. Puts made before flush are not seen by
     * the getters.
     */
    private SharedPreferences.Editor editor;

    public AradPreferences(Context context) {
        preferences = context.getSharedPreferences("arad_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public AradPreferences putString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public AradPreferences putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public void flush() {
        if (editor != null) {
            // commit writes synchronously, so flush blocks the calling thread until the file is
            // saved.
            editor.commit();
            editor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
