/*
 * Holds a width-to-height pair and the quotient the crop view uses to size the rectangle.
 */
package com.jaltatec.cropiwa;

/**
 * Width to height of the crop rectangle, e.g. 16:9.
 */
public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Float division, so 16:9 gives about 1.78 rather than the integer 1.
     */
    public float getRatio() {
        return (float) width / height;
    }
}
