/*
 * Sends a POST and maps the JSON reply to a StatusListener code. For a type-466 success it parses
 * the nested "data" object and folds its ifsc_status and isverificationavailable values into one
 * of four codes; any other reply forwards the server's status. Network failures and unreadable
 * replies, including a data object lacking any key read below, reach the listener as "ERROR".
 * sendRequest records the listener that all of these calls use.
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

public class VerificationRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "g";

    public static VerificationRequestManager instance;
    public static SessionManager sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public VerificationRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * One shared instance, created with the first caller's context together with the static
     * sessionStore.
     */
    public static VerificationRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VerificationRequestManager(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // listener was stored by the latest sendRequest.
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
                status = jsonObject.getString("status");
                message = jsonObject.getString("message");
                response_type_id = jsonObject.getString("response_type_id");
                response_status_id = jsonObject.getString("response_status_id");
                if (status.equals("0") && response_type_id.equals("466") && response_status_id.equals("0")) {
                    // "data" is read as text and parsed again into its own object.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    String m_status = dataObject.getString("isverificationavailable");
                    dataObject.getString("code");
                    String impacted_status = dataObject.getString("ifsc_status");
                    dataObject.getString("name");
                    dataObject.getString("available_channels");
                    // combines the IFSC status and verification availability into one listener code
                    if (impacted_status.equals("4") && m_status.equals("1")) {
                        listener.onStatus("41", message);
                    } else if (impacted_status.equals("4")) {
                        // The combined case is tested first; otherwise a reply with both values
                        // would stop here as "4". Examples: ifsc_status "4" with
                        // isverificationavailable "0" gives "4", "2" with "1" gives "1", and "2"
                        // with "0" gives "PP".
                        listener.onStatus("4", message);
                    } else if (m_status.equals("1")) {
                        listener.onStatus("1", message);
                    } else {
                        listener.onStatus("PP", message);
                    }
                } else {
                    // Covers every other combination, for example status "0" with a different type
                    // id, forwarded unchanged.
                    listener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // The reply text is logged before the exception so the crash report carries the input
            // that failed.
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
     * Replaces the listener of this shared instance, so earlier pending requests also report to
     * it.
     */
    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms for the first attempt and one retry, which Volley gives 600000 ms because of
        // the 1.0 multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }
}
