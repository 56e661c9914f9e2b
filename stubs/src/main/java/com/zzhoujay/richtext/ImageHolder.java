/*
 * Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: one picture of the
 * HTML: its source, the size it takes in the text and its border.
 */
package com.zzhoujay.richtext;

public class ImageHolder {

    final String source;
    int width;
    int height;
    float borderSize;
    int borderColor;

    ImageHolder(String source) {
        this.source = source;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * The size a loaded picture is drawn at: its own size divided by the scale, so a scale of 2
     * draws it at half its size.
     */
    public static class SizeHolder {

        int width;
        int height;
        float scale = 1;

        SizeHolder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        int drawnWidth() {
            return scale > 0 ? Math.round(width / scale) : width;
        }

        int drawnHeight() {
            return scale > 0 ? Math.round(height / scale) : height;
        }
    }
}
