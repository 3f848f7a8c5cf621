/*
 * Fetches the user's bank accounts with a POST and publishes them as one list. sendRequest records
 * the listener and a URL-plus-params string, then queues the request. onResponse parses a JSON
 * array into BankAccount objects, swaps ModelStore.banks only after every element has parsed, and
 * tells the listener BANK, ELSE or ERROR. onErrorResponse turns the HTTP status into an ERROR
 * message. Both failure paths send lastRequest to Crashlytics.
 */
package com.midadex.requestmanager;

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
import com.midadex.model.BankAccount;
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
 * Loads the bank account list into ModelStore.banks and reports "BANK" on success.
 */
public class BankListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "f";

    /**
     * Created only by getInstance, together with the first instance.
     */
    public static SessionManager session;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public static BankListRequest instance;
    public Context context;

    /**
     * Replaced at the start of each reply. After a success, ModelStore.banks points at this same
     * list object.
     */
    public List<BankAccount> bankList;

    public BankListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton: the first context is kept, and later calls return the same object whatever
     * context they pass.
     */
    public static BankListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list each reply means a partial parse is never mixed into the published one.
            bankList = new ArrayList<>();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArr = new JSONArray(response);


                // Each element needs all nine fields. One missing field throws, skips the publish
                // below, and the listener gets ERROR instead.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject infoObject = jsonArr.getJSONObject(i);

                    BankAccount infoItem = new BankAccount();
                    // Bank fields travel in BankAccount: id→addressLine, bankname→postalCode,
                    // accountname→country, accountnumber→region, branchname→state, ifsc→phone,
                    // wallettype→email, ismain→fax, isdmr→website.
                    infoItem.setId(infoObject.getString("id"));
                    infoItem.setBankName(infoObject.getString("bankname"));
                    infoItem.setAccountName(infoObject.getString("accountname"));
                    infoItem.setAccountNumber(infoObject.getString("accountnumber"));
                    infoItem.setBranchName(infoObject.getString("branchname"));
                    infoItem.setIfsc(infoObject.getString("ifsc"));
                    infoItem.setWalletType(infoObject.getString("wallettype"));
                    infoItem.setIsMain(infoObject.getString("ismain"));
                    infoItem.setIsDmr(infoObject.getString("isdmr"));

                    bankList.add(infoItem);
                }
                ModelStore.banks = bankList;

                // If the listener's own BANK handler throws, the catch below calls it a second
                // time with ERROR.
                listener.onStatus("BANK", "Bank Load");
            } else {
                // An empty body leaves banks holding its previous list.
                listener.onStatus("ELSE", "No Record Found Bank!");
            }


        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // Records the request string and the raw body rather than the caught exception, so the
            // report shows what was sent and received.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Holds "blank" until the first sendRequest. Each send overwrites it, so after overlapping
     * requests a report names only the latest one.
     */
    public String lastRequest = "blank";


    public void sendRequest(final StatusListener listener, String URL, Map<String, String> params) {

        this.listener = listener;
        Request<String> postRequest = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + params.toString());

        lastRequest = URL.toString() + params.toString();

        // Same policy as the other requests: a 300,000 ms timeout and one retry lasting up to
        // 600,000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, such as a timeout or no connection, the listener gets
            // the general error message.
            if (networkResponse != null && networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own messages. Any other code, such as 401,
                // falls to INTERNAL_SERVER_ERROR_MESSAGE.
                int statusCode = networkResponse.statusCode;
                if (statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Also catches an exception thrown by the listener itself, which is then called again
            // with INTERNAL_SERVER_ERROR_MESSAGE.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every failure, after the listener was told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }
}
