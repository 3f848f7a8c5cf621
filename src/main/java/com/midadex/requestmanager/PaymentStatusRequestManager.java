/*
 * Posts a payment request and turns the JSON reply into a status for the caller. onResponse reads
 * "statuscode" and "status" from a JSON object: SUCCESS is reported under the fixed code PAY with
 * the server text, FAILED under FAILED, and any other code under itself with a fixed message.
 * onErrorResponse maps HTTP failures to ERROR messages from AppConfig. sendRequest stores the
 * listener and the request text on the single shared instance before queuing, so both callbacks
 * use the latest values.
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

public class PaymentStatusRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "l0";
    /**
     * Created once by getInstance; the context of later calls is not used.
     */
    public static PaymentStatusRequestManager instance;
    /**
     * Read when a callback fires, so a reply goes to the listener set by the most recent
     * sendRequest.
     */
    public StatusListener listener;

    /**
     * URL joined to the params text, e.g. "u{id=5}", for Crashlytics records.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    public Context context;
    public static SessionManager session;

    public PaymentStatusRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static PaymentStatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentStatusRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends ERROR with a message chosen by HTTP code and records the failure with lastRequest
     * after the try block.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body, and unlisted codes, get the internal server
            // error text. All failures are also recorded below.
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
            // A listener call that throws inside the try gets a second call here with the internal
            // server error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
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
                // Both keys are read with getString, so a reply lacking either ends in the catch
                // block as ERROR.
                String statusCode = object.getString("statuscode");
                String description = object.getString("status");

                // Example: {"statuscode":"SUCCESS","status":"Done"} gives onStatus("PAY","Done");
                // {"statuscode":"PENDING","status":"x"} gives onStatus("PENDING","Server not
                // Responding!").
                if (statusCode.equals("SUCCESS")) {

                    listener.onStatus("PAY", description);
                } else if (statusCode.equals("FAILED")) {

                    // FAILED keeps the server's code and text, so the listener sees
                    // onStatus("FAILED", status).
                    listener.onStatus(statusCode, description);
                } else
                    listener.onStatus(statusCode, "Server not Responding!");
            }
        } catch (Exception e) {
            // Any parse or lookup failure reports ERROR and records the raw body with the request
            // text.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Logs the body after handling in every case when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Stores the listener and request text before the request is queued, so the callbacks find
     * them set.
     */
    public void sendRequest(StatusListener listener1, String URL, Map<String, String> params) {
        listener = listener1;
        Request<String> req = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, (URL.toString() + "" + params.toString()));
        }
        lastRequest = (URL.toString() + "" + params.toString());
        /*
         0 means no retry
         1 means one retry
         */
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        // Queued after the policy is set, so the 300000 ms timeout and single retry apply from the
        // first attempt.
        requestQueue.add(req);
    }
}
