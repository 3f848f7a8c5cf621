/*
 * Posts an order-status query and turns the JSON reply's statuscode and status fields into a
 * StatusListener call. send stores the listener and the request text in instance fields that both
 * callbacks read. A reply therefore reaches the listener of the most recent send, and lastRequest
 * tags every crash report. Network failures get one fixed connectivity message, while parse
 * failures and unrecognized codes get their own messages.
 */
package com.midadex.requestmanager;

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

public class OrderStatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "n0";
    public static OrderStatusRequester instance;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";

    public OrderStatusRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static OrderStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new OrderStatusRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error, whatever its cause or HTTP code, produces this same pair. The error
        // is logged and reported only after the listener has been told.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing happens before the emptiness check. A body of "", "null" or "[]" makes this
            // constructor throw, so it ends in the catch branch with "ERROR" rather than "ELSE".
            JSONObject json = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required. A reply missing either one throws JSONException and is
                // handled as "ERROR".
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                // SUCCESS is renamed to "ORDERID" for the listener, and PENDING and FAILED pass
                // through unchanged. Any other code keeps its name but has the fixed text appended
                // directly, e.g. status "Timeout" becomes "TimeoutServer not Responding!".
                if (statusCode.equals("SUCCESS")) {
                    listener.onStatus("ORDERID", status);
                } else if (statusCode.equals("PENDING")) {
                    listener.onStatus(statusCode, status);
                } else if (statusCode.equals("FAILED")) {
                    listener.onStatus(statusCode, status);
                } else {
                    listener.onStatus(statusCode, status + "Server not Responding!");
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void send(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // One attempt only, with no retries and a 300000 ms (five-minute) timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0F));
        requestQueue.add(request);
    }
}
