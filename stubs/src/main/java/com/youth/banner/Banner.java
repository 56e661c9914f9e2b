/*
 * Stand-in for Banner (com.youth.banner), which no registry serves: a paging picture view. Pages
 * are made and filled by the ImageLoaderInterface, turn by themselves every delay time while auto
 * play runs (paused while touched), show an indicator (dots or "n/total", with or without the
 * title) and report taps to the OnBannerListener.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows each object of the list given to update as one page of a swipeable pager. The page's view
 * comes from the ImageLoaderInterface, or is a plain ImageView when no view is given, and taps
 * report the page's index to the OnBannerListener. Auto play stays off until startAutoPlay. Once
 * it is on, a runnable on the main thread steps one page every delay time while there are two or
 * more pages, jumps back to page 0 after the last one, and pauses while a finger is down.
 * applyStyle decides which of the title, the "n/total" text and the dots the bottom bar shows, and
 * where they sit. showPosition refreshes them each time a page is selected.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Banner extends FrameLayout {

    // Banner styles
    private static final int NOT_INDICATOR = 0;
    private static final int CIRCLE_INDICATOR = 1;
    private static final int NUM_INDICATOR = 2;
    private static final int NUM_INDICATOR_TITLE = 3;
    private static final int CIRCLE_INDICATOR_TITLE = 4;
    private static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    // Indicator gravities
    private static final int LEFT = 5;
    private static final int CENTER = 6;
    private static final int RIGHT = 7;

    private final BannerViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView textTitle;
    private final TextView textNumber;
    private final LinearLayout indicator;
    private final float density;

    private final List<Object> imageUrls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoPlaying;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                // Back to the first page at once rather than sliding across all of them.
                viewPager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;

        viewPager = new BannerViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        bottomBar.setPadding(padding, padding / 2, padding, padding / 2);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        textTitle = new TextView(context);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textTitle.setSingleLine();
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(textTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        textNumber = new TextView(context);
        textNumber.setTextColor(Color.WHITE);
        textNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bottomBar.addView(textNumber, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        applyStyle();
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * 5 left, 6 centre, 7 right: where the dots sit when no title is shown.
     */
    public Banner setIndicatorGravity(int type) {
        indicatorGravity = type;
        applyStyle();
        return this;
    }

    /**
     * A ViewPager.PageTransformer class with a no-argument constructor, or null for none.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        if (transformer == null) {
            viewPager.setPageTransformer(false, null);
            return this;
        }
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    /**
     * 0 no indicator, 1 dots, 2 "n/total", 3 title and "n/total", 4 and 5 title and dots.
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        applyStyle();
        return this;
    }

    /**
     * false: the pages cannot be swiped (auto play still turns them).
     */
    public Banner setViewPagerIsScroll(boolean isScroll) {
        viewPager.scrollable = isScroll;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows these pictures (and titles, by index; may be null) from the first one.
     */
    public void update(List<?> imageUrls, List<String> titles) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        indicator.removeAllViews();
        int dotSize = dp(6);
        for (int i = 0; i < this.imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = lp.rightMargin = dotSize / 2;
            indicator.addView(dot, lp);
        }
        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(0, false);
        showPosition(0);
        if (autoPlaying) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        autoPlaying = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, delayTime);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the page; auto play goes on when it lifts.
        if (autoPlaying) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(nextPage);
                handler.postDelayed(nextPage, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void applyStyle() {
        boolean title = bannerStyle == NUM_INDICATOR_TITLE || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        boolean number = bannerStyle == NUM_INDICATOR || bannerStyle == NUM_INDICATOR_TITLE;
        boolean dots = bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        textTitle.setVisibility(title ? VISIBLE : GONE);
        textNumber.setVisibility(number ? VISIBLE : GONE);
        indicator.setVisibility(dots ? VISIBLE : GONE);
        bottomBar.setVisibility(bannerStyle == NOT_INDICATOR ? GONE : VISIBLE);
        bottomBar.setBackgroundColor(title ? 0x44000000 : Color.TRANSPARENT);
        int gravity;
        if (title) {
            // The title fills the row; the dots or number follow it on the right.
            gravity = Gravity.CENTER_VERTICAL;
        } else if (number || indicatorGravity == RIGHT) {
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else if (indicatorGravity == LEFT) {
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.CENTER;
        }
        bottomBar.setGravity(gravity);
    }

    private void showPosition(int position) {
        int count = imageUrls.size();
        textTitle.setText(position < titles.size() ? titles.get(position) : "");
        textNumber.setText(count == 0 ? "" : String.format(Locale.CHINA, "%d/%d", position + 1, count));
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (view == null) {
                view = new ImageView(getContext());
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), imageUrls.get(position), view);
            }
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A ViewPager whose swiping can be turned off.
     */
    private static class BannerViewPager extends ViewPager {

        boolean scrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
