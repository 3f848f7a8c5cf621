/*
 * Fetches transaction history with a POST, parses the JSON array reply into TransactionInfo
 * objects and publishes them in DmrStore.transactions before reporting to a StatusListener.
 * getInstance supplies the single instance with its static session. sendRequest binds the listener
 * to the request and queues the POST, and the reply arrives in onResponse or onErrorResponse. The
 * codes reported are IPAYH0 for a parsed list, IPAYH1 for an empty reply, and ERROR for failures.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.ipaydmr.model.TransactionInfo;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionHistoryRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "h";
    public Context context;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static TransactionHistoryRequestManager instance;
    /**
     * Replaced by a new empty list at the start of each onResponse. DmrStore.transactions then
     * receives this same list object.
     */
    public List<TransactionInfo> transactionList;
    /**
     * Holds the URL and params of the newest sendRequest. The per-request wrapper does not restore
     * it, so reports always carry the latest key.
     */
    public String lastRequestKey = "blank";
    public static SessionManager session;

    public TransactionHistoryRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and the static session. Later calls return it and ignore
     * their context.
     */
    public static TransactionHistoryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response body reaches the listener as a generic error.
            // Crashlytics below also records it.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 each map to their own message. Any other status that has a
                // body, such as 401, gets the internal-server message, and all report ERROR.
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
                if (AppConfig.isEnabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Every error is recorded after the listener has been told, prefixed with the latest
        // request key.
        FirebaseCrashlytics.getInstance()
                .recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            transactionList = new ArrayList<>();

            // The literal bodies "null" and "" and the empty array "[]" all publish an empty list
            // and report IPAYH1. Screens reading DmrStore then see no rows rather than an earlier
            // list.
            if (response.equals("null") || response.equals("")) {
                DmrStore.transactions = transactionList;
                listener.onStatus("IPAYH1", "transaction record not found!");
            } else if (response.equals("[]")) {
                DmrStore.transactions = transactionList;
                listener.onStatus("IPAYH1", "transaction record not found!");
            } else {
                // The reply must be a JSON array, so an object body throws and ends as ERROR. Each
                // element needs all nine keys read below, stored as strings, with optxn kept as
                // the bank reference.
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TransactionInfo transactionInfo = new TransactionInfo();
                    transactionInfo.setAccountNumber(jsonObject.getString("acno"));
                    transactionInfo.setIfsc(jsonObject.getString("ifsc"));
                    transactionInfo.setBank(jsonObject.getString("bank"));
                    transactionInfo.setBankRef(jsonObject.getString("optxn"));
                    transactionInfo.setTransferStatus(jsonObject.getString("status"));
                    transactionInfo.setAmount(jsonObject.getString("amount"));
                    transactionInfo.setTimestamp(jsonObject.getString("timestamp"));
                    transactionInfo.setTranId(jsonObject.getString("tranid"));
                    transactionInfo.setIpayId(jsonObject.getString("ipay_id"));
                    transactionList.add(transactionInfo);
                }
                // Publishing happens only after every element has parsed, so a single bad entry
                // leaves the previous DmrStore list in place.
                DmrStore.transactions = transactionList;
                // Success carries an empty message because the data itself is in
                // DmrStore.transactions.
                listener.onStatus("IPAYH0","");
            }
        } catch (Exception e) {
            // On failure DmrStore.transactions is not assigned, so it keeps whatever an earlier
            // reply stored.
            e.printStackTrace();
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(lastRequestKey + " " + response));
            if (AppConfig.isEnabled) Log.e(TAG, e.toString());
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        // Each request restores its own listener before its reply is handled.
        this.listener = listener;
        PostRequest postRequest = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restoring the captured listener means a reply to an older request still reaches
                // the caller that made it, even after a newer send has replaced the field.
                TransactionHistoryRequestManager.this.listener = listener;
                TransactionHistoryRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransactionHistoryRequestManager.this.listener = listener;
                TransactionHistoryRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.toString();
        // Sets a 300000 ms timeout with one retry, and Volley extends the retry to 600000 ms
        // because of the 1.0 backoff multiplier.
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }

}
