/*
 * Sends a form POST through the shared Volley queue and turns the JSON array reply into
 * PaymentModel records published in ModelStore.ekoDRecords. Callers take the singleton from
 * getInstance and call sendRequest with a StatusListener. Volley later calls onResponse or
 * onErrorResponse on the same object, and both report to that stored listener. The listener
 * receives "TD" once records are stored, "ELSE" for an empty-looking body, and "ERROR" for network
 * or parse failures.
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
import com.midadex.ekodmr.ekomodel.PaymentModel;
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

public class BeneficiaryListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "m";

    public RequestQueue requestQueue;
    public static BeneficiaryListRequest instance;

    public Context context;

    public static SessionManager appSession;

    public List<PaymentModel> beneficiaries;

    /**
     * A single field for the singleton: each sendRequest replaces it, so a reply is reported to
     * whichever listener the latest call set.
     */
    public StatusListener listener;

    public BeneficiaryListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    // The session is created only once, together with the first instance.
    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dereferences listener, so sendRequest must have run first; every Volley failure gets
        // this same connection text.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {

            // Rebuilt on each reply, so after an empty or unparseable reply the field holds an
            // empty list rather than the previous one.
            beneficiaries = new ArrayList<>();
            // Checked before parsing, so "", "null" or "[]" gives "ELSE" and leaves ModelStore as
            // it was.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    PaymentModel beneficiary = new PaymentModel();

                    // getString throws on any missing key and sends the whole reply to the catch,
                    // so ModelStore never receives a partial list. Keys go into setters of other
                    // names, e.g. "acno" into the order id and "t_id" into the remark.
                    beneficiary.setOrderId(jsonObject.getString("acno"));
                    beneficiary.setSenderMobile(jsonObject.getString("ifsc"));
                    beneficiary.setSenderName(jsonObject.getString("bank"));
                    beneficiary.setReceiverName(jsonObject.getString("optxn"));
                    beneficiary.setReceiverAccount(jsonObject.getString("status"));
                    beneficiary.setReceiverMobile(jsonObject.getString("amount"));
                    beneficiary.setAmount(jsonObject.getString("timestamp"));
                    beneficiary.setRemark(jsonObject.getString("t_id"));

                    beneficiaries.add(beneficiary);
                }
                // Assigned before the listener fires, so a listener reading ekoDRecords sees this
                // reply's list.
                ModelStore.ekoDRecords = beneficiaries;
                listener.onStatus("TD", "Load");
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

    public void sendRequest(StatusListener listener, String api, Map<String, String> params_) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(api, params_, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, api.toString() + params_.toString());
        }
        // 300000 ms timeout, one retry, multiplier 1.0: on a timeout Volley adds timeout ×
        // multiplier, so the retry waits 600000 ms, up to fifteen minutes before onErrorResponse.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
