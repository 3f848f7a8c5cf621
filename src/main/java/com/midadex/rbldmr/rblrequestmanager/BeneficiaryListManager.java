/*
 * Posts a beneficiary-list request through the shared Volley queue and turns the reply into
 * BeneficiaryDetails objects. sendRequest stores the listener and a request summary, then queues a
 * PostRequest whose callbacks lead back into onResponse or onErrorResponse. Those handlers report
 * a status string and a message to the listener. A fully parsed list is published to
 * AppStore.transactionRecords, and the server's session ID is saved through the shared
 * SessionManager. getInstance hands out a single instance, so the listener and lastRequest fields
 * describe whichever request was sent most recently.
 */
package com.midadex.rbldmr.rblrequestmanager;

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
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.rbldmr.model.BeneficiaryDetails;
import com.midadex.appstate.utils.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeneficiaryListManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "f";
    /**
     * Set once by getInstance and returned to every later caller.
     */
    public static BeneficiaryListManager instance;
    /**
     * Created together with the first instance in getInstance and shared from then on; onResponse
     * writes the server's session ID through it.
     */
    public static SessionManager session;
    /**
     * Holds "blank" until the first sendRequest, then the URL followed by the params map text; it
     * is prefixed to each Crashlytics record so a failure can be tied to the request that caused
     * it.
     */
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Overwritten by every sendRequest and restored by that request's own callbacks just before a
     * reply is handled.
     */
    public StatusListener listener;
    /**
     * Replaced by a new list at the start of every onResponse, so it only ever holds entries from
     * the latest reply.
     */
    public List<BeneficiaryDetails> beneficiaries;

    public BeneficiaryListManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the context from the first call is kept; later calls ignore their argument and return
     * the existing instance.
     */
    public static BeneficiaryListManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                // Errors carrying a response reach the listener only when its b is non-null.
                // Timeouts without a response get a generic error.
                if (networkResponse.data != null) {
                    // Every branch uses the status "ERROR" and differs only in the message; for
                    // example 503 gives the maintenance message, and an unlisted code such as 401
                    // falls to the internal server error text.
                    switch (networkResponse.statusCode) {
                        case 503:
                            listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                            break;
                        case 500:
                            listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                            break;
                        case 404:
                            listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                            break;
                        case 504:
                            listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                            break;
                        default:
                            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                    }
                    if (AppConfig.isEnabled) {
                        Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs for every error, including ones already reported to the listener, and records
        // lastRequest followed by the error's text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            beneficiaries = new ArrayList<BeneficiaryDetails>();
            // A body that is not a JSON object throws here and goes to the catch, which reports
            // "ERROR".
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // getString throws when a key is absent, so ResponseCode, SessionID and
                // ResponseMessage must all be present or control goes to the catch.
                String code = jsonObject.getString("ResponseCode");
                String rbsession = jsonObject.getString("SessionID");
                String message = jsonObject.getString("ResponseMessage");
                if (code.equals("0")) {
                    // the beneficiary list is nested as a JSON string inside another JSON string
                    JSONObject innerObject = new JSONObject(jsonObject.getString("BeneficiaryDetails"));
                    // If BeneficiaryDetails holds {"BeneficiaryDetail":"[{...},{...}]"}, this
                    // array has two entries and the loop below runs twice.
                    JSONArray jsonArray = new JSONArray(innerObject.getString("BeneficiaryDetail"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // All eleven keys must exist in every entry; one missing key stops the
                        // whole parse in the catch, so AppStore.transactionRecords is not updated
                        // with a partial list.
                        BeneficiaryDetails details = new BeneficiaryDetails();
                        details.setName(object.getString("Name"));
                        details.setBankName(object.getString("BankName"));
                        details.setBankBranch(object.getString("BankBranch"));
                        details.setBankCity(object.getString("BankCity"));
                        details.setBankIfsc(object.getString("BankIfscode"));
                        details.setBankAccountNumber(object.getString("BankAccountNumber"));
                        details.setBeneficiaryType(object.getString("BeneficiaryType"));
                        details.setBeneficiaryCode(object.getString("BeneficiaryCode"));
                        details.setStatus(object.getString("Status"));
                        details.setOrgTransRefNum(object.getString("OrgTransRefNum"));
                        details.setOrgAckNo(object.getString("OrgAckNo"));
                        beneficiaries.add(details);
                    }
                    // The session is saved only after every entry has parsed, so a failed parse
                    // leaves the stored session unchanged.
                    session.saveRblSession(rbsession);
                    AppStore.transactionRecords = beneficiaries;
                    listener.onStatus("BDL0", message);
                } else {
                    // A non-zero code publishes the still-empty list, which clears any earlier
                    // records, and reports the same "BDL0" status as the success branch along with
                    // the server's message.
                    AppStore.transactionRecords = beneficiaries;
                    session.saveRblSession(rbsession);
                    listener.onStatus("BDL0", message);
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        // The raw response is logged after handling, whichever branch ran.
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> requestPost = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The singleton's listener field may have been replaced by a later sendRequest
                // before this reply arrives; restoring the listener captured here sends each reply
                // to the caller that issued its request.
                BeneficiaryListManager.this.listener = listener;
                BeneficiaryListManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BeneficiaryListManager.this.listener = listener;
                BeneficiaryListManager.this.onErrorResponse(error);
            }
        });
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        // The params map is included, so Crashlytics records show the request's parameters.
        lastRequest = url.toString() + params.toString();
        // 300 s timeout, one retry
        requestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(requestPost);
    }
}
