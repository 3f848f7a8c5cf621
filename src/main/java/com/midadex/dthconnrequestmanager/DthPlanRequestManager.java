/*
 * Sends a POST for DTH plan data through Volley and turns the reply into DthPlan objects stored in
 * ModelStore.dthRecords. fetchPlans records the listener and a request key, then queues a
 * PostRequest whose success and error callbacks are this same object. onResponse parses the reply
 * and reports "PLAN" or "ERROR" to that listener, and onErrorResponse reports "ERROR". Because
 * getInstance hands out one shared instance, each fetchPlans call replaces the listener and key
 * used by every later callback.
 */
package com.midadex.dthconnrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.dthconnmodel.DthPlan;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthPlanRequestManager implements Response.Listener<String>, Response.ErrorListener{
    public static final String TAG = "a";
    public static DthPlanRequestManager instance;
    public static SessionManager session;

    public StatusListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public List<DthPlan> dthplans;
    public String requestURLKey = "blank";

    public DthPlanRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and its SessionManager only on the first call; later calls ignore their
     * Context and return the first instance.
     */
    public static DthPlanRequestManager getInstance(Context context){
        if (instance == null){
            instance = new DthPlanRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if(AppConfig.isEnabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        // The key set by fetchPlans (URL plus parameters) is attached so the recorded exception
        // shows which request failed; before any fetch it is "blank".
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestURLKey + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            // Defaults to an empty array, so a reply without "sub_services" still reports "PLAN",
            // with an empty plan list that replaces ModelStore.dthRecords.
            String subservice="[]";

            dthplans = new ArrayList<>();

            // The literal strings "null", "" and "[]" count as no data and report "Server not
            // Responding!"; a null response throws on equals and lands in the catch block.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // DTH
                JSONObject jsonres = new JSONObject(response);
                if (jsonres.has("name")) {
                    jsonres.getString("name");
                }

                if (jsonres.has("description_api")) {
                    jsonres.getString("description_api");
                }

                if (jsonres.has("code")) {
                    jsonres.getString("code");
                }

                if (jsonres.has("type")) {
                    jsonres.getString("type");

                }

                if (jsonres.has("sub_services")) {
                    subservice = jsonres.getString("sub_services");
                }

                JSONArray serarr = new JSONArray(subservice);
                for (int i = 0; i < serarr.length(); i++) {
                    // Each element must have all six keys; a missing key throws JSONException, the
                    // catch reports "Something wrong happening!!", and ModelStore.dthRecords keeps
                    // its previous value.
                    JSONObject serobj = serarr.getJSONObject(i);
                    DthPlan sv = new DthPlan();
                    sv.setName(serobj.getString("name"));
                    sv.setSubProduct(serobj.getString("sub_product"));
                    sv.setDescription(serobj.getString("description"));
                    sv.setPackageKey(serobj.getString("package_key"));
                    sv.setParentName(serobj.getString("parent_name"));
                    sv.setAmount(serobj.getString("amount"));


                    dthplans.add(sv);
                }

                ModelStore.dthRecords = dthplans;


                listener.onStatus("PLAN", "null");

            } else {
                listener.onStatus("ERROR", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestURLKey + " " + response));


            }

        } catch(Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestURLKey + " " + response));
            if(AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }

        // Runs after both branches and after any caught exception, so every reply is logged when
        // logging is on.
        if(AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }

    }


    /* Dth plans details request manager */
    public void fetchPlans(StatusListener listener, final String url, final Map<String, String> params) {

        this.listener = listener;
        // Concatenates the URL with the map's toString form; for example, url "u" with params
        // {a=1} gives "u{a=1}".
        this.requestURLKey = url.toString() + params.toString();
        Request<String> postRequest = new PostRequest(url, params, this, this);

        if(AppConfig.isEnabled) {
            Log.e(TAG, url +  params.toString());
        }

        // Sets a 300000 ms (five-minute) initial timeout with one retry and backoff multiplier
        // 1.0, so a request can make two attempts before onErrorResponse fires.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

        requestQueue.add(postRequest);

    }
}
