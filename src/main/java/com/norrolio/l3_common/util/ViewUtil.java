/*
 * Static helpers that give several views the same listener, enabled flag or holder tag in one
 * call, and set a view's size, padding or margins. bindViewHolder and getViewHolder work as a pair
 * through the R.id.tag_view_holder tag, so one listener shared by many rows can find the holder of
 * the view that was tapped. resetPadding and resetMargin both pass their values through sides(),
 * which expands zero to four values into left, top, right, bottom.
 */
package com.norrolio.l3_common.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norrolio.l3_common.R;

public class ViewUtil {

    public static void bindClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public static void bindLongClickListener(View.OnLongClickListener listener, View... views) {
        for (View view : views) {
            view.setOnLongClickListener(listener);
        }
    }

    public static void bindOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener, CompoundButton... views) {
        for (CompoundButton view : views) {
            view.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Tags the views with the holder (under R.id.tag_view_holder) for getViewHolder.
     */
    public static void bindViewHolder(RecyclerView.ViewHolder holder, View... views) {
        for (View view : views) {
            view.setTag(R.id.tag_view_holder, holder);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends RecyclerView.ViewHolder> T getViewHolder(View view) {
        // The cast is unchecked: a view never tagged by bindViewHolder gives null, and a holder of
        // another type fails with ClassCastException where the caller uses it as the expected
        // type.
        return (T) view.getTag(R.id.tag_view_holder);
    }

    public static void setEnable(boolean enable, View... views) {
        for (View view : views) {
            view.setEnabled(enable);
        }
    }

    /**
     * Sets the layout size in px (or MATCH_PARENT / WRAP_CONTENT); nothing happens when it is
     * already that size.
     */
    public static void resetSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a layout can have no params, so plain LayoutParams are made for
        // it.
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * One value: all four sides; two: horizontal, vertical; three or four: left, top, right
     * [, bottom] (a missing bottom is 0).
     */
    public static void resetPadding(View view, int... padding) {
        int[] p = sides(padding);
        view.setPadding(p[0], p[1], p[2], p[3]);
    }

    /**
     * Same values as resetPadding; works for views whose parent gives margin layout params.
     */
    public static void resetMargin(View view, int... margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Other params carry no margins, so the call then does nothing, for example before the
        // view has a margin-capable parent.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int[] m = sides(margin);
            ((ViewGroup.MarginLayoutParams) params).setMargins(m[0], m[1], m[2], m[3]);
            // Setting the params again makes the new margins take effect in the next layout.
            view.setLayoutParams(params);
        }
    }

    /**
     * Examples: (8) gives {8, 8, 8, 8}; (8, 4) gives {8, 4, 8, 4}; (1, 2, 3) gives {1, 2, 3, 0};
     * no values give all zeros; values past the fourth are ignored.
     */
    private static int[] sides(int... values) {
        switch (values.length) {
            case 0:
                return new int[4];
            case 1:
                return new int[]{values[0], values[0], values[0], values[0]};
            case 2:
                return new int[]{values[0], values[1], values[0], values[1]};
            case 3:
                return new int[]{values[0], values[1], values[2], 0};
            default:
                return new int[]{values[0], values[1], values[2], values[3]};
        }
    }
}
