/*
 * Sends one POST through the app's shared Volley queue and reduces the reply to a status/remark
 * pair for a StatusListener. getInstance creates a single shared instance, plus a static
 * SessionManager, the first time it is called. serverRequest stores the given listener in the
 * shared callback field, and both handlers read that field. As a result, the listener from the
 * most recent call receives whichever reply arrives next.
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

import org.json.JSONObject;

import java.util.Map;

public class BasicRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "a";
    /**
     * Created once, using the Context from the first getInstance call; later contexts are ignored.
     */
    public static BasicRequester instance;
    public static SessionManager session;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener callback;

    public BasicRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static BasicRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BasicRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure, including a timeout, is reported as ERROR with the same fixed
        // text.
        callback.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
    }

    @Override
    public void onResponse(String s) {
        try {
            // The bodies "null", "" and "[]" are reported as ELSE without any parsing.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                callback.onStatus("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON object, or that lacks status or remark, throws here;
                // the catch then reports ERROR.
                JSONObject jobject = new JSONObject(s);
                if (!s.equals("null") && !s.equals("") && !s.equals("[]")) {
                    String status = jobject.getString("status");
                    String rmsg = jobject.getString("remark");
                    // The server's status string is passed on unchanged, e.g.
                    // {"status":"FAILED","remark":"x"} gives onStatus("FAILED","x").
                    callback.onStatus(status, rmsg);
                }
            }
        } catch (Exception e) {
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
        this.callback = callback;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms initial timeout, one retry and a backoff multiplier of 1.0, so one call can
        // reach the server twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
