/*
 * Posts a report request with Volley and turns the reply into AepsTransaction records and status
 * codes for a StatusListener. getInstance keeps one shared object whose request queue is reused.
 * sendRequest builds a separate handler per call that holds that call's listener and request text,
 * and Volley then calls the handler's onResponse or onErrorResponse. A successful reply is parsed
 * into a new list, stored in ModelStore.microRecords, and announced with "A101". An empty or
 * unsuccessful reply gives "A102", and failures give "ERROR" with a message.
 */
package com.midadex.micro;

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
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One shared fetcher; each sendRequest uses its own handler, so a late response from an earlier
 * request reaches the listener that sent it
 */
public class TransactionFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "d";
    /**
     * Created lazily by getInstance with the first caller's context; later calls return it
     * whatever context they pass.
     */
    public static TransactionFetcher instance;
    /**
     * Assigned only when getInstance creates the instance.
     */
    public static SessionManager session;
    public List<AepsTransaction> transactions;
    /**
     * Null on the getInstance object; only the per-request handlers built in sendRequest get a
     * listener, and their callbacks use it.
     */
    public StatusListener listener;
    /**
     * Holds "blank" until sendRequest sets it, and is part of every Crashlytics report this
     * handler records.
     */
    public String requestInfo = "blank";
    public RequestQueue requestQueue;
    public Context context;

    public TransactionFetcher(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransactionFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionFetcher(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When this check fails the listener gets a generic error, and the exception at the
            // end is recorded
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Maps the HTTP status to a user message: 404 not found, 500 generic, 503
                // maintenance, 504 gateway timeout, and any other status the internal server error
                // text. Each is sent with the code "ERROR", which the adapter shows in its dialog.
                switch (error.networkResponse.statusCode) {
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
                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);

        }
        // Recorded for every error, together with the URL and parameters of this request
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list on each response, so lists published earlier are not changed.
            transactions = new ArrayList<>();
            // For the bodies "null", "" and "[]" the record list is emptied and "A102" is reported
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                org.json.JSONObject dataResponse = new org.json.JSONObject(response);
                // A missing statuscode key becomes an empty string, which takes the A102 branch
                // instead of throwing.
                String statusCode = dataResponse.has("statuscode") ? dataResponse.getString("statuscode") : "";
                String status = dataResponse.has("status") ? dataResponse.getString("status") : "";

                if (statusCode.equals("SUCCESS")) {
                    // data is read as text and reparsed as an array. When the key is missing, "[]"
                    // yields zero records and A101 is still reported, with an empty list.
                    String data = dataResponse.has("data") ? dataResponse.getString("data") : "[]";
                    org.json.JSONArray loadData = new org.json.JSONArray(data);
                    for (int i = 0; i < loadData.length(); i++) {
                        // getString throws when a key is missing, so one incomplete record sends
                        // the whole response to the catch block. The listener then gets "ERROR",
                        // and ModelStore.microRecords keeps its earlier value because it is
                        // assigned only after the loop.
                        org.json.JSONObject record = loadData.getJSONObject(i);
                        AepsTransaction rr = new AepsTransaction();
                        rr.setUserName(record.getString("username"));
                        rr.setFirstName(record.getString("FirstName"));
                        rr.setMiddleName(record.getString("MiddleName"));
                        rr.setLastName(record.getString("LastName"));
                        rr.setOutletName(record.getString("outletname"));
                        rr.setAmount(record.getString("amt"));
                        rr.setSettledAmount(record.getString("settledamt"));
                        rr.setStatus(record.getString("status"));
                        rr.setPgRefNo(record.getString("pgrefno"));
                        rr.setBank(record.getString("aeps_matm_bank"));
                        rr.setAadhaarCard(record.getString("aeps_aadhaar_matm_card"));
                        rr.setType(record.getString("aeps_matm_type"));
                        rr.setMobile(record.getString("aeps_matm_mobile"));
                        rr.setTransactionDate(record.getString("ist"));
                        transactions.add(rr);
                    }
                    // Stored before the callback because the adapter's onStatus reads
                    // ModelStore.microRecords when it sees A101.
                    ModelStore.microRecords = transactions;
                    listener.onStatus("A101", "");
                } else {
                    ModelStore.microRecords = transactions;
                    listener.onStatus("A102", "transaction record not found!");
                }
            } else {
                ModelStore.microRecords = transactions;
                listener.onStatus("A102", "transaction record not found!");
            }
        } catch (Exception e) {
            // Reached for non-JSON bodies and for missing record keys; the raw response goes to
            // Crashlytics with the request text.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }
        // Logged after parsing, whatever the outcome, when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener statusListener, String url, Map<String, String> parmas) {
        // Because each call gets a new handler, this object's own listener and requestInfo are
        // left untouched; only the request queue is shared.
        TransactionFetcher handler = new TransactionFetcher(context);
        handler.listener = statusListener;
        // The handler serves as both the success and the error listener, so its listener and
        // requestInfo cover either outcome.
        Request<String> request = new PostRequest(url, parmas, handler, handler);
        if (AppConfig.isEnabled)
            Log.e(TAG, url.toString() + parmas.toString());
        // The handler keeps this request's text for its error reports
        handler.requestInfo = url.toString() + parmas.toString();
        // Volley's DefaultRetryPolicy allows 300000 ms per attempt, one retry and a backoff
        // multiplier of 1.0. Volley grows the timeout by timeout × multiplier before retrying, so
        // the retry may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0F));
        // The result arrives later on the handler, not on this object.
        requestQueue.add(request);
    }
}
