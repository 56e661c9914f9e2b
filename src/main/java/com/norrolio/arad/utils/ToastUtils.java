/*
 * Shows short toasts from any thread: on the main thread it shows them directly, and elsewhere it
 * posts them to a Handler on the main looper.
 */
package com.norrolio.arad.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrolio.arad.Arad;

public class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Arad.app, text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(() -> Toast.makeText(Arad.app, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showShort(String format, Object... args) {
        // The text is formatted with the default locale before it is shown.
        showShort(String.format(format, args));
    }
}
