/*
 * Sends requests through a shared Volley queue and turns each reply into a status tag and message
 * for a StatusListener. sendRequest stores the caller's listener and URL in instance fields, then
 * queues a PostRequest whose success and error callbacks are this object itself. onResponse reads
 * ResponseCode, ResponseMessage and an optional SessionID from the JSON body, stores the session
 * through the static SessionManager, and reports "VBR0" or "VBR1". onErrorResponse maps the HTTP
 * status to an AppConfig message under "ERROR". Both callbacks use the listener stored by the
 * latest sendRequest.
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

public class VbrRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "m";
    public RequestQueue requestQueue;
    public static VbrRequestManager instance;
    public static SessionManager sessionManager;
    public Context context;
    /**
     * Holds the URL of the latest sendRequest call and reads "blank" before the first one; both
     * callbacks prefix their Crashlytics records with it.
     */
    public String lastRequest = "blank";
    /**
     * Set by sendRequest and read by both callbacks without a null check, so sendRequest must run
     * before any reply arrives.
     */
    public StatusListener listener;

    public VbrRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance lazily, and only then the static SessionManager that onResponse
     * saves sessions through; later calls ignore their context and return the first instance.
     */
    public static VbrRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VbrRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response, as on a timeout or lost connection, the listener gets a
            // generic error status; the Crashlytics record below also runs.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                // Codes map one to one: 404 not found, 500 generic, 503 maintenance, 504 gateway
                // timeout; any other code, such as 401 or 502, gets the internal-server-error
                // message.
                if (statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // An exception in the branches above, including one thrown by the listener, leads to a
            // second "ERROR" callback here.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs after whichever branch above ran, so the report carries the latest URL together
        // with Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String sessionId = "";
        try {
            // Text that is not a JSON object throws here, and the catch below reports "ERROR" and
            // sends the raw body to Crashlytics.
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // SessionID is optional, but ResponseCode and ResponseMessage are required; if
                // either is missing, getString throws into the catch.
                if (jsonObject.has("SessionID")) {
                    sessionId = jsonObject.getString("SessionID");
                }
                String responseCode = jsonObject.getString("ResponseCode");
                String responseMessage = jsonObject.getString("ResponseMessage");
                // Only the exact string "0" counts as success; for example "00" or "1" both give
                // "VBR1".
                if (responseCode.equals("0")) {
                    // A session is saved only when the value is non-empty and not the text "null";
                    // both branches save it, so a rejected call still updates the stored session.
                    if (sessionId.length() != 0 && !sessionId.equals("null")) {
                        sessionManager.saveRblSession(sessionId);
                    }
                    listener.onStatus("VBR0", responseMessage);
                } else {
                    if (sessionId.length() != 0 && !sessionId.equals("null")) {
                        sessionManager.saveRblSession(sessionId);
                    }
                    listener.onStatus("VBR1", responseMessage);
                }

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // The raw body is logged after the branches above, parse failures included, when
        // AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final StatusListener statusListener, String url, Map<String, String> params) {
        this.listener = statusListener;
        Request<String> stringRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // The timeout starts at 300000 ms with one retry; with backoff multiplier 1.0, Volley
        // doubles it to 600000 ms for that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

}
