/*
 * Sends a POST for a balance report and turns the JSON reply into an AmountSummary. sendRequest
 * records the caller's StatusListener and the request text, then queues a PostRequest with this
 * object as both its success and error callback. Volley later calls onResponse or onErrorResponse,
 * which answer through that listener with a status tag and a message. A parsed report is kept in
 * balanceReport and published to ModelStore.preferenceStore. Callers reach one shared object
 * through getInstance, so the listener and lastRequest belong to whichever send came last.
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
import com.midadex.model.AmountSummary;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class BalanceReportRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "r0";
    public Context context;
    public RequestQueue requestQueue;
    public static BalanceReportRequestManager instance;
    public static SessionManager appSession;
    public StatusListener listener;
    public AmountSummary balanceReport;
    public String lastRequest="blank";

    public BalanceReportRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is used: it builds the instance and the static SessionManager,
     * and later calls return that same object whatever context they pass.
     */
    public static BalanceReportRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceReportRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Always sends the "ERROR" tag, with a message picked by HTTP status: 404 gives
     * NOT_FOUND_MESSAGE, 500 GENERIC_ERROR_MESSAGE, 503 maintenanceMessage and 504
     * GATEWAY_TIMEOUT_MESSAGE, while anything else (say 401) gives INTERNAL_SERVER_ERROR_MESSAGE.
     * Crashlytics then records the failure prefixed with lastRequest.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response is reported to the listener with the generic error.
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
     * Expects one JSON object; a body of exactly "null", "" or "[]" gets the "ELSE" tag. Each key
     * is read with getString, so one missing key throws, the catch sends "ERROR", and
     * ModelStore.preferenceStore keeps its earlier value.
     */
    @Override
    public void onResponse(String response) {
        try {
            balanceReport= new AmountSummary();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                // This local shadows the field and is only assigned to it once every key has been
                // read, so the field holds either a blank report or a complete one.
                AmountSummary balanceReport = new AmountSummary();
                balanceReport.setUser(jsonObject.getString("user"));
                balanceReport.setRoleName(jsonObject.getString("Rolename"));
                balanceReport.setOpeningBalance(jsonObject.getString("openingbal"));
                balanceReport.setAddBalance(jsonObject.getString("addbalance"));
                balanceReport.setBalanceTransfer(jsonObject.getString("baltransfer"));
                balanceReport.setAddOldRefund(jsonObject.getString("addoldrefund"));
                balanceReport.setCommission(jsonObject.getString("commission"));
                balanceReport.setSurcharge(jsonObject.getString("surcharge"));
                balanceReport.setTotalRecharge(jsonObject.getString("totalrecharge"));
                balanceReport.setClosingBalance(jsonObject.getString("closingbalance"));
                balanceReport.setExpectedClosing(jsonObject.getString("expectedclosing"));
                balanceReport.setDiff(jsonObject.getString("diff"));
                this.balanceReport=balanceReport;
                ModelStore.preferenceStore=this.balanceReport;
                listener.onStatus("RPD","");
            } else {
                listener.onStatus("ELSE","Server not Responding!");
            }
        }catch(Exception e){
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }

    /**
     * The listener lives on the shared instance rather than on the request, so a second send made
     * before the first reply arrives routes both replies to the second listener.
     */
    public void sendRequest(StatusListener listener, String link, Map<String, String> parameters) {
        this.listener=listener;
        Request<String> postRequest = new PostRequest(link, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(logTag, link.toString()+parameters.toString());
        }
        lastRequest=link.toString()+parameters.toString();
        // The timeout is 300000 ms (five minutes) with one retry; backoff multiplier 1 makes
        // Volley double the timeout, so the retry waits up to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy( 300000, 1, 1));
        requestQueue.add(postRequest);
    }
}
