/*
 * Posts transaction requests and turns each reply into a TransactionResult for an
 * OnTransactionResultListener, plus an optional OnSessionResultListener taken from
 * AppConfig.listenerThree. sendRequest captures both listeners for the current request inside
 * anonymous Volley handlers. Those handlers put the listeners back into the fields before calling
 * onResponse or onErrorResponse, so a reply reaches the listeners of its own request. onResponse
 * copies seven string keys of the reply into the shared result before notifying. Errors report
 * "ERROR" with a null result and are recorded to Crashlytics with the latest request text.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.config.AppConfig;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.model.TransactionResult;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class TransactionRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "m";

    public static TransactionRequestManager instance;
    /**
     * Created only by getInstance and handed to the session callback after a parsed reply.
     */
    public static com.midadex.appsession.SessionManager session;
    public Context context;
    public RequestQueue requestQueue;
    public OnTransactionResultListener listener;
    /**
     * A single shared result, replaced on each reply that passes the empty check. The listener and
     * the callback receive the same object.
     */
    public TransactionResult transaction;

    /**
     * May be null, since it copies AppConfig.listenerThree at send time; onResponse checks it
     * before use.
     */
    public OnSessionResultListener callback;

    /**
     * Set by each sendRequest and never restored per request, so reports name the newest request
     * even when an older one fails.
     */
    public String lastRequest = "blank";

    public TransactionRequestManager(Context cont) {
        context = cont;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransactionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionRequestManager(context);
            session = new com.midadex.appsession.SessionManager(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Errors without a response body are reported with a generic message. Every error case
            // passes null in place of a transaction.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int status = volleyError.networkResponse.statusCode;
                if (status == 404) {
                    listener.onTransactionResult("ERROR", AppConfig.NOT_FOUND_MESSAGE, null);
                } else if (status == 500) {
                    listener.onTransactionResult("ERROR", AppConfig.GENERIC_ERROR_MESSAGE, null);
                } else if (status == 503) {
                    listener.onTransactionResult("ERROR", AppConfig.maintenanceMessage, null);
                } else if (status == 504) {
                    listener.onTransactionResult("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE, null);
                } else {
                    listener.onTransactionResult("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE, null);
                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onTransactionResult("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onTransactionResult("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE, null);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));

    }

    @Override
    public void onResponse(String response_data) {

        try {
            // Checked before any parsing, so these bodies reach the listener as "ELSE" instead of
            // as an error. Example: "[]" gives onTransactionResult("ELSE","Server not
            // Responding!",null).
            if (response_data.equals("null") || response_data.equals("") || response_data.equals("[]")) {
                listener.onTransactionResult("ELSE", "Server not Responding!", null);
            } else {


                // The single response object is wrapped so it can be read as an array
                StringBuffer sb = new StringBuffer("[" + response_data + "]");
                // A body that is already a JSON array becomes a nested array, and getJSONObject(0)
                // then throws into the catch.
                org.json.JSONArray jsonArray = new org.json.JSONArray(sb.toString());

                transaction = new TransactionResult();


                // Every element writes into the same TransactionResult, so with several elements the
                // last one's fields win.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonResponse = jsonArray.getJSONObject(i);
                    // Keys land in setters with unrelated names: reqid goes to payee name, status
                    // to payee note, remark to payee code, balance to payee address, mn to payee
                    // city, field1 to payee postcode and ec to payee country. All seven are
                    // required.
                    transaction.setPayeeName(jsonResponse.getString("reqid"));
                    transaction.setPayeeNote(jsonResponse.getString("status"));
                    transaction.setPayeeCode(jsonResponse.getString("remark"));
                    transaction.setPayeeAddress(jsonResponse.getString("balance"));
                    transaction.setPayeeCity(jsonResponse.getString("mn"));
                    transaction.setPayeePostcode(jsonResponse.getString("field1"));
                    transaction.setPayeeCountry(jsonResponse.getString("ec"));
                }

                // "RVB0" is sent for every reply that parsed, whatever its status field holds. The
                // remark is the message and the filled TransactionResult is attached.
                listener.onTransactionResult("RVB0", transaction.getPayeeCode(), transaction);
                // Runs after the listener and receives the session, the same TransactionResult and
                // the fixed strings "1" and "2".
                if (callback != null)
                    callback.onSessionResult(session, transaction, "1", "2");
            }

        } catch (Exception ex) {
            // Any missing key or bad JSON ends here with a null result. The transaction field may
            // still hold what was copied before the failure.
            listener.onTransactionResult("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response_data));
            if (AppConfig.isEnabled) Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response_data);

    }

    public void sendRequest(OnTransactionResultListener listener, String url, Map<String, String> params) {

        this.listener = listener;
        // Read from AppConfig when the request is sent, so a later change to listenerThree does
        // not reach this request's reply.
        this.callback = AppConfig.listenerThree;
        final OnTransactionResultListener requestListener = listener;
        final OnSessionResultListener requestCallback = this.callback;
        Request<String> strReq = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restoring the captured listeners undoes any overwrite from a later sendRequest,
                // so an earlier reply is not delivered to a newer caller. lastRequest and
                // transaction are not restored.
                TransactionRequestManager.this.listener = requestListener;
                TransactionRequestManager.this.callback = requestCallback;
                TransactionRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransactionRequestManager.this.listener = requestListener;
                TransactionRequestManager.this.callback = requestCallback;
                TransactionRequestManager.this.onErrorResponse(error);
            }
        });

        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());

        // Set before queueing, so error and parse-failure reports include this URL and parameters
        // unless a newer send replaces them.
        lastRequest = url.toString() + params.toString();


        // The timeout is 300000 ms with no retry, so a timed-out POST is not sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(strReq);

    }


}
