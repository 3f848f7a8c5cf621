/*
 * Posts string parameter maps through the shared Volley queue to a service that answers with a
 * JSON object, and reduces each reply to a code for a StatusListener: "100" with the full body on
 * success, "101" with a message otherwise. A lazily created singleton holds the queue, the current
 * listener and a text describing the request. postRequest records the listener and the URL plus
 * params, and each Volley callback resets both to its own request before calling doAfterResponse
 * or getVolleyError. HTTP failures report "ERROR" with text chosen by status code instead of the
 * numeric codes, and both failure paths send a record to Crashlytics.
 */
package com.midadex.machine;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

import org.json.JSONObject;

public class MachineRequestSender implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "a";
    public Context context;
    public static MachineRequestSender instance;
    public static SessionManager appSession;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public String requestInfo = "blank";

    public MachineRequestSender(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * The first call's context is kept for the life of the process; later calls ignore their
     * argument, and appSession is built only on that first call.
     */
    public static MachineRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new MachineRequestSender(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }


    /**
     * No network response reports a generic error; a response with no body means no listener call.
     * Crashlytics still records the error below.
     */
    private void getVolleyError(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    // A 503 reports AppConfig.maintenanceMessage; a 502 or 401 with a body falls
                    // to default.
                    switch (networkResponse.statusCode) {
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
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }


    private void doAfterResponse(String resultData) {

        try {
            // Parsing runs first: a body that is not a JSON object, such as an array or plain
            // text, throws and ends in the catch.
            JSONObject jsonArray = new JSONObject(resultData);
            if (resultData.equals("null") || resultData.equals("") || resultData.equals("[]") ) {
                listener.onStatus("101", "Server not Responding!");
            } else {
                // The code comes from "statuscode" and the message from "status"; both are read
                // before branching, so a reply lacking either key fails into the catch even on
                // success. Example: {"statuscode":"FAILED","status":"Limit exceeded"} gives
                // ("101", "Limit exceeded").
                String status = jsonArray.getString("statuscode");
                String msg = jsonArray.getString("status");
                // Matching is case-sensitive; "success" is not SUCCESS and falls to the last
                // branch.
                if (status.equals("SUCCESS")) {
                    // Success hands the listener the whole JSON text, not the "status" message.
                    listener.onStatus("100", resultData);
                } else if (status.equals("FAILED")) {
                    listener.onStatus("101", msg);
                } else {
                    listener.onStatus("101", "Server not Responding!");
                }
            }
        } catch (Exception ex) {
            // Parse failures and listener exceptions are both reported as "101", and the raw body
            // is recorded with the request description.
            listener.onStatus("101", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + resultData));
            if (AppConfig.isEnabled) {
                Log.e(TAG, ex.toString());
            }
        }

        // Runs after every branch and after the catch, so each reply is logged when logging is
        // enabled.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resultData);
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        getVolleyError(error);
    }

    @Override
    public void onResponse(String response) {
        doAfterResponse(response);
    }


    /**
     * Each result is delivered to the listener passed with its own call.
     */
    public void postRequest(StatusListener listener, String requestURL, Map<String, String> params) {

        // Set now as well as in each callback, so the field is filled before any reply arrives.
        this.listener = listener;
        // These anonymous listeners call doAfterResponse and getVolleyError directly rather than
        // going through this class's onResponse and onErrorResponse.
        PostRequest postRequest = new PostRequest(requestURL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MachineRequestSender.this.listener = listener;
                // Restores this request's URL and params, which later posts may have overwritten,
                // so the Crashlytics record names the request that replied.
                requestInfo = requestURL.toString() + params.toString();
                doAfterResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MachineRequestSender.this.listener = listener;
                requestInfo = requestURL.toString() + params.toString();
                getVolleyError(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, requestURL.toString() + params.toString());
        }
        // Unlike the other sender, params are included, so the description is the URL text
        // followed by the map's toString.
        requestInfo = requestURL.toString() + params.toString();
        // 300000 ms timeout with no retry, so the POST is sent only once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1));
        requestQueue.add(postRequest);
    }


}
