/*
 * Posts a status request and passes the reply's statuscode and status to the listener as keyword
 * and message. The shared instance from getInstance keeps the listener and URL of the last
 * sendRequest, and the Volley callbacks onResponse and onErrorResponse read them when the answer
 * arrives. HTTP failures map to ERROR with a fixed AppConfig message per status code, parse
 * failures to ERROR with a fixed text, and both are recorded in Crashlytics with the last URL.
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

public class RblStatusRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "b";
    /**
     * Created once on the first getInstance call and shared afterwards; later context arguments
     * are not used.
     */
    public static RblStatusRequestManager instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    /**
     * Overwritten by each sendRequest; a reply goes to the listener stored last, even if an older
     * request is the one answering.
     */
    public StatusListener listener;
    public RemitterDetails statusModel;

    public String lastRequest= "blank";

    /**
     * Constructor of the class
     *
     * @param context Current context of the application
     */
    public RblStatusRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Method to get the current instance of the class
     *
     * @param context Current context of the application
     * @return Current instance of the class
     */
    public static RblStatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RblStatusRequestManager(context);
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
        // Set before the request is queued, since the callbacks read it after this method returns.
        this.listener = listener;

        final PostRequest request = new PostRequest(url, requestBody, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();

        // 300000 ms for the first try and one retry; with multiplier 1.0 Volley raises the retry's
        // timeout to 600000 ms, so about fifteen minutes can pass before an error is reported.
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
            // A status code specific message reaches the listener only when a network response with
            // response.b is present. Otherwise a generic error status is sent.
            if (response != null && response.data != null) {

                // 404, 500, 503 and 504 get dedicated AppConfig messages; every other code gets
                // the internal-server-error one.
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
            // Even if handling the error throws, the listener gets ERROR.
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            statusModel=new RemitterDetails();
            // Replies that are not a JSON object, such as [] or an empty body, throw here and are
            // reported as ERROR.
            JSONObject jsonObj = new JSONObject(response);

            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                // A missing statuscode or status makes getString throw, which also ends in the
                // catch.
                String statusCode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");


                // TXN and every other code make the same call, so for any parsed reply the
                // listener gets the server's code as keyword and its status text as message.
                if (statusCode.equals("TXN")) {

                    listener.onStatus(statusCode, status);



                } else {
                    listener.onStatus(statusCode, status);

                }

            }




        } catch (Exception e) {
            // Parse failures send a fixed text as ERROR and record the URL plus raw reply in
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
