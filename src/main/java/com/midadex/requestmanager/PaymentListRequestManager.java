/*
 * Fetches a list of account entries with a POST through the shared Volley queue and turns the JSON
 * array reply into AccountEntry objects. The built list is published to
 * ModelStore.accountEntryList, and the caller's StatusListener is told to reload. sendRequest
 * wraps the callbacks so each request's listener is restored on the object just before onResponse
 * or onErrorResponse runs. Failures are reported to the listener under tag ERROR and to
 * Crashlytics along with the stored request string.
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
import com.midadex.model.AccountEntry;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentListRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "d0";

    public Context context;
    /**
     * Built on the first getInstance call with that call's Context and reused afterwards.
     */
    public static PaymentListRequestManager instance;
    /**
     * Set only by getInstance.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    /**
     * Reassigned by the wrapper callbacks in sendRequest just before each reply is handled, so
     * during onResponse it holds that request's listener.
     */
    public StatusListener listener;
    /**
     * Replaced with a new list on every reply, so it holds only the entries from the latest reply.
     */
    public List<AccountEntry> payments;
    /**
     * Shared by all requests: an overlapping send replaces it before an earlier reply arrives, and
     * that reply's Crashlytics report then names the newer request.
     */
    public String lastRequest = "blank";

    public PaymentListRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static PaymentListRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentListRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without an HTTP reply (networkResponse null), the generic
            // INTERNAL_SERVER_ERROR_MESSAGE is sent.
            if (response != null && response.data != null) {
                // Example: a 404 shows AppConfig.NOT_FOUND_MESSAGE; a 502 has no case and falls to
                // default.
                switch (response.statusCode) {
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
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Sent for every error, independent of AppConfig.isEnabled.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            // A fresh list is created before any check, so even the empty branch publishes a new
            // empty list.
            payments = new ArrayList<>();
            // The check compares exact text: "[]" goes to the else branch, but "[ ]" parses to a
            // zero-length array and is reported as PAYMENT Load with an empty list.
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                JSONArray array = new JSONArray(resp);
                for (int i = 0; i < array.length(); i++) {
                    // Every element must be an object with all six keys; a missing key throws and
                    // stops the loop.
                    JSONObject json = array.getJSONObject(i);
                    AccountEntry entry = new AccountEntry();
                    entry.setId(json.getString("id"));
                    entry.setCredit(json.getString("credit"));
                    entry.setDebit(json.getString("debit"));
                    entry.setBalance(json.getString("balance"));
                    entry.setSummary(json.getString("summary"));
                    entry.setTimestamp(json.getString("timestamp"));
                    payments.add(entry);
                }
                // Published only after the whole loop succeeds. If element 3 of 5 fails,
                // ModelStore keeps its previous list while the payments field holds the first two
                // entries.
                ModelStore.accountEntryList = payments;
                listener.onStatus("PAYMENT", "Load");
            } else {
                // A new empty list replaces any earlier entries before the listener hears ELSE.
                ModelStore.accountEntryList = payments;
                listener.onStatus("ELSE", "Account fills not found!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The body that failed is sent along with the request string.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after the try, for both successful and failed replies.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp);
        }
    }


    /**
     * Each request reports its outcome to the listener passed with it.
     */
    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // Each wrapper captures the listener argument of this call, so a reply is reported to the
        // listener it was sent with, even after a later send has replaced this.listener.
        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PaymentListRequestManager.this.listener = listener;
                PaymentListRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentListRequestManager.this.listener = listener;
                PaymentListRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms first timeout, then one retry; Volley's 1.0 multiplier adds the current
        // timeout to itself, giving 600000 ms for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
