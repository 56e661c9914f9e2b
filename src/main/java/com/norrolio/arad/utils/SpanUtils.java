/*
 * Builds up text in one SpannableStringBuilder and can insert a coloured gap of fixed pixel width.
 * The gap is a single space character whose ReplacementSpan reports the chosen width and paints a
 * filled rectangle in place of the glyph. create returns the same builder, so later appends keep
 * changing it.
 */
package com.norrolio.arad.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Builds styled text piece by piece.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpanUtils append(CharSequence text) {
        builder.append(text);
        return this;
    }

    /**
     * Appends a gap of the given width in px, filled with the colour (e.g. a bar before a label).
     */
    public SpanUtils appendSpace(int size, @ColorInt int color) {
        // The span covers exactly the one appended space, and exclusive bounds keep later text
        // from joining it.
        int start = builder.length();
        builder.append(' ');
        builder.setSpan(new SpaceSpan(size, color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int width;
        private final int color;

        SpaceSpan(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The advance comes from the width alone; fm is left untouched, so the line height
            // still comes from the surrounding text.
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The style and colour of the shared Paint are saved and restored because the layout
            // reuses that Paint for the text drawn after the span.
            Paint.Style style = paint.getStyle();
            int oldColor = paint.getColor();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(x, top, x + width, bottom, paint);
            paint.setStyle(style);
            paint.setColor(oldColor);
        }
    }
}
