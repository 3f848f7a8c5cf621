/*
 * Posts a request on the shared Volley queue and hands the raw reply to a StatusListener under the
 * tag DTHH. sendRequest must run first: it sets the listener used by both callbacks and the
 * request text that failure reports include. Empty replies give ELSE, HTTP and parsing failures
 * give ERROR, and those failures are also recorded to Crashlytics.
 */
package com.midadex.plan.requestplan;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class DthPlanRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DthPlanRequest.class.getSimpleName();
    public static DthPlanRequest instance;
    public Context context;
    public RequestQueue queue;
    public static SessionManager session;
    public StatusListener listener;

    /**
     * Holds the URL and parameter map text of the most recent send, for error reports.
     */
    public String lastRequest = "blank";

    public DthPlanRequest(Context context) {
        this.context = context;
        this.queue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy single instance; the context and SessionManager come from whichever caller gets here
     * first.
     */
    public static DthPlanRequest getInstance(Context context) {
        if (instance == null) {

            instance = new DthPlanRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body are reported to the listener as a general error, and
            // they are still recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // With a body present, the status code picks the message: for example a 503 reply
                // shows AppConfig.maintenanceMessage, while 401 or 502 fall to the internal server
                // error message.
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
                // Logging runs only when AppConfig.isEnabled is set, and only on this path with a
                // body.
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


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

            // Only these exact texts mean no records; whitespace or "{}" still goes to the
            // listener as DTHH.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onStatus("ELSE", "No Record Found!");
            } else {

                listener.onStatus("DTHH", response);
            }

        } catch (Exception e) {

            listener.onStatus("ERROR", "Something wrong happening!!");

            // A failure here, such as a null body, is reported with the request text and the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());

        }
        // Logged after either branch, including the empty and failed cases.
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String apiUrl, Map<String, String> dataParams) {
        this.listener = listener;
        PostRequest stringRequest = new PostRequest(apiUrl, dataParams, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, apiUrl.toString() + dataParams.toString());

        // Overwritten on each send, so with overlapping requests an error report carries the
        // newest request text.
        lastRequest = apiUrl.toString() + dataParams.toString();

        // no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));


        queue.add(stringRequest);

    }
}
