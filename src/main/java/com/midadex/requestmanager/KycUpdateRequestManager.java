/*
 * Sends a form POST through the shared Volley queue and reports the JSON reply to the
 * StatusListener given with the most recent sendRequest. The listener and the request text live in
 * instance fields, and this object handles both Volley callbacks. A SUCCESS statuscode is reported
 * as "UPDATE". HTTP failures become fixed AppConfig messages and are recorded in Crashlytics with
 * the last request text.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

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

/**
 * Single shared instance reached through getInstance. Its listener and lastRequest fields are
 * overwritten by each sendRequest and read when the reply arrives.
 */
public class KycUpdateRequestManager implements  Response.Listener<String>, Response.ErrorListener {
    public Context context;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static KycUpdateRequestManager INSTANCE;
    public static SessionManager session;
    /**
     * URL plus the parameter map's toString from the latest sendRequest; "blank" before any call.
     * It prefixes every Crashlytics record made here.
     */
    public String lastRequest="blank";
    public static  final String TAG = "y";

    public KycUpdateRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and the static session on the first call only; later Context arguments
     * are not used.
     */
    public static KycUpdateRequestManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new KycUpdateRequestManager(context);
            session = new SessionManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // No network response gets the internal-server-error message; Crashlytics still gets the
            // error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 each map to their own AppConfig message. Any other status,
                // for example 403, gets INTERNAL_SERVER_ERROR_MESSAGE.
                int responseCode = error.networkResponse.statusCode;
                if (responseCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (responseCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (responseCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (responseCode == 504) {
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
            e.printStackTrace();
            // Reached if the branch above throws, listener included, and then the listener gets
            // the generic message a second time.
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded after every error path, with whatever request text the latest sendRequest
        // stored.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // getString throws on a missing key, which moves the reply to the catch as
                // "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // SUCCESS is renamed to "UPDATE" and FAILED is passed through, both keeping the
                // server's text. Any other code gets "Server not Responding!", for example
                // ("OTHER", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus("UPDATE", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus(statuscode, status);
                }else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            // Recorded only after the listener and the log have run, together with the raw body
            // that failed.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener
                                    listener, String url,
                            Map<String, String> parameters) {

        this.listener = listener;
        // This object serves as both success and error callback, so the reply is handled above
        // using the listener stored just before.
        PostRequest request = new PostRequest(url, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + parameters.toString());
        }
        lastRequest = url.toString()+parameters.toString();
        // One retry: the first attempt waits 300000 ms, and after a retriable failure Volley
        // resends with a 600000 ms timeout, so the POST may be sent twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
