package com.garrotra.baidu_map;

/**
 * Build constants of the location module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
