/*
 * Sends a remitter verification POST through the shared Volley queue. On a TXN reply it saves the
 * remitter id and verified flag into the session before reporting TXN0 to a StatusListener.
 * getInstance supplies the single instance and creates the static session that this write needs.
 * sendRequest stores the listener and a URL-plus-params key and queues the request with this
 * object as both Volley callbacks. Other status codes pass through unchanged, and failures report
 * ERROR.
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

public class RemitterVerifyRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "g";
    public Context context;
    public static RemitterVerifyRequestManager instance;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public RemitterDetails remitterModel;
    public static SessionManager session;
    /**
     * Holds the URL and params of the latest sendRequest, which prefix crash reports from both
     * callbacks.
     */
    public String lastRequestKey = "blank";

    public RemitterVerifyRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and the static session that onResponse writes to. Later
     * calls return that same object.
     */
    public static RemitterVerifyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterVerifyRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response body is reported to the listener as a generic
            // error. Crashlytics below also records it.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 each map to their own message, and any other status that
                // has a body gets the internal-server message under ERROR.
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
        // Every error is recorded after the listener has been told, prefixed with the latest
        // request key.
        FirebaseCrashlytics.getInstance()
                .recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            remitterModel = new RemitterDetails();
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");


                // Only TXN replies must carry data.remitter with id and is_verified. Other codes
                // skip data entirely and go straight to the listener.
                if (statuscode.equals("TXN")) {
                    org.json.JSONObject dataObj = new org.json.JSONObject(jsonObject.getString("data"));
                    org.json.JSONObject remitterObj = new org.json.JSONObject(dataObj.getString("remitter"));

                    String is_verified = remitterObj.getString("is_verified");
                    String id = remitterObj.getString("id");

                    // The session is written before the listener is called, so a listener reacting
                    // to TXN0 can already read the new id and verified flag.
                    session.saveIpayId(id);
                    session.setRemitterVerified(is_verified);

                    // TXN is reported as TXN0. A TXN reply missing the remitter keys instead
                    // reports ERROR and leaves the session unchanged.
                    listener.onStatus("TXN0", status);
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
