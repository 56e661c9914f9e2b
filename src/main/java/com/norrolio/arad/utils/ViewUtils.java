package com.norrolio.arad.utils;

import android.view.View;

public class ViewUtils {

    /**
     * Sets the visibility of each view given; null ones are skipped.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
