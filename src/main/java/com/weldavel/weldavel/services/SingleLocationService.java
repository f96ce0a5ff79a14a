/*
 * Requests updates from each enabled provider, GPS and network. The first fix to arrive cancels
 * all of them, is published on the shared subject and ends the service. Without permission or an
 * enabled provider, the service ends at once and emits nothing. mLocationManager is set before the
 * listener is registered, so the listener can always use it.
 */
package com.weldavel.weldavel.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import io.reactivex.subjects.PublishSubject;

/**
 * Gets one location fix (GPS or network, whichever answers first), emits it on locationReceived
 * and stops itself. Without location permission or an enabled provider it stops without a fix.
 */
public class SingleLocationService extends Service {

    /**
     * A PublishSubject replays nothing, so observers must subscribe before the fix arrives. Being
     * static, it outlives each service instance.
     */
    public static final PublishSubject<Location> locationReceived = PublishSubject.create();

    private LocationManager mLocationManager;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // removeUpdates on this listener cancels it for both providers, so neither keeps
            // sending fixes after the first.
            mLocationManager.removeUpdates(this);
            locationReceived.onNext(location);
            stopSelf();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    public static void startActionRequestLocation(Context context) {
        context.startService(new Intent(context, SingleLocationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean requested = false;
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance ask for the earliest fix; the callbacks run
                    // on the main looper.
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                    requested = true;
                }
            }
        }
        if (!requested) {
            stopSelf();
        }
        // If the process is killed, the service is not restarted to try again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
