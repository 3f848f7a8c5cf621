/*
 * Sends a session-refresh request on the shared Volley queue and turns the reply into a status for
 * a StatusListener. A caller gets the single shared object from getInstance and calls sendRequest.
 * That call stores the listener and a request label in fields before queueing the request. Volley
 * later calls onResponse or onErrorResponse on the same object, and those read the fields back. A
 * parsed reply saves any usable SessionID through the static SessionManager before the listener
 * hears RT0 or RT1. The listener is a single field, so a second sendRequest before the first reply
 * arrives sends both replies to the newer listener.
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

public class RefreshSessionManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "i";

    /**
     * Created on the first getInstance call and reused after that. Later calls ignore their
     * Context argument, so the queue and the session store stay tied to the first Context given.
     */
    public static RefreshSessionManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    public Context context;
    public com.midadex.listener.StatusListener listener;
    public RequestQueue requestQueue;
    /**
     * Holds the url and params of the latest sendRequest so crash reports can name the request. It
     * keeps its initial text until the first send.
     */
    public String lastRequest = "blank";

    public RefreshSessionManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.VolleyManager.getInstance(context).getRequestQueue();

    }

    public static RefreshSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new RefreshSessionManager(context);
            appSession = new com.midadex.appsession.SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // If there is no network response or no body, the listener gets a generic error; the
            // crash report below still runs.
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
                listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after every error branch, including the one with no response, so each Volley
        // failure is reported with the last request label.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // sessionid starts empty because SessionID is optional in this reply. If the key is absent
        // it stays empty and nothing is saved.
        String responsecode, sessionid = "", message;
        try {
            // Only these three exact bodies count as no reply. A body of just spaces goes on to
            // the JSON parser, fails there, and ends as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                org.json.JSONObject rootobject = new org.json.JSONObject(response);
                if (rootobject.has("SessionID")) {
                    sessionid = rootobject.getString("SessionID");
                }
                // A missing ResponseCode or ResponseMessage throws JSONException, which the catch
                // below reports as ERROR. Android's getString turns a numeric 0 into "0", so a
                // number or a string both match below.
                responsecode = rootobject.getString("ResponseCode");
                message = rootobject.getString("ResponseMessage");

                if (responsecode.equals("0")) {
                    // getString returns a JSON null as the text null, hence the second test.
                    // Example: {"ResponseCode":"0","ResponseMessage":"OK"} saves nothing and
                    // reports RT0 with OK.
                    if (sessionid.length() != 0 && !sessionid.equals("null"))
                        appSession.saveRblSession(sessionid);
                    listener.onStatus("RT0", message);
                } else {
                    if (sessionid.length() != 0 && !sessionid.equals("null"))
                        appSession.saveRblSession(sessionid);
                    listener.onStatus("RT1", message);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, e.toString());
        }
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, "Response  :: " + response);
    }

    public void sendRequest(com.midadex.listener.StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new com.midadex.network.PostRequest(url, params, this, this);
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, url + params.toString());
        lastRequest = url + params.toString();
        // 300000 ms gives each attempt five minutes. With Volley's default of one retry and a
        // backoff multiplier of 1, the retry's timeout grows to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
