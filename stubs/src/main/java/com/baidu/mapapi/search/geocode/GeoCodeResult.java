/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the answer to an address to
 * point search, which the stand-in never makes.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
