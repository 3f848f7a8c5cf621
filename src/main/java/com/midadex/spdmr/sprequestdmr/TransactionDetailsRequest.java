/*
 * Fetches a list of transfers and stores each entry as a TransactionDetails in
 * ModelStore.spdmrTransactions before telling the listener. sendRequest records the listener and
 * the request text, then queues a POST whose callbacks are this object. onResponse expects a JSON
 * object with statuscode, status and a transdetails array, and copies ten string fields of each
 * entry into TransactionDetails setters whose names do not match those fields. HTTP failures and
 * parse failures reach the listener as "ERROR" and are recorded in Crashlytics with lastRequest.
 */
package com.midadex.spdmr.sprequestdmr;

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
import com.midadex.spdmr.transfermodel.TransactionDetails;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches transaction details, stores them in ModelStore.spdmrTransactions, then signals the
 * listener with the tag "TD".
 */
public class TransactionDetailsRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = TransactionDetailsRequest.class.getSimpleName();
    /**
     * Created once by getInstance and shared, so all callers share the listener and lastRequest
     * fields.
     */
    public static TransactionDetailsRequest instance = null;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * URL plus params text of the latest send, used as the Crashlytics prefix; "blank" before the
     * first send.
     */
    public String lastRequest = "blank";
    /**
     * A fresh list for each reply, so a list already published to ModelStore is not changed by a
     * later parse.
     */
    public List<TransactionDetails> transfers;
    public RequestQueue requestQueue;

    public Context context;

    public TransactionDetailsRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The context passed on the first call builds the instance and its SessionManager; later
     * context arguments are ignored.
     */
    public static TransactionDetailsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionDetailsRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * The listener gets "ERROR" with a message picked by HTTP status; for example 404 gives
     * NOT_FOUND_MESSAGE.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // The status code picks the message when networkResponse and its b are both non-null.
            // Any other error gets the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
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
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached if the listener throws while being notified; it is then notified again with
            // the internal server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs for every error callback, after the listener has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            transfers = new ArrayList<TransactionDetails>();

            // The body must parse as a JSON object, or the listener gets "ERROR".
            JSONObject objError = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {
                // Both keys are required; status becomes the message sent with "TD".
                String statuscode = objError.getString("statuscode");
                String status = objError.getString("status");

                // Read whatever statuscode the reply carries, so a reply without a transdetails
                // array fails to parse and ends in "ERROR".
                JSONArray array = objError.getJSONArray("transdetails");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // TransactionDetails setters are reused as slots for transaction fields. For
                    // example, Amount goes into setMobile, Status into setBranch and Remark into
                    // setState, and any code reading spdmrTransactions must use this same mapping.
                    TransactionDetails model = new TransactionDetails();
                    // The first four fields (the three transaction ids and the date-time) go into
                    // setName, setAccountNo, setBankCode and setIfsc, in that order.
                    model.setName(object.getString("AgentTransId"));
                    model.setAccountNo(object.getString("MrTransId"));
                    model.setBankCode(object.getString("TopupTransId"));
                    model.setIfsc(object.getString("TransDateTime"));
                    model.setMobile(object.getString("Amount"));
                    model.setBranch(object.getString("Status"));
                    // Reinitiate, BenefAccNo and OriginalTransId fill the email, address and city
                    // slots.
                    model.setEmail(object.getString("Reinitiate"));
                    model.setAddress(object.getString("BenefAccNo"));
                    model.setCity(object.getString("OriginalTransId"));
                    model.setState(object.getString("Remark"));
                    transfers.add(model);

                }
                // Stored only after every entry parses, so one bad entry keeps the previous list
                // in ModelStore.
                ModelStore.spdmrTransactions = transfers;
                // Sent with the server's status text as the message for any statuscode, once the
                // list is stored.
                listener.onStatus("TD", status);
            }
        } catch (Exception e) {
            // A missing key in any entry, or a missing array, ends here, and the raw body goes to
            // Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }

        // Logs the raw reply after every outcome when logging is enabled.
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }

    }

    /**
     * Overwrites the listener on each call, so a reply to an earlier request goes to the newest
     * caller.
     */
    public void sendRequest(StatusListener listener, final String url, final Map<String, String> params) {


        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(logTag, url.toString() + params.toString());
        }

        lastRequest = (url.toString() + params.toString());
        // 300000 ms for the first attempt and one retry; the 1.0 multiplier makes Volley wait
        // 600000 ms on the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        // Queued after lastRequest is set, so its failures are reported with this request's text.
        requestQueue.add(request);
    }
}
