/*
 * Sends a form POST, used by its callers to request a resend, and reports the outcome through one
 * StatusListener.onStatus call. sendRequest saves the listener and a URL-plus-params summary, then
 * queues a PostRequest on the app-wide Volley queue with this object as both handlers. onResponse
 * takes "statuscode" as the code and "status" as the message, and turns code "0" into "RESEND".
 * onErrorResponse maps failures to "ERROR" with an AppConfig message and sends each failure to
 * Crashlytics. Callers share one instance, so the latest sendRequest decides which listener gets
 * the reply.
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

public class ResendDmrRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Made once by getInstance; its Context comes from the first caller.
     */
    public static ResendDmrRequest instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Summary of the latest sendRequest for error reports, "blank" until one is made.
     */
    public String lastRequest = "blank";



    public ResendDmrRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static ResendDmrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ResendDmrRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    public static final String TAG = "i";


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Errors without a response body, such as timeouts, get the internal server error
            // message.
            if (response != null && response.data != null) {

                // A 500 reply, for example, gives ("ERROR", GENERIC_ERROR_MESSAGE); a code without
                // a branch of its own gives the internal server error message.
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
            // Reached if the listener throws; it then gets a second call carrying the internal
            // server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Recorded for every error, after the listener call, with lastRequest as context.
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Non-object bodies and replies missing "statuscode" or "status" throw and end in the
            // catch with ("ERROR", "Something wrong happening!!").
            JSONObject rootObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String status = rootObject.getString("statuscode");
                String message = rootObject.getString("status");
                // For example, {"statuscode":"0","status":"OTP sent"} gives ("RESEND", "OTP
                // sent"); {"statuscode":"3","status":"Limit"} gives ("3", "Limit").
                if (status.equals("0")) {
                    listener.onStatus("RESEND" , message);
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
        // Any earlier listener is dropped, so a still-pending earlier reply is delivered here.
        listener = myListener;
        Request<String> stringRequest = new PostRequest(URL, param ,this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + param.toString());
        lastRequest = URL.toString() + param.toString();
        // Each attempt waits 300000 ms; a retry's timeout grows by the backoff multiplier of 1, to
        // 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
