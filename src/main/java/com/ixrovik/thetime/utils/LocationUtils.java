/*
 * Keeps one process-wide location source. The first getInstance picks an enabled provider, GPS
 * before network, and fills the cached location from the last known fix. It then registers the
 * listener, so later fixes overwrite that cache. showLocation only reads the cached field, so it
 * stays null while permissions are missing, no provider is enabled or no fix exists yet.
 * removeLocationUpdatesListener unregisters the listener and clears the singleton, so the next
 * getInstance builds a new instance and requests updates again.
 */
package com.ixrovik.thetime.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 定位：先取 GPS/网络的最后已知位置，再监听位置变化
 */
public class LocationUtils {

    /**
     * The static instance keeps only mContext, which the constructor takes from
     * getApplicationContext rather than the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static LocationUtils instance;

    private Context mContext;
    private LocationManager locationManager;
    private Location location;

    /**
     * Only onLocationChanged acts, replacing the cached fix; status and enable/disable events are
     * ignored, so a disabled provider leaves the last fix in place.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            location = loc;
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

    private LocationUtils(Context context) {
        mContext = context.getApplicationContext();
        getLocation();
    }

    public static LocationUtils getInstance(Context context) {
        // Lazy creation with no synchronization; later calls ignore their context argument and
        // return the first instance.
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Returns when neither fine nor coarse permission is granted; locationManager is already
        // set, so removeLocationUpdatesListener can still call removeUpdates.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getProviders(true) lists only enabled providers; with neither GPS nor network enabled,
        // no updates are requested and location stays null.
        List<String> providers = locationManager.getProviders(true);
        String provider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }
        location = locationManager.getLastKnownLocation(provider);
        // Falls back to the network provider's last fix when the chosen provider has none; when
        // network was already chosen this repeats the same query.
        if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // Updates come from the chosen provider only, at most every 2000 ms and only after a move
        // of 10 m.
        locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
    }

    public Location showLocation() {
        return location;
    }

    public void removeLocationUpdatesListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        instance = null;
    }
}
