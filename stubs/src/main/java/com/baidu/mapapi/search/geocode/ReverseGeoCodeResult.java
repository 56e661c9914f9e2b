/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the address of a point, from
 * android.location.Geocoder. With no address found, error is RESULT_NOT_FOUND and the address and
 * description are null.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;
    private final String sematicDescription;

    ReverseGeoCodeResult(LatLng location, String address, String sematicDescription) {
        this.location = location;
        this.address = address;
        this.sematicDescription = sematicDescription;
        if (address == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    /** The point asked about. */
    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    /** The place's name (its feature name), or "" when it has none. */
    public String getSematicDescription() {
        return sematicDescription;
    }
}
