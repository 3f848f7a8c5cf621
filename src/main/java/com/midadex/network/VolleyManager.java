/*
 * Lazily creates one Volley RequestQueue, backed by a 10 MB disk cache in the app cache directory
 * and an HttpURLConnection-based network, and shares it through a static singleton.
 */
package com.midadex.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class VolleyManager {

    public static Context context;
    public static VolleyManager instance;

    public RequestQueue requestQueue;


    public VolleyManager(Context context) {
        // Must be stored before getRequestQueue runs, because that method reads the static context
        // to locate the cache directory.
        VolleyManager.context = context;
        this.requestQueue = getRequestQueue();
    }


    public static synchronized VolleyManager getInstance(Context C) {
        // Only the first call's context is used; later arguments are ignored.
        if (instance == null)
            instance = new VolleyManager(C);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 10 MB disk cache in the app's cache directory
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }
}
