/*
 * Opens Uris as streams, using plain file streams for the file scheme and the content resolver for
 * every other scheme, and uses them to read an image's size or to decode it. decode reads the
 * bounds first, picks a power-of-two sample size from them, and then opens the Uri a second time
 * for the real decode, so the source must be readable twice. Each input stream opened here is
 * closed before its method returns. The output stream goes back to the caller, who must close it.
 */
package com.jaltatec.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads images from Uris (file: or through the content resolver), sampled down to a size.
 */
public class CropIwaBitmapLoader {

    /**
     * The image's size in pixels, without decoding it.
     */
    public static BitmapFactory.Options decodeBounds(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and returns
        // no bitmap, so its result is ignored.
        options.inJustDecodeBounds = true;
        InputStream in = openInputStream(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A stream the decoder cannot read leaves both sizes non-positive, and that is turned into
        // an IOException here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        return options;
    }

    /**
     * Decodes the image, halved as often as needed to keep both sides within maxSide.
     */
    public static Bitmap decode(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = decodeBounds(context, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit. For a 10000 x 3000 image with maxSide 4096
        // it goes 1, 2, 4: 10000/2 = 5000 is still too wide, while 10000/4 = 2500 fits.
        while (bounds.outWidth / options.inSampleSize > maxSide || bounds.outHeight / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        InputStream in = openInputStream(context, uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("can not decode: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    public static InputStream openInputStream(Context context, Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }

    public static OutputStream openOutputStream(Context context, Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            // Missing parent folders are made first so the FileOutputStream can create the file.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return out;
    }
}
