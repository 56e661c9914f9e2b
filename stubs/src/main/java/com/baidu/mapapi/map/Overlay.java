/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: something the map keeps on
 * top of itself (a marker or a line).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
