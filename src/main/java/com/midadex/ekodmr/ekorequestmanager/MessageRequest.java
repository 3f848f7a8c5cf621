/*
 * Posts a form request through the shared Volley queue and reduces the JSON object reply to one of
 * two listener codes based on response_type_id. Callers take the singleton from getInstance and
 * call sendRequest. Its wrapper callbacks reinstate that call's listener in the shared field
 * before delegating to onResponse or onErrorResponse. The listener gets "0" or "00" with the
 * server message, or "ERROR" on network or parse failure.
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

public class MessageRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "j";

    public RequestQueue requestQueue;
    public static MessageRequest instance;

    public Context context;

    public static SessionManager appSession;

    public StatusListener listener;

    public MessageRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    // The session is created only once, together with the first instance.
    public static MessageRequest getInstance(Context context) {
        if (instance == null) {
            instance = new MessageRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Reports every Volley failure with the same connection text; the listener was just set by the
     * wrapper in sendRequest.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing runs first, so "", "null" or "[]" land in the catch as "ERROR" instead of
            // "ELSE".
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {

                // Only message and response_type_id are read; the reply's status field, if any,
                // plays no part in the outcome.
                String message = jsonObject.getString("message");
                String responseTypeID = jsonObject.getString("response_type_id");

                // Type "74" maps to "0" and any other type to "00"; e.g. type "75" is sent as "00"
                // whatever its message says.
                if (responseTypeID.equals("74")) {
                    listener.onStatus("0", message);
                }
                else {
                    listener.onStatus("00", message);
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

    /**
     * Each request reports its outcome to the listener passed with it.
     */
    public void sendRequest(StatusListener listener, String api, Map<String, String> params_) {
        this.listener = listener;
        // Captured per call so each wrapper below reinstates the listener of its own request, even
        // after a later sendRequest replaced the shared field.
        final StatusListener requestListener = listener;
        Request<String> postRequest = new PostRequest(api, params_, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MessageRequest.this.listener = requestListener;
                MessageRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MessageRequest.this.listener = requestListener;
                MessageRequest.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, api.toString() + params_.toString());
        }
        // 300000 ms timeout and one retry; with multiplier 1.0 Volley doubles the retry's timeout
        // to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
