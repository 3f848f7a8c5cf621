/*
 * Sends a POST through the shared Volley queue and reports the outcome of the JSON reply to a
 * StatusListener as a code plus message. sendRequest records the listener and queues the request,
 * with this object handling both the reply and network failure. onResponse reads status, message,
 * response_type_id and response_status_id; one success combination is translated to its own code,
 * and anything else forwards the server's status. Network failures and unreadable replies both
 * reach the listener as "ERROR", with the reply text and exception also sent to Crashlytics.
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

public class CodeRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b";

    public static CodeRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public CodeRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the one shared instance; only the first call's context is kept.
     */
    public static CodeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new CodeRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The listener here is whichever one the latest sendRequest call stored.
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
                // All four keys are required; a missing one makes getString throw, and the
                // listener receives ERROR instead.
                status = jsonObject.getString("status");
                message = jsonObject.getString("message");
                response_type_id = jsonObject.getString("response_type_id");
                response_status_id = jsonObject.getString("response_status_id");
                // success of response type 327 is reported to the listener as "00"
                if (status.equals("0") && response_type_id.equals("327") && response_status_id.equals("0")) {
                    listener.onStatus("00", message);
                } else {
                    // Any other combination, for example status "0" with a different type id,
                    // passes the server's status through unchanged.
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // The raw reply is logged ahead of the exception so the crash report shows the text
            // that failed to parse.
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

    /**
     * Replaces the listener of this shared instance, so replies to earlier pending requests also
     * go to this listener.
     */
    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Five-minute first timeout and one retry; with multiplier 1.0 Volley raises the retry's
        // timeout to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
