/*
 * Sends a POST through the shared Volley queue and forwards the JSON reply's status and message to
 * a StatusListener. sendRequest records the listener and queues the request, with this object
 * handling both the reply and network failure. The reply must carry status, message,
 * response_type_id and response_status_id; without them the listener gets "ERROR", as it does for
 * network failures. No status is translated here, so the listener always sees the server's own
 * code on a parsed reply.
 */
package com.midadex.ekodmr.ekorequestmanager;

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

public class SimpleRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "a";

    public static SimpleRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public SimpleRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance and the static sessionStore on the first call only; later
     * contexts are ignored.
     */
    public static SimpleRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reports through the listener from the most recent sendRequest.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String status, message,response_type_id,response_status_id;
                // A missing key makes getString throw, turning the reply into an ERROR report.
                status = jsonObject.getString("status");
                message = jsonObject.getString("message");
                response_type_id = jsonObject.getString("response_type_id");
                response_status_id = jsonObject.getString("response_status_id");
                // Both branches make the same call, so a type-43 success reaches the listener as
                // plain "0", like any other status.
                if (status.equals("0") && response_type_id.equals("43") && response_status_id.equals("0")){
                    listener.onStatus(status, message);
                } else  {
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // Reply text is recorded before the exception so the crash report shows the input that
            // failed.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        // Overwrites the shared listener, so replies to earlier pending requests are also
        // delivered here.
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // First timeout 300000 ms and one retry, which Volley runs with 600000 ms given the 1.0
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
