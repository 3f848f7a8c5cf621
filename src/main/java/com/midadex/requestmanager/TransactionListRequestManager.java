/*
 * Fetches a transaction history as a JSON array with a form POST and copies each row into a
 * TransactionRecord. The list is published through the static ModelStore.r0Records and followed by
 * a "TRANS" status. sendRequest stores the listener and request text, which this object's
 * callbacks read, so only the most recent caller is told. An empty reply reports "ELSE". HTTP
 * errors become AppConfig messages and are recorded in Crashlytics.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionRecord;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared instance from getInstance, acting as its own Volley success and error listener.
 */
public class TransactionListRequestManager implements  Response.Listener<String>, Response.ErrorListener {
    public Context context;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static TransactionListRequestManager INSTANCE;
    public static SessionManager session;
    /**
     * URL plus parameters of the latest sendRequest, "blank" beforehand. It prefixes each
     * Crashlytics record.
     */
    public String lastRequest="blank";
    public static  final String TAG = "x0";
    /**
     * Rebuilt per reply; after a successful load, ModelStore.r0Records points to this same list.
     */
    public List<TransactionRecord> transactions;

    public TransactionListRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and the static session only on the first call; later Context arguments
     * have no effect.
     */
    public static TransactionListRequestManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new TransactionListRequestManager(context);
            session = new SessionManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response the listener gets the internal server error message;
            // Crashlytics still records the error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Four statuses have their own text: 404, 500, 503 and 504. Any other, for example
                // 401, gets INTERNAL_SERVER_ERROR_MESSAGE with the code "ERROR".
                int responseCode = error.networkResponse.statusCode;
                if (responseCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (responseCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (responseCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (responseCode == 504) {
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
            // Also reached when the listener throws inside the try, which leads to a second call
            // with the generic message.
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded after every error path, with the most recent stored request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Replaced before the empty check, so the field is reset even when no rows come back.
            transactions = new ArrayList<TransactionRecord>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // An empty reply leaves ModelStore.r0Records as it was and reports "ELSE", so
                // readers must not treat that list as current.
                listener.onStatus("ELSE", "No Record Found!");
            }else {
                // The body must be a top-level JSON array; anything else throws and becomes
                // "ERROR".
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every row must carry all ten keys read below. A missing key makes getString
                    // throw, and the whole load is abandoned with r0Records unchanged.
                    org.json.JSONObject customerrecord = jsonArray.getJSONObject(i);
                    // TransactionRecord fields are reused as slots: email holds amt, address
                    // optranid, city status, customerId timestamp, createdDate isrefundrequest,
                    // updatedDate isrefundprocessed, statusCode reqid, statusText tranid. Readers
                    // of r0Records must use this mapping.
                    TransactionRecord customerRecord = new TransactionRecord();
                    // customerName holds providername and mobile holds mn, in addition to the
                    // slots listed above.
                    customerRecord.setCustomerName(customerrecord.getString("providername"));
                    customerRecord.setMobile(customerrecord.getString("mn"));
                    customerRecord.setEmail(customerrecord.getString("amt"));
                    customerRecord.setAddress(customerrecord.getString("optranid"));
                    customerRecord.setCity(customerrecord.getString("status"));
                    customerRecord.setCustomerId(customerrecord.getString("timestamp"));
                    customerRecord.setCreatedDate(customerrecord.getString("isrefundrequest"));
                    customerRecord.setUpdatedDate(customerrecord.getString("isrefundprocessed"));
                    customerRecord.setStatusCode(customerrecord.getString("reqid"));
                    customerRecord.setStatusText(customerrecord.getString("tranid"));
                    transactions.add(customerRecord);
                }
                // Assigned only after all rows parsed, so r0Records is never a partial list.
                ModelStore.r0Records=transactions;
                // "TRANS" tells the listener to read the new r0Records.
                listener.onStatus("TRANS", "Transaction Load");
            }
        } catch (Exception e) {
            // Any parse failure is reported to the listener, and the raw body is recorded next to
            // the stored request.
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

    public void sendRequest(StatusListener
                                    listener, String url,
                            Map<String, String> parameters) {

        this.listener = listener;
        // This object serves as both callbacks and reads the listener stored just before.
        PostRequest request = new PostRequest(url, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString()+parameters.toString());
        }
        lastRequest = url.toString()+parameters.toString();
        // One retry: 300000 ms for the first attempt, then 600000 ms after a retriable failure, so
        // the POST may be sent twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
