/*
 * Posts a form request through the shared Volley queue and, when any reply arrives, notifies the
 * session listener held in AppConfig.listenerFour instead of reading the body. getInstance lazily
 * creates the single instance and also sets the static session. sendRequest keeps the request text
 * in lastRequest, so a failure inside onResponse can attach it to a crash report. Requests and
 * replies are logged only while AppConfig.isEnabled is true.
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
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class NoticeRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "p0";
    public static NoticeRequester instance;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";

    public NoticeRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the one instance. The Context given on the first call is the one kept, and
     * later arguments are ignored.
     */
    public static NoticeRequester getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(String response) {
        // The reply content plays no part here. Every reply, including an empty one, produces the
        // same onSessionResult arguments, and nothing is called while listenerFour is null.
        try {
            OnSessionResultListener sessionListener = AppConfig.listenerFour;
            if (sessionListener != null) {
                sessionListener.onSessionResult(null, null, "NO", "");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Timeout of 300000 ms with a retry count of 0, so the POST is sent once and fails after
        // five minutes without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0F));
        requestQueue.add(request);
    }
}
