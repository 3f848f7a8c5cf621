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

import java.util.Map;

/**
 *
 *
 * UpiPaymentRequestManager by using this we can send generic Request to the server
 * and getting status on main thread.
 *
 * This class take care of all the network task (request and response)
 *
 *
 */
public class UpiPaymentRequestManager implements Response.Listener<String>, Response.ErrorListener  {

    private static final String TAG = "b";
    private static UpiPaymentRequestManager instance;
    private static SessionManager appSession;

    private RequestQueue requestQueue;
    private Context context;
    private StatusListener listener;

    /**
     * to initialise the class with its parent context
     * @param context
     */
    public UpiPaymentRequestManager(Context context){
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }
    /**
     * Makes this a singleton class which you can access using
     * UpiPaymentRequestManager.getInstance() method from any activity
     *
     * @param context : Any Activity
     * @return the shared instance
     */
    public static UpiPaymentRequestManager getInstance(Context context){
        if (instance == null){
            instance = new UpiPaymentRequestManager(context);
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

        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    /**
     * is used to handle network response data
     * @param response : Network response
     */
    @Override
    public void onResponse(String response) {

        try {

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                listener.onStatus("UPI", response);

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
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

        Request<String> request = new PostRequest(requestUrl,params,this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG,requestUrl.toString());

        // 300 second timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1
        ));

        /*Add the request to request queue*/
        requestQueue.add(request);

    }
}
