/*
 * Handles image sizing for the rich-text library and keeps every image free of a border, with size
 * 0 and a transparent colour, at each callback. At init, while loading and on failure, the holder
 * is given a square of imgMaxSize per side. Once the image size is known, a scale is set from the
 * image height. When the image is ready, the holder takes the given width and height.
 */
package com.norrolio.l4_clean.support.rich_text;

import android.graphics.Color;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.callback.ImageFixCallback;

public class MyImageFixCallback implements ImageFixCallback {

    // 默认最大尺寸
    private final int imgMaxSize;

    public MyImageFixCallback(int imgMaxSize) {
        this.imgMaxSize = imgMaxSize;
    }

    @Override
    public void onInit(ImageHolder holder) {
        holder.setBorderSize(0);
        holder.setBorderColor(Color.TRANSPARENT);
        holder.setSize(imgMaxSize, imgMaxSize);
    }


    @Override
    public void onLoading(ImageHolder holder) {
        holder.setBorderSize(0);
        holder.setBorderColor(Color.TRANSPARENT);
        holder.setSize(imgMaxSize, imgMaxSize);
    }

    @Override
    public void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder) {
        // Image height divided by the maximum size: height 600 with imgMaxSize 300 gives 2.0. A
        // zero imgMaxSize gives a float Infinity or NaN, not an exception.
        float scale = imageHeight / (float) imgMaxSize;

        sizeHolder.setScale(scale);
        holder.setBorderSize(0);
        holder.setBorderColor(Color.TRANSPARENT);
    }

    @Override
    public void onImageReady(ImageHolder holder, int width, int height) {
        holder.setSize(width, height);
        holder.setBorderSize(0);
        holder.setBorderColor(Color.TRANSPARENT);
    }

    @Override
    public void onFailure(ImageHolder holder, Exception e) {
        holder.setBorderSize(0);
        holder.setBorderColor(Color.TRANSPARENT);
        holder.setSize(imgMaxSize, imgMaxSize);
    }
}
