/*
 * Loads slider banner entries with a form POST, builds TopBanner objects and publishes them
 * through the static ModelStore.bannerRecords. It signals "899" once the list is set. Each image
 * URL is the session's files domain with the entry's bannerurl appended. sendRequest stores the
 * listener and request text that the shared callbacks read. HTTP failures become AppConfig
 * messages and are recorded in Crashlytics.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.TopBanner;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single instance reached through getInstance. It is also the Volley success and error listener
 * for its own requests.
 */
public class SliderImagesRequestManager implements  Response.Listener<String>, Response.ErrorListener {
    public Context context;
    public com.android.volley.RequestQueue requestQueue;
    public StatusListener listener;
    public static SliderImagesRequestManager INSTANCE;
    public static SessionManager session;
    /**
     * Latest URL plus parameters; "blank" until sendRequest runs. It prefixes Crashlytics records.
     */
    public String lastRequest="blank";
    public static  final String TAG = "w0";
    /**
     * Rebuilt on each reply; after a load, the same list object is also assigned to
     * ModelStore.bannerRecords.
     */
    public List<TopBanner> banners;

    public SliderImagesRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the static session that onResponse uses to build
     * image URLs. Later Context arguments are ignored.
     */
    public static SliderImagesRequestManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SliderImagesRequestManager(context);
            session = new SessionManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response the listener gets a general error; the error is still sent to
            // Crashlytics below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 have their own texts; any other status gets
                // INTERNAL_SERVER_ERROR_MESSAGE.
                int responseCode = error.networkResponse.statusCode;
                if (responseCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (responseCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (responseCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (responseCode == 504) {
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
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every error, with the request text of the most recent sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per reply, so an empty reply clears the banners rather than keeping the
            // old ones.
            banners = new ArrayList<TopBanner>();
            // On an empty body, ModelStore gets the empty list but the listener is not called, so
            // no "899" arrives.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                ModelStore.bannerRecords=banners;
            }else {
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry needs position and bannerurl; a missing key throws and the whole
                    // reply becomes "ERROR".
                    org.json.JSONObject complaintrecord = jsonArray.getJSONObject(i);
                    TopBanner titleDescription = new TopBanner();
                    titleDescription.setPosition(complaintrecord.getString("position"));
                    // Plain concatenation with no separator added: a files domain of "D/" and a
                    // bannerurl of "b1.jpg" give "D/b1.jpg". The slash has to come from one of the
                    // two values.
                    titleDescription.setImageUrl(session.getFilesDomain() + complaintrecord.getString("bannerurl"));
                    banners.add(titleDescription);
                }
                // Set only after every entry parsed; a failure part way leaves the earlier
                // bannerRecords in place.
                ModelStore.bannerRecords=banners;
                listener.onStatus("899", "Load");
            }
        } catch (Exception e) {
            // Parse errors are reported to the listener and recorded along with the raw body.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener
                                    listener, String url,
                            Map<String, String> parameters) {

        this.listener = listener;
        // This object handles both callbacks, using the listener stored just before.
        PostRequest request = new PostRequest(url, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + parameters.toString());
        }
        lastRequest = url.toString()+parameters.toString();
        // One retry: 300000 ms for the first try, then 600000 ms after a retriable failure such as
        // a timeout.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
