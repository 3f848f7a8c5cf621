/*
 * Runs a service that gets one device position from the fused location provider and stores it in
 * the session as a "latitude,longitude" string. onCreate builds the callback, the request and a
 * notification channel, and starts an asynchronous last-known-location lookup into
 * currentLocation. A client binds, gets the service through LocalBinder and calls
 * requestLocationUpdates, which also starts the service so it outlives the binding. The first
 * result the callback saves triggers removeLocationUpdates, which unregisters the callback and
 * stops the service. The handler thread created in onCreate is shut down in onDestroy.
 */
package com.midadex.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationUpdatesService extends Service {

    public static final String TAG = LocationUpdatesService.class.getSimpleName();
    public final IBinder binder = new LocalBinder();
    /**
     * Set to true by onConfigurationChanged and reset to false on each bind and rebind; nothing in
     * this class reads it.
     */
    public boolean changingConfiguration = false;
    public NotificationManager notificationManager;
    public LocationRequest locationRequest;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    /**
     * Runs on its own HandlerThread, started in onCreate; location results are not delivered here,
     * because requestLocationUpdates passes the caller's looper.
     */
    public Handler serviceHandler;
    /**
     * The current location.
     */
    public Location currentLocation;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppConfig.isEnabled)
            Log.e(TAG, "Service started");

        // The extra defaults to false, so a plain start such as the one in requestLocationUpdates
        // leaves updates running.
        boolean startedFromNotification = intent.getBooleanExtra("com.midadex.started_from_notification",
                false);

        // Started from the notification: stop location updates and the service.
        if (startedFromNotification) {
            // removeLocationUpdates already calls stopSelf when unregistering succeeds, so this
            // second stop matters only when it threw SecurityException.
            removeLocationUpdates();
            stopSelf();
        }
        // Tells the system to not try to recreate the service after it has been killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client binds with this service; the service stops being a foreground service.
        if (AppConfig.isEnabled)
            Log.e(TAG, "in onBind()");

        // A bound client keeps the service alive, so any foreground state and its notification are
        // removed here.
        stopForeground(true);
        changingConfiguration = false;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client binds once again with this service; the service stops being a foreground service.
        if (AppConfig.isEnabled)
            Log.e(TAG, "in onRebind()");

        stopForeground(true);
        changingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (AppConfig.isEnabled)
            Log.e(TAG, "Last client unbound from service");
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        return true;
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (AppConfig.isEnabled)
            Log.e(TAG, "Requesting location updates");
        // Starting the service as well as binding it keeps it running after the last client
        // unbinds, until removeLocationUpdates or a notification-started command stops it.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Results are posted on the looper of the thread that calls this method;
            // locationRequest and locationCallback come from onCreate, so this must not run before
            // it.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            if (AppConfig.isEnabled)
                Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public void removeLocationUpdates() {
        if (AppConfig.isEnabled)
            Log.e(TAG, "Removing location updates");
        try {
            // The callback is unregistered before stopSelf, so the service never stops with
            // updates still registered; if this throws, stopSelf is skipped.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            stopSelf();
        } catch (SecurityException unlikely) {
            if (AppConfig.isEnabled)
                Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    @SuppressLint("MissingPermission")
    public final void getLastLocation() {
        try {
            // The lookup completes later, so currentLocation can still be null right after
            // onCreate returns; a null result, meaning no cached fix, is only logged and keeps the
            // previous value.
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                currentLocation = task.getResult();
                            } else {
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            if (AppConfig.isEnabled)
                Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    @Override
    public void onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                SessionManager appSession = new SessionManager(getApplicationContext());
                // Saves the newest fix in the batch, for example latitude 28.61 and longitude 77.2
                // become "28.61,77.2", using Double's default string form.
                appSession.saveDeviceLocation(locationResult.getLastLocation().getLatitude()+","+locationResult.getLastLocation().getLongitude());
                if (AppConfig.isEnabled)
                    Log.e(TAG, "Location = " + locationResult.getLastLocation().getLatitude()+", "+locationResult.getLastLocation().getLongitude());
                // Unregistering after the first result makes each request yield one saved fix and
                // then stop the service.
                removeLocationUpdates();
            }
        };

        // locationRequest stays null until this runs, so it has to precede any call to
        // requestLocationUpdates.
        createLocationRequest();
        getLastLocation();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        serviceHandler = new Handler(handlerThread.getLooper());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip creating
        // "channel_01".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel("channel_01", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Pending work is dropped before the looper quits, which ends the handler thread started
        // in onCreate.
        serviceHandler.removeCallbacksAndMessages(null);
        serviceHandler.getLooper().quit();
    }

    public final void createLocationRequest() {
        // Asks for a desired interval of 5000 ms, a fastest accepted interval of 10000 ms and high
        // accuracy; because the callback removes updates after its first result, the intervals
        // matter only until that first fix arrives.
        locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(10000);
        locationRequest.setInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Assigns the location on the given instance and returns the same object, so the call can be
     * used inside an expression.
     */
    public static Location setCurrentLocation(LocationUpdatesService locationUpdatesService, Location location) {
        locationUpdatesService.currentLocation = location;
        return location;
    }

    /**
     * Binder handed to clients; gives them this service.
     */
    public class LocalBinder extends Binder {
        /**
         * Hands the bound client this very instance, which works only for clients in the same
         * process.
         */
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

}
