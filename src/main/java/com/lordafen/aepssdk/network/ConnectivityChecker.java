/*
 * Reports network reachability through a LiveData of Boolean that follows a lifecycle. On resume
 * it publishes the current state and, only when offline, registers a callback for networks with
 * internet capability. On pause it unregisters that callback. The callbackRegistered flag links
 * the two steps, so unregistering happens only after a registration. connectivityLiveData and
 * connectivityManager must be assigned before the first resume, since neither is set here.
 */
package com.lordafen.aepssdk.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

public final class ConnectivityChecker implements LifecycleObserver {
    public MutableLiveData<Boolean> connectivityLiveData;
    public ConnectivityManager connectivityManager;
    public boolean callbackRegistered = false;
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // This uses postValue rather than setValue, because network callbacks arrive off the
            // main thread.
            connectivityLiveData.postValue(true);
        }

        @Override
        public void onLost(Network network) {
            connectivityLiveData.postValue(false);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void startMonitoringConnectivity() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }
        // setValue is used here because lifecycle events are delivered on the main thread.
        connectivityLiveData.setValue(isConnected);
        if (!isConnected) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
            callbackRegistered = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void stopMonitoringConnectivity() {
        if (callbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            callbackRegistered = false;
        }
    }
}
