/*
 * Loads the available payment modes with a form POST, then stores them in two places:
 * ModelStore.attributeRecords for the running app and the SessionManager through saveUserModes.
 * sendRequest stores the listener and request text and queues a PostRequest that this object
 * handles. onResponse maps each array element's "id" and "paymentmode" to a PaymentMode and
 * reports MODE, while onErrorResponse reports HTTP failures as ERROR with AppConfig messages.
 * Because getInstance shares one object, a reply goes to whichever listener the latest sendRequest
 * stored.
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
import com.midadex.model.PaymentMode;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentModeRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "k0";
    /**
     * Built on the first getInstance call, which also creates the static session.
     */
    public static PaymentModeRequestManager instance;
    /**
     * The callbacks read this field when they fire, so the latest sendRequest decides who hears a
     * reply.
     */
    public StatusListener listener;

    /**
     * URL plus params text, e.g. "u{id=5}"; put in front of Crashlytics records.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    public Context context;
    /**
     * Replaced only for a non-empty reply; "null", "" or "[]" leave it and both stored copies
     * unchanged.
     */
    public List<PaymentMode> paymentModes;
    /**
     * Set only by getInstance. onResponse calls saveUserModes on it, so the instance must come
     * from getInstance rather than the public constructor, or that call fails and the reply ends
     * as ERROR.
     */
    public static SessionManager session;

    public PaymentModeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static PaymentModeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModeRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends ERROR with a message chosen by HTTP code, then always records lastRequest and the
     * error text to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors with a response body are mapped to a message; any code outside 404, 500,
            // 503 and 504 gets the internal server error text, as do errors without a body.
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
            // A listener that throws during mapping lands here and is called again with the
            // internal server error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                //return failure response
                listener.onStatus("ELSE", "Server not Responding!");
            }
            else {
                paymentModes = new ArrayList<>();

                // A body that is not a JSON array throws here and is reported as ERROR.
                JSONArray records = new JSONArray(response);
                for (int i=0;i<records.length();i++) {

                    JSONObject object = records.getJSONObject(i);

                    PaymentMode model = new PaymentMode();
                    // A missing "id" or "paymentmode" key throws, which aborts the whole list
                    // rather than skipping one row.
                    model.setId(object.getString("id"));
                    model.setPaymentMode(object.getString("paymentmode"));
                    paymentModes.add(model);
                }
                // The store and the session are updated only after every row parsed; a bad row
                // skips both and sends ERROR.
                ModelStore.attributeRecords = paymentModes;
                //save payment mode
                session.saveUserModes(paymentModes);

                // MODE is sent after saving, so a listener can read ModelStore.attributeRecords at
                // once.
                listener.onStatus("MODE", "Load");
            }
        } catch (Exception e) {
            // Covers JSON failures and a throwing saveUserModes alike; the raw body is recorded
            // with the request text.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Stores the listener and request text, then queues a POST answered by this object's
     * onResponse or onErrorResponse.
     */
    public void sendRequest(StatusListener listener1, String URL, Map<String, String> params) {
        listener = listener1;
        Request<String> req = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, (URL.toString() + "" + params.toString()));
        }
        lastRequest = (URL.toString() + "" + params.toString());

        // 300000 ms per attempt with one retry; Volley adds the timeout times 1.0, so the retry
        // may wait 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(req);
    }
}
