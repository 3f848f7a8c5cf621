/*
 * Sends a POST through the shared Volley queue and turns a JSON array reply into BottomBanner
 * items kept in ModelStore.bannerList. A caller gets the single instance from getInstance and then
 * calls sendRequest, which stores the listener and a text form of the request. Volley later calls
 * onResponse or onErrorResponse on this same object. Both callbacks report to the listener from
 * the latest sendRequest, so overlapping sends all report to the last caller. Failures reach the
 * listener as an "ERROR" status and are also recorded with Crashlytics along with the latest
 * request text.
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
import com.midadex.model.BottomBanner;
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
 * Posts a banner request and turns the JSON array reply into BottomBanner items. heading holds the
 * position, and body holds the full image URL.
 */
public class BannerRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "v0";
    public static BannerRequestManager instance;
    /**
     * Created along with the first instance and shared by all later getInstance calls; onResponse
     * reads the files domain from it.
     */
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * URL plus params of the most recent send, added to Crashlytics reports; it stays "blank"
     * until the first send.
     */
    public String lastRequest = "blank";
    /**
     * Rebuilt at the start of every onResponse, and handed to ModelStore only once the whole array
     * has parsed or the reply is empty.
     */
    public List<BottomBanner> banners;

    public BannerRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session from its context; later calls return
     * that instance and ignore their argument.
     */
    public static BannerRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // The status code picks the message when the error carries a response body. Errors
            // without one get a generic error status.
            if (!(volleyError.networkResponse == null || volleyError.networkResponse.data == null)) {
                // Only 404, 500, 503 and 504 get their own message; any other code, e.g. 401, gets
                // the internal-server-error message, and only this branch logs.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // If a listener call above throws, this reports "ERROR" again, so the listener can
            // receive two statuses for one failure.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs after every error, whichever branch was taken.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            banners = new ArrayList<BottomBanner>();

            // Only the exact texts "null", "" and "[]" count as empty; anything else is parsed,
            // and a reply that is not an array throws into the catch.
            if ((!response.equals("null") && !response.equals("")) && !response.equals("[]")) {
                JSONArray arr = new JSONArray(response);
                for (int i = 0; i < arr.length(); i++) {

                    final JSONObject data = arr.getJSONObject(i);

                    final BottomBanner headingBody = new BottomBanner();
                    headingBody.setPosition(data.getString("position"));
                    // The domain and path are joined as plain text with nothing added between
                    // them: a domain of "D/" and a bannerurl of "a.png" give "D/a.png".
                    headingBody.setImageUrl(appSession.getFilesDomain() + data.getString("bannerurl"));
                    banners.add(headingBody);
                }
                // Assigned only after the loop, so an element missing "position" or "bannerurl"
                // throws first and the previous list stays in ModelStore.
                ModelStore.bannerList = banners;
                listener.onStatus("900", "Load");
            } else {
                // An empty reply clears the stored list but sends no status, so the listener gets
                // no callback in this case.
                ModelStore.bannerList = banners;
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            // The raw reply is logged on every path, after any status has been sent.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> strRequest = new PostRequest(url,
                params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Uses a 300000 ms timeout and one retry. On retry, Volley adds timeout × multiplier, so
        // the second attempt can wait up to 600000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strRequest);
    }
}
