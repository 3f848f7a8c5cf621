/*
 * Fetches winner records with awarded amounts using a POST and publishes them as
 * ModelStore.winnerRecords. sendRequest records the listener and a request string. onResponse
 * parses a JSON array of WinnerModel items and reports WIN, or ELSE for an empty reply.
 * onErrorResponse maps HTTP status codes to ERROR messages. An empty reply also replaces the
 * stored list, with an empty one.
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
import com.midadex.model.WinnerModel;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WinnerListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "f1";

    public static SessionManager session;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public static WinnerListRequest instance;
    public Context context;

    /**
     * Rebuilt on each reply and shared with ModelStore.winnerRecords once published.
     */
    public List<WinnerModel> winnerList;

    public WinnerListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton: the first context is kept, and later calls return the same object whatever
     * context they pass.
     */
    public static WinnerListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new WinnerListRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            winnerList = new ArrayList<>();

            // A body of "[]" takes the else branch, so an empty winner list is reported as ELSE
            // rather than WIN.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArr = new JSONArray(response);


                // All six fields are required in each element. One missing field throws before the
                // publish, leaves winnerRecords with its previous list, and reports ERROR.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject infoObject = jsonArr.getJSONObject(i);

                    WinnerModel winnerModel = new WinnerModel();
                    winnerModel.setUser(infoObject.getString("user"));
                    winnerModel.setAwardedAmount(infoObject.getString("awardedamount"));
                    winnerModel.setDescription(infoObject.getString("description"));
                    winnerModel.setSchemeName(infoObject.getString("schemename"));
                    winnerModel.setTimestamp(infoObject.getString("timestamp"));
                    winnerModel.setParent(infoObject.getString("parent"));

                    winnerList.add(winnerModel);
                }
                ModelStore.winnerRecords = winnerList;

                listener.onStatus("WIN", "Load");
            } else {
                // Publishing the empty list clears winners from an earlier reply, so readers see
                // none instead of old entries.
                ModelStore.winnerRecords = winnerList;
                listener.onStatus("ELSE", "No Record Found!");
            }


        } catch (Exception e) {
            // Also reached if the listener's own WIN callback throws, in which case the listener
            // receives ERROR as a second call.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Holds "blank" until the first sendRequest and is used only in Crashlytics reports.
     */
    public String lastRequest = "blank";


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

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, such as a timeout or no connection, the listener gets a
            // generic error.
            if (networkResponse != null && networkResponse.data != null) {
                // 503 maps to AppConfig.maintenanceMessage. Codes other than 404, 500, 503 and 504
                // get INTERNAL_SERVER_ERROR_MESSAGE.
                int statusCode = networkResponse.statusCode;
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
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Also catches an exception thrown by the listener itself, which is then called again.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every failure.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }
}
