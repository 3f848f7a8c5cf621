/*
 * Stand-in for Google Play services location (play-services-location), which needs the Play
 * services app on the device. Backed by Android's LocationManager; only the members the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
