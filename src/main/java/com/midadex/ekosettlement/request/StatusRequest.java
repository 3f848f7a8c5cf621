/*
 * Posts form parameters to a URL through the shared Volley queue and passes the statuscode and
 * status of the JSON reply to a StatusListener. getInstance gives the one instance, and
 * sendRequest wraps the class's own handlers in anonymous Volley callbacks that capture the
 * caller's listener before handing off to onResponse or onErrorResponse. onResponse reports ELSE
 * for an empty-looking reply and ERROR when parsing fails, while onErrorResponse reports a
 * connection message for any Volley error.
 */
package com.midadex.ekosettlement.request;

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

import org.json.JSONObject;

import java.util.Map;

public class StatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "a";
    public StatusListener listener;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public static StatusRequest instance;

    public StatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and appSession; contexts passed on later calls are
     * ignored.
     */
    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {

        try {

            // For example, a body of [] or an empty string gives ELSE with Server not Responding!,
            // while {"statuscode":"OK"} lacks status and gives ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject jsonObject = new JSONObject(response);

                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                listener.onStatus(statuscode, message);

            } else {

                listener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {

            listener.onStatus("ERROR", "Something wrong happening!!");

            if (AppConfig.isEnabled)
                Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(final StatusListener listener, final String AppUrl, final Map<String, String> params) {

        // The field holds the listener of the response being delivered; each request restores its
        // own listener before its response is handled.
        this.listener = listener;

        Request<String> getRequest = new PostRequest(AppUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Writing the field before delegating lets onResponse keep reading this.listener
                // while still using the listener this request captured.
                StatusRequest.this.listener = listener;
                StatusRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusRequest.this.listener = listener;
                StatusRequest.this.onErrorResponse(error);
            }
        });

        if (AppConfig.isEnabled)
            Log.e(TAG, AppUrl.toString() + params.toString());

        // 300000 ms timeout and one retry, which Volley gives 600000 ms because the multiplier is
        // 1.0.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        // Adding the string request to the queue
        requestQueue.add(getRequest);
    }

}
