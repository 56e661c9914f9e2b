/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: keeps the application context
 * that the map and geocoder stand-ins work with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    /** Call once, from the Application, before a map view or GeoCoder is used. */
    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
