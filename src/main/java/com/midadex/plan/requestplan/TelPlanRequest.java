/*
 * Fetches plans for a number over a Volley POST and converts the flat "records" array into
 * PlanOption entries labelled with the operator and number from the reply. getInstance returns a
 * shared object, request stores the listener and queues a PostRequest handled by this object, and
 * onResponse publishes the list to PlanStore.rates before notifying the listener. onErrorResponse
 * maps HTTP failures to AppConfig messages, and both callbacks report failures to Crashlytics with
 * the last request.
 */
package com.midadex.plan.requestplan;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.plan.model.PlanOption;
import com.midadex.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TelPlanRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Shared object, created on the first getInstance call; session is set only at that moment.
     */
    public static TelPlanRequest instance;
    public static final String LOG_TAG = "f";
    public static SessionManager session;

    public Context context;
    public RequestQueue queue;
    public StatusListener listener;
    public List<PlanOption> plans;
    public PlanOption plan;
    /**
     * URL plus parameters of the latest request, used in Crashlytics reports; "blank" until
     * request runs.
     */
    public String lastRequest="blank";

    public TelPlanRequest(Context context) {
        this.context = context;
        this.queue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context and return the object built from the first one.
     */
    public static TelPlanRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TelPlanRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Uses the same status-to-message mapping as the category request, and also logs when no
     * response body is present.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    this.listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (error.networkResponse.statusCode == 500) {
                    this.listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (error.networkResponse.statusCode == 503) {
                    this.listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    this.listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);

                if (AppConfig.isEnabled) Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                if (AppConfig.isEnabled) Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Reports every network failure, whichever message the listener received.
        FirebaseCrashlytics.getInstance().recordException(new Exception("" + lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            plans = new ArrayList<>();
            // These literal bodies mean "no data"; a null response throws here and ends as
            // "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "No Record Found!");
            } else {
                JSONObject obj = new JSONObject(response);
                // Missing tel or operator becomes "", which still shows up in the label as " (  )
                // ".
                String strTel = obj.has("tel") ? obj.getString("tel") : "";
                String strOp = obj.has("operator") ? obj.getString("operator") : "";
                String strRecord;
                String strStatus;
                if (obj.has("records")) {
                    strRecord = obj.getString("records");
                }
                strStatus = obj.has("status") ? obj.getString("status") : "";

                // Records are read as a flat array only when status is "1".
                if (strStatus.equals("1") && obj.has("records")) {
                    strRecord = obj.getString("records");
                    JSONArray jsonArray = new JSONArray(strRecord);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objs = jsonArray.getJSONObject(i);
                        // "rs" is required; a missing "rs" throws and the whole reply ends as
                        // "ERROR" with PlanStore.rates unchanged.
                        String rs = objs.getString("rs");
                        String desc = objs.has("desc") ? objs.getString("desc") : "";
                        // The type field carries a label instead of a category, for example
                        // operator "X" and tel "123" give "X ( 123 ) ". Validity and last update
                        // are left empty.
                        plan = new PlanOption(rs, desc, "", "", strOp + " ( " + strTel + " ) ");
                        plans.add(plan);
                    }
                }
                    // Runs whatever the status, so a status other than "1" or a missing records
                    // field stores an empty list and still reports "SUCCESS".
                    PlanStore.rates = plans;
                    listener.onStatus("SUCCESS", "Load");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }

        // Logged on every path, including after a caught exception.
        if (AppConfig.isEnabled) Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void request(StatusListener listener, String url, Map<String, String> params) {
        // A single listener field is kept, so an overlapping second call redirects the first reply
        // to the newer listener.
        this.listener = listener;
        PostRequest postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) Log.e(LOG_TAG, url.toString() + params.toString());
        this.lastRequest=url.toString() + params.toString();

        // A 300000 ms timeout with one retry; with multiplier 1.0, Volley doubles the timeout to
        // 600000 ms for the retry.
        postRequest.setRetryPolicy( new DefaultRetryPolicy(300000, 1, 1.0f));

        queue.add(postRequest);

    }


}
