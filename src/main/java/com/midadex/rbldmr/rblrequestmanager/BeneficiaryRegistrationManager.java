/*
 * Posts a beneficiary registration through the shared Volley queue and reports the outcome to a
 * StatusListener. sendRequest passes this object as both Volley callbacks. The handlers therefore
 * use whatever listener the most recent sendRequest stored. A reply with code "0" fills a
 * BeneficiaryTransactionAck and publishes it to AppStore.secondaryModel. Any reply that parses has
 * its session ID saved through the SessionManager that getInstance creates alongside the single
 * instance.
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
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.rbldmr.model.BeneficiaryTransactionAck;
import com.midadex.appstate.utils.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class BeneficiaryRegistrationManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "b";
    public static BeneficiaryRegistrationManager instance;
    public static SessionManager session;
    /**
     * Holds "blank" until the first sendRequest, then the URL plus the params text that is
     * prefixed to Crashlytics records.
     */
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * Rebuilt at the start of every onResponse, and filled only when the code is "0".
     */
    public BeneficiaryTransactionAck registration;

    public BeneficiaryRegistrationManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The context from the first call is kept; later arguments are ignored.
     */
    public static BeneficiaryRegistrationManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRegistrationManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Only errors carrying a network response whose b is non-null get a status-specific
            // message. A timeout or lost connection without a response gets the internal server
            // error text.
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    // For example, a 504 gives the gateway timeout message, and any code not
                    // listed gives the internal server error text.
                    switch (networkResponse.statusCode) {
                        case 503:
                            listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                            break;
                        case 500:
                            listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                            break;
                        case 404:
                            listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                            break;
                        case 504:
                            listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                            break;
                        default:
                            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                    }
                    if (AppConfig.isEnabled) {
                        Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every error, whether or not the listener was told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            registration = new BeneficiaryTransactionAck();
            // A body that is not a JSON object throws here and goes to the catch, which reports
            // "ERROR".
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // All three keys are required; a missing key sends control to the catch before any
                // session or store update.
                String code = jsonObject.getString("ResponseCode");
                String rbsession = jsonObject.getString("SessionID");
                String message = jsonObject.getString("ResponseMessage");
                if (code.equals("0")) {
                    // TransactionRefNo, AckNo and BeneficiaryCode must all be present; the
                    // acknowledgement is published before the listener is called, so the listener
                    // can read AppStore.secondaryModel straight away.
                    registration.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    registration.setAckNo(jsonObject.getString("AckNo"));
                    registration.setBeneficiaryCode(jsonObject.getString("BeneficiaryCode"));
                    session.saveRblSession(rbsession);
                    AppStore.secondaryModel = registration;
                    listener.onStatus("BR0", message);
                } else {
                    // The refusal branch still saves the returned session ID, reports "BR1", and
                    // leaves AppStore.secondaryModel as it was.
                    session.saveRblSession(rbsession);
                    listener.onStatus("BR1", message);
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Unlike in the list manager, no stack trace is printed here; the listener gets
            // "ERROR" and Crashlytics gets the raw response.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Passing this for both callbacks means the reply reads the listener field when it
        // arrives, not the listener given to this call.
        Request<String> requestPost = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300 s timeout, one retry
        requestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(requestPost);
    }

}
