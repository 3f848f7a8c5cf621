/*
 * Posts a send request and reports the server's verdict to the StatusListener stored by the most
 * recent send call. onResponse reads statuscode and status from a JSON object reply, and
 * onErrorResponse maps HTTP failures to AppConfig messages. onErrorResponse records a crash report
 * with lastRequest for every error, and onResponse does so when handling the reply fails. The one
 * shared instance and the static session come from getInstance.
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

public class SendRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "q";
    public static SendRequester instance;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";

    public SendRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first Context passed is kept for the queue and the session. Later calls return the same
     * object regardless of their argument.
     */
    public static SendRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SendRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // An error with a network response and a non-null b is reported by status code. A
            // timeout without a reply is reported with the generic server error message.
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;
                // 404, 500, 503 and 504 each have a dedicated AppConfig message, and any other
                // status, for example 403, gets INTERNAL_SERVER_ERROR_MESSAGE. Only this branch
                // writes the debug log.
                if (statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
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
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes before the emptiness check, so "", "null" and "[]" throw here. They
            // are reported as "ERROR" with a crash report, not as "ELSE".
            JSONObject json = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                // SUCCESS is passed on as "SEND" with the status text, and FAILED passes through
                // as is. Any other code keeps its name, but the server's status text is replaced
                // by a fixed message. The status key must still be present, or the reply counts as
                // a parse failure.
                if (statusCode.equals("SUCCESS")) {
                    listener.onStatus("SEND", status);
                } else if (statusCode.equals("FAILED")) {
                    listener.onStatus(statusCode, status);
                } else {
                    listener.onStatus(statusCode, "Server not Responding!");
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void send(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // One retry with multiplier 1. The first attempt times out at 300000 ms and the retry at
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(request);
    }
}
