/*
 * Posts a form request for a bank list and turns the JSON array reply into BankIfsc entries
 * published through ModelStore.dRecords. Callers take the shared instance from getInstance and
 * call sendRequest, which stores the listener and the request text, then queues a PostRequest
 * whose success and error callbacks are this same object. Volley later calls onResponse or
 * onErrorResponse. The listener is called only from the error paths, each time with the code
 * "ERROR", and those failures are also recorded in Crashlytics prefixed with lastRequest.
 */
package com.midadex.spdmr.sprequestdmr;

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
import com.midadex.model.BankIfsc;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = BankListRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call; later calls reuse it, so every caller shares one
     * listener and one lastRequest.
     */
    public static BankListRequest instance = null;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Holds the URL followed by the params map's toString for the latest sendRequest and prefixes
     * each Crashlytics record; it reads "blank" until the first send.
     */
    public String lastRequest = "blank";
    /**
     * Replaced by a new list on each response, so a list already handed to ModelStore is not
     * changed by later parses.
     */
    public List<BankIfsc> banks;
    public RequestQueue requestQueue;

    public Context context;

    public BankListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and the SessionManager only when none exists; later calls ignore their
     * context, so the instance keeps the first caller's context.
     */
    public static BankListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Every branch reports the code "ERROR", so the listener can tell the cases apart only by the
     * message; for example a 503 reply gives AppConfig.maintenanceMessage and a 502 falls through
     * to INTERNAL_SERVER_ERROR_MESSAGE.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // The status code picks the message when networkResponse and its b are both non-null.
            // Any other error gets a generic message and is also reported to Crashlytics below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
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
                // The Volley message is logged only for replies that carried a status code, and
                // only when AppConfig.isEnabled is set.
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached when notifying the listener throws; the listener is then given the internal
            // server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Expects a JSON array of objects, each holding bankname and ifsc strings, and publishes the
     * parsed list to ModelStore.dRecords.
     */
    @Override
    public void onResponse(String response) {

        try {
            banks = new ArrayList<BankIfsc>();

            // The literal bodies "null", "" and "[]" count as no data, so banks stays empty and
            // ModelStore.dRecords keeps its earlier value.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {

                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes one BankIfsc, with bankname as label and ifsc as
                    // value, kept in response order.
                    JSONObject objError = array.getJSONObject(i);
                    BankIfsc labelValue = new BankIfsc();
                    labelValue.setBankName(objError.getString("bankname"));
                    labelValue.setIfsc(objError.getString("ifsc"));
                    banks.add(labelValue);
                }
                // Assigned only after every element has parsed, so one bad element keeps the old
                // list; for example, if the third object lacks ifsc, the two entries already built
                // are dropped.
                ModelStore.dRecords = banks;

            }
        } catch (Exception e) {
            // A body that is not a JSON array, or an element missing a key, lands here with a
            // fixed message, and the raw body goes to Crashlytics.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }

        // Runs after parsing on every path, failures included, so the raw body is logged whenever
        // logging is enabled.
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }

    }

    /**
     * The listener is replaced on each call, so a late reply to an earlier request is delivered to
     * the most recent caller's listener.
     */
    public void sendRequest(StatusListener listener, final String url, final Map<String, String> params) {


        this.listener = listener;

        Request<String> request = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(logTag, url.toString() + params.toString());
        }

        lastRequest = (url.toString() + params.toString());
        // The first attempt times out after 300000 ms and one retry is allowed; Volley grows the
        // timeout by the 1.0 multiplier, so the retry waits 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        // Queued last, after lastRequest and the retry policy are set, so even an immediate
        // failure is reported with this request's text.
        requestQueue.add(request);
    }
}
