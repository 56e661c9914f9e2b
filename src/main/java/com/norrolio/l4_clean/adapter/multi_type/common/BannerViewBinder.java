/*
 * Shows an image carousel as one row of a MultiType list, using the Banner widget from the item's
 * pictures and titles. Settings are gathered in the nested Builder, which creates the binder class
 * by reflection and copies each setting into it. On the first bind of each holder, initBanner
 * applies those settings. After that, the Banner is updated only when a different item instance
 * arrives. Autoplay runs while the row is attached to the window and stops when it is detached, so
 * banners that have scrolled off screen do not keep paging.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 轮播图栏目
 */
@SuppressWarnings({"rawtypes"})
public class BannerViewBinder<T extends IBannerItems<?>, VH extends BannerViewHolder> extends ItemViewBinder<T, VH> {

    private ImageLoaderInterface imageLoader;
    private int width;
    private int height;
    private int delayTime;
    private int indicatorGravity;
    private Class<? extends ViewPager.PageTransformer> bannerAnimation;
    private OnBannerClickListener listener;

    //See Banner class
    private int offscreenPageLimit;
    private int bannerStyle;
    private boolean viewPagerIsScroll;

    // Builder.create builds binders with Class.newInstance, so this class and any subclass passed
    // to create need a no-argument constructor that the Builder can reach.
    protected BannerViewBinder() {
    }

    @FunctionalInterface
    public interface OnBannerClickListener {
        /**
         * pos is the page index the Banner reports, and itemList is the item that was bound when
         * the listener was set.
         */
        void onBannerClick(Banner banner, IBannerItems<?> itemList, int pos);
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return (VH) new BannerViewHolder(inflater.inflate(R.layout.item_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        // Settings are applied once per holder, and a recycled holder keeps them, so later changes
        // to the fields do not reach banners that already exist.
        if (!holder.inited) {
            initBanner(holder.banner);
            holder.inited = true;
        }
        // This is an identity check: binding the same instance again skips update, so the carousel
        // is not reset. A new instance with equal content is still reloaded.
        if (holder.banner.getTag(R.id.tag_data) != item) {
            holder.banner.setTag(R.id.tag_data, item);
            holder.banner.update(item.getPictures(), item.getTitles());
            // The listener is replaced together with the data, so a click reports the item now
            // shown, not the one the holder first held.
            holder.banner.setOnBannerListener((pos) -> {
                if (listener != null) {
                    listener.onBannerClick(holder.banner, item, pos);
                }
            });
        }
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.banner.startAutoPlay();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.banner.stopAutoPlay();
    }

    // The image loader, animation and other settings should be in place before update supplies
    // pictures. onBindViewHolder keeps that order by calling this first.
    protected void initBanner(Banner banner) {
        banner.setImageLoader(imageLoader);
        banner.setDelayTime(delayTime);
        banner.setIndicatorGravity(indicatorGravity);
        banner.setBannerAnimation(bannerAnimation);
        banner.setOffscreenPageLimit(offscreenPageLimit);
        banner.setBannerStyle(bannerStyle);
        banner.setViewPagerIsScroll(viewPagerIsScroll);
        ViewUtil.resetSize(banner, width, height);
    }

    // The defaults when a setter is not called are delayTime 2000, offscreenPageLimit 1,
    // bannerStyle 1 and scrolling enabled. The image loader, animation and listener start as null.
    public static class Builder {

        private ImageLoaderInterface imageLoader;

        private int width;
        private int height;

        private int delayTime = 2000;
        private int indicatorGravity;
        private Class<? extends ViewPager.PageTransformer> bannerAnimation;
        private int offscreenPageLimit = 1;
        private int bannerStyle = 1;
        private boolean viewPagerIsScroll = true;
        private OnBannerClickListener listener;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder setImageLoader(ImageLoaderInterface imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setDelayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setIndicatorGravity(int type) {
            indicatorGravity = type;
            return this;
        }

        public Builder setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
            bannerAnimation = transformer;
            return this;
        }

        public Builder setOffscreenPageLimit(int limit) {
            offscreenPageLimit = limit;
            return this;
        }

        public Builder setBannerStyle(int bannerStyle) {
            this.bannerStyle = bannerStyle;
            return this;
        }

        public Builder setViewPagerIsScroll(boolean isScroll) {
            viewPagerIsScroll = isScroll;
            return this;
        }

        public Builder setOnBannerClickListener(OnBannerClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The binder's private fields are written directly, which works because Builder is nested
         * in the class. Any failure to create the instance is rethrown as a RuntimeException. For
         * example, create(MyBinder.class) returns a MyBinder that carries this builder's width,
         * height and other settings.
         */
        public <T extends BannerViewBinder> T create(Class<T> tClass) {
            try {
                BannerViewBinder binder = tClass.newInstance();
                binder.width = width;
                binder.height = height;
                binder.imageLoader = imageLoader;
                binder.delayTime = delayTime;
                binder.indicatorGravity = indicatorGravity;
                binder.bannerAnimation = bannerAnimation;
                binder.offscreenPageLimit = offscreenPageLimit;
                binder.bannerStyle = bannerStyle;
                binder.viewPagerIsScroll = viewPagerIsScroll;
                binder.listener = listener;
                return tClass.cast(binder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Returns a plain BannerViewBinder, using the raw type.
         */
        public BannerViewBinder create() {
            return create(BannerViewBinder.class);
        }
    }
}
