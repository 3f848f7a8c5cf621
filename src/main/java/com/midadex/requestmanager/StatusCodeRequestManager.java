/*
 * Posts a request and reports the reply's "statuscode" and "status" to a listener, using the same
 * parsing and HTTP error mapping as the other request managers here. Unlike them, sendRequest
 * wraps each request in its own callbacks, which first put that request's listener back into the
 * shared listener field and then call onResponse or onErrorResponse. Each reply therefore reaches
 * the listener of its own request even after a later sendRequest has replaced the field.
 * lastRequest is not restored and holds the text of the latest request.
 */
package com.midadex.requestmanager;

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

/**
 * Shared per process; each response goes to the listener passed with its own sendRequest.
 */
public class StatusCodeRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "k";
    /**
     * Created by the first getInstance call; the context of later calls is ignored.
     */
    public static StatusCodeRequestManager instance;
    /**
     * Rewritten by each request's callbacks just before handling, so it names the listener of the
     * reply being processed.
     */
    public StatusListener listener;

    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    public Context context;
    public static SessionManager session;

    public StatusCodeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static StatusCodeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusCodeRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends ERROR with a message chosen by HTTP code; codes other than 404, 500, 503 and 504 get
     * the internal server error text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body, such as a timeout or no connection, send a generic
            // ERROR status and are recorded to Crashlytics.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {

                if (error.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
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
            // A listener that throws inside the mapping is called again here with the internal
            // server error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after the try block for every error, tagging the record with lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            JSONObject object = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                //return failure response
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // A missing "statuscode" or "status" key throws and ends as ERROR.
                String statusCode = object.getString("statuscode");
                String description = object.getString("status");

                // Example: {"statuscode":"FAILED","status":"Denied"} gives
                // onStatus("FAILED","Denied"); an unlisted code keeps the code with the fixed text
                // "Server not Responding!".
                if (statusCode.equals("SUCCESS")) {

                    listener.onStatus(statusCode, description);
                } else if (statusCode.equals("FAILED")) {

                    listener.onStatus(statusCode, description);
                } else
                    listener.onStatus(statusCode, "Server not Responding!");
            }
        } catch (Exception e) {
            // Any parse failure reports ERROR and records the raw body with the request text.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener1, String URL, Map<String, String> params) {
        listener = listener1;
        // Captured per call; the shared field alone would point at whichever sendRequest ran last.
        final StatusListener requestListener = listener1;
        Request<String> req = new PostRequest(URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restored before delegating because onResponse reads the field, not a parameter.
                listener = requestListener;
                StatusCodeRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same restore for failures, so onErrorResponse reports to this request's
                // listener.
                listener = requestListener;
                StatusCodeRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, (URL.toString() + "" + params.toString()));
        }
        // Not restored by the callbacks, so a Crashlytics record can carry the text of a later
        // request.
        lastRequest = (URL.toString() + "" + params.toString());
         /*
         0 means no retry
         1 means one retry
         */
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        // Queued with a 300000 ms timeout and one retry; Volley doubles the timeout to 600000 ms
        // for that retry because the multiplier is 1.0.
        requestQueue.add(req);
    }
}
