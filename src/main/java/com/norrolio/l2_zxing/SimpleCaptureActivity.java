/*
 * Shows the camera preview full-screen under a drawn square and a hint, and tries to read a
 * barcode from each frame with one shared zxing reader. The camera is held only between onResume
 * and onPause, and it hands frames to onFrame. Each frame goes to the preview first. A decode then
 * runs on a computation thread only if none is running, and its text comes back on the main
 * thread. A non-empty text goes to handleResult, which by default ends the screen with it.
 */
package com.norrolio.l2_zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norrolio.l2_zxing.camera.CameraManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码：相机预览的每一帧都用 zxing 解码，识别出的文字交给 handleResult。
 * <p>
 * Frames are decoded one at a time off the main thread; frames arriving meanwhile are skipped.
 */
public class SimpleCaptureActivity extends AppCompatActivity implements CameraManager.FrameCallback {

    /**
     * Key of the scanned text in the result intent; callers read the extra "result".
     */
    private static final String EXTRA_RESULT = "result";

    /**
     * One reader serves every decode, so decode locks it and resets it after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ImageView previewView;
    private CameraManager camera;
    /**
     * The decode in flight; null before the first frame, and it reports disposed once its decode
     * has ended or been disposed.
     */
    private Disposable decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        setContentView(createContentView());

        // TRY_HARDER trades time per frame for better detection; CHARACTER_SET tells zxing how to
        // read the bytes of a code's text.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /**
     * The preview, a square frame over it and the hint below.
     */
    private View createContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        previewView = new ImageView(this);
        // FIT_CENTER keeps the frame's aspect ratio, with black bars from the root's background.
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(previewView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View frame = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(2), Color.GREEN);
        frame.setBackground(border);
        // The 240dp square is only drawn over the preview; decode reads the whole frame, so a code
        // outside the square is still found.
        root.addView(frame, new FrameLayout.LayoutParams(dp(240), dp(240), Gravity.CENTER));

        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hintParams.bottomMargin = dp(64);
        root.addView(hint, hintParams);
        return root;
    }

    /**
     * Converts dp to pixels and truncates, e.g. 240dp at density 1.5 gives 360 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and closed and nulled in onPause, so the camera is released
        // whenever the screen leaves the foreground.
        camera = CameraManager.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing drops a decode still running, so its result never reaches handleResult after
        // the screen is gone.
        if (decoding != null) {
            decoding.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onFrame(final Bitmap frame) {
        previewView.setImageBitmap(frame);
        // While a decode runs, the frame only updates the preview.
        if (decoding != null && !decoding.isDisposed()) {
            return;
        }
        decoding = Observable.fromCallable(() -> decode(frame))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> {
                    // decode returns "" when no code is found, so an empty text means keep
                    // scanning, and a code whose text is empty is skipped too.
                    if (text.length() > 0) {
                        handleResult(text);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * The text of the code in the frame, "" when there is none.
     */
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One int per pixel in ARGB, e.g. 640 by 480 gives 307200 ints, which RGBLuminanceSource
        // turns into grey levels.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        synchronized (reader) {
            try {
                return reader.decodeWithState(bitmap).getText();
            } catch (ReaderException e) {
                return "";
            } finally {
                // Reset in finally so state from this frame, found or not, does not carry into the
                // next.
                reader.reset();
            }
        }
    }

    /**
     * 扫码结果。默认把结果（extra "result"）返回给调用者并关闭。
     */
    public void handleResult(String resultString) {
        // Subclasses may override to use the text in place; this default returns RESULT_OK and
        // closes.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, resultString));
        finish();
    }
}
