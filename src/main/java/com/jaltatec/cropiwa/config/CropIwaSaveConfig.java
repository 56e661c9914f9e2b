/*
 * Describes where and how the cropped image is written: a destination URI, a compression format
 * and a quality, fixed once built. Builder supplies JPEG at quality 90 unless told otherwise.
 */
package com.jaltatec.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Where and how the cropped image is written.
 */
public class CropIwaSaveConfig {
    private final Uri dstUri;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    /**
     * Values are read from the builder once, so later builder calls do not change a config already
     * built.
     */
    private CropIwaSaveConfig(Builder builder) {
        this.dstUri = builder.dstUri;
        this.compressFormat = builder.compressFormat;
        this.quality = builder.quality;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    public static class Builder {
        private final Uri dstUri;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        /**
         * Used when setQuality is never called; the value is not range-checked here.
         */
        private int quality = 90;

        public Builder(Uri dstUri) {
            this.dstUri = dstUri;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        /**
         * 0..100
         */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return new CropIwaSaveConfig(this);
        }
    }
}
