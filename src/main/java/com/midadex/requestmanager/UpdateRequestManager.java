/*
 * Sends a POST through the shared Volley queue and converts the JSON reply into a StatusListener
 * callback: tag UPDATE on success, or the server's statuscode otherwise. sendRequest keeps the
 * listener and a url-plus-params string in fields that the two callbacks read later. HTTP failures
 * become tag ERROR with an AppConfig message chosen by status code. Crashlytics receives every
 * failure together with the stored request string.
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

public class UpdateRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "d1";

    public Context context;
    /**
     * Made by the first getInstance call, using that call's Context; later calls ignore their
     * Context.
     */
    public static UpdateRequestManager instance;
    /**
     * Assigned only when getInstance first creates the instance.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    /**
     * Overwritten on every send, so all pending replies report to the listener of the latest call.
     */
    public StatusListener listener;
    /**
     * Holds the request string of the latest send and starts as "blank".
     */
    public String lastRequest = "blank";

    public UpdateRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static UpdateRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // networkResponse is null when Volley got no HTTP reply, and that case goes to the
            // else branch.
            if (response != null && response.data != null) {
                // Example: 503 shows AppConfig.maintenanceMessage; 429 has no case and gets
                // INTERNAL_SERVER_ERROR_MESSAGE.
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
        // Sent for every error, not gated by AppConfig.isEnabled.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            // A reply that is not a JSON object throws at this point and is reported as ERROR by
            // the catch.
            JSONObject json = new JSONObject(resp);
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                // Both keys are required; getString throws when one is absent.
                String statuscode = json.getString("statuscode");
                String status = json.getString("status");

                // Only SUCCESS is renamed, to UPDATE. FAILED passes through as tag FAILED with the
                // server's text, and any other code becomes the tag with the fixed text, e.g.
                // "RETRY" gives onStatus("RETRY", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus("UPDATE", status);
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
            // The failing body is attached after the local log line.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
        }
        // Logged after the try, whichever way parsing went.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp);
        }
    }


    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // This object acts as both callbacks for the request.
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // The first attempt times out after 300000 ms; Volley then retries once, with the 1.0
        // multiplier doubling the timeout to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
