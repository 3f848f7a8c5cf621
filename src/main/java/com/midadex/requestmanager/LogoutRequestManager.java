/*
 * Posts a form request through the app-wide Volley queue and turns the JSON reply into a single
 * onStatus call on the caller's StatusListener. sendRequest stores the listener and a
 * url-plus-params string in fields. It then queues a PostRequest that uses this object as both its
 * success and its error callback. onResponse maps the reply's statuscode to a tag, and
 * onErrorResponse maps HTTP status codes to AppConfig messages. Both send failures to Crashlytics,
 * tagged with the stored request string.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class LogoutRequestManager implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "c0";

    public Context context;
    /**
     * Created by getInstance with the first Context it receives; later calls return the same
     * object and ignore their Context.
     */
    public static LogoutRequestManager instance;
    /**
     * Static and assigned only inside getInstance, so it stays null if the class is only ever
     * built through the constructor.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    /**
     * Holds whichever listener the latest sendRequest passed, so a reply to an earlier request
     * still in flight is reported to that latest listener.
     */
    public StatusListener listener;
    /**
     * Replaced with the url followed by the params map's toString on each send, and prefixed to
     * every Crashlytics report; it reads "blank" until the first send.
     */
    public String lastRequest = "blank";

    public LogoutRequestManager(Context context) {
        this.context = context;
        // Takes the queue from the shared VolleyManager instead of building one.
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static LogoutRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Volley leaves networkResponse null when no HTTP reply arrived, such as on a timeout
            // or with no connection; that case falls to the else branch.
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // Example: a 503 reply shows AppConfig.maintenanceMessage, while a 401 has no case
                // of its own and gets INTERNAL_SERVER_ERROR_MESSAGE.
                switch (response.statusCode) {
                    case 404:
                        listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                        break;
                    case 500:
                        listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                        break;
                    case 503:
                        listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                        break;
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after the listener has been told, whatever branch ran, and is not gated by
        // AppConfig.isEnabled.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            // Parsing runs first, so a body that is not a JSON object throws here and ends in the
            // catch with tag ERROR.
            JSONObject json = new JSONObject(resp);
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                // getString throws when either key is missing, and that also lands in the catch.
                String statuscode = json.getString("statuscode");
                String status = json.getString("status");

                // SUCCESS and FAILED both report tag LOGOUT, so the listener can tell them apart
                // only by the status text. Any other statuscode becomes the tag:
                // {"statuscode":"PENDING",...} gives onStatus("PENDING", "Server not
                // Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus("LOGOUT", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onStatus("LOGOUT", status);
                } else {
                    listener.onStatus(statuscode, "Server not Responding!");
                }

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The raw body goes with the request string, so a malformed reply can be matched to
            // the request that produced it.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // This sits after the try, so the body is logged whether or not parsing succeeded.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp);
        }
    }


    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // Because this object is both callbacks, the reply comes back to onResponse or
        // onErrorResponse above.
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // With Volley's DefaultRetryPolicy the first timeout is 300000 ms, there is one retry, and
        // a multiplier of 1.0 adds the current timeout to itself, so the retry may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
