/*
 * Stand-in for Google Play services location (play-services-location), which needs the Play
 * services app on the device. Backed by Android's LocationManager; only the members the app calls.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
