/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: converts between screen
 * pixels of the map view and points, linearly around the map's centre at its zoom level.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final int width;
    private final int height;
    private final double lngPerPixel;
    private final double latPerPixel;

    Projection(MapStatus status, int width, int height) {
        this.target = status.target;
        this.width = width;
        this.height = height;
        // 256 pixels span the whole world at zoom 0, twice as many at each level up.
        lngPerPixel = 360 / (256 * Math.pow(2, status.zoom));
        latPerPixel = lngPerPixel * Math.cos(Math.toRadians(target.latitude));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        return new LatLng(target.latitude - (y - height / 2.0) * latPerPixel,
                target.longitude + (x - width / 2.0) * lngPerPixel);
    }
}
