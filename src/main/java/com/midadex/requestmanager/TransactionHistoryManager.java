/*
 * Fetches transaction history as a JSON array and builds one TransactionHistoryEntry per element.
 * The entry's setter names do not match the JSON keys, so code reading the stored list must follow
 * the key-to-setter pairs in onResponse. A non-empty reply that parses fully replaces the stored
 * list and sends "HISTORY". An empty reply sends "ELSE" and leaves the stored list as it was.
 * sendRequest sets the listener and request text that both callbacks use.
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
import com.midadex.model.TransactionHistoryEntry;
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
 * Posts a history request and turns the JSON array reply into TransactionHistoryEntry records, published as
 * ModelStore.transferRecords.
 */
public class TransactionHistoryManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "v";
    public static TransactionHistoryManager instance;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * URL plus params of the latest send, used in Crashlytics reports; it reads "blank" until the
     * first send.
     */
    public String lastRequest = "blank";
    /**
     * Rebuilt on every onResponse; it reaches ModelStore only when every element has parsed.
     */
    public List<TransactionHistoryEntry> transactions;

    public TransactionHistoryManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the instance and session to its context; the argument of every later
     * call is ignored.
     */
    public static TransactionHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // The status depends on the response code when the error carries a response body.
            // Errors without one get a generic status.
            if (!(volleyError.networkResponse == null || volleyError.networkResponse.data == null)) {
                // Only 404, 500, 503 and 504 have their own message; other codes, e.g. 401, get
                // the internal-server-error message, and only this branch logs.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                // An error that carries no response, such as a Volley timeout, gets the generic
                // error message here rather than the internal-server-error one.
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // If the listener throws inside the branches above, "ERROR" is sent a second time from
            // here.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            transactions = new ArrayList<>();

            // Only the exact texts "null", "" and "[]" count as empty; a non-array reply throws
            // into the catch.
            if ((!response.equals("null") && !response.equals("")) && !response.equals("[]")) {
                JSONArray arr = new JSONArray(response);
                for (int i = 0; i < arr.length(); i++) {

                    final JSONObject data = arr.getJSONObject(i);

                    final TransactionHistoryEntry complaintItem = new TransactionHistoryEntry();

                    // Each setter receives a differently named key. For example, the balance goes
                    // to categoryName, the status to phoneNumber, and tranid to assigneeName. All
                    // fifteen keys are required, and one missing in any element fails the whole
                    // reply.
                    complaintItem.setSubject(data.getString("summary"));
                    complaintItem.setReply(data.getString("deduction"));
                    complaintItem.setMessage(data.getString("amt"));
                    complaintItem.setCategoryName(data.getString("balance"));
                    complaintItem.setPhoneNumber(data.getString("status"));
                    complaintItem.setId(data.getString("timestamp"));
                    complaintItem.setPendingFlag(data.getString("isrefundrequest"));
                    complaintItem.setStatusCode(data.getString("isrefundprocessed"));
                    complaintItem.setPriorityLevel(data.getString("opname"));
                    complaintItem.setAttachmentUrl(data.getString("mn"));
                    complaintItem.setAssigneeName(data.getString("tranid"));
                    complaintItem.setResolutionNote(data.getString("optranid"));
                    complaintItem.setEscalation(data.getString("enablecomplaint"));
                    complaintItem.setDepartmentName(data.getString("serviceproviderid"));
                    complaintItem.setCloseReason(data.getString("providertype"));

                    transactions.add(complaintItem);

                }
                // Assigned only after the loop, so a failure in any element leaves the previous
                // list in place.
                ModelStore.transferRecords = transactions;
                listener.onStatus("HISTORY", "History Load");
            } else {
                // An empty reply does not touch ModelStore.transferRecords, so the history from an
                // earlier call stays stored.
                listener.onStatus("ELSE", "No record found!");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The report includes the raw reply, which shows the element or key that failed to
            // parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> strRequest = new PostRequest(url,
                params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString()+params.toString();
        // Uses a 300000 ms timeout and one retry. With a multiplier of 1.0, Volley doubles the
        // timeout for the retry, up to 600000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strRequest);
    }
}
