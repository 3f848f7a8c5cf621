/*
 * Checks whether GPS is on and, if not, asks Google Play services whether location settings
 * satisfy a high-accuracy request, prompting the user to change them when that can be resolved.
 * The constructor builds the location request and settings request once; checkGpsEnabled reports
 * true at once when the GPS provider is enabled, otherwise runs the asynchronous settings check,
 * calling the listener on success or handleResolvableException on failure. The context is cast to
 * Activity for callback scoping, the resolution dialog and the toast. In the shown code the
 * listener is only ever told true; a failed check goes to the exception handler instead.
 */
package com.lordafen.aepssdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

public class LocationHelper{
    public Context context;
    public LocationManager locationManager;
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;
    public interface OnGpsListener {
        void onGpsStatus(boolean isGPSEnable);
    }

    /**
     * The context must be an Activity, since checkGpsEnabled and the failure handling cast it.
     */
    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        settingsClient = LocationServices.getSettingsClient(context);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(10000);
        locationRequest.setInterval(2000);

        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        this.settingsRequest = settingsBuilder.build();
        settingsBuilder.setAlwaysShow(true);
    }

    public void checkGpsEnabled(LocationHelper.OnGpsListener onGpsListener) {
        // Fast path: with the GPS provider on, no settings request is made.
        if(this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            if(onGpsListener != null){
                onGpsListener.onGpsStatus(true);
            }
        }else{
            // Binding the callbacks to the Activity means Play services removes them when that
            // activity stops.
            this.settingsClient.checkLocationSettings(this.settingsRequest)
                    .addOnSuccessListener((Activity)context, response -> notifyGpsEnabled(onGpsListener, response))
                    .addOnFailureListener((Activity)context, exception -> this.handleResolvableException(exception));
        }
    }

    /**
     * Static so the success lambda can call it with only the listener; the response's content is
     * not read.
     */
    public static void notifyGpsEnabled(LocationHelper.OnGpsListener onGpsListener, LocationSettingsResponse response) {
        if(onGpsListener != null){
            onGpsListener.onGpsStatus(true);
        }
    }

    /**
     * The exception is cast to ApiException to read its status; codes other than the two handled
     * cases do nothing.
     */
    private void handleResolvableException(Exception exception){
        final int statusCode = ((ApiException) exception).getStatusCode();
        switch (statusCode) {
            case LocationSettingsStatusCodes
                    .RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException rae = (ResolvableApiException) exception;
                        // The dialog's outcome returns to the activity's onActivityResult with
                        // request code RdServiceConstants.pidTimeout (312), so the activity tells
                        // it apart by that code.
                        rae.startResolutionForResult((Activity)context, RdServiceConstants.pidTimeout);
                    } catch (IntentSender.SendIntentException sie) {
                        // If the resolution intent cannot be sent, it is only logged and the
                        // listener hears nothing.
                        Log.i("ContentValues", "PendingIntent unable to execute request.");
                    }
                    break;
                case LocationSettingsStatusCodes
                        .SETTINGS_CHANGE_UNAVAILABLE:
                    String errorMessage = "Location settings are inadequate, and cannot be " +
                            "fixed here. Fix in Settings.";
                    Log.e("ContentValues", errorMessage);
                    // Long toast so the user sees that the fix must be made in system Settings.
                    Toast.makeText((Activity)context, errorMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
