/*
 * Sends a transfer request with no retry and turns its one-object JSON reply into a
 * TransactionResult, reported as TRANSFER with the reply's remark text. sendRequest sets the
 * listener and copies AppConfig.resultCallback into fields of the shared instance. onResponse
 * reads both, calling the listener first and the callback second. No reply field decides success
 * here, so any object with the seven expected keys is reported as TRANSFER.
 */
package com.midadex.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.model.TransactionResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

/**
 * Singleton that posts transfer requests. It reports to a OnTransactionResultListener and also to an
 * optional ResultCallback taken from AppConfig.
 */
public class TransferRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "k";
    /**
     * Built once. The Context of the first getInstance call fixes the queue and the session store.
     */
    public static TransferRequestManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    /**
     * Replaced on each parsed reply. The same object reaches the listener and the callback.
     */
    public TransactionResult transferModel;
    /**
     * Read from AppConfig at send time, so a callback set after sendRequest is not used for that
     * reply.
     */
    public com.midadex.listener.OnSessionResultListener callback;
    public Context context;
    public com.midadex.listener.OnTransactionResultListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public TransferRequestManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.VolleyManager.getInstance(context).getRequestQueue();
    }

    public static TransferRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequestManager(context);
            appSession = new com.midadex.appsession.SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Error calls always pass null as the result, so listeners must accept a null model.
            // If there is no response or no body, the listener gets the internal server error text.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.NOT_FOUND_MESSAGE, null);
                        break;
                    case 500:
                        listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.GENERIC_ERROR_MESSAGE, null);
                        break;
                    case 503:
                        listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.maintenanceMessage, null);
                        break;
                    case 504:
                        listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.GATEWAY_TIMEOUT_MESSAGE, null);
                        break;
                    default:
                        listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE, null);
                        break;
                }
                if (com.midadex.config.AppConfig.isEnabled)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onTransactionResult("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE, null);
        }
        // Filed for every error branch. The label holds only the url, as set in sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onTransactionResult("ELSE", "Server not Responding!", null);
            } else {
                // the response is a single object, wrapped in an array for parsing
                StringBuffer stringBuffer = new StringBuffer("[" + response + "]");
                // The brackets turn the object into a one-element array. A reply that is already
                // an array, such as [{...}], becomes nested, and getJSONObject(0) throws, giving
                // ERROR.
                org.json.JSONArray jsonArray = new org.json.JSONArray(stringBuffer.toString());
                transferModel = new TransactionResult();
                // Runs once for a lone object. A body of two comma-separated objects runs it
                // twice, and the second overwrites the first's values.
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each of the seven keys is required: getString throws on any absent one, and
                    // the listener gets ERROR with a null model.
                    transferModel.setPayeeName(jsonObject.getString("reqid"));
                    transferModel.setPayeeNote(jsonObject.getString("status"));
                    transferModel.setPayeeCode(jsonObject.getString("remark"));
                    transferModel.setPayeeAddress(jsonObject.getString("balance"));
                    transferModel.setPayeeCity(jsonObject.getString("mn"));
                    transferModel.setPayeePostcode(jsonObject.getString("field1"));
                    transferModel.setPayeeCountry(jsonObject.getString("ec"));
                }
                // The message is the remark value, which was stored through setPayeeCode.
                listener.onTransactionResult("TRANSFER", transferModel.getPayeeCode(), transferModel);
                if (callback != null)
                    callback.onSessionResult(appSession, transferModel, "1", "2");
            }
        } catch (Exception e) {
            listener.onTransactionResult("ERROR", "Something wrong happening!!", null);
            // The report joins the url label with the raw reply.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, e.toString());
        }
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, "Response  :: " + response);
    }

    public void sendRequest(com.midadex.listener.OnTransactionResultListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        this.callback = com.midadex.config.AppConfig.resultCallback;
        Request<String> strReq = new com.midadex.network.PostRequest(url, params, this, this);
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, url + params.toString());
        // Only the url is kept, so the params never reach the error reports.
        lastRequest = url;
        // 300000 ms is five minutes for the single attempt; the transfer is not sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
