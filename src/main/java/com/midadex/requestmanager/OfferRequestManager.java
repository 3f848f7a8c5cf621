/*
 * Fetches offer settings with one POST and stores the enableoffer, title and content strings
 * through SessionManager.saveOffers. Results go to the session store rather than to the listener,
 * and transport or parse failures are only recorded to Crashlytics with lastRequest as context.
 * The shared instance comes from getInstance, which also creates the static SessionManager that
 * onResponse writes to.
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

import java.util.Map;

public class OfferRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "i0";

    public Context context;
    public static OfferRequestManager instance;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    public String lastRequest = "blank";

    public OfferRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and the static SessionManager on the first call only; later contexts are
     * ignored.
     */
    public static OfferRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfferRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // HTTP failures raise no status; only the crash record is written.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            org.json.JSONObject jObj = new org.json.JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // All three keys are required; a missing one throws before saveOffers, so nothing
                // is saved.
                String enableoffer = jObj.getString("enableoffer");
                String title = jObj.getString("title");
                String content = jObj.getString("content");
                appSession.saveOffers(enableoffer, title, content);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void request(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // Zero retries: one attempt of up to 300000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                1.0f));
        requestQueue.add(request);
    }
}
