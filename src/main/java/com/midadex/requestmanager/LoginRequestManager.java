/*
 * Sends login POST requests through the shared Volley queue. On a SUCCESS reply it saves the
 * returned apiToken with the device id through SessionManager before notifying the listener.
 * sendRequest passes this object itself as both callbacks, so replies go to whichever listener the
 * field holds when they arrive. A FAILED reply is passed through, other statuscode values produce
 * no callback, and HTTP failures map to AppConfig messages as onErrorResponse shows.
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

import org.json.JSONObject;

import java.util.Map;

public class LoginRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "a0";
    public static LoginRequestManager instance;
    public static SessionManager session;
    public StatusListener listener;
    public Context context;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;

    public LoginRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The instance must come from here, since only this method sets the static session that
     * onResponse uses to save the login.
     */
    public static LoginRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response, as on a timeout, the listener gets the internal server
            // error message.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == 404) {
                    this.listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    this.listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    this.listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    this.listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every error after the listener call, prefixed with the most recently sent
        // URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON object throws here and reaches the catch, so the listener
            // hears the exception text.
            JSONObject wsResponse = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status = wsResponse.getString("statuscode");
                String message = wsResponse.getString("status");
                if (status.equals("SUCCESS")) {
                    // A SUCCESS reply lacking apiToken throws before anything is saved, so the
                    // listener gets ERROR rather than SUCCESS.
                    String data = wsResponse.getString("apiToken");
                    SessionManager sessionManager = session;
                    // Passes "login", the token and the session's own device id to saveUserLogin,
                    // and only then is the listener told.
                    sessionManager.saveUserLogin("login", data, sessionManager.getDeviceId());
                    this.listener.onStatus(status, message);
                } else if (status.equals("FAILED")) {
                    this.listener.onStatus(status, message);
                }
            } else {
                this.listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequest + " " + response));
            // The message is the exception's text, for example a JSONException naming the missing
            // key, not a fixed phrase.
            this.listener.onStatus("ERROR", e.toString());
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url;
        // The first attempt waits 300000 ms and one retry is allowed; with multiplier 1.0 Volley
        // doubles the timeout, so the retry waits 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(postRequest);
    }
}
