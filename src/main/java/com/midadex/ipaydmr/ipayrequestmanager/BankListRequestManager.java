/*
 * Requests the bank list with a form POST, parses each entry of a TXN reply into a BankInfo,
 * stores the list in DmrStore.bankInfos and then tells the listener LOAD or LOAD2 according to the
 * reply's type field. getInstance hands out one shared instance; sendRequest stores the listener
 * and URL that the Volley callbacks onResponse and onErrorResponse read later. HTTP failures and
 * replies that cannot be parsed become ERROR calls with fixed messages and are recorded in
 * Crashlytics with the last URL.
 */
package com.midadex.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.ipaydmr.model.BankInfo;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankListRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "a";
    /**
     * One shared instance, built on the first getInstance call; a context passed later is ignored.
     */
    public static BankListRequestManager instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Rebuilt on each reply and then assigned to DmrStore.bankInfos, so the store refers to this
     * same list object.
     */
    public List<BankInfo> bankList;

    public String lastRequest= "blank";

    /**
     * Constructor of the class
     *
     * @param context Current context of the application
     */
    public BankListRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Method to get the current instance of the class
     *
     * @param context Current context of the application
     * @return Current instance of the class
     */
    public static BankListRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Method to send request to the API server.
     *
     * @param listener    Status listener for different states of the API
     * @param url         URL of the API endpoint
     * @param requestBody Request to be sent to the server
     */
    public void sendRequest(StatusListener listener, final String url, final Map<String, String> requestBody) {
        this.listener = listener;

        final PostRequest request = new PostRequest(url, requestBody, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();

        // Five-minute timeout with one retry; Volley's backoff adds 300000 × 1.0 ms on the retry,
        // so the second attempt allows 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            final NetworkResponse response = error.networkResponse;
            // An HTTP status maps to a message only when a network response with response.b is
            // present. Without one, for example on a timeout, the generic error message is sent.
            if (response != null && response.data != null) {

                // 404, 500, 503 and 504 each get their own AppConfig message; any other code, such
                // as 400, falls to the internal-server-error message.
                switch (response.statusCode) {
                    case 404:

                        listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                        break;

                    case 500:
                        listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                        break;
                    case 503:
                        listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);

                        break;

                }
                if(AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }


            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Every Volley error is recorded in Crashlytics together with the last URL, whichever
        // branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // A new empty list on every reply means a non-TXN reply replaces the stored banks with
            // an empty list.
            bankList=new ArrayList<>();
            // Non-object replies such as [] or an empty body throw here and end in the catch
            // without touching DmrStore.
            JSONObject jsonObj = new JSONObject(response);

            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onStatus("ERROR", "Something wrong happening!!");
            }
            else {
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");
                // type is read even for non-TXN replies; a missing type throws, so the listener
                // gets ERROR and the store keeps its previous list.
                String type = jsonObj.getString("type");


                if (statusCode.equals("TXN")) {

                    // data is read as a string and reparsed as an array; every element needs all
                    // twelve keys below, or getString throws and none of this reply's banks are
                    // stored.
                    JSONArray dataArray = new JSONArray(jsonObj.getString("data"));

                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject jsonObject = dataArray.getJSONObject(j);
                        BankInfo model=new BankInfo();

                        model.setId(jsonObject.getString("id"));
                        model.setBankName(jsonObject.getString("bank_name"));
                        // Flags such as imps_enabled, is_down and ifscrequired are kept as the
                        // server's strings, not converted to booleans.
                        model.setImpsEnabled(jsonObject.getString("imps_enabled"));
                        model.setAepsEnabled(jsonObject.getString("aeps_enabled"));
                        model.setNeftEnabled(jsonObject.getString("neft_enabled"));
                        model.setBankSortName(jsonObject.getString("bank_sort_name"));
                        model.setBranchIfsc(jsonObject.getString("branch_ifsc"));
                        model.setIfscAlias(jsonObject.getString("ifsc_alias"));
                        model.setBankIin(jsonObject.getString("bank_iin"));
                        model.setIsDown(jsonObject.getString("is_down"));
                        model.setIfscRequired(jsonObject.getString("ifscrequired"));
                        model.setIsVerificationAvailable(jsonObject.getString("isverificationavailable"));



                        bankList.add(model);

                    }
                }

                // Assigned for TXN and non-TXN codes alike, before the listener is called, so a
                // screen handling LOAD can read the store at once.
                DmrStore.bankInfos=bankList;


                // type "2" gives LOAD2 and any other value LOAD, both carrying the server's status
                // text, so a listener can treat the two types differently.
                if(type.equals("2")){

                    listener.onStatus("LOAD2", status);
                }
                else {
                    listener.onStatus("LOAD", status);
                }
            }





        } catch (Exception e) {
            // Any parse failure reports a fixed text as ERROR and sends the URL plus raw reply to
            // Crashlytics.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if(AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }

    }


}
