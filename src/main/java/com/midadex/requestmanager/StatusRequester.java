/*
 * Posts a status query and forwards the reply's statuscode and status to the StatusListener of the
 * latest send. HTTP errors become AppConfig messages chosen by status code. Failures are recorded
 * to the crash service with the request text saved in lastRequest.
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

public class StatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "p";
    public static StatusRequester instance;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Overwritten by every send. If two requests overlap, the replies to both go to the listener
     * of the second.
     */
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";

    public StatusRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // The status code is consulted only when the error carries a network response with
            // data. A timeout or lost connection has none and gets the internal server error
            // message. The crash report after the try runs for every error.
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;
                // For example, a 503 reply yields AppConfig.maintenanceMessage, while a 502 falls
                // to the final else.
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
            // A body that is not a JSON object, including "", "null" and "[]", throws here. The
            // listener then receives "ERROR", and the body is sent with lastRequest to the crash
            // service.
            JSONObject json = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                // SUCCESS and FAILED reach the listener with the server's own status text. Other
                // codes keep their name but get a fixed message in place of that text, and a
                // missing status key still counts as a parse failure.
                if (statusCode.equals("SUCCESS")) {
                    listener.onStatus(statusCode, status);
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
        // Up to two attempts: 300000 ms, then 600000 ms after Volley applies the backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(request);
    }
}
