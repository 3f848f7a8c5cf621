/*
 * Sends a POST through the app's shared Volley queue and passes the reply body to a StatusListener
 * without parsing it. sendRequest keeps the listener and a text of the URL and parameters, then
 * queues a PostRequest with this object as both result and error listener, so onResponse or
 * onErrorResponse runs later. A non-empty reply reaches the listener as DTH_MOB; an empty one
 * becomes ELSE, and HTTP errors or exceptions become ERROR and are recorded to Crashlytics with
 * the last request text.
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

public class DthMobilePlanRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DthMobilePlanRequest.class.getSimpleName();
    public static DthMobilePlanRequest instance;
    public Context context;
    public RequestQueue queue;
    public static SessionManager session;
    public StatusListener listener;

    /**
     * Text of the last URL plus parameters, attached to Crashlytics reports; stays "blank" until
     * sendRequest runs.
     */
    public String lastRequest = "blank";

    public DthMobilePlanRequest(Context context) {
        this.context = context;
        this.queue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and session only once, from the first caller's context; later calls
     * return that object and ignore their context.
     */
    public static DthMobilePlanRequest getInstance(Context context) {
        if (instance == null) {

            instance = new DthMobilePlanRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Connection failures and timeouts without a response body are reported to the
            // listener as a generic error and are also recorded.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // Only replies that carry a body get a status-specific message: 404, 500, 503 and
                // 504 each map to their own AppConfig message, and any other code, such as 401,
                // gets the internal server error message.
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
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {

            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Recorded after the listener has been told, with the last request text and the Volley
        // error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // The three texts "null", "" and "[]" count as no data; anything else, even "{}", is
            // forwarded as is.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onStatus("ELSE", "No Record Found!");
            } else {

                listener.onStatus("DTH_MOB", response);
            }

        } catch (Exception e) {

            // A null body makes the equals call throw, so it lands here and is reported as ERROR.
            listener.onStatus("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());

        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String apiUrl, Map<String, String> dataParams) {
        this.listener = listener;
        PostRequest stringRequest = new PostRequest(apiUrl, dataParams, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, apiUrl.toString() + dataParams.toString());

        lastRequest = apiUrl.toString() + dataParams.toString();

        // no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));


        queue.add(stringRequest);

    }
}
