/*
 * Posts status queries through the shared Volley queue and turns the reply's "status" and "remark"
 * keys into one StatusListener call. getInstance builds the single instance, and sendRequest
 * stores the listener and queues a POST that this object handles. "SUCCESS" becomes "SIPAY",
 * "PENDING" becomes "PIPAY", and other values pass through. The manager keeps no request text, and
 * a failed request is only logged, never recorded to Crashlytics.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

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

import org.json.JSONObject;

import java.util.Map;

public class StatusRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "n";

    public static StatusRequestManager instance;
    public static SessionManager session;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;


    public StatusRequestManager(Context cont) {
        context = cont;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestManager(context);
            session = new SessionManager(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley error, whether a timeout, no connection or any HTTP status, gets this same
        // text; the status code is never read.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response_data) {

        try {
            // A body that is not a JSON object throws here, so the catch records it and reports
            // "ERROR".
            JSONObject response = new JSONObject(response_data);

            if (response_data.equals("null") || response_data.equals("") || response_data.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {

                // This reply uses "status" and "remark" rather than "statuscode". Example:
                // {"status":"SUCCESS","remark":"Paid"} gives onStatus("SIPAY","Paid"), "PENDING"
                // gives "PIPAY", and "FAILED" is passed through as it is.
                String status = response.getString("status");
                String msg = response.getString("remark");

                if (status.equals("SUCCESS")) {
                    listener.onStatus("SIPAY", msg);
                } else if (status.equals("PENDING")) {
                    listener.onStatus("PIPAY", msg);
                } else {
                    listener.onStatus(status, msg);
                }

            }

        } catch (Exception ex) {
            // The raw body goes into the Crashlytics log before the exception is recorded, so the
            // report carries both.
            FirebaseCrashlytics.getInstance().log(response_data);
            FirebaseCrashlytics.getInstance().recordException(ex);
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response_data);

    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {

        // Replaced on every call, so overlapping queries all report to the newest listener.
        this.listener = listener;

        Request<String> strReq = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());


        // The timeout is 300000 ms with no retry, so a timed-out POST is not sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(strReq);

    }


}
