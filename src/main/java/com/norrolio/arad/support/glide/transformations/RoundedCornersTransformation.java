/*
 * Draws the incoming bitmap through a shader onto a new transparent bitmap of the same size,
 * filling only a rounded rectangle, so the corners and any margin are left clear. equals, hashCode
 * and updateDiskCacheKey depend only on radius and margin, which lets Glide treat two instances
 * with the same values as one transformation in its caches.
 */
package com.norrolio.arad.support.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: the image with all four corners rounded, inset by margin on every side
 * (the inset stays transparent).
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.norrolio.arad.support.glide.transformations.RoundedCornersTransformation";

    private final int radius;
    private final int margin;

    /**
     * @param radius corner radius in px
     * @param margin inset in px
     */
    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Sized from the source, not from outWidth and outHeight, so the output keeps the input's
        // pixel size. ARGB_8888 is needed for the transparent parts.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader sits at the origin, so pixel (x, y) of the result shows pixel (x, y) of the
        // source. The inset is cut out of the image rather than shrinking the image into it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must change whenever the output would, so the key holds the class id and both values.
        messageDigest.update((ID + radius + margin).getBytes(Charset.forName("UTF-8")));
    }
}
