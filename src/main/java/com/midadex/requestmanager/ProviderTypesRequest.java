/*
 * Fetches the wallet provider list and stores the raw reply text through
 * SessionManager.saveWalletProviders without parsing it. getInstance builds the single instance
 * and the static session that onResponse writes to. send queues the POST, and onErrorResponse only
 * logs.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;

import java.util.Map;

public class ProviderTypesRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "m0";
    public static ProviderTypesRequest instance;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;

    public ProviderTypesRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The static session is assigned only here, so onResponse depends on getInstance having run at
     * least once before a reply arrives.
     */
    public static ProviderTypesRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ProviderTypesRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only a body other than "", "null" or "[]" is saved, so an empty reply leaves the
            // previously stored providers in place. An exception thrown while saving is caught and
            // logged.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                session.saveWalletProviders(response);
            }
        } catch (Exception e) {
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void send(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Single attempt with a 300000 ms timeout. No lastRequest is kept, because nothing here
        // reports to the crash service.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }
}
