/*
 * Posts requests through the shared Volley queue and reports each reply to one StatusListener. A
 * successful reply also has its remitter id saved into the session. getInstance creates the single
 * instance together with the static SessionManager, and sendRequest stores the listener and the
 * request text before queueing a POST that this object handles. A "TXN" reply must carry
 * data.remitter.id, and that id is stored before the listener hears "TXN". Failed requests are
 * mapped from HTTP status to configured messages and recorded to Crashlytics without the request
 * text.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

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
import com.midadex.rbldmr.model.RemitterDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class RemitterRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "l";

    public static RemitterRequestManager instance;
    /**
     * Assigned only in getInstance, and the TXN branch of onResponse writes through it. The
     * manager must therefore be obtained through getInstance, or that branch throws and reports
     * "ERROR".
     */
    public static SessionManager session;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * Replaced by a fresh empty RemitterDetails on every reply; onResponse never fills it.
     */
    public RemitterDetails response;

    /**
     * Read only by the catch in onResponse; error reports from onErrorResponse leave it out.
     */
    public String lastRequest = "blank";

    public RemitterRequestManager(Context cont) {
        context = cont;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static RemitterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int status = volleyError.networkResponse.statusCode;
                if (status == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (status == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (status == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (status == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // This runs for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(volleyError.toString()));

    }

    @Override
    public void onResponse(String response_data) {

        try {
            response = new RemitterDetails();
            // A body that is not a JSON object throws here, so the listener gets "ERROR" and the
            // body is recorded.
            JSONObject response = new JSONObject(response_data);

            if (response_data.equals("null") || response_data.equals("") || response_data.equals("[]")) {
                // An empty response is not reported to the listener
            } else {

                String status = response.getString("statuscode");
                String msg = response.getString("status");
                if (status.equals("TXN")) {
                    // On Android, getString turns a nested object into its JSON text, which is
                    // parsed again here. A missing "data", "remitter" or "id" throws into the
                    // catch. Example:
                    // {"statuscode":"TXN","status":"ok","data":{"remitter":{"id":"R1"}}} saves
                    // "R1" and then calls onStatus("TXN","ok").
                    JSONObject rec = new JSONObject(response.getString("data"));
                    String ipay = new JSONObject(rec.getString("remitter")).getString("id");
                    // Saved before the listener runs, so a listener that reads the session already
                    // sees the new id.
                    session.saveIpayId(ipay);
                    listener.onStatus(status, msg);
                } else {
                    // Any status other than "TXN" goes to the listener unchanged, with the reply's
                    // "status" text as the message.
                    listener.onStatus(status, msg);
                }

            }

        } catch (Exception ex) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response_data));
            if (AppConfig.isEnabled) Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response_data);

    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {

        // Replaced on every call, so a reply to an earlier request still in flight is delivered to
        // the newest listener.
        this.listener = listener;
        Request<String> strReq = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());


        lastRequest = url.toString() + params.toString();

        // One retry with multiplier 1.0 gives a 300000 ms first try and a 600000 ms second try. A
        // POST that times out is sent again, and the wait can reach about 15 minutes.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(strReq);

    }


}
