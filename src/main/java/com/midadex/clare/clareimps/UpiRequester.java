/*
 * Posts a UPI-related request and returns the raw response body, unparsed, under the status "UPI".
 * getInstance keeps one shared instance that supplies the context and the Volley queue.
 * serverRequest, however, builds a new UpiRequester for each call and uses it as that request's
 * listener. Each reply therefore reaches the listener passed with its own request, and the shared
 * instance's callback field is left untouched.
 */
package com.midadex.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.midadex.appsession.SessionManager;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.config.AppConfig;

import java.util.Map;

public class UpiRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "f";
    public static UpiRequester instance;
    public static SessionManager session;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener callback;

    public UpiRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static UpiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new UpiRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure reaches the listener as ERROR with a fixed text; nothing is
        // recorded to Crashlytics here.
        callback.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
    }

    @Override
    public void onResponse(String s) {
        try {
            // The bodies "null", "" and "[]" become ELSE; any other body counts as a result.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                callback.onStatus("ELSE", "Server not Responding!");
            } else {
                // The whole body is the message, and any parsing is left to the listener.
                callback.onStatus("UPI", s);
            }
        } catch (Exception e) {
            // Nothing in the try parses, so this runs when the listener's own onStatus throws, and
            // that same listener then also gets ERROR.
            callback.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + s);
        }
    }

    public void serverRequest(StatusListener callback, String url, Map<String, String> params) {
        // Each request gets its own handler, so a later call does not take an earlier reply.
        UpiRequester handler = new UpiRequester(context);
        handler.callback = callback;
        Request<String> request = new PostRequest(url, params, handler, handler);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        // The request goes on the shared instance's queue, even though the new handler receives
        // its reply.
        requestQueue.add(request);
    }
}
