/*
 * Posts a request and reports the server's "statuscode" and "status" fields back to the caller's
 * listener. SUCCESS and FAILED pass through with the server text, any other code passes with a
 * fixed message, and HTTP failures arrive through onErrorResponse as ERROR with an AppConfig
 * message. A reply that is not a JSON object with both keys ends as ERROR and is recorded with the
 * request text. One shared instance keeps the listener and lastRequest of the latest sendRequest.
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

import org.json.JSONObject;

import java.util.Map;

public class ResultRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "m";
    /**
     * Made by the first getInstance call; later calls reuse it.
     */
    public static ResultRequestManager instance;
    /**
     * The callbacks look this up when they run, so they report to the listener of the latest
     * sendRequest.
     */
    public StatusListener listener;

    /**
     * URL and params text run together, e.g. "u{id=5}"; prefixed to Crashlytics records.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    public Context context;
    public static SessionManager session;

    public ResultRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static ResultRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResultRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Maps the HTTP code to an ERROR message, then records lastRequest and the error for every
     * failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a body, such as no connection, and codes other than 404, 500, 503 and
            // 504 get the internal server error text. Every error is recorded.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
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

                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached when a listener call in the mapping throws; the listener is called again
            // with the internal server error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    /**
     * Passes the server's own code to the listener for SUCCESS and FAILED, so callers compare
     * against those strings rather than a fixed code.
     */
    @Override
    public void onResponse(String response) {
        try {

            JSONObject object = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                //return failure response
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // getString throws for a missing key, sending the reply to the catch block.
                String statusCode = object.getString("statuscode");
                String description = object.getString("status");

                // Example: {"statuscode":"SUCCESS","status":"Saved"} gives
                // onStatus("SUCCESS","Saved"); a code such as "WAIT" gives onStatus("WAIT","Server
                // not Responding!").
                if (statusCode.equals("SUCCESS")) {

                    listener.onStatus(statusCode, description);
                } else if (statusCode.equals("FAILED")) {

                    listener.onStatus(statusCode, description);
                } else
                    listener.onStatus(statusCode, "Server not Responding!");
            }
        } catch (Exception e) {
            // Reports ERROR for any parse failure and records the raw body with the request text
            // in front.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sets the listener and request text, then queues a POST that calls back into this object.
     */
    public void sendRequest(StatusListener listener1, String URL, Map<String, String> params) {
        listener = listener1;
        Request<String> req = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, (URL.toString() + "" + params.toString()));
        }
        lastRequest = (URL.toString() + "" + params.toString());

        // 300000 ms per attempt and one retry; with multiplier 1.0, Volley doubles the timeout to
        // 600000 ms for the retry.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(req);
    }
}
