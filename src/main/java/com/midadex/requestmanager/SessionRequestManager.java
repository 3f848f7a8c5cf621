/*
 * Posts a request through the shared Volley queue and stores any non-empty reply body as the
 * provider catalog through the static SessionManager. sendRequest records the listener and the
 * request string before queueing, with this object handling both outcomes. Errors and storage
 * failures are only logged and sent to Crashlytics.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class SessionRequestManager implements  Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "c";

    public Context context;
    /**
     * Created once by getInstance with the Context of that first call.
     */
    public static SessionRequestManager instance;
    /**
     * onResponse depends on this, and it is set only inside getInstance, so a reply handled before
     * getInstance has run throws into the catch.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * Replaced on every send and prefixed to Crashlytics reports.
     */
    public String lastRequest = "blank";

    public SessionRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static SessionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Only a reply that came with data is logged locally; every error, with or without a
            // reply, reaches Crashlytics below.
            if (response != null && response.data != null) {
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded for every error whatever the branch above did.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            // Only the exact strings "null", "" and "[]" are skipped; any other body, JSON or not,
            // is saved as is.
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {

                sessionManager.saveProviderCatalog(resp);

            }
        } catch (Exception e) {
            // A failure inside saveProviderCatalog is recorded here with the body that could not
            // be stored.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp.toString());
        }
    }

    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // This object is both the success and the error callback, so replies return to the two
        // methods above.
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // The first attempt waits up to 300000 ms; Volley then retries once, with its 1.0
        // multiplier doubling the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
