/*
 * Posts a payment and relays the server's status and remark from a JSON object reply to the
 * StatusListener set by the latest sendRequest. A SUCCESS status is renamed to "00"; other
 * statuses pass through unchanged. Like the other requesters, it is a lazily created shared
 * instance that acts as its own Volley listener. Errors and unparsable replies are recorded to
 * Crashlytics along with lastRequest. sendRequest also copies the current AppConfig.listenerThree
 * into resultCallback.
 */
package com.midadex.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.midadex.appsession.SessionManager;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.config.AppConfig;

import org.json.JSONObject;

import java.util.Map;

public class PaymentRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "e";
    public static PaymentRequester instance;
    /**
     * Holds whatever AppConfig.listenerThree referenced when sendRequest was last called.
     */
    public OnSessionResultListener resultCallback;
    public static SessionManager session;
    public Context context;
    /**
     * URL plus parameters of the latest sendRequest, "blank" before the first; it appears in
     * Crashlytics reports.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public StatusListener callback;

    public PaymentRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static PaymentRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String s) {
        try {
            // The bodies "null", "" and "[]" become ELSE. Unlike the other error paths, this one
            // is not recorded to Crashlytics.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                callback.onStatus("ELSE", "Server not Responding!");
            } else {
                // Example: {"status":"FAILED","remark":"Low balance"} reaches the listener as
                // ("FAILED","Low balance"). A body missing either key throws and becomes ERROR.
                JSONObject jobject = new JSONObject(s);
                String status = jobject.getString("status");
                String msg = jobject.getString("remark");
                // A SUCCESS status is reported to the listener as "00"
                if (status.equals("SUCCESS")) {
                    callback.onStatus("00", msg);
                } else {
                    callback.onStatus(status, msg);
                }
            }
        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + s);
        }
    }

    public void sendRequest(StatusListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        resultCallback = AppConfig.listenerThree;
        // This instance handles both outcomes, so the reply goes to whichever callback the most
        // recent sendRequest set.
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout and no retry, so the payment is sent only once.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        requestQueue.add(request);
    }
}
