/*
 * Runs a user search as a POST through the shared Volley queue and turns the JSON array reply into
 * UserAccount objects. The result list is published to ModelStore.userList, and the caller's
 * StatusListener is told to load under tag USER. sendRequest stores the listener and a
 * url-plus-params string in fields that the callbacks read when the reply arrives. Errors map to
 * AppConfig messages under tag ERROR and are recorded in Crashlytics.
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
import com.midadex.model.UserAccount;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSearchRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "c1";

    public Context context;
    /**
     * Lazily created by getInstance with the first Context passed to it.
     */
    public static UserSearchRequestManager instance;
    /**
     * Assigned only inside getInstance.
     */
    public static SessionManager sessionManager;
    public RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest, so results of overlapping searches are all reported to the
     * most recent caller.
     */
    public StatusListener listener;
    /**
     * Rebuilt on every reply, so it holds only the latest search's users, or a partial list if
     * parsing stopped partway.
     */
    public List<UserAccount> users;
    /**
     * The latest request string, prefixed to Crashlytics reports.
     */
    public String lastRequest = "blank";

    public UserSearchRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static UserSearchRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserSearchRequestManager(context);
            sessionManager = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // No HTTP reply, e.g. a timeout, leaves networkResponse null and sends the generic
            // message from the else branch.
            if (response != null && response.data != null) {
                // Example: 404 shows NOT_FOUND_MESSAGE; 401 has no case and falls to
                // INTERNAL_SERVER_ERROR_MESSAGE.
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
        // Recorded for every error after the listener has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String resp) {
        try {
            users = new ArrayList<>();
            // The exact text "[]" reports ELSE, but "[ ]" parses to a zero-length array, publishes
            // an empty list and reports USER Load.
            if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                JSONArray array = new JSONArray(resp);
                for (int i = 0; i < array.length(); i++) {
                    // Each element needs username, name, balance and userid; a missing key throws
                    // and ends the loop in the catch.
                    JSONObject json = array.getJSONObject(i);
                    UserAccount user = new UserAccount();
                    user.setUsername(json.getString("username"));
                    user.setName(json.getString("name"));
                    user.setBalance(json.getString("balance"));
                    user.setUserId(json.getString("userid"));
                    users.add(user);
                }
                // Published only after every element has parsed; if element 2 fails, ModelStore
                // keeps the previous search's list.
                ModelStore.userList = users;
                listener.onStatus("USER", "Load");
            } else {
                // ModelStore.userList is left unchanged here, so it still holds the previous
                // results.
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The body that failed to parse is attached to the report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + resp));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Outside the try, so the body is logged on both paths.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + resp);
        }
    }


    public void sendRequest(StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        // Both the reply and any error come back to this object's onResponse and onErrorResponse.
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms for the first try, then one retry; the 1.0 multiplier makes Volley double the
        // timeout to 600000 ms for it.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
