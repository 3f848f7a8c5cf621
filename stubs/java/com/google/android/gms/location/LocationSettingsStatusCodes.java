/*
 * Stand-in for Google Play services location (play-services-location), which needs the Play
 * services app on the device. Backed by Android's LocationManager; only the members the app calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
