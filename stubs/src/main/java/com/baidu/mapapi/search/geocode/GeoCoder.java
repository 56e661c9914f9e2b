/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: reverse geocoding. Each
 * question is answered by android.location.Geocoder on a background thread; the answer is posted to
 * the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeoCoder {
    /** One thread for every GeoCoder, so answers come in the order asked. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GeoCoder");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder(Context context) {
        this.context = context;
    }

    /** Needs SDKInitializer.initialize to have run. */
    public static GeoCoder newInstance() {
        return new GeoCoder(SDKInitializer.getContext());
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the lookup and returns at once; the answer comes to the listener. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng location = option.location;
        if (location == null) {
            return false;
        }
        WORKER.execute(() -> {
            ReverseGeoCodeResult result = lookUp(location);
            mainHandler.post(() -> {
                OnGetGeoCoderResultListener current = listener;
                if (current != null) {
                    current.onGetReverseGeoCodeResult(result);
                }
            });
        });
        return true;
    }

    /** Drops the listener: answers still on their way are not delivered. */
    public void destroy() {
        listener = null;
    }

    private ReverseGeoCodeResult lookUp(LatLng location) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    String name = address.getFeatureName();
                    return new ReverseGeoCodeResult(location, lineOf(address), name == null ? "" : name);
                }
            } catch (IOException | IllegalArgumentException e) {
                // No geocoder service or a bad coordinate: answered as not found.
            }
        }
        return new ReverseGeoCodeResult(location, null, null);
    }

    /** The first address line, or the address's parts joined when it has no lines. */
    private static String lineOf(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        StringBuilder line = new StringBuilder();
        for (String part : new String[]{address.getAdminArea(), address.getLocality(),
                address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare()}) {
            if (part != null) {
                line.append(part);
            }
        }
        return line.toString();
    }
}
