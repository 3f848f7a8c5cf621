/*
 * Posts a beneficiary query and expects a JSON array back. Each element becomes a
 * ClareBeneficiary, and the resulting list replaces ModelStore.clareBeneficiaries before the
 * listener is told. One shared instance serves every caller. sendRequest wraps each request in
 * listeners that reinstall that request's callback and then delegate to the shared onResponse and
 * onErrorResponse. Volley errors, "null" or empty bodies, and bodies that fail to parse are
 * reported as ELSE or ERROR, and are also recorded to Crashlytics along with lastRequest.
 */
package com.midadex.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.midadex.appsession.SessionManager;
import com.midadex.clare.claremodel.ClareBeneficiary;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.config.AppConfig;
import com.midadex.utils.ModelStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the beneficiary list into ModelStore.clareBeneficiaries and reports "BENE" to the listener.
 */
public class BeneficiaryLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "b";
    public static BeneficiaryLoader instance;
    public static SessionManager session;
    public Context context;
    /**
     * URL plus parameters of the latest sendRequest, "blank" before the first one; used only in
     * Crashlytics messages, so a report can carry a later request's text.
     */
    public String lastRequest = "blank";
    public List<ClareBeneficiary> beneficiaries;
    public RequestQueue requestQueue;
    public StatusListener callback;

    public BeneficiaryLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryLoader(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +volleyError.toString()));
    }

    @Override
    public void onResponse(String s) {
        try {
            // A new list is built on every reply, so an empty "[]" reply can publish an empty
            // list.
            beneficiaries = new ArrayList<>();
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                // "[]" means no beneficiaries: an empty list is stored and BENE is reported. A
                // "null" or empty body reports ELSE and leaves the store unchanged.
                if (s.equals("[]")) {
                    ModelStore.clareBeneficiaries = beneficiaries;
                    callback.onStatus("BENE", "Not load!");
                } else {
                    callback.onStatus("ELSE", "Server not Responding!");
                    FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
                }
            } else {
                // Each element must have all eight keys, because getString throws on a missing
                // one. If, say, the third of five elements lacks "upihandle", the whole reply
                // becomes ERROR.
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    ClareBeneficiary beneficiary = new ClareBeneficiary();
                    beneficiary.setId(jobject.getString("id"));
                    beneficiary.setAccountName(jobject.getString("acname"));
                    beneficiary.setAccountNumber(jobject.getString("acno"));
                    beneficiary.setIfsc(jobject.getString("ifsc"));
                    beneficiary.setMobileNumber(jobject.getString("mobile"));
                    beneficiary.setBankName(jobject.getString("bankname"));
                    beneficiary.setIsActive(jobject.getString("isactive"));
                    beneficiary.setUpiHandle(jobject.getString("upihandle"));
                    beneficiaries.add(beneficiary);
                }
                // Assigned only after the loop finishes, so a failed parse keeps the previously
                // stored list.
                ModelStore.clareBeneficiaries = beneficiaries;
                callback.onStatus("BENE", "Load");
            }
        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + s);
        }
    }

    public void sendRequest(StatusListener callback, String url, Map<String, String> params) {
        // Each request restores its own listener before its reply is handled, so a later call
        // does not take an earlier reply.
        this.callback = callback;
        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The shared onResponse reads the callback field, so it must be reset before
                // delegating on the next line.
                BeneficiaryLoader.this.callback = callback;
                BeneficiaryLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BeneficiaryLoader.this.callback = callback;
                BeneficiaryLoader.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Set after logging and before queuing, so an error report names this request unless
        // another call has overwritten it meanwhile.
        lastRequest = url.toString() + params.toString();
        // 300000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
