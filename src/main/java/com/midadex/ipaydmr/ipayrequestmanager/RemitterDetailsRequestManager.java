/*
 * Fetches a remitter's record with a POST through the shared Volley queue and reports one status
 * code to a StatusListener. On a TXN reply it also parses the JSON into session fields and
 * beneficiary and limit lists. Callers get the single instance from getInstance, which also
 * creates the static SessionManager that onResponse writes to. They then call sendRequest with a
 * listener, URL and parameters, which stores that listener and a URL-plus-params key and queues
 * the POST. The reply later lands in onResponse or onErrorResponse, and on a TXN reply the parsed
 * lists are published through static fields on DmrStore before the listener is told.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.ipaydmr.model.Beneficiary;
import com.midadex.ipaydmr.model.RemitterLimit;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own Volley success and error listener. The status codes it reports are TXN, RNF,
 * ELSE and ERROR, each with a message string.
 */
public class RemitterDetailsRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "i";
    public Context context;
    public static RemitterDetailsRequestManager instance;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    /**
     * Holds the URL and params of the most recent sendRequest so crash reports can be tied to a
     * request. It reads "blank" only until the first send.
     */
    public String lastRequestKey = "blank";
    /**
     * Both lists are replaced with new empty ones at the start of every onResponse and handed to
     * DmrStore only on a TXN reply.
     */
    public List<Beneficiary> beneficiaryList;
    public List<RemitterLimit> limitList;

    /**
     * Takes the app-wide request queue from VolleyManager. It does not set session, which only
     * getInstance assigns, so onResponse relies on getInstance having been called at least once.
     */
    public RemitterDetailsRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and the static session on the first call only. Later calls ignore their
     * context and return the same object.
     */
    public static RemitterDetailsRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterDetailsRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response body reaches the listener as a generic error.
            // Crashlytics below also records it.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Maps the HTTP status to a message, and every path reports ERROR. For example,
                // 503 gives the maintenance message, while a 401 that has a body falls to the
                // final branch and gets the internal-server message.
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
                if (AppConfig.isEnabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // This runs after the listener has been told, for every error, and prefixes the report
        // with the key of the latest send.
        FirebaseCrashlytics.getInstance()
                .recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            beneficiaryList = new ArrayList<>();
            limitList = new ArrayList<>();
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (response.equals("null") || response.equals(""))
                listener.onStatus("ELSE", "Server not Responding!");
            else if (response.equals("[]"))
                listener.onStatus("ELSE", "Server not Responding!");
            else {
                // getString throws when a key is absent, which sends the reply to the catch block
                // and an ERROR status. So every parsed reply must carry both statuscode and
                // status.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("TXN")) {
                    // Nested values are read with getString and then parsed again. This accepts
                    // data either as a JSON object or as JSON text held in a string.
                    org.json.JSONObject dataObj = new org.json.JSONObject(jsonObject.getString("data"));
                    org.json.JSONObject remitterObj = new org.json.JSONObject(dataObj.getString("remitter"));

                    String is_verified = remitterObj.getString("is_verified");
                    String id = remitterObj.getString("id");

                    // An unverified remitter keeps only its id and is_verified. Name, address and
                    // the other text fields are cleared, KYC status and both limits become "0",
                    // the docs field becomes "REQUIRED", and the beneficiary and limit lists stay
                    // empty.
                    if (is_verified.equals("0")) {
                        session.setRemitterDetails(id,
                                "", "", "",
                                "", "", "",
                                "0",
                                "REQUIRED",
                                "0",
                                "0",
                                is_verified);
                    } else {
                        String name = remitterObj.getString("name");
                        String mobile = remitterObj.getString("mobile");
                        String address = remitterObj.getString("address");
                        String pincode = remitterObj.getString("pincode");
                        String city = remitterObj.getString("city");
                        String state = remitterObj.getString("state");
                        String kyc_status = remitterObj.getString("kycstatus");
                        String kyc_docs = remitterObj.getString("kycdocs");
                        String consumedlimit = remitterObj.getString("consumedlimit");
                        String remaininglimit = remitterObj.getString("remaininglimit");

                        // Every beneficiary entry must carry all eleven keys read below. One
                        // missing key sends the whole reply to ERROR before DmrStore or the
                        // session is touched.
                        org.json.JSONArray beniArray = new org.json.JSONArray(dataObj.getString("beneficiary"));
                        for (int i = 0; i < beniArray.length(); i++) {
                            org.json.JSONObject jsonObject2 = beniArray.getJSONObject(i);
                            Beneficiary beneficiary = new Beneficiary();
                            beneficiary.setId(jsonObject2.getString("id"));
                            beneficiary.setName(jsonObject2.getString("name"));
                            beneficiary.setMobile(jsonObject2.getString("mobile"));
                            beneficiary.setAccount(jsonObject2.getString("account"));
                            beneficiary.setBank(jsonObject2.getString("bank"));
                            beneficiary.setIfsc(jsonObject2.getString("ifsc"));
                            beneficiary.setStatus(jsonObject2.getString("status"));
                            beneficiary.setImps(jsonObject2.getString("imps"));
                            beneficiary.setLastSuccessDate(jsonObject2.getString("last_success_date"));
                            beneficiary.setLastSuccessName(jsonObject2.getString("last_success_name"));
                            beneficiary.setLastSuccessImps(jsonObject2.getString("last_success_imps"));
                            beneficiaryList.add(beneficiary);
                        }

                        // Each limit entry holds a code, a status, a mode object with imps and
                        // neft, and a limit object with total, consumed and remaining, all kept as
                        // strings.
                        org.json.JSONArray dmrArray = new org.json.JSONArray(dataObj.getString("remitter_limit"));
                        for (int i = 0; i < dmrArray.length(); i++) {
                            org.json.JSONObject jsonObject3 = dmrArray.getJSONObject(i);
                            RemitterLimit dmrBase = new RemitterLimit();
                            dmrBase.setCode(jsonObject3.getString("code"));
                            dmrBase.setStatus(jsonObject3.getString("status"));

                            org.json.JSONObject bankObj = new org.json.JSONObject(jsonObject3.getString("mode"));
                            RemitterLimit.TransferModes benificiary = new RemitterLimit.TransferModes();
                            benificiary.setImps(bankObj.getString("imps"));
                            benificiary.setNeft(bankObj.getString("neft"));
                            dmrBase.setMode(benificiary);

                            org.json.JSONObject beniObj = new org.json.JSONObject(jsonObject3.getString("limit"));
                            RemitterLimit.LimitAmounts bankInfo = new RemitterLimit.LimitAmounts();
                            bankInfo.setTotal(beniObj.getString("total"));
                            bankInfo.setConsumed(beniObj.getString("consumed"));
                            bankInfo.setRemaining(beniObj.getString("remaining"));
                            dmrBase.setLimit(bankInfo);
                            limitList.add(dmrBase);
                        }

                        // Only the verified path stores the full details. consumedlimit and
                        // remaininglimit here come from the remitter object, separate from the
                        // per-entry limit list.
                        session.setRemitterDetails(id,
                                name, mobile, address,
                                pincode, city, state,
                                kyc_status,
                                kyc_docs,
                                consumedlimit,
                                remaininglimit,
                                is_verified);
                    }
                    // Both the verified and unverified paths reach this point. An unverified reply
                    // therefore replaces any earlier beneficiary and limit lists with empty ones
                    // before the listener hears TXN.
                    DmrStore.beneficiaries = beneficiaryList;
                    DmrStore.dmrBases = limitList;
                    listener.onStatus("TXN", status);
                } else if (statuscode.equals("RNF"))
                    listener.onStatus("RNF", status);
                else
                    listener.onStatus("ELSE", status);
            }

        } catch (Exception e) {
            // Any JSON or missing-key failure inside the try lands here. The raw response is
            // recorded together with the latest request key.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(lastRequestKey + " " + response));
            if (AppConfig.isEnabled) Log.e(TAG, e.toString());
        }
        // This is logged after success and failure alike when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        // Each request restores its own listener before its reply is handled.
        this.listener = listener;
        PostRequest postRequest = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Because the listener is captured per request, a reply to an older call reaches
                // the listener that made it even after a newer sendRequest has replaced the field.
                // lastRequestKey is not restored and always reflects the newest send.
                RemitterDetailsRequestManager.this.listener = listener;
                RemitterDetailsRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RemitterDetailsRequestManager.this.listener = listener;
                RemitterDetailsRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) Log.e(TAG, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.toString();
        // Sets a 300000 ms (five-minute) timeout with one retry. Volley adds timeout times the 1.0
        // multiplier before retrying, so the retry may wait up to 600000 ms.
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
