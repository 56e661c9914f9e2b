/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a location message's body;
 * its content is the address.
 */
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends YWMessageBody {
    private final double latitude;
    private final double longitude;
    private final String address;

    YWGeoMessageBody(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        setContent(address);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
