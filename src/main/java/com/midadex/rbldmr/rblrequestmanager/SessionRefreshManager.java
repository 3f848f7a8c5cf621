/*
 * Sends a request whose only effect on success is storing a new session ID through the shared
 * SessionManager. The listener given to sendRequest is stored but never called, so callers get no
 * status from this class. A reply changes state only when ResponseCode, SessionID and
 * ResponseMessage are all present and the code is "0". Failures and unparsable replies are only
 * recorded to Crashlytics and, when enabled, the log.
 */
package com.midadex.rbldmr.rblrequestmanager;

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

public class SessionRefreshManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "e";
    public static SessionRefreshManager instance;
    public static SessionManager session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Stored by sendRequest; no method in this class calls it.
     */
    public StatusListener listener;

    public SessionRefreshManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's context is kept, and one SessionManager is created with it.
     */
    public static SessionRefreshManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRefreshManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors reach only Crashlytics, so a failed refresh leaves the stored session unchanged
        // without any notice to the caller.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON object throws here and is recorded rather than reported.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Checking with has() first means a reply missing any of the three keys is ignored
                // instead of throwing into the catch.
                if (jsonObject.has("ResponseCode") && jsonObject.has("SessionID") && jsonObject.has("ResponseMessage")) {
                    String code = jsonObject.getString("ResponseCode");
                    String rbsession = jsonObject.getString("SessionID");
                    jsonObject.getString("ResponseMessage");
                    // Only code "0" replaces the stored session; any other code leaves the stored
                    // session ID as it is.
                    if (code.equals("0")) {
                        session.saveRblSession(rbsession);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> requestPost = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        // Only the URL is kept, so Crashlytics records from this class carry no request
        // parameters.
        lastRequest = url.toString();
        // 300 s timeout, one retry
        requestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(requestPost);
    }

}
