/*
 * Routes lifecycle events to a ConnectivityChecker: ON_RESUME calls startMonitoringConnectivity,
 * ON_PAUSE calls stopMonitoringConnectivity, and every other event is ignored.
 */
package com.lordafen.aepssdk.network;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ConnectivityChecker_LifecycleAdapter implements GeneratedAdapter {
    public final ConnectivityChecker receiver;

    public ConnectivityChecker_LifecycleAdapter(ConnectivityChecker receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAnyCalled, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The checker has no ON_ANY handler, so the pass flagged onAnyCalled has nothing to run.
        if (onAnyCalled) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is present, the call runs only if the logger approves it, which keeps
            // one method from running twice in a single dispatch.
            if (!hasLogger || logger.approveCall("startMonitoringConnectivity", 1)) {
                this.receiver.startMonitoringConnectivity();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("stopMonitoringConnectivity", 1)) {
                this.receiver.stopMonitoringConnectivity();
            }
        }
    }
}
