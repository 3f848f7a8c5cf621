/*
 * Sends form POSTs through a shared Volley queue and turns each reply into one
 * StatusListener.onStatus(status, message) call. getInstance keeps a single handler. sendRequest
 * stores the caller's listener, and the wrapped callbacks set it again before delegating to
 * onResponse or onErrorResponse, so each reply reaches the listener of the request that produced
 * it. onResponse reads four JSON fields and maps two exact combinations to "302" or "876" and all
 * others to "ELSE". HTTP failures map to "ERROR" with a message chosen by status code. lastRequest
 * holds the URL and params of the latest send and is attached to Crashlytics reports.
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

public class PaymentResponseHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b";
    /**
     * The only instance, created by the first getInstance call.
     */
    public static PaymentResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public StatusListener listener;
    /**
     * Static and created once, together with the instance, from the first caller's context.
     */
    public static SessionManager session;
    public String lastRequest = "blank";

    public PaymentResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's context is used. Later calls return the same handler, whatever
     * context they pass.
     */
    public static PaymentResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentResponseHandler(context);
            session=new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A null networkResponse, such as from a Volley timeout or no connection, is reported
            // with the internal server error message.
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    // Picks the message by HTTP code. For example, 503 gives the maintenance
                    // message and 401 falls to the default internal server error message.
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
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after the try for every error, so each failure is recorded together with the latest
        // request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" count as no reply and give "ELSE" with "Server not
            // Responding!".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);

                // Each getString throws if its key is missing, which sends control to the catch
                // and reports "ERROR". Numeric JSON values are coerced, so {"status":302} yields
                // "302".
                String status= json.getString("status");
                String message= json.getString("message");
                String response_type_id= json.getString("response_type_id");
                String response_status_id= json.getString("response_status_id");

                // All three fields must match. For example, status "302", type "-1" and status id
                // "1" gives "302", while status "302" with type "0" gives "ELSE".
                if(status.equals("302") && response_type_id.equals("-1") && response_status_id.equals("1")){
                    listener.onStatus("302", message);
                }else if(status.equals("876") && response_type_id.equals("0") && response_status_id.equals("0")){
                    listener.onStatus("876", message);
                }else{
                    listener.onStatus("ELSE", message);
                }

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) Log.e(TAG, e.toString());
            // Records the raw body together with lastRequest so the failing reply can be matched
            // to its request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(final StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores this request's listener before delegating, because a later sendRequest
                // on the shared instance may have replaced the field.
                PaymentResponseHandler.this.listener = listener;
                PaymentResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentResponseHandler.this.listener = listener;
                PaymentResponseHandler.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled)
            Log.e(TAG, url.toString() + params.toString());
        // Stores the URL followed by the params map's toString.
        lastRequest = url.toString() + params.toString();
        int socketTimeout = 300000;
        // The first attempt waits 300000 ms, which is 5 minutes. With backoff 1.0, Volley's single
        // retry doubles that to 600000 ms, so one POST can take about 15 minutes in total.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }
}
