/*
 * Read-only holder that pairs a colour filter, a preview bitmap and a display name for one entry
 * in the filter list. A null filter means the unfiltered original.
 */
package com.garrotra.cropfilterlibrary;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

/**
 * 此类为 几个滤镜存储结构
 */

public class FilterItem {


    private ColorMatrixColorFilter filter;
    private Bitmap image;
    private String name;


    public FilterItem(ColorMatrixColorFilter filter, Bitmap image, String name) {
        this.filter = filter;
        this.image = image;
        this.name = name;
    }

    public ColorMatrixColorFilter getFilter() {
        return filter;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

}
