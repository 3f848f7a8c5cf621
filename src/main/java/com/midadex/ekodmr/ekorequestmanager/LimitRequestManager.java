/*
 * Loads the current customer's transfer limits with a POST whose parameters come from the stored
 * session, and keeps the parsed list in ModelStore.ekoRecords. sendRequest takes its listener from
 * AppConfig.listenerEight rather than from a caller. Only a successful type-33 reply reaches that
 * listener, through onSessionResult, and only after the list has been stored. Network errors,
 * parse errors and every other status are logged and produce no callback at all.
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
import com.midadex.listener.OnSessionResultListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "e";

    public static LimitRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * onResponse checks this for null before use, so an absent listener only skips the callback.
     */
    public OnSessionResultListener listener;
    public List<TransferLimit> limits;

    public LimitRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The static sessionStore is assigned only here. sendRequest needs this to have run first.
     */
    public static LimitRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new LimitRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset before parsing, so after a failure partway through the loop this field holds a
            // partial list while ModelStore keeps its previous one.
            limits = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status, message;
                status = object.getString("status");
                message = object.getString("message");
                String tranType_id = object.getString("response_type_id");
                String tranStatus_id = object.getString("response_status_id");
                if (status.equals("463") && tranType_id.equals("-1") && tranStatus_id.equals("1")) {
                    // no limits are stored for this status
                } else if (status.equals("0") && tranType_id.equals("33") && tranStatus_id.equals("0")) {
                    // "data" is read as a string and parsed again into its own object, whose
                    // "limit" array holds one entry per limit.
                    JSONObject dataObj = new JSONObject(object.getString("data"));
                    JSONArray limitArray = dataObj.getJSONArray("limit");
                    for (int i = 0; i < limitArray.length(); i++) {
                        JSONObject limitObject = limitArray.getJSONObject(i);
                        TransferLimit transactionModel = new TransferLimit();
                        // All six keys are required in each entry; one missing key throws and
                        // abandons the whole list.
                        transactionModel.setRemaining(limitObject.getString("remaining"));
                        transactionModel.setStatus(limitObject.getString("status"));
                        transactionModel.setPriority(limitObject.getString("priority"));
                        transactionModel.setName(limitObject.getString("name"));
                        transactionModel.setUsed(limitObject.getString("used"));
                        transactionModel.setPipe(limitObject.getString("pipe"));
                        limits.add(transactionModel);
                    }
                    // Stored only once every entry has parsed, and before the listener is called,
                    // so the callback can read the new list.
                    ModelStore.ekoRecords = limits;
                    if (listener != null) {
                        listener.onSessionResult(sessionStore, null, "1", "2");
                    }

                }
            }

        } catch (Exception e) {
            // This path makes no listener call.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest() {
        this.listener = AppConfig.listenerEight;
        Map<String, String> params = new HashMap<>();
        // Three parameters are sent: the session token, the stored customer id, and the format
        // value from AppConfig.jsonKey.
        params.put(AppConfig.API_TOKEN_KEY, sessionStore.getApiToken());
        params.put(AppConfig.custIdKey, sessionStore.getCustomerIdValue());
        params.put(AppConfig.formatKey, AppConfig.jsonKey);
        Request<String> postRequest = new PostRequest(AppConfig.ekoGetCustomersUrl, params, this, this);

        if (AppConfig.isEnabled) {
            // only the parameter names are logged, the values include the session token
            Log.e(TAG, AppConfig.ekoGetCustomersUrl + params.keySet().toString());
        }
        // 300000 ms first timeout with one retry; Volley extends the retry to 600000 ms since the
        // multiplier is 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
