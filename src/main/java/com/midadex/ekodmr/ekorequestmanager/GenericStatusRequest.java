/*
 * Posts a form request through the shared Volley queue and passes the reply's status and message
 * to the caller's StatusListener. Callers take the singleton from getInstance and call
 * makeRequest. Its wrapper callbacks put that call's listener back into the shared field before
 * onResponse or onErrorResponse reads it. Replies that are not a JSON object with status and
 * message come back as "ERROR".
 */
package com.midadex.ekodmr.ekorequestmanager;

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

public class GenericStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "i";

    public RequestQueue requestQueue;
    public static GenericStatusRequest instance;

    public Context context;

    public static SessionManager appSession;

    /**
     * Shared by the singleton; the wrappers in makeRequest reassign it just before each callback.
     */
    public StatusListener listener;

    public GenericStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    // The session is created only once, together with the first instance.
    public static GenericStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new GenericStatusRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Any Volley failure is reported as "ERROR" with the connection text. The listener must
     * already be set by makeRequest.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing precedes the empty check, so "", "null" or "[]" reach the catch as "ERROR"
            // rather than "ELSE".
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {

                // Both keys are required; a reply lacking either throws and is reported as
                // "ERROR".
                String statuscode = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Every branch passes the server status and message on unchanged, so "302", "0"
                // and any other status reach the listener as sent.
                if (statuscode.equals("302")) {
                    listener.onStatus(statuscode, message);
                }else if (statuscode.equals("0")) {
                    listener.onStatus(statuscode, message);
                }
                else {
                    listener.onStatus(statuscode, message);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sets the listener; each request's result is delivered to the listener passed with it.
     */
    public void makeRequest(final StatusListener listener, String api, Map<String, String> params_) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(api, params_, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores this request's listener, since a later makeRequest may have replaced
                // the shared field while this reply was pending.
                GenericStatusRequest.this.listener = listener;
                GenericStatusRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same restoring for failures, so a network error reaches the listener of the
                // request that failed.
                GenericStatusRequest.this.listener = listener;
                GenericStatusRequest.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, api.toString() + params_.toString());
        }
        // Five-minute (300000 ms) timeout and one retry; multiplier 1.0 makes the retry wait
        // 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
