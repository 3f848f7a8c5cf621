/*
 * Singleton that posts an order request on the shared Volley queue and reports the result to a
 * StatusListener. sendRequest wraps each request in its own callbacks, which capture that call's
 * listener and request string. The callbacks copy these back into the fields and then delegate to
 * onResponse or onErrorResponse. A SUCCESS statuscode is reported as ORDERID with the server's
 * status text; FAILED passes the status through, and any other code gets a generic message.
 */
package com.midadex.paytm;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class PaytmOrderHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "b";
    public static PaytmOrderHandler instance;
    public Context context;
    public static SessionManager session;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";
    public StatusListener listener;

    public PaytmOrderHandler(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The session is created only along with the first instance; later contexts are ignored.
     */
    public static PaytmOrderHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PaytmOrderHandler(context);
            session = new SessionManager(context);
        }
        return instance;

    }

    @Override
    public void onErrorResponse(VolleyError error) {//ERROR
        // Every Volley failure, timeouts included, gets the same connectivity message.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {//SUCCESS
        try {
            // A body that is not a JSON object, such as an empty string or [], throws here and is
            // reported as ERROR by the catch.
            JSONObject json = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = json.getString("statuscode");
                String status = json.getString("status");
                if (statuscode.equals("SUCCESS")) {

                    // The status text is passed as the message under the code ORDERID rather than
                    // SUCCESS, so callers must match on ORDERID.
                    listener.onStatus("ORDERID", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus(statuscode, status);
                } else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception ex) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final StatusListener listener, String urlValue, Map<String, String> params) {
        this.listener = listener;
        final String requestTag = urlValue.toString() + params.toString();
        Request<String> jsonObjectRequest = new PostRequest(urlValue, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restoring the captured listener means this reply reaches the caller that queued
                // it, even if a later sendRequest replaced the field.
                PaytmOrderHandler.this.listener = listener;
                lastRequest = requestTag;
                PaytmOrderHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaytmOrderHandler.this.listener = listener;
                lastRequest = requestTag;
                PaytmOrderHandler.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, urlValue.toString() + params.toString());
        }
        // Set at send time too, so the field holds this request before any callback runs.
        lastRequest = urlValue.toString() + params.toString();
        int socketTimeout = 300000;
        // Five-minute timeout, zero retries and zero backoff give one attempt only.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

}
