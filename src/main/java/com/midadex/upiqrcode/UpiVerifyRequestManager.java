package com.midadex.upiqrcode;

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
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 *
 * UpiVerifyRequestManager by using this we can send the VPA request to the server
 * and getting status on main thread.
 *
 * This class take care of all the network task (request and response)
 *
 *
 */


public class UpiVerifyRequestManager implements Response.Listener<String>, Response.ErrorListener {

    private static final String TAG = "a";
    private static UpiVerifyRequestManager instance;
    private static SessionManager appSession;

    private RequestQueue requestQueue;
    private Context context;
    private StatusListener listener;
    private String requestKey= "blank";

    /**
     * to initialise the class with its parent context
     * @param context
     */
    public UpiVerifyRequestManager(Context context){
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }
    /**
     * Makes this a singleton class which you can access using
     * UpiVerifyRequestManager.getInstance() method from any activity
     *
     * @param context : Any Activity
     * @return the shared instance
     */
    public static UpiVerifyRequestManager getInstance(Context context){
        if (instance == null){
            instance = new UpiVerifyRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * is used to handle network error response
     * @param error : Network Error
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            if(error.networkResponse != null && error.networkResponse.data != null){

                if (error.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }


                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }

        }catch (Exception e){
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);

        }

        // send error report to crashlytics
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey+" "+error.toString()));
    }

    /**
     * is used to handle network response data
     * @param response : Network response
     */
    @Override
    public void onResponse(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statusCode = jsonObject.getString("status");
                String message = jsonObject.getString("remark");

                if (statusCode.equals("SUCCESS")) {
                    listener.onStatus("VPA", message);

                } else if (statusCode.equals("FAILED")) {
                    listener.onStatus(statusCode, message);
                } else {
                    listener.onStatus(statusCode, "Server not Responding!");
                }

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey+" "+response));
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * is used to send request to the server with given parameter
     * @param listener : call back listener
     * @param requestUrl : server request url
     * @param params : all the parameter need to request with server
     */
    public void sendRequest(StatusListener listener, String requestUrl, Map<String, String> params){

        this.listener = listener;
        // only the url is kept, the parameters carry the api token
        this.requestKey = requestUrl.toString();

        Request<String> request = new PostRequest(requestUrl,params,this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG,requestUrl);

        // 300 second timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0
        ));

        /*Add the request to request queue*/
        requestQueue.add(request);

    }
}
