/*
 * Fetches the plan list by POST, parses the JSON reply into PlanEntry objects and publishes them
 * in PlanStore.entries before telling a StatusListener SUCCESS. onResponse expects an object with
 * status and records; records is itself parsed as JSON and may hold a Plan array and an Add-On
 * Pack array, each item giving one entry whose prices come from its rs object. Any other status
 * gives FAILED, empty replies give ELSE, and HTTP errors or parse exceptions give ERROR with a
 * Crashlytics record. Unlike the two DTH request classes, sendRequest uses Volley's default retry
 * count.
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
import com.midadex.plan.model.PlanEntry;
import com.midadex.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PlanListRequest.class.getSimpleName();
    public static PlanListRequest instance;
    public Context context;
    public RequestQueue queue;
    public static SessionManager session;
    public StatusListener listener;

    /**
     * Request text from the latest sendRequest, included in Crashlytics reports; "blank" before
     * any send.
     */
    public String lastRequest = "blank";

    /**
     * Last entry built, left pointing at the final item parsed.
     */
    public PlanEntry currentPlan;
    /**
     * List being filled by the current onResponse call; a new one is created on each reply.
     */
    public List<PlanEntry> plans;

    public PlanListRequest(Context context) {
        this.context = context;
        this.queue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's context is used to build the instance and its SessionManager.
     */
    public static PlanListRequest getInstance(Context context) {
        if (instance == null) {

            instance = new PlanListRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body are reported as a generic error and are still
            // recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // The status code chooses the text: 404, 500, 503 and 504 have their own AppConfig
                // messages, and every other code gets the internal server error message.
                if (error.networkResponse.statusCode == 404) {

                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);

                } else if (error.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);

                } else if (error.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);

                } else if (error.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);

                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);

                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {

            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs after the listener has been told, with the last request text and the Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // Reset before checking the reply, so entries from an earlier reply never mix into
            // this one.
            plans = new ArrayList<>();
            // Exact matches only: "{}" passes this check, then has no status key and ends as
            // FAILED.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onStatus("ELSE", "No Record Found!");

            } else {

                // A reply that is a non-empty JSON array or not JSON at all throws here and is
                // reported as ERROR.
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);

                // value is read but not used
                if (jsonObject.has("records")) {
                    jsonObject.getString("records");
                }

                org.json.JSONArray jsonArray = null;

                String sCode = "";

                if (jsonObject.has("status")) {
                    sCode = jsonObject.getString("status");
                }
                // status is compared as the string "1". Any other value, or a missing key (sCode
                // stays empty), skips parsing and is reported as FAILED, leaving PlanStore.entries
                // untouched.
                if (sCode.equals("1")) {

                    // records is fetched as a string and parsed again as a JSON object, so a
                    // missing records key throws and ends as ERROR.
                    org.json.JSONObject json = new org.json.JSONObject(jsonObject.getString("records"));

                    // The Plan key is optional; without it no plain plans are added.
                    if (json.has("Plan")) {
                        jsonArray = new org.json.JSONArray(json.getString("Plan"));

                        // Each array item becomes one PlanEntry; items come out in array order.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Defaults used when a key is absent: "0" for each price and "" for
                            // the text fields.
                            String oneMonth = "0";
                            String threeMonths = "0";
                            String sixMonths = "0";
                            String oneYear = "0";
                            String description = "";
                            String planName = "";
                            String lastUpdate = "";

                            org.json.JSONObject planJson = jsonArray.getJSONObject(i);

                            // rs is parsed as a nested object keyed by duration text; for rs {"1
                            // MONTHS":"250","1 YEAR":"2700"} the entry gets 250, 0, 0 and 2700 for
                            // one, three and six months and one year.
                            if (planJson.has("rs")) {
                                org.json.JSONObject rsData = new org.json.JSONObject(planJson.getString("rs"));

                                // Keys must match exactly, including the plural "1 MONTHS" and
                                // upper case.
                                if (rsData.has("1 MONTHS")) {
                                    oneMonth = rsData.getString("1 MONTHS");
                                }

                                if (rsData.has("3 MONTHS")) {
                                    threeMonths = rsData.getString("3 MONTHS");
                                }

                                if (rsData.has("6 MONTHS")) {
                                    sixMonths = rsData.getString("6 MONTHS");
                                }
                                if (rsData.has("1 YEAR")) {
                                    oneYear = rsData.getString("1 YEAR");
                                }

                            }

                            if (planJson.has("desc")) {
                                description = planJson.getString("desc");
                            }

                            if (planJson.has("plan_name")) {
                                planName = planJson.getString("plan_name");
                            }

                            if (planJson.has("last_update")) {
                                lastUpdate = planJson.getString("last_update");
                            }

                            // Tagged "Plan" so Plan and Add-On Pack entries can be told apart in
                            // the single list.
                            currentPlan = new PlanEntry(oneMonth, threeMonths, sixMonths, oneYear, description, planName, lastUpdate, "Plan");
                            plans.add(currentPlan);
                        }
                    }


                    // Add-On Pack items are parsed the same way and appended after all Plan items.
                    if (json.has("Add-On Pack")) {
                        jsonArray = new org.json.JSONArray(json.getString("Add-On Pack"));

                        for (int i = 0; i < jsonArray.length(); i++) {

                            String oneMonth = "0";
                            String threeMonths = "0";
                            String sixMonths = "0";
                            String oneYear = "0";
                            String description = "";
                            String planName = "";
                            String lastUpdate = "";

                            // getJSONObject throws if an item is not an object, which abandons the
                            // whole reply; entries built so far are not published.
                            org.json.JSONObject planJson = jsonArray.getJSONObject(i);

                            if (planJson.has("rs")) {
                                org.json.JSONObject rsData = new org.json.JSONObject(planJson.getString("rs"));

                                if (rsData.has("1 MONTHS")) {
                                    oneMonth = rsData.getString("1 MONTHS");
                                }

                                if (rsData.has("3 MONTHS")) {
                                    threeMonths = rsData.getString("3 MONTHS");
                                }

                                if (rsData.has("6 MONTHS")) {
                                    sixMonths = rsData.getString("6 MONTHS");
                                }
                                if (rsData.has("1 YEAR")) {
                                    oneYear = rsData.getString("1 YEAR");
                                }

                            }

                            if (planJson.has("desc")) {
                                description = planJson.getString("desc");
                            }

                            if (planJson.has("plan_name")) {
                                planName = planJson.getString("plan_name");
                            }

                            if (planJson.has("last_update")) {
                                lastUpdate = planJson.getString("last_update");
                            }

                            // Same fields as above, tagged "Add-On Pack".
                            currentPlan = new PlanEntry(oneMonth, threeMonths, sixMonths, oneYear, description, planName, lastUpdate,"Add-On Pack");
                            plans.add(currentPlan);
                        }
                    }

                }


                // Replaces the shared list instead of adding to it. Code holding the previous list
                // keeps the old contents.
                // Sent only when status was "1".
                if (sCode.equals("1")) {
                    // Reached only after parsing finished without an exception; with status "1"
                    // but neither array present, an empty list is stored and SUCCESS is still
                    // sent.
                    PlanStore.entries= plans;
                    listener.onStatus("SUCCESS","Load");
                } else {
                    listener.onStatus("FAILED", "Data not found!");
                }
            }

        } catch (Exception e) {

            // Any parse failure lands here; PlanStore.entries keeps its earlier list because the
            // assignment never ran.
            listener.onStatus("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());

        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(StatusListener listener, String apiUrl, Map<String, String> dataParams) {
        // Sets the listener that the next callbacks use; since the instance is shared, only the
        // most recent caller's listener is told.
        this.listener = listener;
        PostRequest stringRequest = new PostRequest(apiUrl, dataParams, this, this);

        if (AppConfig.isEnabled)
            Log.e(TAG, apiUrl.toString() + dataParams.toString());

        lastRequest = apiUrl.toString() + dataParams.toString();

        // 300000 ms is a five-minute timeout; retry count and backoff take Volley's defaults
        // rather than the zero retries used by the DTH request classes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(stringRequest);

    }
}
