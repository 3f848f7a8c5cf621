/*
 * Sends a POST through the shared Volley queue and tells a StatusListener how the JSON reply
 * turned out. sendRequest stores the listener and queues the request with this object as both
 * success and error callback. onResponse reads four required fields, turns one success combination
 * into the code "DEL" and forwards the server's status for everything else. A network failure or a
 * reply that cannot be parsed reaches the listener as "ERROR", and the parse failure is also
 * recorded in Crashlytics together with the reply text.
 */
package com.midadex.ekodmr.ekorequestmanager;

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

public class DeleteRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "c";

    public static DeleteRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public DeleteRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context and creates the static sessionStore; later calls just
     * return the same instance.
     */
    public static DeleteRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Uses the listener stored by the most recent sendRequest.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                String status, message,response_type_id,response_status_id;
                // getString throws for any missing key, so a reply lacking one of these four
                // reaches the listener as ERROR.
                status = jsonObject.getString("status");
                message = jsonObject.getString("message");
                response_type_id = jsonObject.getString("response_type_id");
                response_status_id = jsonObject.getString("response_status_id");
                // success of response type 27 is reported to the listener as "DEL"
                if (status.equals("0") && response_type_id.equals("27") && response_status_id.equals("0")) {
                    listener.onStatus("DEL", message);
                } else {
                    // For example, status "0" with type id "27" but response_status_id "1" lands
                    // here and is forwarded as "0".
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // Reply text goes to Crashlytics first so the recorded exception can be matched to
            // what the server sent.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Overwrites the shared listener, so any reply still pending from an earlier call is reported
     * here too.
     */
    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms first attempt plus one retry, which Volley gives 600000 ms because the
        // multiplier is 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
