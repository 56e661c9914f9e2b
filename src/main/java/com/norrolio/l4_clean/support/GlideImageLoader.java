/*
 * Single-instance enum the banner library calls for its pages: createImageView makes a plain
 * ImageView and displayImage has Glide load the page's path object into it.
 */
package com.norrolio.l4_clean.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Banner pages shown through Glide.
 */
public enum GlideImageLoader implements ImageLoaderInterface<ImageView> {
    INSTANCE;

    @Override
    public void displayImage(Context context, Object path, ImageView view) {
        // path is passed as is, so any model Glide accepts, such as a URL string or a File, works.
        Glide.with(context).load(path).into(view);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
