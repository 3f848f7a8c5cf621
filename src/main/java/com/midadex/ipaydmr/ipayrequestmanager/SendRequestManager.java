/*
 * Posts send requests through the shared Volley queue and reports each reply to one
 * StatusListener. getInstance builds the single instance, and sendRequest stores the listener and
 * the request text before queueing a POST that this object handles itself. onResponse renames a
 * "TXN" statuscode to "SEND" and passes any other code through with the reply's "status" text.
 * onErrorResponse turns the HTTP status into a configured message and records the failure with the
 * request text. All requests share one listener field, so the latest sendRequest decides who hears
 * every pending reply.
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
import com.midadex.rbldmr.model.RemitterDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class SendRequestManager implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Log tag, used only when AppConfig.isEnabled is true.
     */
    public static final String TAG = "k";

    public static SendRequestManager instance;
    public static SessionManager session;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public RemitterDetails response;

    /**
     * The URL and parameters of the newest sendRequest; it is attached to every Crashlytics report
     * from both callbacks and reads "blank" before any send.
     */
    public String lastRequest = "blank";

    public SendRequestManager(Context cont) {
        context = cont;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static SendRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SendRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int status = volleyError.networkResponse.statusCode;
                // Bodies with status 404, 500, 503 and 504 each get their own configured text; any
                // other code, such as 400 or 401, falls to the internal-server-error text.
                if (status == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (status == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (status == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (status == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs after the listener call for every error, so the failure is reported even when the
        // mapping above threw.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));

    }

    @Override
    public void onResponse(String response_data) {

        try {
            response = new RemitterDetails();
            // A body that is not a JSON object throws here and ends in the catch with "ERROR".
            JSONObject response = new JSONObject(response_data);

            if (response_data.equals("null") || response_data.equals("") || response_data.equals("[]")) {
                listener.onStatus("ERROR", "Something wrong happening!!");
            } else {

                // Both keys are required, and a missing one throws into the catch. Example:
                // {"statuscode":"TXN","status":"Accepted"} yields onStatus("SEND","Accepted"),
                // while {"statuscode":"ERR","status":"Low balance"} yields onStatus("ERR","Low
                // balance").
                String status = response.getString("statuscode");
                String msg = response.getString("status");

                if (status.equals("TXN")) {
                    listener.onStatus("SEND", msg);
                } else {
                    listener.onStatus(status, msg);
                }

            }

        } catch (Exception ex) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response_data));
            if (AppConfig.isEnabled) Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response_data);

    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {

        // Overwrites the shared listener, so a reply to an earlier request still in flight goes to
        // this caller instead.
        this.listener = listener;
        Request<String> strReq = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());


        // Set before queueing, so both callbacks can include this request's text in their reports.
        lastRequest = url.toString() + params.toString();

        // The timeout is 300000 ms with no retry, so a timed-out POST is not sent a second time.
        // The wait is about 5 minutes in total.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(strReq);
    }


}
