/*
 * Sends a session-status request and reports the reply to a StatusListener. It reports RSBR0 when
 * ResponseCode is 0 and RSBR1 otherwise, ELSE for an empty body and ERROR for failures.
 * getInstance returns one shared object; sendRequest sets its listener and request-label fields,
 * and Volley's callbacks read them. In both parsed outcomes the returned SessionID is saved
 * through the static SessionManager before the listener is told.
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

public class SessionStatusManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "h";

    /**
     * Built once. The first Context given fixes the queue and the session store.
     */
    public static SessionStatusManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    public Context context;
    public com.midadex.listener.StatusListener listener;
    public RequestQueue requestQueue;
    /**
     * Only the url is stored here, not the params, so crash reports for this request name just the
     * endpoint.
     */
    public String lastRequest = "blank";

    public SessionStatusManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.VolleyManager.getInstance(context).getRequestQueue();
    }

    public static SessionStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStatusManager(context);
            appSession = new com.midadex.appsession.SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // If there is no network response and body, the listener gets a generic error; the crash
            // report below is filed either way.
            if (networkResponse != null && networkResponse.data != null) {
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
                // This branch sends the generic message. A response body that arrives with an
                // unlisted status, such as 502, falls to the default case and sends the internal
                // server error text.
                listener.onStatus("ERROR", com.midadex.config.AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String responsecode, sessionid, message;
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                org.json.JSONObject rootobject = new org.json.JSONObject(response);
                responsecode = rootobject.getString("ResponseCode");
                // SessionID is required. Without it getString throws before anything is saved, and
                // the listener gets ERROR.
                sessionid = rootobject.getString("SessionID");
                message = rootobject.getString("ResponseMessage");

                // The code is compared as text, so any value other than exactly "0" takes the
                // RSBR1 branch.
                if (responsecode.equals("0")) {
                    appSession.saveRblSession(sessionid);
                    listener.onStatus("RSBR0", message);
                } else {
                    appSession.saveRblSession(sessionid);
                    listener.onStatus("RSBR1", message);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The report joins the url label with the raw reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, e.toString());
        }
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, "Response  :: " + response);
    }

    public void sendRequest(com.midadex.listener.StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new com.midadex.network.PostRequest(url, params, this, this);
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, url + params.toString());
        lastRequest = url;
        // Five minutes per attempt, with Volley's default of one retry whose timeout doubles.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
