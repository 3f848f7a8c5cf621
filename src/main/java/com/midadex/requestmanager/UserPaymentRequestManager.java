/*
 * Fetches payment requests as a JSON array and stores them as PaymentRequest objects in
 * ModelStore.paymentRequestList. Each element must carry eleven keys, from "prid" through
 * "accountnumber". One missing key sends the whole reply to the catch and leaves the stored list
 * unchanged. An empty reply stores an empty list and sends "ELSE", while a filled one sends "REQ".
 * sendRequest sets the listener and request text that both callbacks use, and failures are also
 * reported to Crashlytics.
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
import com.midadex.model.PaymentRequest;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPaymentRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "t0";
    public static UserPaymentRequestManager instance;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * URL plus params of the latest send; it stays "blank" until the first send.
     */
    public String lastRequest = "blank";
    /**
     * Rebuilt on every onResponse and handed to ModelStore as it is, either fully parsed or empty.
     */
    public List<PaymentRequest> paymentRequests;

    public UserPaymentRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session from its context; later calls return
     * that instance and ignore their argument.
     */
    public static UserPaymentRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserPaymentRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // The status depends on the response body's status code. Errors without one, such as
            // no connection or a timeout, get a generic error status.
            if (!(volleyError.networkResponse == null || volleyError.networkResponse.data == null)) {
                // Only 404, 500, 503 and 504 get their own message; any other code, e.g. 400,
                // falls to the internal-server-error message, and only this branch logs.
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
                // A missing response gets the generic error message here, not the
                // internal-server-error one.
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // A listener that throws inside the branches above gets a second "ERROR" status from
            // here.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs for every error. lastRequest holds the URL
        // and params of the most recent send, which may not be the failing one.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            paymentRequests = new ArrayList<PaymentRequest>();

            // Only the exact texts "null", "" and "[]" count as empty; anything else is parsed,
            // and a non-array throws into the catch.
            if ((!response.equals("null") && !response.equals("")) && !response.equals("[]")) {
                JSONArray arr = new JSONArray(response);
                for (int i = 0; i < arr.length(); i++) {

                    final JSONObject data = arr.getJSONObject(i);

                    final PaymentRequest paymentRequest = new PaymentRequest();

                    paymentRequest.setPrId(data.getString("prid"));
                    paymentRequest.setUserName(data.getString("username"));
                    paymentRequest.setName(data.getString("name"));
                    paymentRequest.setPaymentMode(data.getString("paymentmode"));
                    paymentRequest.setPaymentModeId(data.getString("paymentmodeid"));
                    paymentRequest.setTimestamp(data.getString("timestamp"));
                    paymentRequest.setType(data.getString("type"));
                    // Amounts and ids are kept as the text getString returns; no number parsing
                    // happens here.
                    paymentRequest.setAmount(data.getString("amt"));
                    paymentRequest.setBankId(data.getString("bankid"));
                    // The "bank" key holds the bank name, and "bankid" goes to setBankId above.
                    paymentRequest.setBankName(data.getString("bank"));
                    paymentRequest.setAccountNumber(data.getString("accountnumber"));

                    paymentRequests.add(paymentRequest);

                }
                // Assigned only after every element has parsed; a failure partway through leaves
                // the previous list in place.
                ModelStore.paymentRequestList = paymentRequests;
                listener.onStatus("REQ", "Load");
            } else {
                // Unlike a failed parse, an empty reply does clear the stored list before
                // reporting "ELSE".
                ModelStore.paymentRequestList = paymentRequests;
                listener.onStatus("ELSE", "No Payment Requests");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The report carries the raw reply, so the element that failed can be found.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            // The raw reply is logged on every path, after the status has been sent.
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
        lastRequest = url.toString() + params.toString();
        // Uses a 300000 ms timeout and one retry; Volley grows the timeout by timeout × 1.0, so
        // the retry can wait up to 600000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strRequest);
    }
}
