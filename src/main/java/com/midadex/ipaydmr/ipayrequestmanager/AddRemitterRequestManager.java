/*
 * Sends a form POST that adds a remitter and turns the JSON reply into StatusListener calls.
 * Callers take the shared instance from getInstance and call sendRequest, which stores the
 * listener and URL in fields that the Volley callbacks onResponse and onErrorResponse read later,
 * so a reply goes to the listener of the most recent sendRequest. A TXN reply saves the remitter
 * id into the session and reports ADD. Other status codes pass through unchanged, and HTTP or
 * parse failures become ERROR with a preset message and a Crashlytics record.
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
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.rbldmr.model.RemitterDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class AddRemitterRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "c";
    /**
     * The first getInstance call creates it; later calls return it and ignore their context
     * argument.
     */
    public static AddRemitterRequestManager instance;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Static and created with the instance, so it is tied to the context of the first getInstance
     * call.
     */
    public static SessionManager appSession;
    public StatusListener listener;
    public RemitterDetails statusModel;

    /**
     * URL of the latest request, attached to Crashlytics reports; it holds "blank" until the first
     * sendRequest.
     */
    public String lastRequest= "blank";

    /**
     * Constructor of the class
     *
     * @param context Current context of the application
     */
    public AddRemitterRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Method to get the current instance of the class
     *
     * @param context Current context of the application
     * @return Current instance of the class
     */
    public static AddRemitterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AddRemitterRequestManager(context);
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
        // Stored before queuing because the callbacks run after this method returns and read it
        // then.
        this.listener = listener;

        final PostRequest request = new PostRequest(url, requestBody, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();

        // 300000 ms timeout, one retry, multiplier 1.0: Volley grows the timeout by timeout ×
        // multiplier on a retry, so the second try waits 600000 ms and a request can take about
        // fifteen minutes before onErrorResponse runs.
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
            // A status-specific message reaches the listener only when a network response with
            // response.b is present. Otherwise a general error is reported.
            if (response != null && response.data != null) {

                // Known codes map to fixed AppConfig messages: 404 not found, 500 generic, 503
                // maintenance and 504 gateway timeout; any other code, such as 401, gets the
                // internal-server-error message.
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
            // If handling the error throws, the listener still receives ERROR with the
            // internal-server-error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after both branches, so every Volley error is sent to Crashlytics with the last
        // URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            statusModel=new RemitterDetails();
            // A reply that is not a JSON object, such as an empty body or [], throws here and ends
            // as ERROR in the catch.
            JSONObject jsonObj = new JSONObject(response);

            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");


                if (statusCode.equals("TXN")) {


                    // data, remitter and beneficiary are each read as a string and reparsed, so
                    // all three must be present and hold JSON objects or the catch reports ERROR.
                    JSONObject dataObject = new JSONObject(    jsonObj.getString("data"));
                    JSONObject remitterObject = new JSONObject(    dataObject.getString("remitter"));
                    JSONObject beneficiaryObject = new JSONObject(    dataObject.getString("beneficiary"));


                    String ipayCustomerId=remitterObject.getString("id");
                    // The remitter id is saved into the session before any listener call.
                    appSession.saveIpayId(ipayCustomerId);
                    String otpStatus=beneficiaryObject.getString("status");
                    String otpId=beneficiaryObject.getString("id");



                    // Beneficiary status "1" sends "1" itself; "0" and any other value send the
                    // beneficiary id, so status "0" with id "77" gives onStatus("ADD", "77").
                    if(otpStatus.equals("0")){
                        listener.onStatus("ADD", otpId);
                    }
                    else if(otpStatus.equals("1")){
                        listener.onStatus("ADD", otpStatus);
                    }
                    else {
                        listener.onStatus("ADD", otpId);
                    }




                } else {
                    // Any code other than TXN becomes the keyword, with the server's status text
                    // as message.
                    listener.onStatus(statusCode, status);

                }

            }




        } catch (Exception e) {
            // Parse failures report a fixed text to the listener and record the URL plus raw reply
            // in Crashlytics.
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
