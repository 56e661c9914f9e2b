package com.jaltatec.cropiwa.config;

import com.jaltatec.cropiwa.AspectRatio;

/**
 * How the crop rectangle behaves. Changes take effect on apply().
 */
public class CropIwaOverlayConfig {
    private final Runnable onApply;
    private boolean dynamicCrop = true;
    private AspectRatio aspectRatio;

    /**
     * @param onApply run by apply(): the view takes the new configuration
     */
    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    /**
     * true: the user may resize the rectangle freely; false: it keeps its size (and ratio) and
     * can only be moved.
     */
    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
        return this;
    }

    /**
     * null: the whole image, any ratio.
     */
    public CropIwaOverlayConfig setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void apply() {
        onApply.run();
    }
}
