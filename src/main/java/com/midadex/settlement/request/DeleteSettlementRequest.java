/*
 * Posts the deletion of one settlement account to the shared Volley queue and reports the outcome
 * to a StatusListener. sendRequest stores the caller, builds a PostRequest with this object as
 * both success and error handler, and queues it. Volley then calls onResponse or onErrorResponse,
 * and each of those calls onStatus once. A single instance is created lazily and reused.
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
 *  Request class for deleting a settlement request.
 */
public class DeleteSettlementRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b";
    public static DeleteSettlementRequest instance;
    public static SessionManager session;
    public StatusListener listener;
    public Context context;
    public RequestQueue requestQueue;

    public DeleteSettlementRequest(Context activityContext) {

        this.context = activityContext;
        requestQueue = VolleyManager.getInstance(this.context).getRequestQueue();
    }


    /**
     * Only the first call creates the instance and the session, using its context; contexts passed
     * in later calls are ignored.
     */
    public static DeleteSettlementRequest getInstance(Context activityContext) {

        if (instance == null) {
            instance = new DeleteSettlementRequest(activityContext);
            session = new SessionManager(activityContext);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every Volley error, whatever its cause or HTTP code, reaches the listener as this one
        // network message.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConfig.isEnabled)
        Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }

    @Override
    public void onResponse(String response) {

        try {
            // The literal text "null", an empty body and "[]" all count as no reply, and the
            // listener gets ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                    /** assign variable to node name */
                    String STATUSCODE = jsonObject.getString("statuscode");
                    // Both keys are required; if either is missing, getString throws and the catch
                    // reports ERROR. For example, {"statuscode":"SUCCESS","status":"Deleted"}
                    // calls onStatus("SUCCESS", "Deleted").
                    String MESSAGE = jsonObject.getString("status");

                    listener.onStatus(STATUSCODE, MESSAGE);

                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");

            if(AppConfig.isEnabled)
            Log.e(TAG, e.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener Listener, String url, Map<String, String> params) {

        // The listener is a field that each send replaces, so any reply handled by this instance
        // goes to whoever called sendRequest most recently.
        listener = Listener;

        Request<String> request = new PostRequest(url, params, this, this);

        if(AppConfig.isEnabled)
        Log.e(TAG, url.toString() + params.toString());

        // Each attempt gets a 300000 ms timeout, and Volley's default retry count applies, so a
        // timed-out delete can be posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

}
