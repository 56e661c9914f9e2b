/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: an icon for the map, given
 * by its drawable resource.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
