/*
 * Turns the one-object JSON reply of the verify request into a TransactionResult, reported as RVB0
 * with the reply's remark text. sendRequest stores the listener and copies the current
 * AppConfig.resultCallback into a field, so onResponse uses the callback that was set when the
 * request went out. After the listener, the static SessionManager and the same model go to that
 * callback, if one is set. No field of the reply is checked for success, so any object holding all
 * seven keys ends as RVB0.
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
 * Singleton that posts the remitter-verify request. It reports through an OnTransactionResultListener
 * and optionally through an OnSessionResultListener from AppConfig.
 */
public class RemitterVerifyManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "l";
    public static RemitterVerifyManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    /**
     * Rebuilt for each parsed reply and left holding the last result. The listener and the
     * callback get this same object.
     */
    public TransactionResult transferModel;
    /**
     * Copied from AppConfig on every sendRequest, so setting or clearing AppConfig.resultCallback
     * takes effect only at the next send.
     */
    public com.midadex.listener.OnSessionResultListener callback;
    public Context context;
    public com.midadex.listener.OnTransactionResultListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public RemitterVerifyManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.VolleyManager.getInstance(context).getRequestQueue();
    }

    public static RemitterVerifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterVerifyManager(context);
            appSession = new com.midadex.appsession.SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors always pass a null result model. If there is no network response or body, the
            // listener gets the internal server error message.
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
        // Reported for every error branch, after the listener call.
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
                // Wrapping turns a reply like {"reqid":...} into a one-element array. A reply that
                // is already an array, such as [{...}], becomes [[{...}]], and getJSONObject(0)
                // then throws and the reply ends as ERROR.
                org.json.JSONArray jsonArray = new org.json.JSONArray(stringBuffer.toString());
                transferModel = new TransactionResult();
                // The loop runs once for a single object. For a body like {...},{...} it runs
                // twice, and the second object's values overwrite the first's.
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws on any absent key, so all seven keys are required, and the
                    // listener then gets ERROR with a null model.
                    transferModel.setPayeeName(jsonObject.getString("reqid"));
                    transferModel.setPayeeNote(jsonObject.getString("status"));
                    transferModel.setPayeeCode(jsonObject.getString("remark"));
                    transferModel.setPayeeAddress(jsonObject.getString("balance"));
                    transferModel.setPayeeCity(jsonObject.getString("mn"));
                    transferModel.setPayeePostcode(jsonObject.getString("field1"));
                    transferModel.setPayeeCountry(jsonObject.getString("ec"));
                }
                // The message passed is the remark value, because setPayeeCode received remark
                // above.
                listener.onTransactionResult("RVB0", transferModel.getPayeeCode(), transferModel);
                // Runs only when AppConfig held a callback at send time, and always after the
                // listener has been told.
                if (callback != null)
                    callback.onSessionResult(appSession, transferModel, "1", "2");
            }
        } catch (Exception e) {
            listener.onTransactionResult("ERROR", "Something wrong happening!!", null);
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
        lastRequest = url + params.toString();
        // Five-minute timeout per attempt, with Volley's default single retry at a doubled
        // ten-minute timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
