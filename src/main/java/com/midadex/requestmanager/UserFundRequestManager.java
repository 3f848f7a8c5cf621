/*
 * Posts a request and builds FundTransferEntry records from the JSON array that comes back.
 * sendRequest stores the listener and the request text and queues a PostRequest that calls
 * onResponse or onErrorResponse on this object. A parsed list, or an empty one when the body is
 * empty, replaces ModelStore.userFundList before the listener is told. HTTP and parse failures
 * send "ERROR" and go to Crashlytics with lastRequest.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.FundTransferEntry;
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
 * Singleton that loads a list of fund entries as FundTransferEntry records into
 * ModelStore.userFundList.
 */
public class UserFundRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "t";
    public Context context;
    public RequestQueue requestQueue;
    public static UserFundRequestManager instance;
    public static SessionManager appSession;
    public StatusListener listener;
    public List<FundTransferEntry> userFundRecords;
    /**
     * Holds the link and parameter text of the latest send; Crashlytics reports use it, so with
     * overlapping sends they name the newest request.
     */
    public String lastRequest="blank";

    public UserFundRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call's context creates the object and the static appSession; every later call
     * returns that object and ignores its own context.
     */
    public static UserFundRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserFundRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * All outcomes send "ERROR". A 500 gives GENERIC_ERROR_MESSAGE, while an unlisted code such as
     * 502 gives INTERNAL_SERVER_ERROR_MESSAGE, not the 504 gateway message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response gets the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if(error.networkResponse.statusCode == 404){
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                }else if(error.networkResponse.statusCode == 500){
                    listener.onStatus("ERROR",AppConfig.GENERIC_ERROR_MESSAGE);
                }else if(error.networkResponse.statusCode == 503){
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                }else if(error.networkResponse.statusCode == 504){
                    listener.onStatus("ERROR",AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                }else{
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        }catch(Exception e){
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    /**
     * Each array element must carry all ten keys read below. For example, an element without
     * "FirstName" makes getString throw, so the catch sends "ERROR" and ModelStore.userFundList is
     * not replaced.
     */
    @Override
    public void onResponse(String response) {
        try {
            userFundRecords = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray finalResult = new JSONArray(response);
                for (int i = 0; i < finalResult.length(); i++) {
                    JSONObject jsonObject = finalResult.getJSONObject(i);
                    FundTransferEntry userFund = new FundTransferEntry();
                    // The key-to-setter pairing is fixed here; for example, "CREDIT" goes to
                    // setPolicyNumber and "UserName" to setStartDate.
                    userFund.setPolicyNumber(jsonObject.getString("CREDIT"));
                    userFund.setPolicyHolder(jsonObject.getString("DEBIT"));
                    userFund.setPolicyType(jsonObject.getString("UserId"));
                    userFund.setPremium(jsonObject.getString("Balance"));
                    userFund.setCoverage(jsonObject.getString("paymentinfo"));
                    userFund.setDeductible(jsonObject.getString("tranid"));
                    userFund.setStatus(jsonObject.getString("timestamp"));
                    userFund.setRenewalDate(jsonObject.getString("PaymentMode"));
                    userFund.setStartDate(jsonObject.getString("UserName"));
                    userFund.setEndDate(jsonObject.getString("FirstName"));
                    userFundRecords.add(userFund);
                }
                ModelStore.userFundList=userFundRecords;
                // Uses the same "FUND" tag as FundListRequestManager, so a listener given to both
                // can tell them apart only by which request it sent.
                listener.onStatus("FUND","Load");
            } else {
                // Publishing the empty list means an empty body clears records left from an
                // earlier load.
                ModelStore.userFundList=userFundRecords;
                listener.onStatus("ELSE","No Record Found User!");
            }
        }catch(Exception e){
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }

    /**
     * Overwrites the shared listener, so if a second send happens before the first reply, both
     * replies reach the newer listener.
     */
    public void sendRequest(StatusListener listener, String link, Map<String, String> parameters) {
        this.listener=listener;
        Request<String> postRequest = new PostRequest(link, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(logTag, link.toString()+parameters.toString());
        }
        lastRequest=link.toString()+parameters.toString();
        // Allows 300000 ms per attempt with one retry; the backoff multiplier of 1 doubles the
        // retry's timeout to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy( 300000, 1, 1));
        requestQueue.add(postRequest);
    }
}
