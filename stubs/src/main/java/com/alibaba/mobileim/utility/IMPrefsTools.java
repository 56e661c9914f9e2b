/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the IM service's own
 * preferences (a SharedPreferences file of the app).
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMPrefsTools {
    private static final String PREFS = "im_prefs";

    public static String getStringPrefs(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
