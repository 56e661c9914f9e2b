/*
 * Shows a picked image and keeps the crop rectangle in the pixels of the stored image, not of the
 * screen, so the saved region matches the original file whatever size it was shown at. The image
 * is decoded only up to screen size for display, while its real dimensions come from a separate
 * bounds read. The overlay maps the rectangle into view pixels on every draw and touch, using the
 * same fit-and-centre scale the ImageView applies. Calling apply() on the overlay config rebuilds
 * the rectangle from scratch. A crop runs on its own thread, and its outcome is posted back to the
 * main thread before any listener is called.
 */
package com.jaltatec.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltatec.cropiwa.config.CropIwaOverlayConfig;
import com.jaltatec.cropiwa.config.CropIwaSaveConfig;
import com.jaltatec.cropiwa.image.CropIwaBitmapCropper;
import com.jaltatec.cropiwa.image.CropIwaBitmapLoader;
import com.jaltatec.cropiwa.image.CropIwaListener;

/**
 * Shows an image with a crop rectangle over it and saves the chosen region of the original image.
 * <p>
 * The rectangle starts as the largest centred one of the aspect ratio (the whole image when there
 * is none). A drag inside it moves it; with dynamic crop a drag at a corner resizes it.
 */
public class CropIwaView extends FrameLayout {

    private final ImageView imageView;
    private final OverlayView overlayView;
    private final CropIwaOverlayConfig overlayConfig;
    /**
     * Used to bring crop results from the worker thread back to the UI thread, where listeners may
     * touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Uri imageUri;
    /**
     * Size of the image as stored, and the crop rectangle in its pixels.
     */
    private int imageWidth, imageHeight;
    /**
     * Kept in original image pixels; the overlay converts it to view pixels only for drawing and
     * hit testing.
     */
    private final RectF cropRect = new RectF();

    private CropSaveCompleteListener cropSaveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new OverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // apply() on the config lands here, so a new ratio or mode discards any user-made
        // rectangle and recentres.
        overlayConfig = new CropIwaOverlayConfig(new Runnable() {
            @Override
            public void run() {
                resetCropRect();
            }
        });
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Shows the image, decoded at most screen-sized; a failure goes to the ErrorListener.
     */
    public void setImageUri(Uri uri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The longer screen side bounds the decode, so a large photo is not held in memory at full
        // size.
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        try {
            // Bounds are read before decoding and the fields are only set after both succeed, so a
            // failure leaves the previous image, size and rectangle untouched.
            BitmapFactory.Options bounds = CropIwaBitmapLoader.decodeBounds(getContext(), uri);
            Bitmap bitmap = CropIwaBitmapLoader.decode(getContext(), uri, maxSide);
            imageUri = uri;
            // The stored size, not the decoded bitmap's, because the rectangle and the later crop
            // refer to the original pixels.
            imageWidth = bounds.outWidth;
            imageHeight = bounds.outHeight;
            imageView.setImageBitmap(bitmap);
            resetCropRect();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    /**
     * Crops the chosen region of the image on a background thread and writes it as the config
     * says; the outcome comes to the listeners on the main thread.
     */
    public void crop(CropIwaSaveConfig saveConfig) {
        if (imageUri == null) {
            if (errorListener != null) {
                errorListener.onError(new IllegalStateException("no image to crop"));
            }
            return;
        }
        // A ratio is passed only when the rectangle cannot be resized; with dynamic crop the
        // user's rectangle is taken as it is.
        AspectRatio ratio = isFixedRatio() ? overlayConfig.getAspectRatio() : null;
        new Thread(new CropIwaBitmapCropper(getContext(), imageUri, cropRect, ratio, saveConfig, new CropIwaListener() {
            @Override
            public void onCropFailed(final Throwable e) {
                // The cropper calls back on the worker thread, so both outcomes are posted to the
                // main thread first.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onError(e);
                        }
                    }
                });
            }

            @Override
            public void onCropSuccess(final Uri croppedUri) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropSaveCompleteListener != null) {
                            cropSaveCompleteListener.onCroppedRegionSaved(croppedUri);
                        }
                    }
                });
            }
        }), "CropIwa-crop").start();
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        this.cropSaveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Dynamic crop wins: even with a ratio set, free resizing means the ratio no longer holds.
     */
    private boolean isFixedRatio() {
        return !overlayConfig.isDynamicCrop() && overlayConfig.getAspectRatio() != null;
    }

    /**
     * The largest centred rectangle of the aspect ratio inside the image, or the whole image.
     */
    private void resetCropRect() {
        // Until an image has been set the sizes are zero and there is nothing to fit.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float width = imageWidth;
        float height = imageHeight;
        AspectRatio ratio = overlayConfig.getAspectRatio();
        if (ratio != null) {
            // Image 4000x3000 with 16:9: 1.33 is not above 1.78, so height becomes 4000 / 1.78 =
            // 2250 and the width stays 4000.
            if (width / height > ratio.getRatio()) {
                width = height * ratio.getRatio();
            } else {
                height = width / ratio.getRatio();
            }
        }
        // Continuing the example, top = (3000 - 2250) / 2 = 375 and left = 0, centring the
        // rectangle.
        float left = (imageWidth - width) / 2;
        float top = (imageHeight - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        overlayView.invalidate();
    }

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    /**
     * Dims the image outside the crop rectangle, draws its border and takes the drags.
     */
    private class OverlayView extends View {
        /**
         * What the current finger drag does: nothing, move the whole rectangle, or pull one
         * corner.
         */
        private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

        private final Paint shadePaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final RectF screenRect = new RectF();
        private int dragMode = NONE;
        private float lastX, lastY;

        OverlayView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            shadePaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * density);
        }

        /**
         * Image pixels to view pixels: the image is fitted and centred, as the ImageView shows it.
         */
        private float scale() {
            // The smaller of the two fits: a 1080x1920 view and a 4000x3000 image give min(0.27,
            // 0.64) = 0.27.
            return Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
        }

        private void updateScreenRect() {
            float scale = scale();
            // Letterbox offsets of the fitted image; in the example dx = 0 and dy = (1920 - 810) /
            // 2 = 555.
            float dx = (getWidth() - imageWidth * scale) / 2;
            float dy = (getHeight() - imageHeight * scale) / 2;
            screenRect.set(dx + cropRect.left * scale, dy + cropRect.top * scale,
                    dx + cropRect.right * scale, dy + cropRect.bottom * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Skips drawing before an image is set or before layout, when scale() would divide by
            // zero or be meaningless.
            if (imageWidth <= 0 || getWidth() == 0) {
                return;
            }
            updateScreenRect();
            // Four bands above, below, left and right of the rectangle shade everything outside it
            // without overdrawing the inside.
            canvas.drawRect(0, 0, getWidth(), screenRect.top, shadePaint);
            canvas.drawRect(0, screenRect.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, screenRect.top, screenRect.left, screenRect.bottom, shadePaint);
            canvas.drawRect(screenRect.right, screenRect.top, getWidth(), screenRect.bottom, shadePaint);
            canvas.drawRect(screenRect, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (imageWidth <= 0 || getWidth() == 0) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    updateScreenRect();
                    // The screen rectangle is refreshed first because the layout or the crop
                    // rectangle may have changed since the last draw.
                    dragMode = hit(x, y);
                    lastX = x;
                    lastY = y;
                    // Returning false for a touch outside the rectangle means this view gets no
                    // further events of that gesture, so it passes through.
                    return dragMode != NONE;
                case MotionEvent.ACTION_MOVE:
                    if (dragMode != NONE) {
                        float scale = scale();
                        // Finger movement in view pixels is divided by the scale to get image
                        // pixels, the unit of cropRect.
                        drag((x - lastX) / scale, (y - lastY) / scale);
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragMode = NONE;
                    return true;
            }
            return false;
        }

        private int hit(float x, float y) {
            // A 24dp touch margin around each corner makes the corners easy to grab.
            float slop = 24 * density;
            if (overlayConfig.isDynamicCrop()) {
                boolean left = Math.abs(x - screenRect.left) < slop;
                boolean right = Math.abs(x - screenRect.right) < slop;
                boolean top = Math.abs(y - screenRect.top) < slop;
                boolean bottom = Math.abs(y - screenRect.bottom) < slop;
                // Checked in this order, so when the rectangle is small enough for margins to
                // overlap, left-top is taken first.
                if (left && top) return LEFT_TOP;
                if (right && top) return RIGHT_TOP;
                if (left && bottom) return LEFT_BOTTOM;
                if (right && bottom) return RIGHT_BOTTOM;
            }
            // Outside the corner margins, only a touch inside the rectangle starts a move.
            return screenRect.contains(x, y) ? MOVE : NONE;
        }

        /**
         * dx, dy in image pixels; the rectangle stays inside the image and at least 48dp wide.
         */
        private void drag(float dx, float dy) {
            if (dragMode == MOVE) {
                // The move is clamped so no edge leaves the image: with left = 10, a dx of -50
                // becomes -10.
                dx = Math.max(-cropRect.left, Math.min(dx, imageWidth - cropRect.right));
                dy = Math.max(-cropRect.top, Math.min(dy, imageHeight - cropRect.bottom));
                cropRect.offset(dx, dy);
                return;
            }
            // The smallest side is 48dp converted to image pixels (at density 3 and scale 0.27,
            // about 533) but never more than the image's shorter side.
            float min = Math.min(48 * density / scale(), Math.min(imageWidth, imageHeight));
            // Each corner moves one horizontal and one vertical edge on its own, so a resize does
            // not keep the aspect ratio.
            if (dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM) {
                // The left edge stays at or right of 0 and at least min left of the right edge.
                cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
            } else {
                // The right edge stays inside the image width and at least min right of the left
                // edge.
                cropRect.right = Math.min(imageWidth, Math.max(cropRect.right + dx, cropRect.left + min));
            }
            if (dragMode == LEFT_TOP || dragMode == RIGHT_TOP) {
                cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
            } else {
                cropRect.bottom = Math.min(imageHeight, Math.max(cropRect.bottom + dy, cropRect.top + min));
            }
        }
    }
}
