/*
 * Posts a money transfer once and, on success, parses the transfer details from the reply into a
 * TransferDetails object that is shared through ModelStore. sendRequest records the listener and a
 * URL-plus-params summary, then queues a PostRequest with this object handling both outcomes.
 * onResponse reads "status" and "remark": "SUCCESS" stores the parsed model and reports code
 * "101", and any other status is passed through with the remark. onErrorResponse turns HTTP and
 * network failures into "ERROR" with an AppConfig message and records each one in Crashlytics. The
 * single shared instance sends every reply to the listener set by the most recent sendRequest.
 */
package com.midadex.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.spdmr.transfermodel.TransferDetails;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class MoneyTransferDmrRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Created on the first getInstance call; later calls return it and ignore their Context.
     */
    public static MoneyTransferDmrRequest instance;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Built only alongside the first instance.
     */
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Replaced by a new, empty model at the start of each onResponse, so it only ever holds the
     * latest reply's data.
     */
    public TransferDetails transferModel;
    /**
     * URL and params of the latest sendRequest, used as context in Crashlytics reports; it is
     * "blank" before any send.
     */
    public String lastRequest = "blank";



    public MoneyTransferDmrRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static MoneyTransferDmrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new MoneyTransferDmrRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    public static final String TAG = "j";


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Failures carrying response data get a status-specific message. Others get the
            // internal server error message.
            if (response != null && response.data != null) {

                // For example, a 404 reply gives ("ERROR", NOT_FOUND_MESSAGE), and a status with
                // no branch of its own, such as 401, falls to the internal server error message.
                if (response.statusCode == 404) {

                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);

                } else if (response.statusCode == 500) {

                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (response.statusCode == 503) {

                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (response.statusCode == 504) {

                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {

                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }

                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }

        } catch (Exception e) {
            // A listener that throws from one of the calls above is called again here with the
            // internal server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Every failure is recorded after the listener is notified, with lastRequest prepended.
        FirebaseCrashlytics.getInstance().recordException(
                new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            transferModel = new TransferDetails();
            // A reply that is not a JSON object, or one missing "status", "remark" or any key read
            // below, throws and reports ("ERROR", "Something wrong happening!!").
            JSONObject rootObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", response);
            } else {
                String status = rootObject.getString("status");
                String message = rootObject.getString("remark");

                if (status.equals("SUCCESS")) {
                    // Android's getString returns the text "null" for a JSON null value, so these
                    // checks skip any section the server sent as null and leave its model fields
                    // unset.
                    if (!rootObject.getString("json").equals("null")) {
                        JSONObject jsonObj = rootObject.getJSONObject("json");
                        if (!jsonObj.getString("MoneyRemittance").equals("null")) {
                            JSONObject remitterObj = jsonObj.getJSONObject("MoneyRemittance");
                            transferModel.setMessage(remitterObj.getString("Message"));
                        }
                        if (!jsonObj.getString("Beneficiary").equals("null")) {
                            JSONObject benfObj = jsonObj.getJSONObject("Beneficiary");
                            transferModel.setAccountName(benfObj.getString("BeneficiaryName"));
                            transferModel.setAccountNo(benfObj.getString("AccountNo"));
                            transferModel.setIfsc(benfObj.getString("IFSC"));
                        }
                        if (!jsonObj.getString("BankDetail").equals("null")) {
                            JSONObject bankobj = jsonObj.getJSONObject("BankDetail");
                            transferModel.setBank(bankobj.getString("BankName"));
                            transferModel.setBranch(bankobj.getString("BranchName"));
                            transferModel.setAddress(bankobj.getString("Address"));
                            transferModel.setState(bankobj.getString("State"));
                            transferModel.setCity(bankobj.getString("City"));
                        }
                    }
                    // Stored even when "json" was null, in which case no model fields were set;
                    // code that reads ModelStore.transferStore after a "101" sees this reply's
                    // details.
                    ModelStore.transferStore = transferModel;
                    // For example, {"status":"SUCCESS","remark":"Done",...} gives ("101", "Done").
                    listener.onStatus("101", message);
                } else {
                    // For example, {"status":"FAILED","remark":"Low balance"} gives ("FAILED",
                    // "Low balance"), and ModelStore keeps whatever model it held before.
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener myListener , String URL , Map<String, String> param) {
        // Overwrites the listener for the shared instance; a still-pending earlier transfer
        // reports to this one.
        listener = myListener;
        Request<String> stringRequest = new PostRequest(URL, param ,this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + param.toString());
        lastRequest = URL.toString() + param.toString();
        // The request may take five minutes and is sent only once, without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
