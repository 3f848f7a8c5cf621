/*
 * Posts form parameters for the settlement account list and turns the JSON reply into
 * SettlementAccount objects, a stored balance and a StatusListener callback. sendRequest records
 * the listener, and the URL plus parameters in lastRequest, then queues a PostRequest whose
 * success and error handler is this object. On a SUCCESS statuscode, onResponse saves two balance
 * strings through the session, builds the list from the data array and publishes it in
 * ModelStore.ekoSettlementRecords before signalling SETTLEMENT. HTTP failures are mapped to
 * messages from AppConfig, and both Volley errors and unparseable replies send lastRequest to
 * Crashlytics.
 */
package com.midadex.ekosettlement.request;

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
import com.midadex.ekosettlement.model.SettlementAccount;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettlementRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "c";
    public StatusListener listener;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public static SettlementRequest instance;
    /**
     * Holds the URL and parameters of the latest sendRequest, so each Crashlytics record names the
     * call that failed; it reads blank until the first send.
     */
    public String lastRequest = "blank";


    public SettlementRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and appSession; the context passed on later calls is
     * not used.
     */
    public static SettlementRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response or no body, the listener gets the generic error message;
            // the Crashlytics record below is made as well.
            if (networkResponse == null || networkResponse.data == null)
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            if (networkResponse != null) {

                if (networkResponse.data != null) {

                    // Picks the message by HTTP status: for example, a 404 reply shows
                    // NOT_FOUND_MESSAGE, a 503 shows AppConfig.maintenanceMessage, and a 401 falls
                    // to the default internal server error text.
                    switch (networkResponse.statusCode) {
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

                    if (AppConfig.isEnabled)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

                }

            }
        } catch (Exception exception) {

            // If mapping the error throws, the listener is still sent the internal server error
            // text.
            exception.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);

        }
        // Runs on every error path, including after a caught exception, and records lastRequest
        // together with the error text.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(new Exception(lastRequest + " " + error.toString()));

    }

    /**
     * Replaced with an empty list at the start of each onResponse and filled only from the data
     * array of a SUCCESS reply.
     */
    public List<SettlementAccount> settlements;

    @Override
    public void onResponse(String response) {

        try {

            settlements = new ArrayList<>();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject jsonObject = new JSONObject(response);

                // Holds the reply's statuscode, not an amount; it stays empty when the key is
                // absent, and that then fails the SUCCESS check below.
                String unsettledamount = "";

                if (jsonObject.has("statuscode"))
                    unsettledamount = jsonObject.getString("statuscode");

                String status = "";

                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");

                // The value of unsettledamount goes into unsettledamountstr and the value of
                // unsettledamountstr goes into balancestr; both are passed to saveEkoBalance in
                // that order, with empty strings for absent keys.
                String unsettledamountstr = "";

                if (jsonObject.has("unsettledamount"))
                    unsettledamountstr = jsonObject.getString("unsettledamount");

                String balancestr = "";

                if (jsonObject.has("unsettledamountstr"))
                    balancestr = jsonObject.getString("unsettledamountstr");

                if (unsettledamount.equals("SUCCESS")) {

                    appSession.saveEkoBalance(unsettledamountstr, balancestr);

                    if (jsonObject.has("data")) {

                        // data is read as a string and parsed again as an array. Each element must
                        // carry id, accountno, bank and ifsc, or getString throws and the reply is
                        // reported as ERROR, with the balance already saved but nothing stored in
                        // ModelStore.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            SettlementAccount settlement = new SettlementAccount();
                            settlement.setId(object.getString("id"));
                            settlement.setAccountNo(object.getString("accountno"));
                            settlement.setBank(object.getString("bank"));
                            settlement.setIfsc(object.getString("ifsc"));

                            settlements.add(settlement);
                        }
                    }
                } else {
                    // Any other statuscode, such as an expired session, is shown as an error and
                    // the stored list stays as it was.
                    listener.onStatus("ERROR", status);
                    return;
                }

                // Reached only on SUCCESS; a SUCCESS reply without data stores an empty list here.
                ModelStore.ekoSettlementRecords = settlements;
                // "SETTLEMENT" is sent only when statuscode is SUCCESS; the message is the
                // "status" text.
                listener.onStatus("SETTLEMENT", status);

            } else {

                // A reply of null, an empty string or [] gives ELSE and leaves the stored list
                // unchanged.
                listener.onStatus("ELSE", "No Record Found settlement!");
            }

        } catch (Exception ex) {

            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Records the request together with the raw reply that failed to parse.
            crashlytics.recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled)
                Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(final StatusListener listener, final String AppUrl, final Map<String, String> params) {

        this.listener = listener;

        Request<String> getRequest = new PostRequest(AppUrl, params, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, AppUrl.toString() + params.toString());
        lastRequest = AppUrl.toString() + params.toString();

        // Waits up to 300000 ms and retries once; with a multiplier of 1.0, Volley gives that
        // retry 600000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f
        ));
        requestQueue.add(getRequest);
    }

}
