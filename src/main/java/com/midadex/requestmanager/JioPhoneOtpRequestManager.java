/*
 * Sends a form POST through the shared Volley queue and reports the JSON reply's statuscode and
 * status to a StatusListener. sendRequest wraps the two Volley callbacks in anonymous listeners.
 * Each wrapper writes back the listener given with its own request and then runs the class's
 * onResponse or onErrorResponse. HTTP failures are mapped to fixed AppConfig messages and recorded
 * in Crashlytics. lastRequest is one field shared by every call, so the recorded request text is
 * always the most recent one.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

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

/**
 * Process-wide singleton that posts a form request and hands the server's statuscode to one
 * StatusListener. Each reply goes to the listener passed with the sendRequest that made it.
 */
public class JioPhoneOtpRequestManager implements  Response.Listener<String>, Response.ErrorListener {
    public Context context;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static JioPhoneOtpRequestManager INSTANCE;
    public static SessionManager session;
    public static  final String TAG = "w";
    /**
     * Shared by all requests in flight. With two POSTs pending, a Crashlytics report for the first
     * carries the second one's URL and parameters, even though the listener is restored per
     * request.
     */
    public String lastRequest="blank";

    public JioPhoneOtpRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance lazily on the first call and keeps that call's Context. Contexts passed
     * on later calls are ignored, and the static session is built only then.
     */
    public static JioPhoneOtpRequestManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new JioPhoneOtpRequestManager(context);
            session = new SessionManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response the listener gets the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The status picks the message: 404, 500, 503 and 504 have their own AppConfig
                // text. Anything else, for example 502, gets INTERNAL_SERVER_ERROR_MESSAGE, always
                // with the code "ERROR".
                int responseCode = error.networkResponse.statusCode;
                if (responseCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (responseCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (responseCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (responseCode == 504) {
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
        }catch (Exception e){
            // Any exception above, including one thrown by the listener, leads to a second
            // onStatus call with the generic message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs on every error path and carries the last URL and parameters.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // A missing statuscode or status key makes getString throw, and the reply is
                // reported as "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // SUCCESS and FAILED pass the server's text through. Any other code keeps its
                // value but gets a fixed text, so {"statuscode":"PENDING","status":"x"} reports
                // ("PENDING", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus(statuscode, status);
                }else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // The listener is told first, then the raw body is recorded with the stored request
            // text.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" "+ response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener
                                    listener, String url,
                            Map<String, String> parameters) {

        this.listener = listener;
        // Local copy bound to this call. The field is overwritten by every later sendRequest, but
        // this value stays with the request built here.
        final StatusListener requestListener = listener;
        PostRequest request = new PostRequest(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores the field before delegating, because onResponse reads this.listener.
                // Without this step, a reply to an earlier request would reach the newest caller's
                // listener.
                JioPhoneOtpRequestManager.this.listener = requestListener;
                JioPhoneOtpRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same restore on the error path, so onErrorResponse also reports to this
                // request's listener.
                JioPhoneOtpRequestManager.this.listener = requestListener;
                JioPhoneOtpRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString()+parameters.toString());
        }
        lastRequest = url.toString()+parameters.toString();
        // Allows one retry with backoff 1.0. Volley first waits 300000 ms, and on a retriable
        // failure such as a timeout it resends with the timeout grown to 600000 ms, so the POST
        // can reach the server twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
