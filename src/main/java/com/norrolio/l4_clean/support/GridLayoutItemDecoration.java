/*
 * Sets spacing between the items of a grid so that neighbours are separated but the outer edges of
 * the grid get no inset. On each call it finds the item's row and column from its adapter position
 * and the span count, assuming items fill each row left to right in position order. It then picks
 * the vertical and horizontal insets separately. The two setters only change fields, which are
 * read the next time the RecyclerView asks for offsets.
 */
package com.norrolio.l4_clean.support;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格布局中 item 之间的间距,边缘处不留间距
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private int gridSpacingPx;
    private int gridSpanCount;
    /**
     * Integer half of the spacing, so an odd spacing rounds down: spacing 5 gives 2 here and a
     * 4-pixel gap where two halves meet.
     */
    private int halfGridSpacingPx;

    /**
     * @param gridSizePx 间距大小 (像素)
     * @param spanCount  列数
     */
    public GridLayoutItemDecoration(int gridSizePx, int spanCount) {
        this.gridSpanCount = spanCount;
        gridSpacingPx = gridSizePx;
        halfGridSpacingPx = gridSizePx / 2;
    }

    /**
     * 设置间距大小
     *
     * @param gridSpacingPx
     */
    public void setSizeGridSpacingPx(int gridSpacingPx) {
        this.gridSpacingPx = gridSpacingPx;
        this.halfGridSpacingPx = gridSpacingPx / 2;
    }

    /**
     * 设置grid 的 span count
     *
     * @param spanCount
     */
    public void setGridSpanCount(int spanCount) {
        this.gridSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Needs an adapter on the parent, because the whole layout depends on the total item
        // count.
        int totalCount = parent.getAdapter().getItemCount();

        // With zero or one item there is no neighbour, so every side is 0.
        if (totalCount <= 1) {
            outRect.setEmpty();
            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewAdapterPosition();
        // Rounds up so a partial last row counts: 7 items in 3 columns give ceil(2.33) = 3 rows.
        // gridSpanCount must be at least 1, or the integer division below throws.
        int rowCount = (int) Math.ceil(totalCount / (float)gridSpanCount);
        // Position 5 with 3 columns is row 1 and column 2.
        int y = position / gridSpanCount;
        int x = position % gridSpanCount;

        /* 垂直方向设置边距 */
        if (rowCount == 2) {// 2行
            // The two half gaps add up to the full spacing between the rows, and the outer edges
            // stay at 0.
            if (y == 0) {
                outRect.top = 0;
                outRect.bottom = halfGridSpacingPx;
            } else {
                outRect.top = halfGridSpacingPx;
                outRect.bottom = 0;
            }
        } else {
            if (totalCount <= gridSpanCount) {// 只有一行
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                // At least three rows reach here: the first row gets only a bottom half, the last
                // row only a top half and middle rows both.
                if (y == 0) {
                    outRect.top = 0;
                    outRect.bottom = halfGridSpacingPx;
                } else if (y == rowCount - 1) {
                    outRect.top = halfGridSpacingPx;
                    outRect.bottom = 0;
                } else {
                    outRect.top = halfGridSpacingPx;
                    outRect.bottom = halfGridSpacingPx;
                }
            }
        }

        /* 水平方向设置边距 */
        if (gridSpanCount == 2) {
            // The left column gives half the spacing on its right side and the right column half
            // on its left side.
            if (x == 0) {
                outRect.left = 0;
                outRect.right = halfGridSpacingPx;
            } else {
                outRect.left = halfGridSpacingPx;
                outRect.right = 0;
            }
        } else {
            // Every gap is the spacing and every column gets the same total inset, so widths stay
            // equal: with spacing 12 and 4 columns that is 0+9, 3+6, 6+3 and 9+0.
            outRect.left = x * gridSpacingPx / gridSpanCount;
            outRect.right = gridSpacingPx - (x + 1) * gridSpacingPx / gridSpanCount;
        }
    }
}
