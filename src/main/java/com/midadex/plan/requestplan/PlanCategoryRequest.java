/*
 * Fetches a mobile plan catalogue over a Volley POST and turns the JSON reply into a flat list of
 * PlanOption entries, one per plan, tagged with the category it came from. Callers obtain the
 * shared object from getInstance and call request, which stores the listener and queues a
 * PostRequest with this object as both success and error callback. onResponse rebuilds the list,
 * publishes it to PlanStore.rates and reports an outcome string ("SUCCESS", "FAILED", "ELSE" or
 * "ERROR") to the stored StatusListener. onErrorResponse maps HTTP failures to AppConfig messages,
 * and both callbacks send failures to Crashlytics tagged with the last request.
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

public class PlanCategoryRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Process-wide shared object, created on the first getInstance call and reused after that.
     */
    public static PlanCategoryRequest instance;
    public static final String LOG_TAG = "e";
    /**
     * Set only when the shared object is first created, so it is tied to the first context passed
     * in.
     */
    public static SessionManager session;

    public Context context;
    public RequestQueue queue;
    public StatusListener listener;
    /**
     * Rebuilt at the start of each onResponse; plan holds only the most recently built entry.
     */
    public List<PlanOption> plans;
    public PlanOption plan;

    /**
     * URL plus parameters of the latest request, attached to every Crashlytics report from both
     * callbacks; it stays "blank" until request has run once.
     */
    public String lastRequest="blank";

    /**
     * Creating the object directly skips the static session setup that getInstance does.
     */
    public PlanCategoryRequest(Context context) {
        this.context = context;
        this.queue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context argument and return the object built from the first one.
     */
    public static PlanCategoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlanCategoryRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Maps the HTTP status to a message: 404, 500, 503 and 504 each have their own, and any other
     * code, for example 401, gets the internal server error message. A failure without a response
     * body, such as a timeout, also gets that message.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs after every branch, so handled statuses such as 404 are reported to Crashlytics
        // too.
        FirebaseCrashlytics.getInstance().recordException(new Exception("" + lastRequest + " " + error.toString()));
    }

    /**
     * Turns the reply into plans, publishes them and notifies the listener once, except where the
     * listener call itself throws inside the try and the catch notifies again.
     */
    @Override
    public void onResponse(String response) {

        try {
            // Cleared first so plans from an earlier response are never carried into this one.
            plans = new ArrayList<>();
            // These three literal bodies count as "no data". A null response throws on the first
            // equals and ends in the catch as "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "No Record Found!");
            } else {
                JSONObject obj = new JSONObject(response);
                String strRecord;
                String strStatus;
                if (obj.has("records")){
                    strRecord = obj.getString("records");
                }
                // A missing status becomes "", which sends the reply to the FAILED branch.
                strStatus = obj.has("status")  ?  obj.getString("status") : "";

                if (strStatus.equals("1")) {
                    // Records are read as an object keyed by category name, each key holding an
                    // array of plans.
                    JSONObject objRecord = new JSONObject(obj.getString("records"));
                    // Each category block works the same way: "rs" is required, and a missing "rs"
                    // throws, ending the whole reply as "ERROR" and leaving PlanStore.rates
                    // unchanged. The other fields default to "". For example, {"rs":"49"} under
                    // FULLTT becomes PlanOption("49","","","","FULLTT").
                    if (objRecord.has("FULLTT")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("FULLTT"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "FULLTT";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    // Categories are appended in fixed order, so with two FULLTT plans and one
                    // TOPUP plan the list holds the two FULLTT entries first, then the TOPUP one.
                    if (objRecord.has("TOPUP")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("TOPUP"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "TOPUP";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    if (objRecord.has("3G/4G")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("3G/4G"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "3G/4G";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    if (objRecord.has("RATE CUTTER")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("RATE CUTTER"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "RATE CUTTER";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    if (objRecord.has("SMS")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("SMS"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "SMS";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    // The key is matched exactly as spelled here, and the same spelling becomes
                    // the stored type.
                    if (objRecord.has("Romaing")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("Romaing"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "Romaing";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    if (objRecord.has("COMBO")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("COMBO"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "COMBO";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }
                    if (objRecord.has("FRC")) {
                        JSONArray jsonArray = new JSONArray(objRecord.getString("FRC"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            String rs = objs.getString("rs");
                            String desc = objs.has("desc")? objs.getString("desc") : "";
                            String validity = objs.has("validity")? objs.getString("validity") : "";
                            String last_update = objs.has("last_update")? objs.getString("last_update") : "";
                            String type = "FRC";
                            plan = new PlanOption(rs,desc,validity,last_update, type);
                            plans.add(plan);
                        }
                    }

                    // Published only after every category has parsed, so readers never see a
                    // half-built list.
                    PlanStore.rates = plans;
                    listener.onStatus("SUCCESS", "Load");

                } else {
                    // Any status other than "1" replaces the stored list with an empty one before
                    // reporting failure.
                    PlanStore.rates = plans;
                    listener.onStatus("FAILED", "Data not found!");
                }
            }
        } catch (Exception e) {
            // Catches JSON errors, such as a body that is not an object or a category that is not
            // an array, and reports the raw response along with the last request.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }

        // Logged on every path, including after a caught exception.
        if (AppConfig.isEnabled) Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void request(StatusListener listener, String url, Map<String, String> params) {
        // A single listener field is kept, so a second call before the first reply arrives makes
        // both replies go to the newer listener.
        this.listener = listener;
        PostRequest postRequest = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) Log.e(LOG_TAG, url.toString() + params.toString());
        // Saved before queueing so that either callback can report which request failed.
        this.lastRequest=url.toString() + params.toString();

        // Sets a 300000 ms timeout with one retry. Volley adds the timeout times the multiplier
        // 1.0 to the timeout, so the retry waits up to 600000 ms.
        postRequest.setRetryPolicy( new DefaultRetryPolicy(300000, 1, 1.0f));

        queue.add(postRequest);

    }


}
