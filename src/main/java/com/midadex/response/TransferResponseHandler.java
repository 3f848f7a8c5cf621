/*
 * Posts form parameters through a shared Volley queue and converts each reply into a
 * StatusListener.onStatus call. getInstance keeps one handler. Each sendRequest stores its
 * listener, and its callbacks restore that listener before delegating to onResponse or
 * onErrorResponse. Replies whose status is "0" and response status id is "-1" are reported as
 * "1317" or "1282" by type id, and everything else as "ELSE". Errors become "ERROR" with a message
 * picked by HTTP code. Requests are sent with no retries, and only the URL is kept in lastRequest
 * for crash reports.
 */
package com.midadex.response;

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

import java.util.Map;

import org.json.JSONObject;

public class TransferResponseHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "a";
    /**
     * The single instance, created on the first getInstance call with that caller's context.
     */
    public static TransferResponseHandler instance;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";
    public Context context;

    public TransferResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context and return the first instance. The static session is
     * created once alongside it.
     */
    public static TransferResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransferResponseHandler(context);
            session=new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Covers a missing response or missing body first. The block below runs only when both
            // exist, so each error reports once. For example, 504 with a body gives only the
            // gateway timeout message.
            if (networkResponse == null || networkResponse.data == null)
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 404:
                            listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                            break;
                        case 500:
                            listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                            break;
                        case 503:
                            listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                            break;
                        case 504:
                            listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                            break;
                        default:
                            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                            break;
                    }

                    if (AppConfig.isEnabled)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // This runs for every error, after the try, so each report carries the last request's URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);

                String status= json.getString("status");
                String message= json.getString("message");
                String response_type_id= json.getString("response_type_id");
                String response_status_id= json.getString("response_status_id");

                // Needs status "0", type "1317" and status id "-1" together. Status "0" and type
                // "1282" with the same status id gives "1282"; any other mix gives "ELSE".
                if(status.equals("0") && response_type_id.equals("1317") && response_status_id.equals("-1")){
                    listener.onStatus("1317", message);
                }else if(status.equals("0") && response_type_id.equals("1282") && response_status_id.equals("-1")){
                    listener.onStatus("1282", message);
                }else{
                    listener.onStatus("ELSE", message);
                }

            } else {
                // The bodies "null", "", and "[]" are treated as no reply at all.
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Reached on malformed JSON or a missing key among the four read above.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(final StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Resets the field to the listener captured for this request, since the shared
                // instance may have sent another request since.
                TransferResponseHandler.this.listener = listener;
                TransferResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransferResponseHandler.this.listener = listener;
                TransferResponseHandler.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled)
            Log.e(TAG, url.toString() + params.toString());
        // Only the URL is kept, so Crashlytics reports from this handler carry no request
        // parameters.
        lastRequest = url.toString();
        int socketTimeout = 300000;
        // 300000 ms is 5 minutes. With no retries a POST is sent once and takes at most about
        // 5 minutes.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        strReq.setRetryPolicy(policy);
        // The request goes onto the shared Volley queue, which calls back on the main thread.
        requestQueue.add(strReq);
    }
}
