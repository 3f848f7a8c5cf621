/*
 * Sends POST requests with string parameter maps through a shared Volley queue and turns each
 * reply into a status/message pair for a StatusListener. A lazily created singleton holds the
 * queue, the current listener and the last request URL. postRequest queues the request, and
 * Volley's success or error callback first points the listener field at that request's listener,
 * then routes to doAfterResponse or getVolleyError. Successful bodies pass through unparsed as
 * "UPDATE", blank-looking bodies become "ELSE", and failures become "ERROR" with a message chosen
 * by HTTP status and are also recorded in Crashlytics.
 */
package com.midadex.ipaykyc;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

/**
 * Implements both Volley listener interfaces; the lambdas built in postRequest forward into these
 * same onResponse and onErrorResponse methods.
 */
public class VolleyRequestSender implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b";
    public Context context;
    public static VolleyRequestSender instance;
    public static SessionManager appSession;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public String requestInfo = "blank";

    public VolleyRequestSender(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * The first call's context is kept for the life of the process; later calls ignore their
     * argument, and appSession is built only on that first call.
     */
    public static VolleyRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestSender(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }


    /**
     * Maps HTTP error codes to AppConfig messages. With no network response or no body, the
     * listener gets a generic ERROR message.
     */
    private void getVolleyError(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    // Example: a 502 reply with a body hits default and reports
                    // INTERNAL_SERVER_ERROR_MESSAGE; only 404, 500, 503 and 504 get their own
                    // text.
                    switch (networkResponse.statusCode) {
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
                    // Logging happens only on this path, when the error response carried a body.
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }


    private void doAfterResponse(String resultData) {

        try {
            // Only these three exact strings count as empty; "{}" or a body of spaces goes out as
            // UPDATE. A null body throws here and lands in the catch.
            if (resultData.equals("null") || resultData.equals("") || resultData.equals("[]") ) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // The raw body is handed over unparsed, so the listener must decode it.
                listener.onStatus("UPDATE", resultData);
            }
        } catch (Exception ex) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + resultData));
        }

        // Runs after either branch and after the catch, so every reply is logged when logging is
        // enabled.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resultData);
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        getVolleyError(error);
    }

    @Override
    public void onResponse(String response) {
        doAfterResponse(response);
    }


    /**
     * Each request's answer goes to the listener that sent it; requestInfo holds the latest URL.
     */
    public void postRequest(StatusListener listener, String requestURL, Map<String, String> params) {

        // The listener field is assigned inside the callbacks rather than here, so at delivery
        // time it names this request's listener even if other posts replaced it meanwhile.
        PostRequest postRequest = new PostRequest(requestURL, params,
                response -> { this.listener = listener; onResponse(response); },
                error -> { this.listener = listener; onErrorResponse(error); });
        if (AppConfig.isEnabled) {
            Log.e(TAG, requestURL.toString() + params.toString());
        }
        // Only the URL is kept, without params; Crashlytics reads this field when a reply arrives,
        // so its record shows the URL of the most recent post.
        requestInfo = requestURL.toString();
        // 300000 ms first timeout, one retry, backoff multiplier 1: the retry waits up to 300000 +
        // 300000 × 1 = 600000 ms, so one request can take about 15 minutes across both tries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1));
        requestQueue.add(postRequest);
    }


}
