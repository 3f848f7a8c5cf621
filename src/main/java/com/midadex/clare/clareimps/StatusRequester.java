/*
 * Posts a status query and passes the status and remark fields of a JSON object reply to the
 * StatusListener from the latest sendRequest. The class is a lazily created shared instance and
 * acts as the Volley listener for both outcomes. Empty-like bodies produce ELSE, while network
 * failures and unparsable bodies produce ERROR. Every one of these three cases is also recorded to
 * Crashlytics, together with the URL and parameters of the last request.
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
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.config.AppConfig;

import org.json.JSONObject;

import java.util.Map;

public class StatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "c";
    public static StatusRequester instance;
    public static SessionManager session;
    public Context context;
    /**
     * "blank" until the first sendRequest; after that, the URL and parameters of the newest
     * request, used in every Crashlytics report here.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public StatusListener callback;

    public StatusRequester(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure, including the 300000 ms timeout, reaches the listener as ERROR
        // with the same fixed text.
        callback.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String s) {
        try {
            // Only the exact strings "null", "" and "[]" count as empty; whitespace around them
            // still goes to the parser.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                callback.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
            } else {
                // A body that is not a JSON object, or that lacks status or remark, throws and is
                // reported as ERROR in the catch.
                JSONObject jobject = new JSONObject(s);
                if (!s.equals("null") && !s.equals("") && !s.equals("[]")) {
                    String status = jobject.getString("status");
                    String rmsg = jobject.getString("remark");
                    // The status string is forwarded unchanged, so the listener must recognise the
                    // server's own status values.
                    callback.onStatus(status, rmsg);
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
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
