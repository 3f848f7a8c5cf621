/*
 * Sends a session-update request and reports SR0 for ResponseCode 0 or SR1 otherwise to a
 * StatusListener. In both cases it saves the reply's SessionID through the static SessionManager.
 * The shared instance from getInstance carries the listener and request label set by sendRequest
 * into Volley's callbacks, so only the listener of the most recent send is called. Empty bodies
 * give ELSE, and Volley errors or unparsable JSON give ERROR.
 */
package com.midadex.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class SessionUpdateManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "j";

    /**
     * Created on first use. getInstance ignores later Context arguments.
     */
    public static SessionUpdateManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    public com.midadex.rbldmr.model.RemitterDetails remitter;
    public Context context;
    public com.midadex.listener.StatusListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public SessionUpdateManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.VolleyManager.getInstance(context).getRequestQueue();
    }

    public static SessionUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionUpdateManager(context);
            appSession = new com.midadex.appsession.SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // If there is no network response or no body, the listener gets the generic error
            // message; the crash report is filed in every case.
            if (networkResponse != null && networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own messages. Any other status, for example
                // 400, gets the internal server error text.
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.NOT_FOUND_MESSAGE);
                        break;
                    case 500:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.GENERIC_ERROR_MESSAGE);
                        break;
                    case 503:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                        break;
                }
                if (com.midadex.config.AppConfig.isEnabled)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Filed once per error, after the listener call, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String responsecode, sessionid, message;
        try {
            remitter = new com.midadex.rbldmr.model.RemitterDetails();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                org.json.JSONObject rootobject = new org.json.JSONObject(response);
                responsecode = rootobject.getString("ResponseCode");
                // A missing SessionID or ResponseMessage throws before any save, so a failed parse
                // leaves the stored session unchanged.
                sessionid = rootobject.getString("SessionID");
                message = rootobject.getString("ResponseMessage");

                // The code is compared as text, so only exactly "0" gives SR0.
                if (responsecode.equals("0")) {
                    appSession.saveRblSession(sessionid);
                    listener.onStatus("SR0", message);
                } else {
                    appSession.saveRblSession(sessionid);
                    listener.onStatus("SR1", message);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // Unlike the other replies, this report carries only the exception's class name, such
            // as org.json.JSONException, and neither the body nor the request label.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Session update response failed: " + e.getClass().getName()));
            if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, e.toString());
        }
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, "Response  :: " + response);
    }

    public void sendRequest(com.midadex.listener.StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new com.midadex.network.PostRequest(url, params, this, this);
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, url + params.toString());
        // Stored for the crash reports filed by onErrorResponse.
        lastRequest = url + params.toString();
        // Five minutes per attempt, plus Volley's default single retry with a doubled timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
