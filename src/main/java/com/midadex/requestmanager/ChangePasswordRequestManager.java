/*
 * Sends a form POST through the shared Volley queue and turns the JSON reply or the HTTP failure
 * into one listener.onStatus call with a code and a message. request stores the caller's listener
 * and the URL and parameters, then queues a PostRequest whose callbacks put that listener back
 * into the listener field before calling onResponse or onErrorResponse, which both read the field.
 * One instance is shared through getInstance, so each new request overwrites listener and
 * lastRequest.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class ChangePasswordRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "g";

    public Context context;
    public static ChangePasswordRequestManager instance;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    public String lastRequest = "blank";

    public ChangePasswordRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance and the static SessionManager on the first call only; later
     * calls ignore their context, so the first caller's context is the one kept.
     */
    public static ChangePasswordRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChangePasswordRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if ((error.networkResponse != null && error.networkResponse.data != null)) {
                // A reply with a body arrived, so the HTTP status picks the message: 503 gives
                // AppConfig.maintenanceMessage, while 401 or any other unlisted code falls to
                // INTERNAL_SERVER_ERROR_MESSAGE. The code sent is ERROR in every case.
                switch (error.networkResponse.statusCode) {
                    case 404:
                        listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                        break;
                    case 500:
                        listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                        break;
                    case 503:
                        listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled)
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // No network response or no body, as with a timeout or a lost connection, so no
                // HTTP status is available to choose a message.
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after the listener on every path, so each failure also reaches Crashlytics tagged
        // with the URL and parameters held in lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty text, the literal null and an empty array count as no reply and yield ELSE.
            if (!response.equals("") && !response.equals("null") && !response.equals("[]")) {
                org.json.JSONObject jObj = new org.json.JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // The server's statuscode and status pass through unchanged; a missing key
                    // throws JSONException and lands in the catch.
                    String statuscode = jObj.getString("statuscode");
                    String status = jObj.getString("status");
                    listener.onStatus(statuscode, status);
                }
            } else
                listener.onStatus("ELSE", "Server not Responding!");
        } catch (Exception e) {
            // Parse errors and missing keys report a generic ERROR and send the raw reply to
            // Crashlytics.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "Response  :: " + response);
    }

    /**
     * Each reply is passed to the listener given with the request that produced it.
     */
    public void request(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final StatusListener requestListener = listener;
        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The field is reset from the captured local because another call to request may
                // have replaced it while this one was in flight, and onResponse reads only the
                // field.
                ChangePasswordRequestManager.this.listener = requestListener;
                ChangePasswordRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ChangePasswordRequestManager.this.listener = requestListener;
                ChangePasswordRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout with one retry; with multiplier 1.0 Volley doubles the timeout for the
        // retry, so the second attempt may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
