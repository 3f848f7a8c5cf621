/*
 * Posts a request through the shared Volley queue and passes the reply's statuscode and status
 * text to the caller's StatusListener. Each sendRequest builds a separate handler object that
 * carries the listener and the request string, and that handler receives the callbacks. The
 * singleton's own listener and lastRequest fields are therefore not touched by sends. HTTP
 * failures are mapped to AppConfig messages under tag ERROR, and all failures go to Crashlytics.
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

public class StatusRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b1";

    public Context context;
    /**
     * Built on the first getInstance call; the per-request handlers made in sendRequest are
     * separate objects.
     */
    public static StatusRequestManager instance;
    /**
     * Static, so the handlers built in sendRequest share the one set by getInstance.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    /**
     * On the per-request handlers this holds that request's listener; the singleton's copy is left
     * unset by sendRequest.
     */
    public StatusListener listener;
    /**
     * Each handler carries its own copy, so a Crashlytics report names the request that actually
     * failed.
     */
    public String lastRequest = "blank";

    public StatusRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP reply, such as a timeout, networkResponse is null and the else branch
            // sends the generic message.
            if (response != null && response.data != null) {
                // Example: a 500 gives GENERIC_ERROR_MESSAGE, a 504 gives GATEWAY_TIMEOUT_MESSAGE,
                // and any code without its own case gives INTERNAL_SERVER_ERROR_MESSAGE.
                switch (response.statusCode) {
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
                        break;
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
        // Reported for every error, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            // The body must be a JSON object; anything else throws here and ends in the catch as
            // ERROR.
            JSONObject json = new JSONObject(resp);
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                // A missing statuscode or status key makes getString throw, which goes to the same
                // catch.
                String statuscode = json.getString("statuscode");
                String status = json.getString("status");

                // Both SUCCESS and FAILED are forwarded unchanged as the tag. Any other code is
                // also the tag, but paired with a fixed message, e.g. "HOLD" gives
                // onStatus("HOLD", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus(statuscode, status);
                } else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            // Runs after the local log, so the report goes out whether or not logging is enabled.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
        }
        // Placed outside the try, so every body is logged.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp);
        }
    }


    /**
     * Each call gets its own callback object holding the caller's listener, so a reply reaches
     * the caller that sent the request.
     */
    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        // The new handler takes its own queue reference from VolleyManager, but the request is
        // added to this object's queue below.
        StatusRequestManager handler = new StatusRequestManager(context);
        handler.listener = listener;
        Request<String> request = new PostRequest(url, params, handler, handler);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Stored on the handler so only its callbacks read it.
        handler.lastRequest = url.toString() + params.toString();
        // Volley's DefaultRetryPolicy: 300000 ms first, one retry, and the 1.0 multiplier doubles
        // the timeout to 600000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
