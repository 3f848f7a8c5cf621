/*
 * Sends a form POST through the shared Volley queue and turns the reply into one status call on
 * the caller's StatusListener. sendRequest stores the listener and a text form of the request,
 * then queues a PostRequest whose success and error callbacks are this object. onResponse reads
 * the "status" field of a JSON object and reports it under COMP, while onErrorResponse maps HTTP
 * failures to ERROR messages taken from AppConfig. getInstance keeps one object per process, so
 * the listener and lastRequest fields always hold the values of the latest sendRequest.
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

public class CompletionRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "j";
    /**
     * Created by the first getInstance call; later calls return this object and ignore the context
     * they pass.
     */
    public static CompletionRequestManager instance;
    /**
     * Both callbacks read this field when they run, so a reply reports to the listener of the
     * latest sendRequest.
     */
    public StatusListener listener;

    /**
     * Holds the URL followed directly by the params map text, e.g. "u" with {id=5} gives
     * "u{id=5}". It is put in front of every Crashlytics record.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    public Context context;
    /**
     * Static, and set only when the instance is first built by getInstance.
     */
    public static SessionManager session;

    public CompletionRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static CompletionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new CompletionRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends an ERROR status whose text depends on the HTTP code, then records the request text and
     * the error to Crashlytics whether or not a body was present.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body, such as a timeout, report a generic error and are
            // also recorded below.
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
                    // A body with a code not listed above, e.g. 401, gets the internal server
                    // error text.
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }

                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                // Reached when there is no response or no body; it gets the same text as an
                // unlisted code.
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Covers failures inside the mapping, such as a listener call that throws; the
            // listener is then called again with the internal server error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after the try block in every case, so each error is recorded with lastRequest in
        // front.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    /**
     * Sends ELSE for the literal bodies "null", "" and "[]". Any other body must be a JSON object
     * with a "status" key; otherwise the parse or lookup throws and the catch sends ERROR and
     * records the body.
     */
    @Override
    public void onResponse(String response) {
        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                //return failure response
                listener.onStatus("ELSE", "Server not Responding!");
            } else {

                JSONObject object = new JSONObject(response);

                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String description = object.getString("status");

                    listener.onStatus("COMP", description);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        // Logs the raw body after handling, for success and failure alike, when
        // AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Stores the listener and the request text before queuing, so both are in place when a
     * callback runs. Passing this as both listeners routes results to onResponse and
     * onErrorResponse.
     */
    public void sendRequest(StatusListener listener1, String URL, Map<String, String> params) {
        listener = listener1;
        Request<String> req = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, (URL.toString() + "" + params.toString()));
        }
        lastRequest = (URL.toString() + "" + params.toString());

        // Timeout of 300000 ms with one retry; Volley grows the timeout by itself times the 1.0
        // multiplier, so the retry may wait up to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(req);
    }
}
