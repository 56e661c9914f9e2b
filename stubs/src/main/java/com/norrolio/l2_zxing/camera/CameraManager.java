/* Stand-in for the camera device the QR module (com.norrolio.l2_zxing) reads its preview frames from, which no machine here has: frames are Bitmaps handed in through feed(Bitmap) and delivered to the open camera's callback on the main thread; with no frames fed it delivers nothing. */
package com.norrolio.l2_zxing.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class CameraManager {

    public interface FrameCallback {
        void onFrame(Bitmap frame);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The one open camera, or null.
     */
    private static CameraManager opened;

    private final FrameCallback callback;

    private CameraManager(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the camera for the callback; an earlier open one is closed.
     */
    public static synchronized CameraManager open(FrameCallback callback) {
        opened = new CameraManager(callback);
        return opened;
    }

    public void close() {
        synchronized (CameraManager.class) {
            if (opened == this) {
                opened = null;
            }
        }
    }

    /**
     * Hands a frame to the open camera. Returns false when no camera is open.
     */
    public static boolean feed(final Bitmap frame) {
        final CameraManager camera;
        synchronized (CameraManager.class) {
            camera = opened;
        }
        if (camera == null) {
            return false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (CameraManager.class) {
                    if (opened != camera) {
                        return;
                    }
                }
                camera.callback.onFrame(frame);
            }
        });
        return true;
    }
}
