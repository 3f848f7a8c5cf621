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
import com.midadex.notificationModel.NotificationModel;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads notifications into ModelStore.notificationRecords and reports the unread count to the
 * listener under ND.
 */
public class NotificationRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "h0";

    public Context context;
    public static NotificationRequestManager instance;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    public List<NotificationModel> notifications;
    public String lastRequest = "blank";

    public NotificationRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single instance and the appSession used for icon URLs on first use. Later
     * contexts are ignored.
     */
    public static NotificationRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if ((error.networkResponse != null && error.networkResponse.data != null)) {
                switch (error.networkResponse.statusCode) {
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
                }
                if (AppConfig.isEnabled)
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // These defaults stand when the guards below are false.
        String unreadcount = "";
        String data = "[]";
        try {
            notifications = new ArrayList<>();
            if (response.equals("") || response.equals("null") || response.equals("[]")) {
                ModelStore.notificationRecords = notifications;
                // An empty reply publishes an empty list and reports an unread count of "0".
                listener.onStatus("ND", "0");
            } else {
                org.json.JSONObject jo = new org.json.JSONObject(response);
                if(jo.has("unreadcount")){
                    unreadcount = jo.getString("unreadcount");
                }
                if(jo.has("data")){
                    data = jo.getString("data");
                }
                org.json.JSONArray ja = new org.json.JSONArray(data);
                for (int i = 0; i < ja.length(); i++) {
                    org.json.JSONObject c = ja.getJSONObject(i);
                    NotificationModel records = new NotificationModel();
                    records.setId(c.getString("id"));
                    records.setMessage(c.getString("message"));
                    records.setTime(c.getString("timestamp"));
                    // The icon URL joins files domain, icon name, the item's opname and the PNG
                    // extension with no separator.
                    records.setIcon(appSession.getFilesDomain()+appSession.getIconName()+c.getString("opname")+ AppConfig.PNG_EXTENSION);
                    notifications.add(records);
                }
                // The list is published only after all items are read. A throw leaves the previous
                // list in ModelStore.
                ModelStore.notificationRecords = notifications;
                // The message slot carries the unread count, which is "" if its guard was false.
                listener.onStatus("ND", unreadcount);
            }
        } catch (Exception e) {
            // Failures also report ND, so the listener gets this text where it normally receives
            // the unread count.
            listener.onStatus("ND", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void request(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NotificationRequestManager.this.listener = listener;
                NotificationRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NotificationRequestManager.this.listener = listener;
                NotificationRequestManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // No retries and zero backoff: one attempt with a 300000 ms (5 minute) timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                0));
        requestQueue.add(request);
    }

}
