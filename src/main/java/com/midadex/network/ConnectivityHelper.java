/*
 * Reports whether the device has an active Wi-Fi or mobile network, looking up the
 * ConnectivityManager from the given context on each call.
 */
package com.midadex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.midadex.config.AppConfig;

public class ConnectivityHelper {

    public ConnectivityManager connectivityManager;

    public ConnectivityHelper() {
    }

    public Boolean isConnected(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only Wi-Fi and mobile count; any other active type falls through to false, as does
            // any exception, which is logged only when AppConfig.isEnabled.
            if (networkInfo == null) {
                return false;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) { // check wifi type
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // check mobile conn
                return true;
            }
        } catch (Exception ex) {
            if (AppConfig.isEnabled) {
                Log.e("CheckConnectivity: ", ex.getMessage());
            }
        }
        return false;
    }
}
