/*
 * Posts form parameters through the shared Volley queue and turns each reply into one
 * StatusListener.onStatus call. sendRequest stores the caller's listener and a text copy of the
 * request, then queues a PostRequest with this object as both the success and the error callback.
 * onResponse parses the JSON body. When statuscode is SUCCESS it reports "ORDERID" with the whole
 * body; otherwise it reports the statuscode and status values. onErrorResponse reports "ERROR".
 * Because listener and lastRequest are single shared fields, each reply goes to whichever listener
 * the most recent sendRequest set.
 */
package com.midadex.usingupi;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

public class ApiRequestHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "a";
    public static SessionManager appSession;
    /**
     * Created lazily by getInstance. The context from the first call is kept, and contexts passed
     * on later calls are ignored.
     */
    public static ApiRequestHandler instance;
    public StatusListener listener;
    public RequestQueue requestQueue;
    public Context context;
    /**
     * URL plus parameters of the latest request, attached to Crashlytics reports so a failure can
     * be matched to its call.
     */
    public String lastRequest = "blank";

    public ApiRequestHandler(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static ApiRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestHandler(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, timeouts included, reaches the listener as code "ERROR".
        // sendRequest must have run first, or listener is null.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // A body of "null", an empty body or "[]" is treated as no answer and reported as
            // "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status = "", statuscode = "";
                JSONObject res = new JSONObject(response);
                if (res.has("statuscode")) {
                    statuscode = res.getString("statuscode");
                }
                if (res.has("status")) {
                    status = res.getString("status");
                }
                // Absent keys leave these strings empty, so a reply without statuscode reaches the
                // listener with an empty code.
                if (statuscode.equals("SUCCESS")) {
                    listener.onStatus("ORDERID", response);
                } else {
                    listener.onStatus(statuscode, status);
                }


            } else {
                listener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception e) {
            // Bodies that are not valid JSON land here and are reported as "ERROR".
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }

        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(StatusListener listener, String URL, Map<String, String> params) {
        this.listener = listener;
        PostRequest jsonPost = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // Timeout of 300000 ms (five minutes) with zero retries, so each request is attempted
        // once.
        jsonPost.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(jsonPost);
    }

}
