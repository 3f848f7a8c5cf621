/*
 * Posts a form request through the shared Volley queue and reports "OTP" to the caller's listener
 * when the JSON reply has status 0 and type 169. Callers take the singleton from getInstance and
 * call sendRequest, which stores the listener and registers this object as both Volley callbacks.
 * Other replies pass their status and message through, and network or parse failures become
 * "ERROR".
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

public class OtpVerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "l";

    public RequestQueue requestQueue;
    public static OtpVerifyRequest instance;

    public Context context;

    public static SessionManager appSession;

    /**
     * One field for the singleton; a later sendRequest overwrites it while an earlier reply is
     * pending.
     */
    public StatusListener listener;

    public OtpVerifyRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    // The session is created only once, together with the first instance.
    public static OtpVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtpVerifyRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Needs the listener set by sendRequest; every Volley failure gets this one text.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {

            // Parsing first means "", "null" or "[]" never reach the "ELSE" branch; they fail here
            // and report "ERROR".
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String message = jsonObject.getString("message");
                String responseTypeID = jsonObject.getString("response_type_id");
                // response_status_id must be present even though the outcome ignores it; a missing
                // key throws to "ERROR".
                String responseStatusId = jsonObject.getString("response_status_id");

                String statuscode = jsonObject.getString("status");
                // Status id is not checked, e.g. status "0", type "169", status id "1" still
                // reports "OTP".
                if( statuscode.equals("0") && responseTypeID.equals("169")){
                    listener.onStatus("OTP", message);
                }
               else {
                    listener.onStatus(statuscode, message);
                }
            }
        } catch (Exception e) {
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

    public void sendRequest(StatusListener listener, String api, Map<String, String> params_) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(api, params_, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, api.toString() + params_.toString());
        }
        // 300000 ms timeout and one retry; under multiplier 1.0 the retry's timeout becomes 600000
        // ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
