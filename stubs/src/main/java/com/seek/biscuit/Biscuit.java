/*
 * Stand-in for Biscuit (com.seek.biscuit), which no registry serves: re-compresses a picture as
 * JPEG on a background thread and reports the result on the main thread. Files smaller than the
 * ignore size are left as they are.
 */
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Biscuit {

    private static final int QUALITY = 66;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String path;
    private final boolean originalName;
    private final String targetDir;
    private final long ignoreLessThanKb;
    private final CompressListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Biscuit(Builder builder) {
        path = builder.path;
        originalName = builder.originalName;
        targetDir = builder.targetDir;
        ignoreLessThanKb = builder.ignoreLessThan;
        listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void asyncCompress() {
        EXECUTOR.execute(() -> {
            try {
                String result = compress();
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                });
            } catch (CompressException e) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        });
    }

    /**
     * Returns the path of the compressed picture, or the source path when it is below the ignore
     * size.
     */
    private String compress() throws CompressException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new CompressException("file not found: " + path);
        }
        if (source.length() < ignoreLessThanKb * 1024) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new CompressException("not a picture: " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : source.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            throw new CompressException("cannot create " + dir);
        }
        String name = originalName ? source.getName() : System.currentTimeMillis() + ".jpg";
        File target = new File(dir, name);
        // Written beside the target first: the target may be the source itself.
        File tmp = new File(dir, name + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            tmp.delete();
            throw new CompressException(e.getMessage());
        } finally {
            bitmap.recycle();
        }
        if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
            tmp.delete();
            throw new CompressException("cannot write " + target);
        }
        return target.getAbsolutePath();
    }

    public static class Builder {

        private String path;
        private boolean originalName;
        private String targetDir;
        private long ignoreLessThan;
        private CompressListener listener;

        Builder() {
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * true: the result keeps the source's file name; false: it is named by time.
         */
        public Builder originalName(boolean originalName) {
            this.originalName = originalName;
            return this;
        }

        public Builder targetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /**
         * Files smaller than this many KB are not compressed.
         */
        public Builder ignoreLessThan(long sizeKb) {
            ignoreLessThan = sizeKb;
            return this;
        }

        public Builder listener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
