/*
 * Requests a QR code link with a POST and passes the outcome to one StatusListener. sendRequest
 * stores the listener and a URL-plus-params string, then queues the request. onResponse reads
 * statuscode, status and an optional qrcodelink, and picks the listener call from statuscode.
 * onErrorResponse sends one fixed connectivity message for every failure. Failures are reported to
 * Crashlytics with the request string.
 */
package com.midadex.requestmanager;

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

import org.json.JSONObject;

import java.util.Map;

public class QrCodeRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "e0";

    public static SessionManager session;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public static QrCodeRequest instance;
    public Context context;

    public QrCodeRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static QrCodeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new QrCodeRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message is the same whatever failed, including HTTP errors that carry a response,
        // because the status code is never read.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }


    public String lastRequest = "blank";

    @Override
    public void onResponse(String response) {
        try {
            // Parsed before the emptiness test, so a body that is not a JSON object goes to the
            // catch and reports ERROR.
            JSONObject jsonResponse = new JSONObject(response);
            // Stays empty when the reply has no qrcodelink key, so a SUCCESS reply without a link
            // still reaches the listener as "QR" with an empty string.
            String qrcodelink = "";
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {


                // Both keys are required; if either is missing, this throws and reports ERROR.
                String status_code = jsonResponse.getString("statuscode");
                String status = jsonResponse.getString("status");

                if (jsonResponse.has("qrcodelink")) {
                    qrcodelink = jsonResponse.getString("qrcodelink");
                }


                if (status_code.equals("SUCCESS")) {
                    listener.onStatus("QR", qrcodelink);

                } else if (status_code.equals("FAILED")) {
                    listener.onStatus(status_code, status);
                } else {
                    // Any other code is passed through as the status key. For example, statuscode
                    // PENDING with status Queued gives ("PENDING", "Queued Server not
                    // Responding!").
                    listener.onStatus(status_code, status + " Server not Responding!");
                }


            } else {
                listener.onStatus("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            }


        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(final StatusListener listener, String URL, Map<String, String> params) {

        this.listener = listener;
        Request<String> postRequest = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();

        // A 300,000 ms timeout with one retry lasting up to 600,000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }


}
