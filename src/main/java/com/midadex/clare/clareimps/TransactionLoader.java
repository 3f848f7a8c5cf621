/*
 * Posts a transaction-history query and expects a JSON array back. Each element becomes a
 * ClareTransaction, and the new list replaces ModelStore.clareTransactions before the listener is
 * told. One shared instance handles all callers. Each sendRequest overwrites the callback field
 * that both handlers use. Network failures, empty bodies and parse failures are recorded to
 * Crashlytics along with lastRequest.
 */
package com.midadex.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.midadex.appsession.SessionManager;
import com.midadex.clare.claremodel.ClareTransaction;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.config.AppConfig;
import com.midadex.utils.ModelStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads DMT transactions into ModelStore.clareTransactions and reports "LIST", which
 * TransactionListFragment uses to rebind its list.
 */
public class TransactionLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "d";
    public static TransactionLoader instance;
    public static SessionManager session;
    public Context context;
    /**
     * "blank" until the first sendRequest, then the URL and parameters of the newest request; used
     * only in Crashlytics reports.
     */
    public String lastRequest = "blank";
    public List<ClareTransaction> transactions;
    public RequestQueue requestQueue;
    public StatusListener callback;

    public TransactionLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransactionLoader getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionLoader(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String s) {
        try {
            // A new list is made for every reply, so the store never shares a list object with an
            // earlier load.
            transactions = new ArrayList<>();
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                // "[]" stores an empty list and reports LIST. TransactionListFragment ignores the
                // message on LIST and shows an empty list.
                if (s.equals("[]")) {
                    ModelStore.clareTransactions = transactions;
                    callback.onStatus("LIST", "Server not Responding!");
                } else {
                    // For "null" or an empty body the store is left as it is, so a listener that
                    // rebinds on ELSE shows the previous records again.
                    callback.onStatus("ELSE", "Server not Responding!");
                    FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
                }
            } else {
                // Each element needs all eight keys. For example, if the second of two elements
                // lacks "rrn", getString throws and the reply becomes ERROR.
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    ClareTransaction response = new ClareTransaction();
                    response.setAccountName(jobject.getString("acname"));
                    response.setAccountNumber(jobject.getString("acno"));
                    response.setIfsc(jobject.getString("ifsc"));
                    // Amount, cost and timestamp are kept as strings exactly as received; no
                    // number or date parsing happens here.
                    response.setTransferAmount(jobject.getString("amt"));
                    response.setYourCost(jobject.getString("yourcost"));
                    response.setStatus(jobject.getString("status"));
                    response.setRrn(jobject.getString("rrn"));
                    response.setTimestamp(jobject.getString("timestamp"));
                    transactions.add(response);
                }
                // Assigned only after every element has parsed, so a failure partway through keeps
                // the old list in the store.
                ModelStore.clareTransactions = transactions;
                callback.onStatus("LIST", "Load");
            }
        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + s);
        }
    }

    public void sendRequest(StatusListener callback, String url, Map<String, String> params) {
        // TransactionListFragment passes itself here, so its onStatus receives the outcome of this
        // request.
        this.callback = callback;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
