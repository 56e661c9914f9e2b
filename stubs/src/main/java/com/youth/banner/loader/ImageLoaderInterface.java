/*
 * Stand-in for Banner (com.youth.banner.loader), which no registry serves: how the banner makes a
 * page's view and shows a picture in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    /**
     * Shows the picture path (a URL or anything the loader understands) in view.
     */
    void displayImage(Context context, Object path, T view);

    /**
     * A new view for one page; null lets the banner use a plain ImageView.
     */
    T createImageView(Context context);
}
