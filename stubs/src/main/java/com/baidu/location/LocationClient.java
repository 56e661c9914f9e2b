/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: a location client
 * that asks Android's LocationManager (GPS and network providers) for fixes at the option's scan span
 * and hands each one, as a BDLocation, to its listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);

        boolean requested = false;
        if (manager != null) {
            List<String> all = manager.getAllProviders();
            for (String provider : providers) {
                if (!all.contains(provider)) {
                    continue;
                }
                try {
                    // A scan span of 0 or less becomes a minimum time of 0 here, so fixes keep
                    // coming as often as the provider sends them. The Baidu SDK instead treats a
                    // span of 0, or one under 1000 ms, as a request for a single fix.
                    manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0,
                            androidListener, Looper.getMainLooper());
                    requested = true;
                } catch (SecurityException e) {
                    // Location permission refused: this provider gives nothing.
                }
            }
        }
        if (!requested) {
            // No provider to ask: one failed fix, posted so that listeners added right after
            // start() still get it.
            BDLocation failed = new BDLocation();
            failed.setLocType(BDLocation.TypeCriteriaException);
            new Handler(Looper.getMainLooper()).post(() -> deliver(failed));
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(androidListener);
        }
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setRadius(location.getAccuracy());
        // Android gives metres per second; fixes carry km/h.
        bdLocation.setSpeed(location.getSpeed() * 3.6f);
        if (option.isNeedAddress) {
            bdLocation.setAddr(addressOf(location.getLatitude(), location.getLongitude()));
        }
        return bdLocation;
    }

    private Address addressOf(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return new Address(null, null);
        }
        try {
            List<android.location.Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty()) {
                android.location.Address address = found.get(0);
                return new Address(lineOf(address), address.getLocality());
            }
        } catch (IOException | IllegalArgumentException e) {
            // No geocoder service or a bad coordinate: the fix keeps no address.
        }
        return new Address(null, null);
    }

    /** The first address line, or the address's parts joined when it has no lines. */
    private static String lineOf(android.location.Address address) {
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
