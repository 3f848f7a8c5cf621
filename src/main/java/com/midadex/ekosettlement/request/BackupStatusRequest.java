/*
 * Posts form parameters to a URL through the shared Volley queue and reports the server's reply to
 * a StatusListener as a status code and message. Callers take the one instance from getInstance,
 * then call sendRequest, which stores the listener in a field and passes this object as both the
 * success and the error handler. onResponse reads the statuscode and status fields of a JSON
 * reply, and onErrorResponse reports a connection message. Because the listener is a single field,
 * a reply is delivered to whichever listener the latest sendRequest stored.
 */
package com.midadex.ekosettlement.request;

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

import org.json.JSONObject;

import java.util.Map;

public class BackupStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "b";
    public StatusListener listener;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public static BackupStatusRequest instance;

    public BackupStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and appSession on the first call only; later calls return that instance
     * and do not use their own context.
     */
    public static BackupStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BackupStatusRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {

        try {

            // A reply that is the text null, empty or [] is reported as ELSE; a JSON reply missing
            // statuscode or status makes getString throw, and it is reported as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject jsonObject = new JSONObject(response);

                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                listener.onStatus(statuscode, message);

            } else {

                listener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {

            listener.onStatus("ERROR", "Something wrong happening!!");

            if (AppConfig.isEnabled)
                Log.e(TAG, ex.toString());
        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(final StatusListener listener, final String AppUrl, final Map<String, String> params) {

        this.listener = listener;

        Request<String> getRequest = new PostRequest(AppUrl, params, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, AppUrl.toString() + params.toString());

        // The timeout is 300000 ms with one retry; with a multiplier of 1.0, Volley adds timeout
        // times multiplier, so the retry gets 600000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        // Adding the string request to the queue
        requestQueue.add(getRequest);
    }

}
