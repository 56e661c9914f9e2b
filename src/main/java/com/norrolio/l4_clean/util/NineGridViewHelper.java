/*
 * Shows up to maxCount pictures in a RecyclerView, with the cells filled by the caller's Loader. A
 * Builder writes its options straight into one helper instance, and create() hands back that same
 * instance, so setters called after create() still affect later calls. Each call to
 * showPicturesInto caps the list, hides the view when nothing is left, and picks one, two or three
 * columns. It then installs a new GridLayoutManager and a new adapter, so no adapter or layout
 * state carries over from an earlier call.
 */
package com.norrolio.l4_clean.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Lays out up to maxCount pictures in a RecyclerView: one picture alone at singlePictureMaxSize
 * (its height from singlePictureRatio = width / height, square when not above 0), more in square
 * cells of three columns (two for four pictures in mode 2).
 */
public class NineGridViewHelper<T> {

    /**
     * Loads one picture into its cell.
     */
    public interface Loader<T> {
        void load(ImageView imageView, T data);
    }

    private final Context context;
    private final Loader<T> loader;
    /**
     * showPicturesInto cuts the list to this many; with the default of 9 and 12 pictures, only the
     * first 9 are shown.
     */
    private int maxCount = 9;
    /**
     * Exact pixel width of a lone picture and the base for its height; it is unused when several
     * pictures are shown, and stays 0 unless the builder sets it.
     */
    private int singlePictureMaxSize;
    /**
     * Only the value 2 changes anything, and only for exactly four pictures.
     */
    private int mode;
    /**
     * Width over height for a lone picture; the default of -1, or any value not above 0, makes the
     * lone picture square.
     */
    private float singlePictureRatio = -1;

    /**
     * Private, so instances come only from Builder, which then sets the fields directly.
     */
    private NineGridViewHelper(Context context, Loader<T> loader) {
        this.context = context;
        this.loader = loader;
    }

    public void showPicturesInto(RecyclerView recyclerView, List<T> pictures) {
        // A null list counts as empty, and so does an empty one; both end in the early return
        // below.
        int count = pictures == null ? 0 : Math.min(maxCount, pictures.size());
        // For an empty list the view is hidden and returned early, leaving whatever adapter it had
        // before in place but invisible.
        recyclerView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        if (count == 0) {
            return;
        }
        // Worked cases: 1 picture gives 1 column, 4 pictures in mode 2 give a 2 x 2 grid, 4
        // pictures in any other mode give 3 columns, and 5 to 9 pictures give 3 columns.
        int columns = count == 1 ? 1 : (mode == 2 && count == 4 ? 2 : 3);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        // subList is a view backed by the caller's list, not a copy, so the adapter reads whatever
        // that list holds at bind time.
        List<T> shown = pictures.subList(0, count);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // For several pictures the anonymous ImageView measures with the width spec for
                // both sides, so every grid cell comes out square at the column width.
                ImageView imageView = count == 1 ? new ImageView(context) : new ImageView(context) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                // Example: a size of 300 with a ratio of 1.5 gives a height of 200, and a ratio of
                // -1 gives 300. The value is worked out for every cell but applied only when count
                // is 1.
                int height = singlePictureRatio > 0 ? (int) (singlePictureMaxSize / singlePictureRatio) : singlePictureMaxSize;
                // In the grid, MATCH_PARENT takes the column width; the WRAP_CONTENT height is
                // overridden by the square onMeasure above.
                imageView.setLayoutParams(count == 1
                        ? new ViewGroup.LayoutParams(singlePictureMaxSize, height)
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // CENTER_CROP fills the whole cell and crops any overflow, so pictures of any
                // shape fit the square or sized box.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // wrap the ImageView.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast holds because onCreateViewHolder only ever creates ImageViews; the
                // caller's Loader decides how the data becomes a picture.
                loader.load((ImageView) holder.itemView, shown.get(position));
            }

            @Override
            public int getItemCount() {
                // This equals count, which is at least 1 here.
                return shown.size();
            }
        });
    }

    public static class Builder<T> {
        private final NineGridViewHelper<T> helper;

        public Builder(Context context, Loader<T> loader) {
            helper = new NineGridViewHelper<>(context, loader);
        }

        public Builder<T> setMaxCount(int maxCount) {
            helper.maxCount = maxCount;
            return this;
        }

        public Builder<T> setSinglePictureMaxSize(int size) {
            helper.singlePictureMaxSize = size;
            return this;
        }

        /**
         * @param mode 2: four pictures in two columns
         */
        public Builder<T> setMode(int mode) {
            helper.mode = mode;
            return this;
        }

        public Builder<T> setSinglePictureRatio(float ratio) {
            helper.singlePictureRatio = ratio;
            return this;
        }

        /**
         * Every call returns the same helper; there is no copy and no check that the size was set.
         */
        public NineGridViewHelper<T> create() {
            return helper;
        }
    }
}
