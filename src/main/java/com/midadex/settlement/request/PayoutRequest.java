/*
 * Posts a payout call to the shared Volley queue and passes the server's statuscode and status to
 * a StatusListener. sendRequest records the caller and queues a PostRequest that calls back into
 * this object. onResponse or onErrorResponse then calls onStatus once. A single instance is
 * created lazily and reused across calls.
 */
package com.midadex.settlement.request;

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

import java.util.Map;

/**
 * Request class that reports the status returned by the server.
 */
public class PayoutRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "a";
    public static PayoutRequest instance;
    public static SessionManager session;
    public StatusListener listener;
    public Context context;
    public RequestQueue requestQueue;

    public PayoutRequest(Context activityContext) {

        this.context = activityContext;
        requestQueue = VolleyManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Returns a single instance across the application
     */
    public static PayoutRequest getInstance(Context activityContext) {

        // Only the first call creates the instance and the session; contexts passed in later calls
        // are ignored.
        if (instance == null) {
            instance = new PayoutRequest(activityContext);
            session = new SessionManager(activityContext);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every Volley error maps to the same network message, regardless of status code or cause.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }

    @Override
    public void onResponse(String response) {

        try {
            // A body of "null", "" or "[]" is reported as ELSE with a not-responding message.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                    /**
                     * assign variable to node name
                     */
                    String STATUSCODE = jsonObject.getString("statuscode");
                    // Both keys must be present; if either is missing, getString throws and the
                    // listener gets ERROR instead.
                    String MESSAGE = jsonObject.getString("status");

                    listener.onStatus(STATUSCODE, MESSAGE);

                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Reached when the reply is not a JSON object or lacks a key; the listener still gets
            // exactly one call.
            listener.onStatus("ERROR", "Something wrong happening!!");

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(StatusListener Listener, String url, Map<String, String> params) {

        // The field holds only the latest caller, so the reply is handled for whoever sent most
        // recently.
        listener = Listener;

        Request<String> request = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, url.toString() + params.toString());

        // 300000 ms gives five minutes for the single attempt; the payout is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }
}
