/*
 * Fetches a user list by POST through the shared Volley queue and turns the JSON array reply into
 * UserAccount objects. It publishes them to ModelStore.userList before telling the listener
 * ("USER", "Load"). getInstance builds one instance and session on first use. sendRequest stores
 * the listener, and the per-request callbacks put their own listener back before delegating to
 * onResponse or onErrorResponse. HTTP failures map to AppConfig messages, and failures are
 * reported to Crashlytics with a URL.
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

public class UserListRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "a1";
    public static UserListRequestManager instance;
    public static SessionManager session;
    public StatusListener listener;
    public Context context;
    /**
     * Replaced by a fresh list at the start of every reply, so it holds only the latest reply's
     * users, or a partial list if parsing stopped midway.
     */
    public List<UserAccount> users;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;

    public UserListRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static UserListRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response the listener gets the internal server error message.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == 404) {
                    this.listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    this.listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    this.listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    this.listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            this.users = new ArrayList();
            // Only the exact bodies "null", "" and "[]" count as empty; then the listener gets "No
            // Record Found!" and ModelStore.userList keeps its previous list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body that is a JSON object rather than an array throws here and reaches the
                // catch.
                JSONArray mArray = new JSONArray(response);
                for (int i = 0; i < mArray.length(); i++) {
                    // Every element must carry all five keys read below; a missing key throws
                    // mid-loop, and the users gathered so far are not published.
                    JSONObject obj = mArray.getJSONObject(i);
                    UserAccount model = new UserAccount();
                    model.setUsername(obj.getString("username"));
                    model.setName(obj.getString("name"));
                    model.setBalance(obj.getString("balance"));
                    model.setDmrBalance(obj.getString("dmrbalance"));
                    model.setUserId(obj.getString("userid"));
                    this.users.add(model);
                }
                // Assigns this same list object, so the store and this field share it until the
                // next reply replaces the field.
                ModelStore.userList = this.users;
                this.listener.onStatus("USER", "Load");
            } else {
                this.listener.onStatus("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            this.listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            // The report carries lastRequest, which holds the URL most recently sent, since the
            // callbacks restore only the listener.
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequest + " " + response));
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // The anonymous callbacks capture the method's listener parameter, so each reply is
        // handled with the listener of its own request even if a later call changed the field.
        Request<String> postRequest = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserListRequestManager.this.listener = listener;
                UserListRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserListRequestManager.this.listener = listener;
                UserListRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url;
        // The first attempt gets 300000 ms and one retry is allowed; with multiplier 1.0 the retry
        // waits 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(postRequest);
    }
}
