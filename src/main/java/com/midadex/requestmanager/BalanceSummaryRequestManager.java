/*
 * Requests a balance summary by POST and maps the JSON object in the reply onto a
 * MainBalanceSummary. The caller passes a StatusListener, a link and a parameter map to
 * sendRequest, which queues a PostRequest whose callbacks are this object. onResponse fills
 * balanceSummary, copies it to ModelStore.settingsStore and signals "RPM"; onErrorResponse and
 * parse failures signal "ERROR". getInstance hands every caller the same object, so listener and
 * lastRequest are overwritten by each send.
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
import com.midadex.model.MainBalanceSummary;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class BalanceSummaryRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "s0";
    public Context context;
    public RequestQueue requestQueue;
    public static BalanceSummaryRequestManager instance;
    public static SessionManager appSession;
    public StatusListener listener;
    public MainBalanceSummary balanceSummary;
    /**
     * Holds the link plus the parameter map's toString from the latest send and is prefixed to
     * each Crashlytics report; it reads "blank" until the first send.
     */
    public String lastRequest="blank";

    public BalanceSummaryRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call's context builds both the object and the static appSession; later calls
     * ignore their context and return that same object.
     */
    public static BalanceSummaryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceSummaryRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Both branches call the listener with "ERROR"; only a response carrying a status picks a
     * specific message. For example, 503 gives AppConfig.maintenanceMessage and 401 falls through
     * to INTERNAL_SERVER_ERROR_MESSAGE.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response gets the generic error status.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if(error.networkResponse.statusCode == 404){
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                }else if(error.networkResponse.statusCode == 500){
                    listener.onStatus("ERROR",AppConfig.GENERIC_ERROR_MESSAGE);
                }else if(error.networkResponse.statusCode == 503){
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                }else if(error.networkResponse.statusCode == 504){
                    listener.onStatus("ERROR",AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                }else{
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        }catch(Exception e){
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    /**
     * The body must be one JSON object; exactly "null", "" or "[]" gives "ELSE" with "Server not
     * Responding!". Any missing key makes getString throw, so the catch sends "ERROR", records the
     * body in Crashlytics and leaves ModelStore.settingsStore as it was.
     */
    @Override
    public void onResponse(String response) {
        try {
            // Reset first, so after an empty body or a parse failure this field holds a blank
            // MainBalanceSummary.
            balanceSummary= new MainBalanceSummary();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                // Shadows the field, so the field only receives the summary once all twelve keys
                // have been read.
                MainBalanceSummary balanceSummary = new MainBalanceSummary();
                balanceSummary.setUser(jsonObject.getString("user"));
                balanceSummary.setRoleName(jsonObject.getString("Rolename"));
                balanceSummary.setOpeningBalance(jsonObject.getString("openingbal"));
                balanceSummary.setAddBalance(jsonObject.getString("addbalance"));
                balanceSummary.setBalanceTransfer(jsonObject.getString("baltransfer"));
                balanceSummary.setAddOldRefund(jsonObject.getString("addoldrefund"));
                balanceSummary.setCommission(jsonObject.getString("commission"));
                balanceSummary.setSurcharge(jsonObject.getString("surcharge"));
                balanceSummary.setTotalRecharge(jsonObject.getString("totalrecharge"));
                balanceSummary.setClosingBalance(jsonObject.getString("closingbalance"));
                balanceSummary.setExpectedClosing(jsonObject.getString("expectedclosing"));
                balanceSummary.setDifference(jsonObject.getString("diff"));
                this.balanceSummary=balanceSummary;
                ModelStore.settingsStore=this.balanceSummary;
                // The store is set before "RPM" is signalled, so the listener can read
                // ModelStore.settingsStore at once.
                listener.onStatus("RPM","");
            } else {
                listener.onStatus("ELSE","Server not Responding!");
            }
        }catch(Exception e){
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }

    /**
     * Stores the listener on this shared object; a second call made before the first reply lands
     * sends both replies to the newer listener.
     */
    public void sendRequest(StatusListener listener, String link, Map<String, String> parameters) {
        this.listener=listener;
        Request<String> postRequest = new PostRequest(link, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(logTag, link.toString()+parameters.toString());
        }
        lastRequest=link.toString()+parameters.toString();
        // Waits up to 300000 ms, then retries once; with backoff multiplier 1 the retry's timeout
        // doubles to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy( 300000, 1, 1));
        requestQueue.add(postRequest);
    }
}
