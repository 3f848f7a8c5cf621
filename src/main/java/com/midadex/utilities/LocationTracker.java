/*
 * Reads the device's last known position from the platform LocationManager and exposes it through
 * getters. The constructor calls startLocationUpdates at once. That method checks the GPS and
 * network providers and registers this object for updates, network first, and GPS only if the
 * network gave no fix. It then copies any fix into latitude and longitude. The listener callbacks
 * are empty, so inside this class only startLocationUpdates changes the stored location. The
 * getters refresh their cached value from it whenever it is non-null.
 */
package com.midadex.utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationTracker extends Service implements LocationListener {

    /**
     * Supplies the LocationManager system service, so it must be set before startLocationUpdates
     * runs; the constructor assigns it first for that reason.
     */
    public final Context context;
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    /**
     * True once either provider was reported enabled; set back to false if anything in
     * startLocationUpdates throws.
     */
    public boolean providerAvailable = false;
    /**
     * Latitude and longitude stay 0.0 until a fix is read, and the getters return these cached
     * values whenever location is null.
     */
    public double latitude;
    public double longitude;
    public float accuracy;
    public Location location;
    public LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        // Runs during construction, so the fields already hold a fix, or stay at zero and null, as
        // soon as the object exists.
        startLocationUpdates();
    }

    public float getAccuracy() {
        // Accuracy is assigned only here, so this returns 0 when no location has been obtained.
        if (location != null)
            accuracy = location.getAccuracy();

        return accuracy;
    }

    /**
     * @see android.location.LocationListener#onLocationChanged(Location)
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * @see android.location.LocationListener#onProviderDisabled(String)
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * @see android.location.LocationListener#onProviderEnabled(String)
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * @see android.location.LocationListener#onStatusChanged(String, int, Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public double getLatitude() {

        if (location != null)
            latitude = location.getLatitude();

        return latitude;
    }

    /**
     * Reports the state from the last startLocationUpdates call, not whether a fix was actually
     * found.
     */
    public boolean canGetLocation() {
        return providerAvailable;
    }

    /**
     * Registers for updates from the enabled providers, preferring the network provider,
     * and returns the last known location.
     */
    public Location startLocationUpdates() {

        try {

            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                providerAvailable = true;
                // Requests updates no more often than every 10000 ms or 10 m of movement, with
                // this object as the listener.
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 10000, 10, this);

                    Log.d("Network", "Network");

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {

                            longitude = location.getLongitude();
                            latitude = location.getLatitude();

                        }
                    }

                }

                if (gpsEnabled) {

                    // GPS is consulted only when the network gave no last known fix; if both
                    // providers are enabled and the network has no cached fix, both are
                    // registered.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 10000, 10, this);

                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when location permission is missing,
            // marks no provider available; location keeps whatever value it had.
            providerAvailable = false;
            e.printStackTrace();
        }
        // Null when neither enabled provider had a last known fix.
        return location;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    public double getLongitude() {

        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }


}
