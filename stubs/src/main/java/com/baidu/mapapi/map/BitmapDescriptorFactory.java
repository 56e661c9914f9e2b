/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: makes map icons.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
