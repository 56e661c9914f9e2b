package com.norrolio.arad.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

import com.norrolio.arad.Arad;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * @return the drawable resource decoded (null when it is not a bitmap image)
     */
    public static Bitmap getBitmap(@DrawableRes int resId) {
        return BitmapFactory.decodeResource(Arad.app.getResources(), resId);
    }

    /**
     * Writes the bitmap to file at full quality, making its folder when missing.
     *
     * @param recycle recycle the bitmap afterwards
     * @return whether it was written
     */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled() || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        boolean saved = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            saved = src.compress(format, 100, os);
        } catch (IOException e) {
            saved = false;
        } finally {
            CloseUtils.closeIOQuietly(os);
        }
        if (recycle) {
            src.recycle();
        }
        return saved;
    }
}
