/*
 * Posts a customer lookup through the shared Volley queue and sorts the JSON object reply into
 * listener codes. It saves the customer's transfer limits in ModelStore.ekoRecords and the profile
 * fields in the static SessionManager. Callers take the singleton from getInstance and call
 * makeRequest; Volley then calls onResponse or onErrorResponse on the same object, which report to
 * the listener makeRequest stored. A status 0, type 33, status id 0 reply yields "00", a status 0,
 * type 37 reply yields "01" with a name, and other replies pass their own status through.
 */
package com.midadex.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.ekodmr.ekomodel.TransferLimit;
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

public class CustomerDetailsRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "h";

    public RequestQueue requestQueue;
    public static CustomerDetailsRequest instance;

    public Context context;

    public static SessionManager appSession;

    public List<TransferLimit> limits;

    /**
     * One field shared by all calls; a later makeRequest replaces it even while an earlier reply
     * is still pending.
     */
    public StatusListener listener;

    public CustomerDetailsRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    // The session is created only once, together with the first instance.
    public static CustomerDetailsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerDetailsRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Every Volley failure, timeouts and HTTP errors alike, reaches the listener as "ERROR" with
     * the same connection text. makeRequest must have set the listener first.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {

            // Reset on each reply before parsing, so the field is empty, not stale, when a reply
            // fails.
            limits = new ArrayList<>();
            // Parsing runs before the empty check, so "", "null" or "[]" fail as objects and reach
            // the catch as "ERROR", not "ELSE".
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {

                String statuscode = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String responseTypeID = jsonObject.getString("response_type_id");
                String responseStatusId = jsonObject.getString("response_status_id");

                // Status, type and status id must all match for each special case. For example,
                // status "0" with type "33" but status id "1" falls through to the last branch and
                // passes "0" on.
                if (statuscode.equals("463") && responseTypeID.equals("-1") && responseStatusId.equals("1")){
                    listener.onStatus(statuscode, message);
                }else if (statuscode.equals("0") && responseTypeID.equals("33") && responseStatusId.equals("0")) {
                    // data is read as a string and parsed again, so it may arrive as a nested
                    // object or as a JSON string holding one.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));

                    JSONArray jArray = data.getJSONArray("limit");
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jLimits = jArray.getJSONObject(i);

                        TransferLimit params = new TransferLimit();
                        params.setRemaining(jLimits.getString("remaining"));
                        params.setStatus(jLimits.getString("status"));
                        params.setPriority(jLimits.getString("priority"));
                        params.setName(jLimits.getString("name"));
                        params.setUsed(jLimits.getString("used"));
                        params.setPipe(jLimits.getString("pipe"));
                        limits.add(params);
                    }

                    // Stored before the customer fields are read, so a missing field below still
                    // throws to "ERROR" after ekoRecords has already been replaced.
                    ModelStore.ekoRecords = limits;

                    String balance = data.getString("balance");
                    String name = data.getString("name");
                    String state = data.getString("state");
                    String customerType = data.getString("customer_id_type");
                    String customerId = data.getString("customer_id");
                    String stateDesc = data.getString("state_desc");
                    String currency = data.getString("currency");
                    String mobile = data.getString("mobile");

                    // The listener runs before saveCustomerId and saveCustomerSettings, so
                    // anything it does synchronously happens before this reply's values are saved.
                    listener.onStatus("00", message);

                    appSession.saveCustomerId(customerId);
                    appSession.saveCustomerSettings(balance, name, state, customerType, customerId, stateDesc, currency, mobile);

                }else if (statuscode.equals("0") && responseTypeID.equals("37")){
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    String name = data.getString("name");
                    // Passes the customer name from data in place of the server message.
                    listener.onStatus("01", name);
                }
                else {
                    listener.onStatus(statuscode, message);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void makeRequest(StatusListener listener, String api, Map<String, String> params_) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(api, params_, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, api.toString() + params_.toString());
        }
        // 300000 ms timeout with one retry; with multiplier 1.0 the retry's timeout doubles to
        // 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
