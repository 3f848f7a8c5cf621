/*
 * Sends a remitter status POST through the shared Volley queue and forwards the reply's statuscode
 * and status text to a StatusListener. getInstance supplies the single instance and its static
 * session. sendRequest stores the listener and a URL-plus-params key, then queues the request with
 * this object as both Volley callbacks. onResponse and onErrorResponse then report to whichever
 * listener the most recent send left in the field.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.rbldmr.model.RemitterDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class RemitterStatusRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "e";
    public Context context;
    public static RemitterStatusRequestManager instance;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public RemitterDetails remitterModel;
    public static SessionManager session;
    /**
     * Holds the URL and params of the latest sendRequest, which prefix crash reports from both
     * callbacks.
     */
    public String lastRequestKey = "blank";

    public RemitterStatusRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and the static session. Later calls return the same
     * object regardless of context.
     */
    public static RemitterStatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterStatusRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response body reaches the listener as a generic "ERROR".
            // Crashlytics below also records it.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Each handled status gets its own message, and any other status that has a body,
                // such as 403, gets the internal-server message. The code passed is ERROR in every
                // case.
                if (error.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Every error is recorded after the listener call, prefixed with the latest request key.
        FirebaseCrashlytics.getInstance()
                .recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            remitterModel = new RemitterDetails();
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required, and a reply missing either one reports ERROR through the
                // catch block.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Both branches pass the server's statuscode and status unchanged, so TXN stays
                // TXN and RNF stays RNF.
                if (statuscode.equals("TXN")) {
                    listener.onStatus(statuscode, status);
                } else
                    listener.onStatus(statuscode, status);
            }

        } catch (Exception e) {
            // JSON or key failures report ERROR and record the raw reply with the request key.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(lastRequestKey + " " + response));
            if (AppConfig.isEnabled) Log.e(TAG, e.toString());
        }
        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        PostRequest postRequest = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.toString();
        // Sets a 300000 ms timeout with one retry, and the retry may run to 600000 ms under
        // Volley's 1.0 backoff multiplier.
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
