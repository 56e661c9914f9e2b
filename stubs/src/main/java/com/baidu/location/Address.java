/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: the address of a
 * fix, from android.location.Geocoder.
 */
package com.baidu.location;

public class Address {
    /** The full address line; empty when unknown. */
    public final String address;
    /** The city; empty when unknown. */
    public final String city;

    Address(String address, String city) {
        this.address = address == null ? "" : address;
        this.city = city == null ? "" : city;
    }
}
