/*
 * Submits a transaction with one POST and reports its outcome to the listener given with that
 * request. request records the call in lastRequest and queues a PostRequest whose anonymous
 * callbacks restore that listener into the shared listener field before calling onResponse or
 * onErrorResponse, which read the field. onResponse passes SUCCESS and FAILED replies through with
 * the server's status text and puts a fixed message in place of the status for any other
 * statuscode; onErrorResponse maps HTTP status codes to ERROR messages.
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

public class TransactionRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "h";

    public Context context;
    public static TransactionRequestManager instance;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    public String lastRequest = "blank";

    public TransactionRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance and the static SessionManager on the first call only; later
     * contexts are ignored.
     */
    public static TransactionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if ((error.networkResponse != null && error.networkResponse.data != null)) {
                // Maps the HTTP status to a message, for example 500 gives GENERIC_ERROR_MESSAGE;
                // unlisted statuses get INTERNAL_SERVER_ERROR_MESSAGE.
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
                // No response or no body, so the status is unknown.
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Every error path also records a Crashlytics exception carrying lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // A reply that is not a JSON object throws here and goes to the catch.
            org.json.JSONObject jObj = new org.json.JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String statuscode = jObj.getString("statuscode");
                String status = jObj.getString("status");
                // SUCCESS and FAILED keep the server's status text; any other code, for example
                // PENDING, is sent as onStatus("PENDING", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus(statuscode, status);
                } else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Parse errors and missing statuscode or status keys all end here with a generic
            // ERROR.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "Response  :: " + response);
    }

    /**
     * Each request reports its outcome to the listener passed with it.
     */
    public void request(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The captured parameter is written back because a newer request may have replaced
                // the field before this reply arrived.
                TransactionRequestManager.this.listener = listener;
                TransactionRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransactionRequestManager.this.listener = listener;
                TransactionRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout with one retry, which with multiplier 1.0 may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
