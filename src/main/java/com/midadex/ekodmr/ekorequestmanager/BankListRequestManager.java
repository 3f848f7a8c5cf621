/*
 * Fetches the bank list with a POST through the shared Volley queue and turns the JSON array reply
 * into BankModel objects. sendRequest stores the caller's listener and queues the request with
 * this object as both the success and the error callback, so onResponse or onErrorResponse runs
 * later for it. A parsed list is published only through ModelStore.ekoARecords. The listener hears
 * only about network or parse failures, as "ERROR". The single shared instance keeps just the
 * latest listener, so every pending request reports to whoever called sendRequest last.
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
import com.midadex.ekodmr.ekomodel.BankModel;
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

public class BankListRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "f";

    public static BankListRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    /**
     * Rebuilt on every reply; after a complete parse the same list object is also held by
     * ModelStore.ekoARecords.
     */
    public List<BankModel> banks;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public BankListRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance on first use only, so the context from that first call is the
     * one kept and later contexts are ignored.
     */
    public static BankListRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Relies on listener having been set by sendRequest, which queues every request this class
        // builds.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            banks = new ArrayList<>();
            // Replies of "null", empty text or "[]" skip parsing entirely, make no listener call
            // and leave ModelStore.ekoARecords at its previous value.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dmtObject = jsonArray.getJSONObject(i);
                    BankModel bankModel = new BankModel();
                    // getString throws if any of the six keys is missing from an element, which
                    // jumps to the catch and reports ERROR.
                    bankModel.setBankName(dmtObject.getString("Bank_Name"));
                    bankModel.setBankCode(dmtObject.getString("bank_code"));
                    bankModel.setBankId(dmtObject.getString("bank_id"));
                    bankModel.setNeftAvailability(dmtObject.getString("NEFT_availability"));
                    bankModel.setImpsAvailability(dmtObject.getString("IMPS_availability"));
                    bankModel.setAccountVerificationAvailable(dmtObject.getString("Account_VerficationAvailable"));
                    banks.add(bankModel);
                }
                // Assigned only after the whole loop, so a failure partway through never publishes
                // a partial list; a two-element array, for example, stores a list of size 2 here.
                ModelStore.ekoARecords = banks;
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

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // First timeout 300000 ms, one retry, multiplier 1.0: Volley adds timeout times multiplier
        // for the retry, giving 600000 ms, so an unresponsive server is abandoned after about
        // 900000 ms in all.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
