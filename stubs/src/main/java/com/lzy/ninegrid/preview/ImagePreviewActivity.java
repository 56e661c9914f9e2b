/*
 * Stand-in for NineGridView's preview (com.lzy.ninegrid.preview), which no registry serves: a
 * full-screen pager over the given pictures (extra IMAGE_INFO, an ArrayList of ImageInfo),
 * starting at CURRENT_ITEM, each loaded with Glide; "n/total" on top, a tap closes it.
 */
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePreviewActivity extends Activity {

    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private List<ImageInfo> imageInfos;
    private TextView textIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfos = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        if (imageInfos == null) {
            imageInfos = new ArrayList<>();
        }
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textIndex = new TextView(this);
        textIndex.setTextColor(Color.WHITE);
        textIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textIndex.setPadding(padding, padding, padding, padding);
        root.addView(textIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        setContentView(root);
        viewPager.setCurrentItem(current, false);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        textIndex.setText(String.format(Locale.CHINA, "%d/%d", position + 1, imageInfos.size()));
    }

    private class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageInfo info = imageInfos.get(position);
            // A plain ImageView here, so pictures cannot be pinch-zoomed, unlike the library's
            // preview, which shows each in a PhotoView. They load straight through Glide, not
            // through the loader the app sets with NineGridView.setImageLoader.
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap closes the activity at once, where the library first plays an exit animation
            // back to the tapped grid cell.
            imageView.setOnClickListener(v -> finish());
            // The thumbnail shows until the big picture arrives.
            Glide.with(ImagePreviewActivity.this)
                    .load(info.bigImageUrl)
                    .thumbnail(Glide.with(ImagePreviewActivity.this).load(info.thumbnailUrl))
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
