/*
 * Fetches a JSON array of recent transactions with a form POST and copies each row into a
 * RecentTransaction. The finished list is published through the static
 * ModelStore.recentTransactions, and the listener is then told to reload. sendRequest stores the
 * listener in a field that the shared onResponse and onErrorResponse read. Failures produce one
 * fixed message, whatever their cause.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.RecentTransaction;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that loads recent transactions into ModelStore.recentTransactions and signals "LAST". It keeps
 * no lastRequest and sends nothing to Crashlytics. Only the listener from the latest sendRequest
 * is told.
 */
public class LastTransactionRequestManager implements  Response.Listener<String>, Response.ErrorListener {
    public Context context;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static LastTransactionRequestManager INSTANCE;
    public static SessionManager session;

    public static  final String TAG = "z";
    /**
     * Replaced on every reply, and the same list object is assigned to
     * ModelStore.recentTransactions, so after a load both names point to one list.
     */
    public List<RecentTransaction> transactions;

    public LastTransactionRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the instance and the static session on the first call; later Context
     * arguments are ignored.
     */
    public static LastTransactionRequestManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LastTransactionRequestManager(context);
            session = new SessionManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The HTTP status is not inspected, so a 404, a 500 and a timeout all report the same
        // text.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Starts a fresh list each time, so rows from an earlier reply are never carried into
            // this one.
            transactions = new ArrayList<RecentTransaction>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Unlike the transaction list, an empty body still reports "LAST", with an empty
                // recentTransactions.
                ModelStore.recentTransactions=transactions;
                listener.onStatus("LAST", "Load");
            }else {
                // The body must be a top-level JSON array. A JSON object or plain text throws here
                // and is reported as "ERROR".
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each row must carry all twelve keys read below, because getString throws on
                    // any missing one and aborts the whole load. Numeric values come back in their
                    // string form.
                    org.json.JSONObject transaction = jsonArray.getJSONObject(i);
                    RecentTransaction complaintDetail = new RecentTransaction();
                    // RecentTransaction fields are reused as slots: ticketId holds providername and
                    // title holds mn.
                    complaintDetail.setTicketId(transaction.getString("providername"));
                    complaintDetail.setTitle(transaction.getString("mn"));
                    complaintDetail.setDescription(transaction.getString("amt"));//amount
                    complaintDetail.setCreatedBy(transaction.getString("deduction"));//deduction
                    complaintDetail.setUpdatedBy(transaction.getString("balance"));//balance
                    complaintDetail.setRemarks(transaction.getString("optranid"));//optranid
                    complaintDetail.setStartDate(transaction.getString("status"));//status
                    complaintDetail.setEndDate(transaction.getString("timestamp"));//timestamp
                    complaintDetail.setDueDate(transaction.getString("isrefundrequest"));//isrefundrequest
                    complaintDetail.setClosedDate(transaction.getString("isrefundprocessed"));//isrefundprocessed
                    complaintDetail.setRating(transaction.getString("reqid"));//reqid
                    complaintDetail.setFeedback(transaction.getString("tranid"));//tranid
                    transactions.add(complaintDetail);
                }
                // Set only after every row parses; a failing row leaves recentTransactions unchanged and
                // reports "ERROR".
                ModelStore.recentTransactions=transactions;
                listener.onStatus("LAST", "Load");
            }
        } catch (Exception e) {
            // Reached by any parse failure or missing key. ModelStore keeps its earlier list in
            // that case.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener
                                    listener, String url,
                            Map<String, String> parameters) {

        // Stored for the callbacks; a reply still pending from an earlier call will also report to
        // this listener.
        this.listener = listener;
        PostRequest request = new PostRequest(url, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString()+parameters.toString());
        }
        // One retry: 300000 ms for the first attempt, then 600000 ms after a retriable failure
        // such as a timeout.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
