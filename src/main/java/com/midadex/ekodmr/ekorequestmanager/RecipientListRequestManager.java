/*
 * Fetches the customer's recipient list with a POST, publishes it as BeneficiaryModel objects in
 * ModelStore.ekoBRecords, and reports the outcome to a StatusListener. sendRequest records the
 * listener and queues the request with this object as both result and error handler. onResponse
 * sorts replies by status: "463" and any unmatched status store an empty list, a type-23 success
 * stores the parsed list, and each of these forwards the server's status and message. Network
 * failures and unreadable replies reach the listener as "ERROR" and leave ModelStore.ekoBRecords
 * as it was.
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
import com.midadex.ekodmr.ekomodel.BeneficiaryModel;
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

public class RecipientListRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "d";

    public static RecipientListRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * A fresh list per reply; this same list object is what gets stored in ModelStore.ekoBRecords.
     */
    public List<BeneficiaryModel> recipients;

    public RecipientListRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static sessionStore, using that call's
     * context.
     */
    public static RecipientListRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecipientListRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // listener is the one stored by the latest sendRequest.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            recipients = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") ||
                    response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String status, message,response_type_id,response_status_id;
                status = jsonObject.getString("status");
                message = jsonObject.getString("message");
                response_type_id = jsonObject.getString("response_type_id");
                response_status_id = jsonObject.getString("response_status_id");
                // Matched on status alone, whatever the type and status ids say.
                if (status.equals("463")) {
                    listener.onStatus(status, message);
                    ModelStore.ekoBRecords = recipients;
                } else if (status.equals("0") && response_type_id.equals("23") && response_status_id.equals("0")) {
                    // "data" arrives as text and is parsed again; its "recipient_list" array holds
                    // one object per recipient.
                    JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                    JSONArray recipientList = dataObj.getJSONArray("recipient_list");
                    for (int i = 0; i < recipientList.length(); i++) {
                        JSONObject tempObj = recipientList.getJSONObject(i);
                        BeneficiaryModel beneficiaryModel = new BeneficiaryModel();
                        // Seventeen keys are read per recipient and each must be present;
                        // otherwise getString throws, the catch reports ERROR, and ModelStore
                        // keeps its earlier list because the assignment below is never reached.
                        beneficiaryModel.setIsVerified(tempObj.getString("is_verified"));
                        beneficiaryModel.setIsOtpRequired(tempObj.getString("is_otp_required"));
                        beneficiaryModel.setRecipientId(tempObj.getString("recipient_id"));
                        beneficiaryModel.setMobile(tempObj.getString("recipient_mobile"));
                        beneficiaryModel.setName(tempObj.getString("recipient_name"));
                        beneficiaryModel.setRecipientIdType(tempObj.getString("recipient_id_type"));
                        beneficiaryModel.setAllowedChannel(tempObj.getString("allowed_channel"));
                        beneficiaryModel.setIsSelfAccount(tempObj.getString("is_self_account"));
                        beneficiaryModel.setIsRblbcRecipient(tempObj.getString("is_rblbc_recipient"));
                        beneficiaryModel.setAccountNumber(tempObj.getString("account"));
                        beneficiaryModel.setIfscStatus(tempObj.getString("ifsc_status"));
                        beneficiaryModel.setBank(tempObj.getString("bank"));
                        beneficiaryModel.setChannel(tempObj.getString("channel"));
                        beneficiaryModel.setImpsScheduled(tempObj.getString("is_imps_scheduled"));
                        beneficiaryModel.setAvailableChannel(tempObj.getString("available_channel"));
                        beneficiaryModel.setIfsc(tempObj.getString("ifsc"));
                        beneficiaryModel.setAccountType(tempObj.getString("account_type"));
                        recipients.add(beneficiaryModel);
                    }
                    // Stored before the listener is called so the listener can read the fresh
                    // list; a recipient_list of three entries leaves a list of size 3 here.
                    ModelStore.ekoBRecords = recipients;
                    listener.onStatus(status, message);
                } else  {
                    // Any other reply, for example status "0" with another type id, replaces the
                    // stored list with an empty one and forwards the server's status.
                    ModelStore.ekoBRecords = recipients;
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // The reply text is logged next to the exception so the failing input shows up in the
            // crash report.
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

    /**
     * Replaces the listener of this shared instance, so replies to requests still pending from
     * earlier calls also come here.
     */
    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms first attempt and a single retry at 600000 ms, because Volley adds timeout
        // times the 1.0 multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
