/*
 * Sends POST requests with form parameters through the shared Volley queue and turns each outcome
 * into one StatusListener.onStatus(status, message) call. getInstance builds the single instance
 * and its SessionManager on first use. sendRequest records the listener and URL and queues the
 * request, and its per-request callbacks route the reply to onResponse or onErrorResponse. Replies
 * are JSON objects read by their statuscode and status keys, while HTTP failures are mapped to
 * AppConfig messages. Failed and unreadable replies are also reported to Crashlytics, prefixed
 * with the request URL.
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

public class GenericRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG;
    public static GenericRequestManager instance;
    public static SessionManager session;
    public StatusListener listener;
    public Context context;
    /**
     * Holds "blank" until the first sendRequest; it prefixes every Crashlytics report so a failure
     * can be tied to its URL.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;

    static {
        TAG = "a";
    }

    public GenericRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context builds the instance and the session; later calls return that
     * instance whatever context they pass.
     */
    public static GenericRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new GenericRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response, as on a timeout, the listener gets a generic error status.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                // For example 503 yields AppConfig.maintenanceMessage, while an unlisted code such
                // as 401 or 403 falls to the internal server error message.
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
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing runs before the emptiness checks, so a body that is not a JSON object, such
            // as "[]", throws here and reaches the catch block.
            JSONObject wsResponse = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // getString throws when a key is absent, which also lands in the catch; for
                // example {"statuscode":"SUCCESS","status":"Done"} gives onStatus("CRDR", "Done").
                String status = wsResponse.getString("statuscode");
                String message = wsResponse.getString("status");
                if (status.equals("SUCCESS")) {
                    this.listener.onStatus("CRDR", message);
                } else if (status.equals("FAILED")) {
                    this.listener.onStatus(status, message);
                } else {
                    // Any other statuscode, such as "PENDING", is passed on as the status, with a
                    // fixed message in place of the server's.
                    this.listener.onStatus(status, "Server not Responding!");
                }
            } else {
                this.listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            this.listener.onStatus("ERROR", "Something wrong happening!!");
            // Replies that parse and notify the listener without error are not reported; only this
            // path sends the raw body to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // The raw body is logged after either path, but only when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        // The shared instance holds one listener and one URL. Each reply restores the listener
        // and URL of its own request before it is handled.
        this.listener = listener;
        this.lastRequest = url;
        final StatusListener requestListener = listener;
        final String requestUrl = url;
        Request<String> postRequest = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GenericRequestManager.this.listener = requestListener;
                GenericRequestManager.this.lastRequest = requestUrl;
                GenericRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GenericRequestManager.this.listener = requestListener;
                GenericRequestManager.this.lastRequest = requestUrl;
                GenericRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, url + params.toString());
        }
        // The single attempt gets 300000 ms; the request is not sent again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        // The request runs asynchronously; its outcome reaches the listener through the callbacks
        // above, not through a return value.
        this.requestQueue.add(postRequest);
    }
}
