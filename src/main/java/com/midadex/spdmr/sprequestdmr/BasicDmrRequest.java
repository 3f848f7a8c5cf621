/*
 * Sends form POST requests through the app-wide Volley queue and turns each reply into one
 * StatusListener.onStatus call. sendRequest stores the caller's listener and a URL-plus-params
 * summary, then queues a PostRequest with this object as both the success and the error handler.
 * onResponse reads the JSON fields "statuscode" and "status", reporting code "0" as "OTC" and
 * passing any other code through unchanged. onErrorResponse maps HTTP and network failures to
 * "ERROR" with a configured message. One shared instance serves all callers, so replies go to
 * whichever listener the latest sendRequest set.
 */
package com.midadex.spdmr.sprequestdmr;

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

public class BasicDmrRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Created by the first getInstance call and reused after that, so only the Context passed on
     * that first call is kept.
     */
    public static BasicDmrRequest instance;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Built only together with the first instance; later getInstance calls leave it unchanged.
     */
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Holds the URL and params of the latest sendRequest for Crashlytics reports; it stays "blank"
     * until the first send.
     */
    public String lastRequest = "blank";



    public BasicDmrRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static BasicDmrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BasicDmrRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    public static final String TAG = "h";


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Errors that carry a response body are mapped by status code. Timeouts and lost
            // connections get the internal server error message.
            if (response != null && response.data != null) {

                // For example, 503 gives ("ERROR", maintenanceMessage), while a 502 has no branch
                // of its own and falls to the internal server error message.
                if (response.statusCode == 404) {

                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);

                } else if (response.statusCode == 500) {

                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (response.statusCode == 503) {

                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (response.statusCode == 504) {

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
            // Reached when a listener call above throws; the listener is then called again with
            // the internal server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs after the listener has been told, for every error, with lastRequest in the report
        // text.
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON object, or one without both keys, throws here or below and
            // ends in the catch, which reports ("ERROR", "Something wrong happening!!").
            JSONObject rootObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String status = rootObject.getString("statuscode");
                String message = rootObject.getString("status");
                // For example, {"statuscode":"0","status":"Done"} gives ("OTC", "Done"), while
                // {"statuscode":"2","status":"Failed"} gives ("2", "Failed").
                if (status.equals("0")) {
                    listener.onStatus("OTC" , message);
                } else {
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener myListener , String URL , Map<String, String> param) {
        // Replaces any earlier listener, so a reply to an earlier request that is still pending is
        // delivered to this one.
        listener = myListener;
        Request<String> stringRequest = new PostRequest(URL, param ,this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + param.toString());
        lastRequest = URL.toString() + param.toString();
        // The timeout is 300000 ms, five minutes; Volley grows it by the backoff multiplier of 1
        // on a retry, so a retried attempt waits 300000 + 300000 × 1 = 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
