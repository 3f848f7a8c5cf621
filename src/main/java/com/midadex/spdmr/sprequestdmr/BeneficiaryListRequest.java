/*
 * Requests a beneficiary list and, on a success code, turns the reply's beneficiaries array into
 * BeneficiaryModel entries stored in ModelStore.transferListRecords. sendRequest on the shared
 * instance records the listener and the request text, then queues a POST whose replies come back
 * to this object. onResponse expects a JSON object with statuscode and status, fills the list only
 * for statuscode "0", and then passes the server's own code and status to the listener. HTTP
 * failures and replies that cannot be parsed reach the listener as "ERROR" and are recorded in
 * Crashlytics, prefixed with lastRequest.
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
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.spdmr.transfermodel.BeneficiaryModel;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeneficiaryListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = BeneficiaryListRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards, so the listener and lastRequest
     * fields are shared by all callers.
     */
    public static BeneficiaryListRequest instance = null;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Holds the URL plus the params map's text for the latest send; Crashlytics records start with
     * it, and it reads "blank" before the first send.
     */
    public String lastRequest = "blank";
    public List<BeneficiaryModel> beneficiaries;
    public RequestQueue requestQueue;

    public Context context;

    public BeneficiaryListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionManager; the context passed to later
     * calls is not used.
     */
    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequest(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Every branch reports "ERROR" as the code and varies only the message; for example a 504
     * reply gives GATEWAY_TIMEOUT_MESSAGE, while an error with no network response gives
     * INTERNAL_SERVER_ERROR_MESSAGE.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // The status code picks the message when networkResponse and its b are both non-null.
            // Any other error gets the internal server error message.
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
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached if the listener throws while being notified; it is notified again with the
            // internal server error message.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }

        // Runs after the try block on every path, so each failed request adds one Crashlytics
        // record built from lastRequest and the error's text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // A new list on every reply, so an earlier list already stored in ModelStore is left
            // unchanged by this parse.
            beneficiaries = new ArrayList<BeneficiaryModel>();

            // The body must be a JSON object; anything else throws here and is handled by the
            // catch block.
            JSONObject objError = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {
                // Both keys are required even for failure replies; if either is missing, the
                // listener receives "ERROR" rather than the server's code.
                String statuscode = objError.getString("statuscode");
                String status = objError.getString("status");

                // Only "0" triggers parsing; any other code leaves ModelStore.transferListRecords
                // at its previous value.
                if (statuscode.equals("0")) {
                    JSONArray array = objError.getJSONArray("beneficiaries");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        BeneficiaryModel model = new BeneficiaryModel();

                        // Each beneficiary must carry all six string keys; one missing key in any
                        // element aborts the whole list and sends "ERROR".
                        model.setNickname(object.getString("acnickname"));
                        model.setBeneCode(object.getString("benecode"));
                        model.setAccountNumber(object.getString("acnumber"));
                        model.setAccountType(object.getString("actype"));
                        model.setIfsc(object.getString("acifsc"));
                        model.setBankName(object.getString("bankname"));

                        beneficiaries.add(model);

                    }
                    // Stored only after the loop completes, so a partly parsed list never reaches
                    // ModelStore.
                    ModelStore.transferListRecords = beneficiaries;
                }
                // Sent for every code, including "0", so the listener sees ("0", status) once the
                // list is stored, or the server's code and message when parsing was skipped.
                listener.onStatus(statuscode, status);
            }
        } catch (Exception e) {
            // The raw body, not the exception, is what goes to Crashlytics.
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }

        // Logged after the try block, so failed parses are logged as well.
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }

    }

    /**
     * Replaces the listener on each call, so a reply to an earlier request that is still pending
     * goes to the newest listener.
     */
    public void sendRequest(StatusListener listener, final String url, final Map<String, String> params) {


        this.listener = listener;
        Request<String> request = new PostRequest(url, params, this, this);

        if (AppConfig.isEnabled) {
            Log.e(logTag, url.toString() + params.toString());
        }

        lastRequest = (url.toString() + params.toString());
        // A timeout of 300000 ms with one retry; with the 1.0 multiplier Volley lets the retry
        // wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        // Queued only after lastRequest is set, so any callback for this request reports its URL
        // and params.
        requestQueue.add(request);
    }
}
