/*
 * Loads the payment request list with one POST, converting the JSON array reply into
 * PaymentRequestItem objects and publishing them as ModelStore.paymentRequests. onResponse
 * separates an empty reply, which publishes an empty list and signals ELSE, from a parsed list,
 * which signals REQ, while onErrorResponse maps HTTP status codes to ERROR messages. request
 * stores the listener and lastRequest on the one shared instance before queuing.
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
import com.midadex.model.PaymentRequestItem;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads payment requests into ModelStore.paymentRequests and signals the listener with REQ
 * when done.
 */
public class PaymentRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "g0";
    public Context context;
    public static PaymentRequestManager instance;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Rebuilt on every reply; ModelStore.paymentRequests is set to this same list object.
     */
    public List<PaymentRequestItem> paymentRequests;
    public String lastRequest = "blank";

    public PaymentRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance and the static SessionManager on the first call only; later
     * contexts are ignored.
     */
    public static PaymentRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if ((error.networkResponse != null && error.networkResponse.data != null)) {
                // Picks the message from the HTTP status, for example 504 gives
                // GATEWAY_TIMEOUT_MESSAGE; unlisted statuses get INTERNAL_SERVER_ERROR_MESSAGE.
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
                }
                if (AppConfig.isEnabled)
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // No response or no body, as with a timeout, so no status is available.
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Every error path also goes to Crashlytics with lastRequest attached.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            paymentRequests = new ArrayList<>();
            if (response.equals("") || response.equals("null") || response.equals("[]")) {
                // An empty reply still replaces the stored list, with an empty one, so readers see
                // no requests rather than the previous load.
                ModelStore.paymentRequests = paymentRequests;
                listener.onStatus("ELSE", "No Payment Requests");
            } else {
                // The reply must be a top-level JSON array; an object throws and goes to the
                // catch.
                org.json.JSONArray ja = new org.json.JSONArray(response);
                for (int i = 0; i < ja.length(); i++) {
                    org.json.JSONObject c = ja.getJSONObject(i);
                    PaymentRequestItem records = new PaymentRequestItem();
                    // Each reply key goes into the setter shown beside it; all eight keys are
                    // required, and one missing key aborts the whole list.
                    records.setSurname(c.getString("prid"));
                    records.setGivenName(c.getString("amt"));
                    records.setCompany(c.getString("paymentmode"));
                    records.setAltContact(c.getString("paymentmodeid"));
                    records.setNickname(c.getString("paymentinfo"));
                    records.setNote(c.getString("timestamp"));
                    records.setType(c.getString("type"));
                    records.setPrefix(c.getString("status"));
                    paymentRequests.add(records);
                }
                // Published only after every element parsed; on an exception the previous
                // ModelStore.paymentRequests is kept.
                ModelStore.paymentRequests = paymentRequests;
                listener.onStatus("REQ", "Load");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void request(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout with one retry, which with multiplier 1.0 may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
