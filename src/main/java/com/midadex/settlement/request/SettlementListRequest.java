/*
 * Fetches the settlement accounts and the unsettled balance. sendRequest records the URL and
 * parameters in lastRequestData and queues a PostRequest. On a SUCCESS reply, onResponse saves the
 * balance to the session, builds a new Settlement list, publishes it to ModelStore.settlementList
 * and tells the listener "SETTLEMENT". Other replies report ERROR or ELSE and leave the stored
 * list unchanged. onErrorResponse turns HTTP status codes into messages, and every error and parse
 * failure is sent to Crashlytics with lastRequestData attached.
 */
package com.midadex.settlement.request;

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
import com.midadex.settlement.model.Settlement;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request class for the settlement account list.
 */
public class SettlementListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "d";
    public static SettlementListRequest instance;
    public static SessionManager session;
    public StatusListener listener;
    /**
     * Replaced with a new list at the start of each reply, so a list published earlier is not
     * changed by a later fetch.
     */
    public List<Settlement> settlements;
    /**
     * Starts as "blank" until the first send, then holds the latest URL and parameters. It goes
     * into Crashlytics reports so that each failure carries the request behind it.
     */
    public String lastRequestData = "blank";
    public Context context;
    public RequestQueue requestQueue;

    public SettlementListRequest(Context activityContext) {

        this.context = activityContext;
        requestQueue = VolleyManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Returns a single instance across the application
     */
    public static SettlementListRequest getInstance(Context activityContext) {

        if (instance == null) {
            instance = new SettlementListRequest(activityContext);
            session = new SessionManager(activityContext);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Whichever branch runs, the listener gets one ERROR call, and the error is then
            // recorded to Crashlytics with lastRequestData.
            NetworkResponse networkResponse = error.networkResponse;
            // Only a real HTTP reply is mapped to a specific message. Without one, for example on
            // a Volley timeout, the listener gets the generic message, and the error is still
            // recorded below.
            if (networkResponse != null && networkResponse.data != null) {
                // Four status codes get their own message. For example, 503 maps to
                // maintenanceMessage, while 401 falls to the default and gets
                // GENERIC_ERROR_MESSAGE.
                switch (networkResponse.statusCode) {
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                        break;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                        break;
                }

                if(AppConfig.isEnabled)
                   Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // If anything in the mapping throws, the listener is sent the generic message from
            // here instead.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
        }
        /**
         * Logging exception
         */
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestData + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        String UNSETTLEDAMOUNTSTR = "";
        try {

            // A new list is made on every reply, even one that ends up not being published.
            settlements = new ArrayList<>();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                String STATUSCODE = "";
                String STATUS = "";
                String UNSETTLEDAMOUNT = "";


                /**
                 * assign variable to node name
                 */
                if (jsonObject.has("statuscode")) {
                    // Every key is optional and defaults to "". A reply without statuscode goes to
                    // the error branch, and the error message is then empty if status is missing
                    // too.
                    STATUSCODE = jsonObject.getString("statuscode");
                }
                if (jsonObject.has("status")) {
                    STATUS = jsonObject.getString("status");
                }
                if (jsonObject.has("unsettledamount")) {
                    UNSETTLEDAMOUNT = jsonObject.getString("unsettledamount");
                }
                if (jsonObject.has("unsettledamountstr")) {
                    UNSETTLEDAMOUNTSTR = jsonObject.getString("unsettledamountstr");
                }

                if (STATUSCODE.equals("SUCCESS")) {

                    // The balance is saved before the accounts are parsed, so a malformed account
                    // entry still leaves the new balance stored even though the list is not
                    // published.
                    session.saveWalletBalance(UNSETTLEDAMOUNT, UNSETTLEDAMOUNTSTR);

                    if (jsonObject.has("data")) {

                        // getString returns the text of the data value, so data works as a JSON
                        // array or as a string holding one.
                        org.json.JSONArray array1 = new org.json.JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < array1.length(); i++) {
                            org.json.JSONObject objaccount = array1.getJSONObject(i);
                            Settlement settlement = new Settlement();
                            // All four keys are required in each entry; a missing one throws and
                            // abandons the whole list. For example,
                            // {"id":"7","accountno":"1234","bank":"X","ifsc":"ABCD0001"} becomes
                            // one Settlement whose account name is "X", taken from the bank key.
                            settlement.setId(objaccount.getString("id"));
                            settlement.setAccountNumber(objaccount.getString("accountno"));
                            settlement.setAccountName(objaccount.getString("bank"));
                            settlement.setIfsc(objaccount.getString("ifsc"));

                            settlements.add(settlement);
                        }
                    }
                } else {
                    // Any other statuscode, such as an expired session, is shown as an error and
                    // the stored list stays as it was.
                    listener.onStatus("ERROR", STATUS);
                    return;
                }

                // Published only when statuscode was SUCCESS. The empty-reply and parse-failure
                // paths never reach this line, so they leave the previous list in place.
                ModelStore.settlementList = settlements;

                // The listener sees SETTLEMENT here, with the server's status text as the message.
                listener.onStatus("SETTLEMENT", STATUS);
            } else {
                // For an empty-style body, ModelStore.settlementList and the session balance are
                // left untouched.
                listener.onStatus("ELSE", "No Record Found settlement!");
            }
        } catch (Exception e) {
            // A parse failure records the raw response along with lastRequestData, then the
            // listener gets ERROR.
            listener.onStatus("ERROR", "Something wrong happening!!");

            /**
             * Logging exception
             */
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestData + " " + response));
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(StatusListener Listener, String url, Map<String, String> params) {

        listener = Listener;

        Request<String> request = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, url.toString() + params.toString());

        // This is stored before the request is queued, so any error or response handler that runs
        // afterward can include it.
        lastRequestData = url.toString() + params.toString();
        // Each attempt gets a 300000 ms timeout, with Volley's default retry count.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }
}
