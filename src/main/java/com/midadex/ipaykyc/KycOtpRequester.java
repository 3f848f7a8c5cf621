/*
 * Sends form parameters to a url through a singleton Volley client and reports the outcome to a
 * StatusListener. Any response body goes out as "UPDATE" with the raw text, and any failure goes
 * out as "ERROR" with a message chosen from the HTTP status. The instance is built from the first
 * Context given to getInstance and uses the request queue from VolleyManager. listener and
 * requestKey are shared fields, so each request's callbacks first put back their own listener and
 * url, then hand off to onResponse or onErrorResponse, which read those fields.
 */
package com.midadex.ipaykyc;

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

import java.util.Map;

public class KycOtpRequester implements Response.Listener<String>, Response.ErrorListener {

    public final static String TAG = "a";

    public StatusListener listener;

    //To store Request Key
    public String requestKey = "blank";

    //Context
    public Context context;

    //Volley Request Queue
    public RequestQueue requestQueue;

    //SessionManager Object
    public static SessionManager appSession;

    //Instances
    public static KycOtpRequester instance;

    //Constructor
    public KycOtpRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance, so the Context passed on later calls is ignored.
     */
    public static KycOtpRequester getInstance(Context context) {
        if (instance == null) {
            instance = new KycOtpRequester(context);
            // The session manager is created once, with the same first Context as the instance.
            appSession = new SessionManager(context);
        }

        return instance;
    }

    /**
     * Handling Error response
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When networkResponse is null, as on a timeout or no connection, the listener gets the
            // generic error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // A response that has a body is mapped by status code. For example, 503 sends the
                // maintenance message, and 401 falls to the default internal-server-error text.
                switch (error.networkResponse.statusCode) {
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
                // A network response with a status code but null data also lands here, and it gets
                // the same message as no response at all.
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Every failure is recorded with the url of the request that failed, whichever message the
        // listener received.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Any body, including a JSON error payload, is passed on as "UPDATE"; interpreting it
            // is left to the listener.
            listener.onStatus("UPDATE", response);
        } catch (Exception e) {
            // If the listener itself throws, the same listener is called again with "ERROR", and
            // the raw response is recorded for the crash report.
            listener.onStatus("ERROR", "Something wrong happening!!");

            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        // Each request restores its own listener and url before its result is handled.
        this.listener = listener;
        final StatusListener requestListener = listener;
        // A null url throws here, before anything is queued, and neither callback runs.
        final String requestUrl = url.toString();

        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                KycOtpRequester.this.listener = requestListener;
                requestKey = requestUrl;
                KycOtpRequester.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                KycOtpRequester.this.listener = requestListener;
                requestKey = requestUrl;
                KycOtpRequester.this.onErrorResponse(error);
            }
        });

        // Only the url is logged and kept for crash reports; the params carry the OTP and token
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString());
        }

        requestKey = url.toString();
        // The first attempt may take up to 300000 ms, and there is one retry. With a backoff
        // multiplier of 1.0, Volley raises the retry timeout to 300000 + 300000 × 1.0 = 600000 ms,
        // so the listener may wait up to about 15 minutes in total.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        // Queuing returns at once; the result arrives later through one of the two callbacks
        // above.
        requestQueue.add(request);
    }
}
