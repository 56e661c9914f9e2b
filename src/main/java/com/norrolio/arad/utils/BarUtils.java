package com.norrolio.arad.utils;

import android.content.Context;
import android.content.res.Resources;

public class BarUtils {

    /**
     * @return the status bar's height in px (0 when the system gives none)
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
