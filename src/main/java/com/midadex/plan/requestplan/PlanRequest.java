/*
 * Posts a request through the shared Volley queue and returns the unparsed reply to a
 * StatusListener as SUCCESS. sendRequest sets the listener and the request text, then queues a
 * PostRequest that reports back to onResponse or onErrorResponse here. Replies of "null", "" or
 * "[]" become ELSE; HTTP failures become ERROR with a message chosen by status code and are
 * recorded to Crashlytics. Requests keep Volley's default retry count, with a five-minute timeout.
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

public class PlanRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PlanRequest.class.getSimpleName();
    public static PlanRequest instance;
    public Context context;
    public RequestQueue queue;
    public static SessionManager session;
    public StatusListener listener;

    /**
     * Latest URL and parameter text, used to label Crashlytics reports; "blank" until the first
     * send.
     */
    public String lastRequest = "blank";

    public PlanRequest(Context context) {
        this.context = context;
        this.queue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily made single instance; later calls return it unchanged whatever context they pass.
     */
    public static PlanRequest getInstance(Context context) {
        if (instance == null) {

            instance = new PlanRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry a response body are reported by status code. Without one, such
            // as no connection or a timeout, a generic error is reported to the listener.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // For example, a 504 reply shows AppConfig.GATEWAY_TIMEOUT_MESSAGE and a 403 reply
                // falls to the internal server error message.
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
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


            } else {
                // Here the no-body case shows the same GENERIC_ERROR_MESSAGE as a 500 reply, while
                // the DTH and plan list classes use the internal server error message.
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {

            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onStatus("ELSE", "No Record Found!");
            } else {

                // The body goes out unchanged; any JSON parsing is left to the listener.
                listener.onStatus("SUCCESS", response);
            }

        } catch (Exception e) {

            // Reached when the body is null or the listener throws; the body is recorded with the
            // request text.
            listener.onStatus("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());

        }
        // Every reply is logged here when logging is enabled, whichever branch ran.
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String apiUrl, Map<String, String> dataParams) {
        // The shared instance keeps only this listener, so callbacks go to the most recent caller.
        this.listener = listener;
        PostRequest stringRequest = new PostRequest(apiUrl, dataParams, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, apiUrl.toString() + dataParams.toString());

        lastRequest = apiUrl.toString() + dataParams.toString();

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(stringRequest);

    }
}
