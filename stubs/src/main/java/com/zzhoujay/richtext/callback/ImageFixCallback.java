/*
 * Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: lets the caller size and
 * frame each picture of the HTML at each stage of its loading.
 */
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {

    /**
     * Right after the picture is found in the HTML: the holder's size is the space kept for it.
     */
    void onInit(ImageHolder holder);

    /**
     * The load starts.
     */
    void onLoading(ImageHolder holder);

    /**
     * The picture's own size is known; sizeHolder decides the size it is drawn at.
     */
    void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder);

    /**
     * The picture is loaded and will be drawn at width x height unless the holder's size is set.
     */
    void onImageReady(ImageHolder holder, int width, int height);

    void onFailure(ImageHolder holder, Exception e);
}
