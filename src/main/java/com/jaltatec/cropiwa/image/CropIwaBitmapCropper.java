package com.jaltatec.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.jaltatec.cropiwa.AspectRatio;
import com.jaltatec.cropiwa.config.CropIwaSaveConfig;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Cuts a region out of the image at a Uri and writes it where the save config says. Meant to run
 * off the main thread; the listener is called on that thread.
 */
public class CropIwaBitmapCropper implements Runnable {
    /**
     * Larger images are decoded halved, to stay within memory.
     */
    private static final int MAX_SIDE = 4096;

    private final Context context;
    private final Uri srcUri;
    private final RectF region;
    private final AspectRatio aspectRatio;
    private final CropIwaSaveConfig saveConfig;
    private final CropIwaListener listener;

    /**
     * @param region      in pixels of the image as stored
     * @param aspectRatio the result keeps it exactly; null for any ratio
     */
    public CropIwaBitmapCropper(Context context, Uri srcUri, RectF region, AspectRatio aspectRatio,
                                CropIwaSaveConfig saveConfig, CropIwaListener listener) {
        this.context = context.getApplicationContext();
        this.srcUri = srcUri;
        this.region = new RectF(region);
        this.aspectRatio = aspectRatio;
        this.saveConfig = saveConfig;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            int originalWidth = CropIwaBitmapLoader.decodeBounds(context, srcUri).outWidth;
            Bitmap source = CropIwaBitmapLoader.decode(context, srcUri, MAX_SIDE);
            Rect rect = toPixels(source, source.getWidth() / (float) originalWidth);
            Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());

            OutputStream out = CropIwaBitmapLoader.openOutputStream(context, saveConfig.getDstUri());
            try {
                if (!cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out)) {
                    throw new IOException("can not write: " + saveConfig.getDstUri());
                }
            } finally {
                out.close();
            }
            if (cropped != source) {
                cropped.recycle();
            }
            source.recycle();
            listener.onCropSuccess(saveConfig.getDstUri());
        } catch (Throwable e) {
            listener.onCropFailed(e);
        }
    }

    /**
     * The region in pixels of the decoded bitmap (scale = decoded / stored size), inside it, at
     * the aspect ratio if one is set.
     */
    private Rect toPixels(Bitmap bitmap, float scale) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int width = Math.round(region.width() * scale);
        int height = Math.round(region.height() * scale);
        if (aspectRatio != null) {
            height = Math.round(width * (float) aspectRatio.getHeight() / aspectRatio.getWidth());
            if (height > bitmapHeight) {
                height = bitmapHeight;
                width = Math.round(height * aspectRatio.getRatio());
            }
        }
        width = Math.max(1, Math.min(width, bitmapWidth));
        height = Math.max(1, Math.min(height, bitmapHeight));
        int left = Math.max(0, Math.min(Math.round(region.left * scale), bitmapWidth - width));
        int top = Math.max(0, Math.min(Math.round(region.top * scale), bitmapHeight - height));
        return new Rect(left, top, left + width, top + height);
    }
}
