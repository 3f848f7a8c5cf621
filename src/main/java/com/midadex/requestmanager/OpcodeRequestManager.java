/*
 * Sends one POST through the shared Volley queue and, on a reply, checks that it is a JSON object
 * carrying code, provider, state and opid before handing the raw body to the caller's
 * StatusListener under tag OPCODE. sendRequest records the listener and a url-plus-params string
 * in instance fields, and both callbacks read them. HTTP failures are mapped to AppConfig messages
 * under tag ERROR. Every failure is reported to Crashlytics along with the stored request string.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class OpcodeRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "d";

    public Context context;
    /**
     * Lazily set by getInstance; the Context passed on the first call is the one kept.
     */
    public static OpcodeRequestManager instance;
    /**
     * Assigned only in getInstance, together with the instance.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each sendRequest; replies to overlapping requests all go to the most recent
     * listener.
     */
    public StatusListener listener;
    /**
     * Prefix for Crashlytics reports; each send replaces it.
     */
    public String lastRequest = "blank";

    public OpcodeRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static OpcodeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpcodeRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A null networkResponse, as Volley gives when no HTTP reply came back, takes the else
            // branch with the generic message.
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // Only 404, 500, 503 and 504 have their own messages; every other code, such as
                // 400, uses INTERNAL_SERVER_ERROR_MESSAGE.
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
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for each error, including those that took the no-response branch.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            // A body that is not a JSON object throws here and goes to the catch, reporting ERROR.
            JSONObject json = new JSONObject(resp);
            // If any of the four keys below is missing, getString throws, so a reply reaches the
            // listener as OPCODE only when all four are present.
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                // Values are read but not used; the raw response is passed on
                json.getString("code");
                json.getString("provider");
                json.getString("state");
                json.getString("opid");

                // The listener receives the unparsed body and must parse it again itself.
                listener.onStatus("OPCODE", resp);

            } else {
                listener.onStatus("OPCODE", "null");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The failing body is attached so the report shows what could not be parsed.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged outside the try, so success and failure are both logged.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp);
        }
    }


    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // This object is passed as both the Response.Listener and the ErrorListener.
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // The first attempt times out after 300000 ms, and Volley makes one retry with the timeout
        // doubled by the 1.0 multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
