/*
 * Holds the text and display settings for one row of text. LabelViewBinder reads these public
 * fields directly. Each setter returns this so calls can be chained, and clone copies every field
 * into a new Label.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 文字标签
 */

public class Label implements Cloneable {

    /**
     * 标签文字
     */
    public CharSequence label;
    /**
     * 文字色
     */
    public int textColor = 0xff000000;
    /**
     * 文字大小
     */
    public float textSize = 14f;
    /**
     * 背景色
     */
    public int backgroundColor = 0x00000000;
    /**
     * 边距
     */
    public int[] padding = new int[0];
    /**
     * 宽度
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * 高度
     */
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * 位置
     */
    public int gravity = Gravity.TOP;

    /**
     * The other fields start at their defaults: black 14 text, transparent background, no padding,
     * full width, content height and top gravity.
     */
    public Label(CharSequence label) {
        this.label = label;
    }

    public Label setLabel(CharSequence label) {
        this.label = label;
        return this;
    }

    public Label setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Label setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public Label setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * LabelViewBinder uses up to the first four values. An empty or null array makes it reset the
     * padding to 0.
     */
    public Label setPadding(int... padding) {
        this.padding = padding;
        return this;
    }

    public Label setWidth(int width) {
        this.width = width;
        return this;
    }

    public Label setHeight(int height) {
        this.height = height;
        return this;
    }

    public Label setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public Label clone() {
        // The padding array is passed by reference, so the clone and the original share it, and
        // changing an element through either one affects both.
        return new Label(label)
                .setBackgroundColor(backgroundColor)
                .setWidth(width)
                .setHeight(height)
                .setTextColor(textColor)
                .setTextSize(textSize)
                .setPadding(padding)
                .setGravity(gravity);
    }
}
