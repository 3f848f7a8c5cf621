/*
 * Posts a transaction-history request and turns a reply that is a top-level JSON array into
 * TransferStatus objects. The records are published to AppStore.recipientRecords, and the listener
 * is told "RGH0". An empty reply gives "RGH1", and errors give "ERROR". Unlike the other managers,
 * this reply carries no ResponseCode or SessionID, so no session is saved. getInstance still
 * provides a single shared instance. sendRequest wraps its callbacks so each reply goes back to
 * the listener that made the request.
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
import com.midadex.rbldmr.model.TransferStatus;
import com.midadex.appstate.utils.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionHistoryManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "d";
    public static TransactionHistoryManager instance;
    public static SessionManager session;
    /**
     * Holds "blank" until the first sendRequest, then only the URL that Crashlytics records are
     * prefixed with.
     */
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * Replaced by a new list at every onResponse; it holds only the latest reply's records.
     */
    public List<TransferStatus> transactions;

    public TransactionHistoryManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's context is kept.
     */
    public static TransactionHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                // Errors carrying a response reach the listener only when its b is non-null.
                // Failures without a response get a generic error.
                if (networkResponse.data != null) {
                    // For example, a 500 gives the generic error message; unlisted codes get the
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
        // Recorded for every error, alongside the URL from lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<TransferStatus>();
            // The check comes before parsing here, so "null", "" and "[]" all reach the RGH1
            // branch; for example "[]" reports "transaction record not found!".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body that is not a JSON array, such as an object, throws and goes to the
                // catch.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TransferStatus status = new TransferStatus();
                    // All eleven keys must be present in every entry and are case-sensitive, so
                    // lower-case keys such as "status" and "tranid" must match exactly; one
                    // missing key aborts the whole parse.
                    status.setBankAccountNumber(object.getString("BankAccountNumber"));
                    status.setBankIfsc(object.getString("BankIfscode"));
                    status.setBankName(object.getString("BankName"));
                    status.setUtr(object.getString("UTR"));
                    status.setStatus(object.getString("status"));
                    status.setAmount(object.getString("amount"));
                    status.setTimestamp(object.getString("timestamp"));
                    status.setTranId(object.getString("tranid"));
                    status.setAckNo(object.getString("AckNo"));
                    status.setTransferType(object.getString("transfertype"));
                    status.setBeneficiaryCode(object.getString("BeneficiaryCode"));
                    transactions.add(status);
                }
                // Published before the listener is called, with an empty message, so the listener
                // can read the records at once.
                AppStore.recipientRecords = transactions;
                listener.onStatus("RGH0", "");
            } else {
                listener.onStatus("RGH1", "transaction record not found!");
            }
        } catch (Exception e) {
            // After a failed parse nothing is published, so AppStore.recipientRecords keeps its
            // previous records.
            e.printStackTrace();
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
        Request<String> requestPost = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A later sendRequest may have replaced the shared listener field; restoring the
                // captured one routes this reply to its own caller.
                TransactionHistoryManager.this.listener = listener;
                TransactionHistoryManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransactionHistoryManager.this.listener = listener;
                TransactionHistoryManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        // The params map is left out, so Crashlytics records show only the URL.
        lastRequest = url.toString();
        // 300 s timeout, one retry
        requestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(requestPost);
    }
}
