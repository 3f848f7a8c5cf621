/*
 * Sends a POST, then rebuilds the transaction list from a JSON array in which every element must
 * supply twelve string keys. On success the list goes to a static ModelStore field and the
 * listener is told "DOWN". Network and parse failures both reach the listener as "ERROR" and are
 * recorded with the request text kept in lastRequest. Callers get the shared instance through
 * getInstance, which also creates the static session.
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
import com.midadex.model.DownlineTransaction;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts a transaction-list request and turns the JSON array reply into DownlineTransaction items. The
 * list is published through ModelStore, and the outcome goes to the listener set by the latest
 * send.
 */
public class TransactionListRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "n";
    public static TransactionListRequester instance;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";
    /**
     * Rebuilt from scratch by each response. If parsing stops partway, it holds only the elements
     * read so far, while ModelStore still has the earlier list.
     */
    public List<DownlineTransaction> transactions;

    public TransactionListRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransactionListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // The status code picks the message only when the error carries a network response
            // with a non-null b. Otherwise, as with a timeout that got no reply, the listener gets
            // the internal server error message.
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;
                // Example: a 504 reply gives GATEWAY_TIMEOUT_MESSAGE. 404, 500 and 503 have their
                // own messages, and anything else, such as 429, gets the internal server error
                // text.
                if (statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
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
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every error after the listener call, combining the request URL and params
        // with Volley's error description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // The checked strings are compared exactly. A reply such as "[ ]" with a space goes to
            // JSONArray, parses as an empty array, and is published as an empty list with "DOWN".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The reply must be a JSON array; an object at the top level throws and ends in
                // "ERROR".
                JSONArray array = new JSONArray(response);
                for (int j = 0; j < array.length(); j++) {
                    // getJSONObject and getString throw on a non-object element or a missing key,
                    // so one bad element rejects the whole reply.
                    JSONObject transaction = array.getJSONObject(j);
                    DownlineTransaction items = new DownlineTransaction();
                    items.setUserName(transaction.getString("username"));
                    items.setName(transaction.getString("uname"));
                    items.setAmountCharged(transaction.getString("amountcharged"));
                    items.setNumber(transaction.getString("mn"));
                    items.setAmount(transaction.getString("amt"));
                    items.setStatus(transaction.getString("status"));
                    items.setProvider(transaction.getString("providername"));
                    items.setProviderType(transaction.getString("providertype"));
                    items.setOpTxnId(transaction.getString("optranid"));
                    items.setTimestamp(transaction.getString("timestamp"));
                    items.setReqId(transaction.getString("reqid"));
                    items.setTxnId(transaction.getString("tranid"));
                    transactions.add(items);
                }
                // Published only after every element has been read. On empty or failing input
                // ModelStore.downlineTransactions keeps its previous list.
                ModelStore.downlineTransactions = transactions;
                listener.onStatus("DOWN", "Load");
            } else {
                listener.onStatus("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void send(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // One retry. The first attempt waits up to 300000 ms and the retry up to 600000 ms,
        // because a multiplier of 1 adds the current timeout to itself.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(request);
    }
}
