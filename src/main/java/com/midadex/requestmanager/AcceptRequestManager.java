/*
 * Sends a form POST through the shared Volley queue and turns the reply into a single
 * StatusListener.onStatus call. sendRequest stores the caller's listener and the URL plus
 * parameters in instance fields, and this same object then receives the success or error callback.
 * A successful body is read as a JSON object with statuscode and status keys. HTTP failures are
 * mapped to fixed AppConfig messages and recorded in Crashlytics, prefixed with the stored request
 * text.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Singleton that reports a SUCCESS reply as "CRDR", any other with its code and the server's status text. Only the
 * listener from the latest sendRequest is told.
 */
public class AcceptRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public Context context;
    /**
     * Taken from VolleyManager once, at construction, so every request from this instance goes
     * through that one queue.
     */
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static AcceptRequestManager INSTANCE;
    public static SessionManager session;
    /**
     * Holds the URL followed by the parameter map's toString. Each sendRequest overwrites it, and
     * it stays "blank" until the first call. Crashlytics reports are prefixed with it so a failure
     * can be matched to the request that caused it.
     */
    public String lastRequest = "blank";
    public static final String TAG = "y0";

    public AcceptRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance on the first call and keeps that call's Context. Contexts passed on
     * later calls are not used. The static session is built at the same moment.
     */
    public static AcceptRequestManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AcceptRequestManager(context);
            session = new SessionManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response the listener is still told of the error; Crashlytics
            // records it as well.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own AppConfig text. Any other status, for
                // example 502 or 401, falls through to INTERNAL_SERVER_ERROR_MESSAGE. The first
                // argument is always "ERROR".
                int responseCode = error.networkResponse.statusCode;
                if (responseCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (responseCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (responseCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (responseCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception from the branch above ends here, including one thrown by the listener
            // itself, and the listener is then called again with the generic message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after every error path. The prefix is whatever the most recent sendRequest stored,
        // which may belong to a later request than the one that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // getString throws when either key is missing, which sends the reply to the catch
                // below and reports "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // SUCCESS (the balance went out) arrives as "CRDR", which marks the request
                // accepted; any other code is passed on with the server's text.
                listener.onStatus(statuscode.equals("SUCCESS") ? "CRDR" : statuscode, status);
            }
        } catch (Exception e) {
            // The raw body is recorded beside the stored request so a reply that cannot be parsed
            // can still be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after the listener call on both the parse and the failure paths, and only when
        // AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener
                                    listener, String url,
                            Map<String, String> parameters) {

        this.listener = listener;
        // This object is both the success and the error listener, so the reply is handled by
        // onResponse or onErrorResponse above, which read the listener stored just before.
        PostRequest request = new PostRequest(url, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + parameters.toString());
        }
        lastRequest = url.toString() + parameters.toString();
        // 300000 ms timeout and no retry, so the same POST is sent only once.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 0, 1.0f));
        // Queued last, after lastRequest is set, so the text recorded for this request is already
        // in place when its callback runs.
        requestQueue.add(request);
    }
}
