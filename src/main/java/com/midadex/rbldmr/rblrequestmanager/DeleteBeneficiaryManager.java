/*
 * Posts a delete-beneficiary request and reports "DB0" for code "0", "DB1" for any other code, or
 * "ERROR" for failures, to the StatusListener. The session ID is optional in this reply. It is
 * saved only when present and meaningful, so a reply without one keeps the stored session. As in
 * the other managers, getInstance builds a single instance and one SessionManager. sendRequest
 * routes Volley's callbacks to this object, so the listener field must be set before each request.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class DeleteBeneficiaryManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "c";
    public static DeleteBeneficiaryManager instance;
    public static SessionManager session;
    /**
     * Holds "blank" until the first sendRequest, then the URL plus params, which is prefixed to
     * each Crashlytics record.
     */
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public DeleteBeneficiaryManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The context from the first call is kept for the lifetime of the instance.
     */
    public static DeleteBeneficiaryManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteBeneficiaryManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                if (networkResponse.data != null) {
                    // For example, a 404 gives the not-found message; unlisted codes get the
                    // internal server error text.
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
        // Every error is recorded, together with the last request's URL and params.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Starting from an empty string means a reply without SessionID reaches the checks
            // below with length 0, and no session is saved.
            String rbsession = "";
            // A body that is not a JSON object throws here and goes to the catch.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // the session ID is optional in this response
                if (jsonObject.has("SessionID")) {
                    rbsession = jsonObject.getString("SessionID");
                }
                // Unlike SessionID, these two keys are required; if either is missing, getString
                // throws into the catch.
                String code = jsonObject.getString("ResponseCode");
                String message = jsonObject.getString("ResponseMessage");
                if (code.equals("0")) {
                    // On Android, a JSON null SessionID is read as the text "null", so both an
                    // empty value and "null" are skipped and the stored session is kept.
                    if (!(rbsession.length() == 0 || rbsession.equals("null"))) {
                        session.saveRblSession(rbsession);
                    }
                    listener.onStatus("DB0", message);
                } else {
                    if (!(rbsession.length() == 0 || rbsession.equals("null"))) {
                        session.saveRblSession(rbsession);
                    }
                    // The session rule is the same as on success; only the status changes to
                    // "DB1".
                    listener.onStatus("DB1", message);
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // The listener gets "ERROR" with a fixed message, and Crashlytics gets the raw body.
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
        // Both callbacks are this object, so a reply uses the listener from the most recent
        // sendRequest.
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
