/*
 * Sends a POST request through a shared Volley queue and turns its outcome into one StatusListener
 * callback. getInstance lazily creates a single shared manager and a SessionManager. sendRequest
 * stores the listener and a text copy of URL plus params in lastRequest, then queues a PostRequest
 * with this object as both success and error listener. onResponse reads the JSON body's statuscode
 * and status fields, and onErrorResponse maps HTTP status codes to configured messages. Each
 * sendRequest overwrites listener and lastRequest, so responses report to whichever listener was
 * set last.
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

public class RejectRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "z0";
    /**
     * Single shared instance, created on the first getInstance call; the Context passed on later
     * calls is ignored.
     */
    public static RejectRequestManager instance;
    /**
     * Created together with instance in getInstance, so it stays null until that first call.
     */
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * Holds the URL and params of the most recent sendRequest as one string, used to label
     * Crashlytics reports; it stays "blank" until the first request.
     */
    public String lastRequest = "blank";

    public RejectRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static RejectRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RejectRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The status code picks the message when the error carries an HTTP response with a body.
            // Errors without one, such as a timeout, get the generic internal error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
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
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every error; lastRequest ties the report to the URL and params.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes first, so a body that is not a JSON object, or that lacks statuscode
            // or status, throws and ends in the catch, which reports ERROR.
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String statuscode = jsonResponse.getString("statuscode");
                String status = jsonResponse.getString("status");
                // SUCCESS is reported under the type REJECT with the server's status text; FAILED
                // passes both fields through, e.g. {"statuscode":"FAILED","status":"x"} gives
                // onStatus("FAILED","x"); any other statuscode comes with a fixed message.
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus("REJECT", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus(statuscode, status);
                } else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String requestUrl, Map<String, String> param) {
        this.listener = listener;
        // This object is both the success and the error listener, so each outcome lands in
        // onResponse or onErrorResponse.
        Request<String> strReq = new PostRequest(requestUrl, param, this, this);
        if (AppConfig.isEnabled) Log.e(TAG, requestUrl.toString() + param.toString());
        lastRequest = requestUrl.toString() + param.toString();
        // Five-minute socket timeout per attempt, combined with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 300000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

}
