/*
 * Posts a settlement transfer to the shared Volley queue and passes the server's statuscode and
 * status to a StatusListener. Each sendRequest wraps its own success and error callbacks, which
 * capture that call's listener. When a reply or error comes, the wrapper puts that listener back
 * into the shared field and then hands off to onResponse or onErrorResponse. The transfer is
 * attempted once, with no retries. A single instance is created lazily and reused.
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
 * Request class for settlement transfers.
 */
public class TransferRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "c";
    public static TransferRequest instance;
    public static SessionManager session;
    public StatusListener listener;
    public Context context;
    public RequestQueue requestQueue;


    public TransferRequest(Context activityContext) {

        this.context = activityContext;
        requestQueue = VolleyManager.getInstance(this.context).getRequestQueue();
    }


    /**
     * Returns a single instance across the application
     */
    public static TransferRequest getInstance(Context activityContext) {

        // Only the first call creates the instance and the session, using the context it gets;
        // later contexts are not used.
        if (instance == null) {
            instance = new TransferRequest(activityContext);
            session = new SessionManager(activityContext);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Any Volley error, including a timeout, is reported as the same network message.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConfig.isEnabled)
        Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }

    @Override
    public void onResponse(String response) {
        try {
            // A body of "null", "" or "[]" is reported as ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                    /** assign variable to node name */
                    String STATUSCODE = jsonObject.getString("statuscode");
                    // Both keys are required. For example, {"statuscode":"FAILED","status":"Low
                    // balance"} calls onStatus("FAILED", "Low balance"); if either key is missing,
                    // the catch reports ERROR.
                    String MESSAGE = jsonObject.getString("status");

                    listener.onStatus(STATUSCODE, MESSAGE);
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Covers a reply that is not a JSON object or lacks a key, so the sender still gets
            // one status call.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if(AppConfig.isEnabled)
            Log.e(TAG, e.toString());
        }
        if(AppConfig.isEnabled)
        Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(StatusListener Listener, String url, Map<String, String> params) {

        // Each send keeps its own listener, so every sender hears about its own reply.
        listener = Listener;
        // Captured for this call only, so the wrappers below keep it even after a later send
        // replaces the field.
        final StatusListener requestListener = Listener;

        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // onResponse reads the listener field, so the field is set back first. For
                // example, if A sends, then B sends, and then A's reply arrives, the field is set
                // back to A and A's onStatus runs rather than B's.
                listener = requestListener;
                TransferRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are routed the same way, so a failed transfer is reported to the caller
                // that sent it.
                listener = requestListener;
                TransferRequest.this.onErrorResponse(error);
            }
        });

        if(AppConfig.isEnabled)
        Log.e(TAG, url.toString() + params.toString());

        // 300000 ms gives five minutes for the single attempt; the transfer is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The same queue is used by the other request classes through VolleyManager.
        requestQueue.add(request);

    }
}
