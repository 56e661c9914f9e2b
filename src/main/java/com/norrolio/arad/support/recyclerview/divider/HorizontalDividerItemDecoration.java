/*
 * Reserves space under each row of a RecyclerView and paints a filled rectangle in that space.
 * getItemOffsets and onDraw both ask hasDivider whether a row gets a line and then ask the size
 * provider for its height, so the gap left and the rectangle drawn match. The colour provider is
 * asked only while drawing. The Builder collects the providers, margins and last-row flag, which
 * the decoration then keeps as final fields.
 */
package com.norrolio.arad.support.recyclerview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line below each row of a vertical list (none below the last row unless asked), of a size and
 * colour fixed or given per row, indented by left and right margins. Made with the Builder.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The colour of the line below the row at position (0 draws nothing).
     */
    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    /**
     * The height in px of the line below the row at position.
     */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    private final ColorProvider colorProvider;
    private final SizeProvider sizeProvider;
    private final int marginLeft;
    private final int marginRight;
    private final boolean showLastDivider;
    /**
     * One Paint serves every rectangle; its colour and alpha are set again before each draw.
     */
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        colorProvider = builder.colorProvider;
        sizeProvider = builder.sizeProvider;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        showLastDivider = builder.showLastDivider;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A child being removed or not yet bound reports NO_POSITION and gets no line. With no adapter
     * the count is 0, so only showLastDivider lets a line through.
     */
    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 5 items, positions 0 to 3 get a line and position 4 does not, unless
        // showLastDivider is set.
        return showLastDivider || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom edge is inset, so the next row moves down by exactly the divider height;
        // a row without a divider gets a zero inset.
        outRect.set(0, 0, 0, hasDivider(position, parent) ? sizeProvider.dividerSize(position, parent) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Left and right stay the same for the whole pass: padding plus margin. For example, width
        // 1080 with no padding and margins of 16 and 16 gives a line from 16 to 1064.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            int size = sizeProvider.dividerSize(position, parent);
            int color = colorProvider.dividerColor(position, parent);
            // A size of 0 or less, or a colour of 0, skips the drawing even though getItemOffsets
            // may still have left the gap.
            if (size <= 0 || color == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The top follows the child's bottom margin and translation, so the line moves with
            // its row during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            paint.setColor(color);
            // setColor brings the colour's own alpha, and this line scales it by the view's alpha
            // so a fading row fades its line too; for example, alpha 255 at view alpha 0.5 gives
            // 128.
            paint.setAlpha(Math.round(Color.alpha(color) * child.getAlpha()));
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults are a 1 px light grey line under every row, no margins and no line under the
         * last row.
         */
        private ColorProvider colorProvider = (position, parent) -> Color.LTGRAY;
        private SizeProvider sizeProvider = (position, parent) -> 1;
        private int marginLeft;
        private int marginRight;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(@ColorInt final int color) {
            // A fixed colour is wrapped as a provider that ignores position, so a later color,
            // colorResId or colorProvider call replaces an earlier one.
            return colorProvider((position, parent) -> color);
        }

        public Builder colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public Builder colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return this;
        }

        /**
         * @param size the line's height in px
         */
        public Builder size(final int size) {
            return sizeProvider((position, parent) -> size);
        }

        public Builder sizeResId(@DimenRes int sizeId) {
            // The resources convert the dimension to whole px before it becomes a fixed size.
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public Builder sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return this;
        }

        /**
         * @param leftMargin  indent from the left in px
         * @param rightMargin indent from the right in px
         */
        public Builder margin(int leftMargin, int rightMargin) {
            marginLeft = leftMargin;
            marginRight = rightMargin;
            return this;
        }

        /**
         * Also draws the line below the last row.
         */
        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
