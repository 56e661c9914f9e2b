/*
 * Lets the user crop the image named by the SRC_URI extra and pick a colour filter, then returns
 * the saved file to the caller. getImage gives the full image to the crop view, while Glide loads
 * a small thumbnail that becomes the preview for every filter. Choosing a filter only tints the
 * on-screen image and remembers it in currentFilter. The complete menu item calls crop, which
 * saves the cropped region; the save listener then runs saveAndAddFilter to bake the remembered
 * filter into that file and compress it off the main thread. Success returns RESULT_OK with
 * EXTRA_URI, any failure returns RESULT_ERROR with the Throwable under EXTRA_ERROR, and both
 * finish the activity.
 */
package com.garrotra.cropfilterlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norrolio.arad.base.BaseActivity;
import com.norrolio.arad.utils.CloseUtils;
import com.norrolio.arad.utils.ImageUtils;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrotra.cropfilterlibrary.adapter.FilterAdapter;
import com.garrotra.cropfilterlibrary.util.CropUtil;
import com.seek.biscuit.Biscuit;
import com.seek.biscuit.CompressException;
import com.seek.biscuit.CompressListener;
import com.jaltatec.cropiwa.AspectRatio;
import com.jaltatec.cropiwa.CropIwaView;
import com.jaltatec.cropiwa.config.CropIwaOverlayConfig;
import com.jaltatec.cropiwa.config.CropIwaSaveConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片裁剪以及滤镜。
 */
public class CropFilter2Activity extends BaseActivity implements FilterAdapter.OnCheckChangeListener {
    // 错误问题
    public static final int RESULT_ERROR = 78;
    /**
     * The Throwable goes in through putExtra as a Serializable, so the caller reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_ERROR = "extra_error";
    /**
     * On RESULT_OK this holds the Uri of the cropped, filtered and compressed image.
     */
    public static final String EXTRA_URI = "extra_uri";

    /**
     * 源图片存储位置
     */
    public static final String SRC_URI = "src_uri";
    /**
     * 目标存储位置，可以不传。
     */
    public static final String DEST_URI = "dest_uri";

    /**
     * Both RATIO_X and RATIO_Y must be present to fix the crop shape. With only one, the crop
     * frame stays freely resizable.
     */
    public static final String RATIO_X = "ratio_x";
    public static final String RATIO_Y = "ratio_y";

    private RecyclerView filterList;
    private CropIwaView cropView;
    private View blockView;
    /**
     * The adapter holds this same list, so onLoadImageSuccess refills it in place and then
     * notifies the adapter.
     */
    private final List<FilterItem> filterItems = new ArrayList<>();
    /**
     * Holds the Glide thumbnail, not the full image. crop() refuses to run while it is still null.
     */
    private Bitmap loadedBitmap;
    /**
     * Set by onCheckChange. Null means the original image, and then saveAndAddFilter leaves the
     * cropped file's pixels untouched.
     */
    private ColorMatrixColorFilter currentFilter;

    /**
     * Used only in crop, for the cache file name built when there is no DEST_URI and the source is
     * not a file: Uri.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    /**
     * Each non-null entry is a 4x5 ColorMatrix with rows for red, green, blue and alpha, whose
     * last column is an offset added to that channel. Entry i pairs with filterName[i], and the
     * null at index 0 is the unfiltered original.
     */
    private ColorMatrixColorFilter[] colorFilters = new ColorMatrixColorFilter[] {
            null,
            /*LOMO*/
            new ColorMatrixColorFilter(new float[] {
                    1.7f, 0.1f, 0.1f, 0, -73.1f,
                    0, 1.7f, 0.1f, 0, -73.1f,
                    0, 0.1f, 1.6f, 0, -73.1f,
                    0, 0, 0, 1.0f, 0 }),
            /*黑白*/
            new ColorMatrixColorFilter(new float[] {
                    0.8f, 1.6f, 0.2f, 0, -163.9f,
                    0.8f, 1.6f, 0.2f, 0, -163.9f,
                    0.8f, 1.6f, 0.2f, 0, -163.9f,
                    0, 0, 0, 1.0f, 0 }),
            /*复古*/
            new ColorMatrixColorFilter(new float[] {
                    0.2f, 0.5f, 0.1f, 0, 40.8f,
                    0.2f, 0.5f, 0.1f, 0, 40.8f,
                    0.2f, 0.5f, 0.1f, 0, 40.8f,
                    0, 0, 0, 1.0f, 0 }),
            /*哥特*/
            new ColorMatrixColorFilter(new float[] {
                    1.9f, -0.3f, -0.2f, 0, -87.0f,
                    -0.2f, 1.7f, -0.1f, 0, -87.0f,
                    -0.1f, -0.6f, 2.0f, 0, -87.0f,
                    0, 0, 0, 1.0f, 0 }),
            /*锐化*/
            new ColorMatrixColorFilter(new float[] {
                    4.8f, -1.0f, -0.1f, 0, -388.4f,
                    -0.5f, 4.4f, -0.1f, 0, -388.4f,
                    -0.5f, -1.0f, 5.2f, 0, -388.4f,
                    0, 0, 0, 1.0f, 0 }),
            /*淡雅*/
            new ColorMatrixColorFilter(new float[] {
                    0.6f, 0.3f, 0.1f, 0, 73.3f,
                    0.2f, 0.7f, 0.1f, 0, 73.3f,
                    0.2f, 0.3f, 0.4f, 0, 73.3f,
                    0, 0, 0, 1.0f, 0 }),
            /*酒红*/
            new ColorMatrixColorFilter(new float[] {
                    1.2f, 0f, 0f, 0, 0,
                    0f, 0.9f, 0f, 0, 0,
                    0f, 0f, 0.8f, 0, 0,
                    0f, 0f, 0f, 1f, 0}),
            /*清宁*/
            new ColorMatrixColorFilter(new float[] {
                    0.9f, 0f, 0f, 0, 0,
                    0f, 1.1f, 0f, 0, 0,
                    0f, 0f, 0.9f, 0, 0,
                    0f, 0f, 0f, 1f, 0}),
            /*浪漫*/
            new ColorMatrixColorFilter(new float[] {
                    0.9f, 0f, 0f, 0, 63f,
                    0f, 0.9f, 0f, 0, 63f,
                    0f, 0f, 0.9f, 0, 63f,
                    0f, 0f, 0f, 1f, 0}),
            /*光晕*/
            new ColorMatrixColorFilter(new float[] {
                    0.9f, 0f, 0f, 0, 64.9f,
                    0f, 0.9f, 0f, 0, 64.9f,
                    0f, 0f, 0.9f, 0, 64.9f,
                    0f, 0f, 0f, 1f, 0}),
            /*蓝调*/
            new ColorMatrixColorFilter(new float[] {
                    2.1f, -1.4f, 0.6f, 0, -31.0f,
                    -0.3f, 2.0f, -0.3f, 0, -31.0f,
                    -1.1f, -0.2f, 2.6f, 0, -31.0f,
                    0, 0, 0, 1.0f, 0 }),
            /*梦幻*/
            new ColorMatrixColorFilter(new float[] {
                    0.8f, 0.3f, 0.1f, 0, 46.5f,
                    0.1f, 0.9f, 0.0f, 0, 46.5f,
                    0.1f, 0.3f, 0.7f, 0, 46.5f,
                    0, 0, 0, 1.0f, 0 }),
            /*夜色*/
            new ColorMatrixColorFilter(new float[] {
                    1.0f, 0f, 0f, 0, -66.6f,
                    0f, 1.1f, 0f, 0, -66.6f,
                    0f, 0f, 1.0f, 0, -66.6f,
                    0f, 0f, 0f, 1f, 0})

    };

    /**
     * Must have at least as many entries as colorFilters, because onLoadImageSuccess indexes both
     * with one loop variable. Both hold 14 now.
     */
    private String[] filterName = {"原图", "LOMO", "黑白", "复古", "哥特", "锐化", "淡雅",
            "酒红", "清宁", "浪漫", "光晕", "蓝调", "梦幻", "夜色"};

    private FilterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the night theme for this activity alone, whatever the app-wide mode is.
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        this.setContentView(R.layout.activity_crop_filter2);
        initView();
        initFilter();
        setTitle("裁剪");
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop_filter,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else if (itemId == R.id.menu_complete) {
            this.crop();
        }

        return handled || super.onOptionsItemSelected(item);
    }

    private void initView() {
        cropView = this.findViewById(R.id.crop_view);
        filterList = this.findViewById(R.id.filter_list);
        blockView = this.findViewById(R.id.block_view);

        Intent intent = this.getIntent();
        CropIwaOverlayConfig config;
        if (intent.hasExtra(RATIO_X) && intent.hasExtra(RATIO_Y)) {
            // For example, RATIO_X 16 and RATIO_Y 9 lock the frame to 16:9 with dynamic crop off.
            // The defaults of 1 never apply, since both extras were checked above.
            config = cropView.configureOverlay()
                    .setDynamicCrop(false)
                    .setAspectRatio(new AspectRatio(
                            intent.getIntExtra(RATIO_X, 1),
                            intent.getIntExtra(RATIO_Y, 1)));

        } else {
            config = cropView.configureOverlay().setDynamicCrop(true);
        }
        // The settings built above take effect only when apply is called.
        config.apply();

        cropView.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri bitmapUri) {
                // Runs after CropIwa has written the cropped region to the destination. The filter
                // and compression then rework that same file before the result is returned.
                saveAndAddFilter(bitmapUri)
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) throws Exception {
                                // Runs on the main thread because of observeOn in
                                // saveAndAddFilter. The result is set before finish so the caller
                                // receives it.
                                showProgress(false);
                                setResultUri(uri);
                                finish();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showProgress(false);
                                setResultError(throwable);
                                finish();
                            }
                        });
            }
        });

        cropView.setErrorListener(new CropIwaView.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                // Crop failures end the activity the same way failures in saveAndAddFilter do.
                showProgress(false);
                setResultError(e);
                finish();
            }
        });

    }

    private void initFilter() {
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The activity itself is the check listener, so tapping a preview reaches onCheckChange.
        adapter = new FilterAdapter(this, filterItems, this);
        filterList.setAdapter(adapter);

        getImage();
    }

    private void getImage() {
        // When SRC_URI is missing, the activity ends with RESULT_ERROR carrying a
        // NullPointerException, and no thumbnail load starts.
        Uri inputUri = getIntent().getParcelableExtra(SRC_URI);
        if (inputUri == null) {
            setResultError(new NullPointerException("src uri is null"));
            finish();
        } else {
            cropView.setImageUri(inputUri);
            // RequestOptions.overrideOf with a single value sets both width and height, so
            // previews are decoded at about 40 dp square instead of full size.
            Glide.with(this)
                    .asBitmap()
                    .load(inputUri)
                    .apply(RequestOptions.overrideOf(SizeUtils.dp2px(40)))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onLoadImageSuccess(resource);
                        }
                    });
        }
    }

    private void onLoadImageSuccess(Bitmap bitmap) {
        this.loadedBitmap = bitmap;
        // 图片可能被加载多次，避免滤镜列表重复
        filterItems.clear();
        // Every item shares this one thumbnail and only the filter differs, so each preview is
        // drawn from the same bitmap.
        for (int i = 0; i < colorFilters.length; i++) {
            filterItems.add(new FilterItem(colorFilters[i], loadedBitmap, filterName[i]));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckChange(FilterItem item) {
        // This tints only the displayed image. The file on disk gets the filter later, when
        // saveAndAddFilter reads currentFilter.
        currentFilter = item.getFilter();
        if (currentFilter == null) {
            cropView.getImageView().clearColorFilter();
        } else {
            cropView.getImageView().setColorFilter(currentFilter);
        }
    }

    /**
     * 设置错误信息
     */
    private void setResultError(Throwable throwable) {
        this.setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, throwable));
    }

    private void setResultUri(Uri uri) {
        Intent intent = new Intent().putExtra(EXTRA_URI, uri);
        this.setResult(RESULT_OK, intent);
    }

    private void crop() {
        if (loadedBitmap == null) {
            ToastUtils.showShort("请等待图片加载完成");
        } else {
            // srcUri can't be null here: without SRC_URI, getImage never loads the thumbnail, so
            // loadedBitmap stays null and the branch above is taken.
            Uri destUri = this.getIntent().getParcelableExtra(DEST_URI);
            Uri srcUri = this.getIntent().getParcelableExtra(SRC_URI);
            if (destUri == null) {
                File destFile;
                // For a file: source, CropUtil derives the output file from the source path.
                // Otherwise a new file goes into the app's external cache directory.
                if ("file".equals(srcUri.getScheme())) {
                    destFile = CropUtil.getCropFileFromPath(srcUri.toString());
                } else {
                    // The name is the formatted time followed by the clock's millisecond
                    // remainder. For example, a clock ending in 437 gives "-437-crop.jpg", which
                    // separates two crops made within the same second.
                    destFile = new File(this.getExternalCacheDir(), dateFormat.format(new Date()) + "-" + (System.currentTimeMillis() % 1000) + "-crop.jpg");
                }
                destUri = Uri.fromFile(destFile);
            }

            // The save and error listeners turn progress off again, and both finish the activity.
            blockView.setVisibility(View.VISIBLE);
            showProgress(true);
            // Saved as JPEG at quality 100. Size reduction happens later, in the Biscuit step of
            // saveAndAddFilter.
            cropView.crop(new CropIwaSaveConfig.Builder(destUri)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setQuality(100)//设置质量
                    .build());
        }
    }

    private Observable<Uri> saveAndAddFilter(@NonNull final Uri resultUri) {
        // resultUri must be a file: URI. File(URI) throws IllegalArgumentException otherwise, and
        // that is handed on as the sequence's error.
        final File file;
        try {
            file = new File(URI.create(resultUri.toString()));
        } catch (IllegalArgumentException e) {
            return Observable.error(e);
        }
        // On an io thread the filter is applied to the file in place, then the file is compressed,
        // then resultUri is emitted on the main thread. Because just is the source, subscribeOn
        // moves doOnNext and the flatMap subscription onto the io scheduler.
        return Observable.just(resultUri)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Uri>() {
                    @Override
                    public void accept(Uri uri) throws Exception {
                        // With no filter chosen, the file stays as saved and goes straight to
                        // compression.
                        if (currentFilter != null) {
                            InputStream inputStream = null;

                            try {
                                inputStream = new FileInputStream(file);
                                // decodeStream returns null for data it can't decode. In that case
                                // the file is left unfiltered and compression still runs.
                                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                                // 依据滤镜添加处理
                                if (bitmap != null) {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    // RGB_565 has no alpha channel, which doesn't matter because
                                    // the result is written as JPEG, which has none either.
                                    final Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(newBitmap);
                                    final Paint paint = new Paint();
                                    paint.setAntiAlias(true);
                                    // Drawing through a paint that carries the colour filter
                                    // applies the matrix to every pixel of the copy.
                                    paint.setColorFilter(currentFilter);
                                    canvas.drawBitmap(bitmap, 0, 0, paint);
                                    // Overwrites the cropped file in place, so resultUri keeps
                                    // pointing at the filtered image.
                                    ImageUtils.save(newBitmap, file, Bitmap.CompressFormat.JPEG, true);
                                    bitmap.recycle();
                                }
                            } finally {
                                // The stream closes even if decoding or saving throws. That
                                // exception still reaches the subscriber's error consumer.
                                CloseUtils.closeIOQuietly(inputStream);
                            }
                        }
                    }
                })
                .flatMap(new Function<Uri, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Uri uri) throws Exception {
                        // Turns Biscuit's callbacks into this sequence: onSuccess emits the path
                        // and completes, and a CompressException becomes the error.
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                Biscuit.with(CropFilter2Activity.this)
                                        .path(file.getAbsolutePath())
                                        .originalName(true)
                                        .targetDir(file.getParent() + "/")
                                        .ignoreLessThan(100)
                                        .listener(new CompressListener() {
                                            @Override
                                            public void onSuccess(String s) {
                                                emitter.onNext(s);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onError(CompressException e) {
                                                emitter.onError(e);
                                            }
                                        })
                                        .build()
                                        .asyncCompress();
                            }
                        });
                    }

                })
                .map(new Function<String, Uri>() {
                    @Override
                    public Uri apply(String s) throws Exception {
                        // The compressed path is dropped, so subscribers always get the original
                        // resultUri.
                        return resultUri;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());


    }
}
