/*
 * Writes debug lines to Logcat under one tag. A null message prints as "null".
 */
package com.norrolio.arad.support.log;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
