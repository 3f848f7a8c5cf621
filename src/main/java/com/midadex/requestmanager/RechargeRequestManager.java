/*
 * Sends a recharge request by POST and turns the JSON object in the reply into a
 * TransactionResult. sendRequest stores the OnTransactionResultListener it is given and the
 * current AppConfig.listenerThree, then queues a PostRequest with this object as both callbacks.
 * On success, onResponse notifies the transaction listener with "RECHARGE" and then, if one was
 * captured, the session listener. Failures reach only the transaction listener, with a null
 * result. Both listeners sit on the singleton from getInstance and follow the latest send.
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
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.model.TransactionResult;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class RechargeRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "q0";
    public Context context;
    public RequestQueue requestQueue;
    public static RechargeRequestManager instance;
    public static SessionManager appSession;
    public OnTransactionResultListener rechargeListener;
    public OnSessionResultListener rechargeCallback;
    /**
     * Replaced only once the reply parses as an array; an empty body leaves the previous result in
     * place.
     */
    public TransactionResult rechargeResponse;
    public String lastRequest="blank";

    public RechargeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static RechargeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response, such as a timeout or no connectivity, is reported
            // with the fallback message in the else branch below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if(error.networkResponse.statusCode == 404){
                    rechargeListener.onTransactionResult("ERROR", AppConfig.NOT_FOUND_MESSAGE,null);
                }else if(error.networkResponse.statusCode == 500){
                    rechargeListener.onTransactionResult("ERROR",AppConfig.GENERIC_ERROR_MESSAGE,null);
                }else if(error.networkResponse.statusCode == 503){
                    rechargeListener.onTransactionResult("ERROR", AppConfig.maintenanceMessage,null);
                }else if(error.networkResponse.statusCode == 504){
                    rechargeListener.onTransactionResult("ERROR",AppConfig.GATEWAY_TIMEOUT_MESSAGE,null);
                }else{
                    rechargeListener.onTransactionResult("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE,null);
                }
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                rechargeListener.onTransactionResult("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE,null);
            }
        }catch(Exception e){
            e.printStackTrace();
            rechargeListener.onTransactionResult("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE,null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    /**
     * A body of exactly "null", "" or "[]" gets "ELSE". Any thrown exception, including one from a
     * missing key, sends "ERROR" with a null result and records the body in Crashlytics.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The server answers with a single object; wrap it so it parses as an array
                StringBuffer document = new StringBuffer();
                document.append("[" + response + "]");

                // The body must be a single JSON object: "{...}" becomes "[{...}]" and the loop
                // runs once. A reply that is already an array, "[{...}]", becomes "[[{...}]]", so
                // getJSONObject(0) throws and the call ends in "ERROR".
                JSONArray finalResult = new JSONArray(document.toString());

                rechargeResponse = new TransactionResult();
                // With one wrapped element the loop runs once; with more, each pass would
                // overwrite the same object and the last would win.
                for (int i = 0; i < finalResult.length(); i++) {
                    JSONObject jsonObject = finalResult.getJSONObject(i);
                    // Keys map to setters as written, for example "reqid" to setPayeeName and
                    // "status" to setPayeeNote; all seven keys must be present.
                    rechargeResponse.setPayeeName(jsonObject.getString("reqid"));
                    rechargeResponse.setPayeeNote(jsonObject.getString("status"));
                    rechargeResponse.setPayeeCode(jsonObject.getString("remark"));
                    rechargeResponse.setPayeeAddress(jsonObject.getString("balance"));
                    rechargeResponse.setPayeeCity(jsonObject.getString("mn"));
                    rechargeResponse.setPayeePostcode(jsonObject.getString("field1"));
                    rechargeResponse.setPayeeCountry(jsonObject.getString("ec"));
                }

                // The message passed is getPayeeNote() of the parsed result, and the session
                // listener runs only after this call returns.
                rechargeListener.onTransactionResult("RECHARGE", rechargeResponse.getPayeeNote(), rechargeResponse);
                if (rechargeCallback!=null) {
                    // Receives the static appSession set in getInstance together with the fixed
                    // arguments "1" and "2".
                    rechargeCallback.onSessionResult(appSession, rechargeResponse, "1", "2");
                }
            } else {
                rechargeListener.onTransactionResult("ELSE","Server not Responding!",null);
            }
        } catch (Exception e) {
            rechargeListener.onTransactionResult("ERROR", "Something wrong happening!!",null);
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
     * Captures AppConfig.listenerThree at send time, so changing it later affects only the next
     * send; a null value just skips the session callback.
     */
    public void sendRequest(OnTransactionResultListener listener, String link,Map<String, String> parameters) {
        rechargeListener=listener;
        rechargeCallback= AppConfig.listenerThree;
        Request<String> postRequest = new PostRequest(link, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(logTag, link.toString()+parameters.toString());
        }
        lastRequest=link.toString()+parameters.toString();
        // One attempt only: zero retries and zero backoff, with a 300000 ms (five minute) timeout,
        // unlike the single retry the other managers allow.
        postRequest.setRetryPolicy(new DefaultRetryPolicy( 300000, 0, 0));
        requestQueue.add(postRequest);
    }
}
