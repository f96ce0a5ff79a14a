/*
 * Keeps the most recent location fix for the components bound to it. Binding looks up the location
 * manager and, when either location permission is granted, seeds the fix from a last-known
 * location and subscribes to the GPS and network providers. Each update overwrites the one
 * volatile field that getLat and getLon read. Unbinding cancels the subscription.
 */
package com.weldavel.weldavel.ui.alarms;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * Bound service that follows the position while an activity is bound to it; getLat and getLon
 * give the latest fix as strings, "0.0" before there is one.
 */
public class LocationService extends Service implements LocationListener {
    /**
     * Minimum time between updates per provider; the minimum distance passed with it is 0, so
     * updates are limited by time only.
     */
    private static final long MIN_TIME_MS = 5000;

    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;
    /**
     * Written by callbacks on the main looper and read by the getters from any thread; volatile
     * makes each read see the latest reference.
     */
    private volatile Location mLocation;

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without either permission nothing is requested, and the getters keep returning "0.0".
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    // GPS is checked first, so its last-known fix wins over the network one when
                    // both exist.
                    if (last != null && mLocation == null) {
                        mLocation = last;
                    }
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
                }
            }
        }
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mLocationManager.removeUpdates(this);
        return false;
    }

    public String getLat() {
        // Copied to a local so an update arriving between the null check and the read can't swap
        // it.
        Location location = mLocation;
        return location == null ? "0.0" : String.valueOf(location.getLatitude());
    }

    public String getLon() {
        Location location = mLocation;
        return location == null ? "0.0" : String.valueOf(location.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
