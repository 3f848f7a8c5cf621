/*
 * Fetches a list of payees with a form POST and publishes it in ModelStore.packageList before
 * telling the caller. sendRequest stores the listener and the request text and queues a
 * PostRequest that this object answers. onResponse builds a UserPackage from the "id" and "name"
 * of each array element, and onErrorResponse turns HTTP failures into ERROR statuses. Callers
 * should read ModelStore.packageList after a PK status, since the list is assigned just before
 * that call. getInstance keeps one shared object, so listener and lastRequest reflect the latest
 * sendRequest.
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
import com.midadex.model.UserPackage;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayeeListRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "j0";
    /**
     * Created on the first getInstance call with that call's context; later calls return it
     * unchanged.
     */
    public static PayeeListRequestManager instance;
    /**
     * Read by the callbacks at the time they run, so the listener of the latest sendRequest gets
     * every reply.
     */
    public StatusListener listener;

    /**
     * URL followed by the params map text, e.g. "u" and {id=5} give "u{id=5}"; used to tag
     * Crashlytics records.
     */
    public String lastRequest = "blank";

    public RequestQueue requestQueue;
    public Context context;
    /**
     * Rebuilt at the start of each reply. If an element fails to parse, this keeps the partly
     * filled list while ModelStore.packageList keeps its earlier value.
     */
    public List<UserPackage> payees;
    public static SessionManager session;

    public PayeeListRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    public static PayeeListRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayeeListRequestManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends one ERROR status chosen by HTTP code, then records lastRequest and the error to
     * Crashlytics after the try block, for every error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only errors with a body are mapped; 404, 500, 503 and 504 have their own messages,
            // every other code gets the internal server error one. Errors without a body get the
            // generic error message.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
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

                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached if a listener call inside the mapping throws; the listener is called once
            // more with the internal server error text.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            payees = new ArrayList<>();

            // Unlike the other managers, an empty answer is not a failure: it sets
            // ModelStore.packageList to an empty list and still reports "PK".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // an empty response still publishes an (empty) list
                ModelStore.packageList = payees;
                listener.onStatus("PK", "Load");
            } else {
                // Expects a top-level array; a JSON object body throws here and ends as ERROR.
                JSONArray records = new JSONArray(response);
                for (int i=0;i<records.length();i++) {

                    JSONObject object = records.getJSONObject(i);

                    UserPackage model = new UserPackage();
                    // getString throws when a key is missing, so a single element without "id" or
                    // "name" fails the whole reply, not just that row.
                    model.setId(object.getString("id"));
                    model.setName(object.getString("name"));
                    payees.add(model);
                }
                // Assigned only after every element parsed, so the store never receives a partial
                // list.
                ModelStore.packageList = payees;

                listener.onStatus("PK", "Load");
            }
        } catch (Exception e) {
            // Reports ERROR for any parse failure and records the raw body with the request text
            // in front.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        // Logs the raw body after handling in both outcomes when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sets the listener and request text first, then queues a POST whose success and error
     * callbacks are this object.
     */
    public void sendRequest(StatusListener listener1, String URL, Map<String, String> params) {
        listener = listener1;
        Request<String> req = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, (URL.toString() + "" + params.toString()));
        }
        lastRequest = (URL.toString() + "" + params.toString());

        // Allows 300000 ms per attempt and one retry; with multiplier 1.0, Volley doubles the
        // timeout to 600000 ms for the retry.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(req);
    }
}
