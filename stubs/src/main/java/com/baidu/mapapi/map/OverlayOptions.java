/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the description of an
 * overlay, from which BaiduMap.addOverlay makes it.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
