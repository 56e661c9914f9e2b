/*
 * Describes a blank block of a given width, height and colour for SpaceViewBinder to draw. Each
 * static factory starts from a new Space with the defaults and changes only the fields it takes.
 * The chained setters change an existing Space in place and return it.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.view.ViewGroup;

/**
 * 空白
 */

public class Space {

    /**
     * 颜色
     */
    public int color = 0x00000000;
    /**
     * 宽度
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * 高度
     */
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * The other fields keep their defaults. For example, withWidth(16) gives width 16, height
     * WRAP_CONTENT and a transparent colour.
     */
    public static Space withWidth(int width) {
        Space space = new Space();
        space.width = width;
        return space;
    }

    /**
     * For example, withHeight(20) gives a full-width block 20 tall.
     */
    public static Space withHeight(int height) {
        Space space = new Space();
        space.height = height;
        return space;
    }

    public static Space withSize(int width, int height) {
        Space space = new Space();
        space.width = width;
        space.height = height;
        return space;
    }

    public static Space withColor(int color) {
        Space space = new Space();
        space.color = color;
        return space;
    }

    /**
     * This sets all three fields at once, the same as chaining the three setters on a new Space.
     */
    public static Space with(int width, int height, int color) {
        Space space = new Space();
        space.width = width;
        space.height = height;
        space.color = color;
        return space;
    }

    public Space setColor(int color) {
        this.color = color;
        return this;
    }

    public Space setWidth(int width) {
        this.width = width;
        return this;
    }

    public Space setHeight(int height) {
        this.height = height;
        return this;
    }
}
