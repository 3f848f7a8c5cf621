/*
 * Fetches commission data with one POST and rebuilds it as a three-level model: groups per
 * provider type, provider items within each group, and slab ranges within slab-based items.
 * request clears ModelStore.iRecords before queuing, and onResponse publishes the built list there
 * and signals COMM only when the whole reply parses; otherwise the listener gets ERROR and
 * iRecords stays null. Transport failures go through onErrorResponse, which maps HTTP status codes
 * to messages. The single instance from getInstance holds the listener and lastRequest of the most
 * recent request.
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
import com.midadex.model.CommissionSlab;
import com.midadex.model.ProviderCommission;
import com.midadex.model.CommissionGroup;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads commission rates grouped by provider type, with per-provider items and optional slabs,
 * into ModelStore.iRecords.
 */
public class CommissionRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "i";
    public Context context;
    public static CommissionRequestManager instance;
    public RequestQueue requestQueue;
    public static SessionManager appSession;
    public StatusListener listener;
    public String lastRequest = "blank";
    /**
     * Working lists for the parse in progress; onResponse replaces all three with fresh lists at
     * the start of every reply.
     */
    public List<CommissionGroup> providers;
    public List<ProviderCommission> providerItems;
    public List<CommissionSlab> slabs;

    public CommissionRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance and the static SessionManager on the first call only; the
     * context passed on later calls is ignored.
     */
    public static CommissionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if ((error.networkResponse != null && error.networkResponse.data != null)) {
                // Picks the message from the HTTP status, for example 404 gives NOT_FOUND_MESSAGE;
                // statuses not listed get INTERNAL_SERVER_ERROR_MESSAGE.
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
        // Runs on every error path, after the listener has been told, with lastRequest as context.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            providers = new ArrayList<>();
            providerItems = new ArrayList<>();
            slabs = new ArrayList<>();
            // An empty reply reports ERROR and leaves ModelStore.iRecords unchanged.
            if (response.equals("") || response.equals("null") || response.equals("[]")) {
                listener.onStatus("ERROR", "Server not Responding!");
            } else {
                // Wraps the reply in an object so a top-level JSON array can be read with
                // getJSONArray: a reply of [ ... ] becomes {"listview":[ ... ]}. A reply that is
                // an object rather than an array makes getJSONArray throw.
                StringBuffer commission = new StringBuffer("{\"listview\":" + response + "}");
                org.json.JSONObject obj = new org.json.JSONObject(commission.toString());
                org.json.JSONArray ja = obj.getJSONArray("listview");
                for (int i = 0; i < ja.length(); i++) {
                    org.json.JSONObject c = ja.getJSONObject(i);
                    CommissionGroup records = new CommissionGroup();
                    records.setName(c.getString("providertype"));
                    records.setIcon(c.getString("icon"));
                    // providerscount is stored as sent and is not checked against the length of
                    // data.
                    records.setItemCount(c.getInt("providerscount"));
                    org.json.JSONArray pa = c.getJSONArray("data");
                    // A fresh list per group keeps one group's providers out of the next; setItems
                    // runs as items are added, so a group whose data array is empty never has
                    // setItems called.
                    providerItems = new ArrayList<>();
                    for (int j = 0; j < pa.length(); j++) {
                        org.json.JSONObject p = pa.getJSONObject(j);
                        ProviderCommission item = new ProviderCommission();
                        item.setProviderName(p.getString("providername"));
                        item.setProviderCode(p.getString("providercode"));
                        item.setPercent(p.getBoolean("ispercent"));
                        item.setCommission(p.getString("commission"));
                        item.setSlab(p.getBoolean("isslab"));
                        item.setSlabCount(p.getInt("slabcount"));
                        // Slabs are read only when isslab is true; slabcount, like providerscount,
                        // is taken from the reply rather than counted.
                        if (p.getBoolean("isslab")) {
                            org.json.JSONArray sc = p.getJSONArray("slab");
                            // A new list per slab-based provider stops items sharing slabs; an
                            // empty slab array leaves setSlabs uncalled for that item.
                            slabs = new ArrayList<>();
                            for (int s = 0; s < sc.length(); s++) {
                                org.json.JSONObject slb = sc.getJSONObject(s);
                                CommissionSlab slabStore = new CommissionSlab();
                                slabStore.setMin(slb.getInt("min"));
                                slabStore.setMax(slb.getInt("max"));
                                slabStore.setPercent(slb.getBoolean("ispercent"));
                                slabStore.setCommission(slb.getString("commission"));
                                slabs.add(slabStore);
                                item.setSlabs(slabs);
                            }
                        }
                        providerItems.add(item);
                        records.setItems(providerItems);
                    }
                    providers.add(records);
                }
                // Reached only after every group parsed, so a failure part way through never
                // publishes a partial list.
                ModelStore.iRecords = providers;
                // The second argument is the four-letter string null, not a Java null.
                listener.onStatus("COMM", "null");
            }
        } catch (Exception e) {
            // Any JSON error or missing key ends here, leaving ModelStore.iRecords at the null
            // that request set.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) Log.e(LOG_TAG, e.toString());
        }
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void request(StatusListener listener, String url, Map<String, String> params) {
        // Cleared before sending so readers can tell a pending or failed load from a finished one.
        ModelStore.iRecords = null;
        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // Five-minute timeout with one retry; with multiplier 1.0 the retry's timeout grows to
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
