/*
 * Posts a transaction request once and reports its outcome through one StatusListener.onStatus
 * call. serverRequest keeps the listener and a URL-plus-params summary, then queues a PostRequest
 * on the app-wide Volley queue with this object handling both success and failure. onResponse
 * reads "status" and "remark", turning "SUCCESS" into code "TRANS" and passing other statuses
 * through with the remark. onErrorResponse maps HTTP and network failures to "ERROR" with an
 * AppConfig message. One shared instance serves every caller, so the listener given to the latest
 * serverRequest receives the reply.
 */
package com.midadex.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class TransactionDmrRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Built on the first getInstance call and returned unchanged afterwards, keeping the first
     * caller's Context.
     */
    public static TransactionDmrRequest instance;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Created only with the first instance.
     */
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Holds the URL and params of the latest serverRequest; it reads "blank" before the first one.
     */
    public String lastRequest = "blank";



    public TransactionDmrRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransactionDmrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionDmrRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    public static final String TAG = "k";


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Errors without a response body get the internal server error message; Crashlytics
            // records them too.
            if (response != null && response.data != null) {

                // For example, a 504 gives ("ERROR", GATEWAY_TIMEOUT_MESSAGE), and an unlisted
                // code such as 400 gives the internal server error message.
                if (response.statusCode == 404) {

                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);

                } else if (response.statusCode == 500) {

                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (response.statusCode == 503) {

                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (response.statusCode == 504) {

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
            // Reached when the listener throws from a call above; the listener is then called
            // again with the internal server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Logged for every error, with the URL and params of the most recent serverRequest as
        // context.
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // Bodies that are not a JSON object, or that lack "status" or "remark", throw and
            // reach the catch.
            JSONObject rootObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String status = rootObject.getString("status");
                String message = rootObject.getString("remark");
                // For example, {"status":"SUCCESS","remark":"Paid"} gives ("TRANS", "Paid"), and
                // {"status":"PENDING","remark":"Wait"} gives ("PENDING", "Wait").
                if (status.equals("SUCCESS")) {
                    listener.onStatus("TRANS" , message);
                } else {
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // Here the report is recorded before the listener is told, so a listener that throws
            // does not stop it.
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + response));
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void serverRequest(StatusListener myListener , String URL , Map<String, String> param) {
        // Replaces the shared listener, so a reply to an earlier, still-pending request reaches
        // this one.
        listener = myListener;
        Request<String> stringRequest = new PostRequest(URL, param ,this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + param.toString());
        lastRequest = URL.toString() + param.toString();
        // Five minutes for the single attempt; the transfer is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
