/*
 * Posts a reinitiate request and reports the server's answer to a StatusListener. For statuscode
 * "23" the listener receives that code with the reply's OTCReferenceCode in place of the status
 * text; every other code is passed on with its status. HTTP failures and unparseable replies give
 * "ERROR" and are recorded in Crashlytics with lastRequest. One shared instance serves all
 * callers, and each sendRequest call replaces its listener.
 */
package com.midadex.spdmr.sprequestdmr;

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

public class ReinitiateRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = ReinitiateRequest.class.getSimpleName();
    /**
     * Set by the first getInstance call and returned to every later caller, which then share its
     * listener and lastRequest.
     */
    public static ReinitiateRequest instance = null;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Latest URL plus params text, used as the Crashlytics prefix; "blank" until a request is
     * sent.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;

    public Context context;

    public ReinitiateRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and a SessionManager only once; later context arguments have no effect.
     */
    public static ReinitiateRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ReinitiateRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * The listener always gets "ERROR" as the code and a message chosen by HTTP status; for
     * example 503 gives AppConfig.maintenanceMessage.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // The status code picks the message when networkResponse and its b are both non-null.
            // Any other error gets the internal server error message.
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
                // Logged only for failures that carried a response body, and only when
                // AppConfig.isEnabled is true.
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Handles an exception thrown by the listener while it was being notified, by
            // notifying it again with the internal server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Outside the try block, so every error callback produces exactly one Crashlytics record.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Turns the reply into a single listener call keyed on statuscode.
     */
    @Override
    public void onResponse(String response) {

        try {
            // The body has to be a JSON object; otherwise this throws and the catch block sends
            // "ERROR".
            JSONObject objError = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // status is required even when the code is "23" and its text is not passed on.
                String statuscode = objError.getString("statuscode");
                String status = objError.getString("status");
                // "23" is the only code that carries the reference code; for example
                // {statuscode:"23", OTCReferenceCode:"X"} gives ("23", "X").
                if (statuscode.equals("23")) {
                    String otc = objError.getString("OTCReferenceCode");
                    listener.onStatus(statuscode, otc);
                } else
                    listener.onStatus(statuscode, status);

            }
        } catch (Exception e) {
            // A missing key, such as OTCReferenceCode on a "23" reply, ends here with the raw body
            // sent to Crashlytics.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }

        // The raw reply is logged after every outcome when logging is on.
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }

    }

    /**
     * Each call overwrites the listener, so a late reply from an earlier call reaches the newest
     * caller.
     */
    public void sendRequest(StatusListener listener, final String url, final Map<String, String> params) {


        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(logTag, url.toString() + params.toString());
        }

        lastRequest = (url.toString() + params.toString());
        // The request waits 300000 ms (5 min) and is not retried.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        // Added only after the retry policy and lastRequest are in place.
        requestQueue.add(request);
    }
}
