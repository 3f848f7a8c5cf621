/*
 * Fetches transaction history with a form POST and publishes the parsed entries in
 * ModelStore.dmrHistoryEntries before sending HISTORY to the listener. Each element of the reply
 * array becomes a DmrHistoryEntry filled from twelve string fields, and a missing field or a body
 * that is not an array ends the whole reply as ERROR. Empty replies send ELSE and leave the
 * published list as it was. onErrorResponse maps HTTP failures to AppConfig messages, and
 * sendRequest stores the listener and request text on the single shared instance before queuing.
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
import com.midadex.model.DmrHistoryEntry;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionHistoryRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "l";
    /**
     * Built on the first getInstance call, which also creates the static session.
     */
    public static TransactionHistoryRequestManager instance;
    /**
     * The callbacks read it when they run, so replies go to the listener of the newest
     * sendRequest.
     */
    public StatusListener listener;

    /**
     * URL followed by the params text, e.g. "u{id=5}"; put in front of Crashlytics records.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    /**
     * Reset at the start of every reply, even an empty one, while ModelStore.dmrHistoryEntries
     * only changes after a full parse.
     */
    public List<DmrHistoryEntry> transactions;
    public Context context;
    public static SessionManager session;

    public TransactionHistoryRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransactionHistoryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends ERROR with a message chosen by HTTP code, then records lastRequest and the error text
     * for every failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a body, such as timeouts, and codes other than 404, 500, 503 and 504
            // get the internal server error text.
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
            // A listener call that throws during mapping is repeated here with the internal server
            // error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            transactions = new ArrayList<>();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {

                // A body that is a JSON object rather than an array throws here and is reported as
                // ERROR.
                JSONArray records = new JSONArray(response);

                for (int i=0;i<records.length();i++) {

                    JSONObject object = records.getJSONObject(i);
                    DmrHistoryEntry model = new DmrHistoryEntry();

                    // JSON keys differ from the setter names: "amt" feeds setAmount, "timestamp"
                    // setTime, "opname" setProvider, "mn" setMobile and "tranid" setTxnId. All
                    // twelve are read with getString, which throws on a missing key and fails the
                    // whole reply.
                    model.setSummary(object.getString("summary"));
                    model.setDeduction(object.getString("deduction"));
                    model.setAmount(object.getString("amt"));
                    model.setBalance(object.getString("balance"));
                    model.setStatus(object.getString("status"));
                    model.setTime(object.getString("timestamp"));
                    model.setIsRefundRequest(object.getString("isrefundrequest"));
                    model.setIsRefundProcessed(object.getString("isrefundprocessed"));
                    model.setProvider(object.getString("opname"));
                    model.setMobile(object.getString("mn"));
                    model.setTxnId(object.getString("tranid"));
                    model.setOpTranId(object.getString("optranid"));

                    transactions.add(model);
                }
                // Published only after the loop completes, so no listener sees a partly filled
                // list through ModelStore.
                ModelStore.dmrHistoryEntries = transactions;
                // HISTORY follows the store update, so a listener can read the entries right away.
                listener.onStatus("HISTORY", "Load");
            }
        } catch (Exception e) {
            // Reports ERROR for any parse failure and records the raw body with the request text
            // in front.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        // Logs the raw body after handling in both outcomes when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Stores the listener and request text first, then queues a POST whose callbacks are this
     * object's two handlers.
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
        // Added with a 300000 ms timeout and one retry; the retry may wait 600000 ms, since Volley
        // adds the timeout times the 1.0 multiplier.
        requestQueue.add(req);
    }
}
