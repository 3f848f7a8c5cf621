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
 * Singleton that posts transfer requests. It reports to a TransferStatusListener and also to an
 * optional ResultCallback taken from AppConfig.
 */
public class TransferRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "k";
    public static TransferRequestManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    public TransactionResult transferModel;
    public com.midadex.listener.ResultCallback callback;
    public Context context;
    public com.midadex.listener.TransferStatusListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public TransferRequestManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call sets up the instance and appSession, which the callback receives; later
     * contexts are ignored.
     */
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
            // If there is no response or no body, the listener is not called at all.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onTransferStatus("ERROR", com.midadex.config.AppConfig.NOT_FOUND_MESSAGE, null);
                        break;
                    case 500:
                        listener.onTransferStatus("ERROR", com.midadex.config.AppConfig.SERVER_ERROR_MESSAGE, null);
                        break;
                    case 503:
                        listener.onTransferStatus("ERROR", com.midadex.config.AppConfig.SERVICE_UNAVAILABLE_MESSAGE, null);
                        break;
                    case 504:
                        listener.onTransferStatus("ERROR", com.midadex.config.AppConfig.GATEWAY_TIMEOUT_MESSAGE, null);
                        break;
                    default:
                        listener.onTransferStatus("ERROR", com.midadex.config.AppConfig.DEFAULT_ERROR_MESSAGE, null);
                        break;
                }
                if (com.midadex.config.AppConfig.DEBUG)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onTransferStatus("ERROR", com.midadex.config.AppConfig.DEFAULT_ERROR_MESSAGE, null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onTransferStatus("ELSE", "Server not Responding!", null);
            } else {
                // the response is a single object, wrapped in an array for parsing
                StringBuffer stringBuffer = new StringBuffer("[" + response + "]");
                org.json.a jsonArray = new org.json.a(stringBuffer.toString());
                transferModel = new TransactionResult();
                // Every pass writes into the same transferModel, so if there are several elements,
                // only the last one's values remain.
                for (int i = 0; i < jsonArray.i(); i++) {
                    org.json.c jsonObject = jsonArray.d(i);
                    transferModel.setReqId(jsonObject.h("reqid"));
                    transferModel.setStatus(jsonObject.h("status"));
                    transferModel.setRemark(jsonObject.h("remark"));
                    transferModel.setBalance(jsonObject.h("balance"));
                    transferModel.setMn(jsonObject.h("mn"));
                    transferModel.setField1(jsonObject.h("field1"));
                    transferModel.setEc(jsonObject.h("ec"));
                }
                // The listener is called before the callback. The callback runs only when
                // AppConfig held one at send time.
                listener.onTransferStatus("TRANSFER", transferModel.getMessage(), transferModel);
                if (callback != null)
                    callback.onResult(appSession, transferModel, "1", "2");
            }
        } catch (Exception e) {
            // Reached on parse failures and on exceptions from the listener or callback; the
            // listener then gets "ERROR" with a null model.
            listener.onTransferStatus("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (com.midadex.config.AppConfig.DEBUG) Log.e(logTag, e.toString());
        }
        if (com.midadex.config.AppConfig.DEBUG) Log.e(logTag, "Response  :: " + response);
    }

    public void sendRequest(com.midadex.listener.TransferStatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // Read at send time, so a callback set in AppConfig after this call is not used for this
        // reply.
        this.callback = com.midadex.config.AppConfig.resultCallback;
        Request<String> strReq = new com.midadex.network.PostRequest(url, params, this, this);
        if (com.midadex.config.AppConfig.DEBUG) Log.e(logTag, url + params.toString());
        lastRequest = url + params.toString();
        // 300000 ms is five minutes per attempt. Volley's default one retry sends the same POST
        // again, with up to 600000 ms to answer.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
