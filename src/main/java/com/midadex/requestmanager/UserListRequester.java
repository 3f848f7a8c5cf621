/*
 * Sends a POST and, from a JSON array reply, replaces the static ModelStore.downlineUsers list and
 * signals "DOWNUSER" to the StatusListener saved by sendRequest. Network errors are mapped by HTTP
 * status to AppConfig messages, and malformed replies produce "ERROR". Both kinds are recorded to
 * the crash service with lastRequest. The single instance and its static session come from
 * getInstance.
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
import com.midadex.model.DownlineUser;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts a user-list request and turns each element of the JSON array reply into a DownlineUser
 * holding username and name.
 */
public class UserListRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "o";
    public static UserListRequester instance;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static SessionManager session;
    public String lastRequest = "blank";
    /**
     * Assigned a fresh list at the start of every response, before the emptiness check. After an
     * empty reply this field is empty even though ModelStore still holds the previous users.
     */
    public List<DownlineUser> users;

    public UserListRequester(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static UserListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequester(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // An error with a network response and a non-null b is mapped by status code. Any
            // other error reaches the listener with the internal server error message.
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;
                // For instance, 500 yields GENERIC_ERROR_MESSAGE and 503 yields
                // AppConfig.maintenanceMessage. Codes other than 404, 500, 503 and 504 share the
                // internal server error text, and the debug log is written only on this branch.
                if (statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // A failure during mapping still gives the listener the internal server error message.
            // The crash report after the try is recorded either way.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            users = new ArrayList<>();
            // The comparison is exact: "", "null" and "[]" give "ELSE" with a no-records message,
            // but a body such as "[ ]" parses as an empty array and publishes an empty list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray array = new JSONArray(response);
                for (int j = 0; j < array.length(); j++) {
                    // Each element must be an object with both username and name. One missing key
                    // throws out of the loop, so the listener gets "ERROR" and a crash report
                    // carries the whole body.
                    JSONObject user = array.getJSONObject(j);
                    DownlineUser items = new DownlineUser();
                    items.setUsername(user.getString("username"));
                    items.setName(user.getString("name"));
                    users.add(items);
                }
                // Replaced only after all elements have been read. On empty or failing input
                // ModelStore.downlineUsers keeps its previous list.
                ModelStore.downlineUsers = users;
                listener.onStatus("DOWNUSER", "Load");
            } else {
                listener.onStatus("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Up to two attempts; the backoff multiplier of 1 doubles the second attempt's timeout
        // from 300000 to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(request);
    }
}
