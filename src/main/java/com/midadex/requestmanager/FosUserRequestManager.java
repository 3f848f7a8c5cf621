/*
 * Posts a request and turns the JSON array it returns into UserAccount records. sendRequest saves
 * the StatusListener and the request text, then queues a PostRequest that calls back into this
 * object. onResponse builds the list, publishes it and signals "FOSUSER" with "Load"; HTTP and
 * parse errors signal "ERROR" and are recorded in Crashlytics with lastRequest. The listener field
 * is shared by all callers of the singleton and follows the latest send.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.UserAccount;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.appsession.SessionManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that loads a list of records as UserAccount into ModelStore.fosList and reports
 * through a StatusListener.
 */
public class FosUserRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "r";
    public Context context;
    public RequestQueue requestQueue;
    public static FosUserRequestManager instance;
    public static SessionManager appSession;
    public StatusListener listener;
    /**
     * Rebuilt as a new list on each reply; after a parse failure it may hold a partial list, but
     * only a complete one is published.
     */
    public List<UserAccount> fosUsers;
    public String lastRequest="blank";

    public FosUserRequestManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call's context creates the object and the static appSession; later calls get the
     * same object whatever context they pass.
     */
    public static FosUserRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new FosUserRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Sends "ERROR" in every case. When there is a status code, the message is chosen from it: 404
     * gives NOT_FOUND_MESSAGE, 500 GENERIC_ERROR_MESSAGE, 503 maintenanceMessage, 504
     * GATEWAY_TIMEOUT_MESSAGE, and any other code, such as 403, INTERNAL_SERVER_ERROR_MESSAGE.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP response is reported to the listener with a generic message.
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
     * Expects a JSON array of objects, each with every key read below. Example: in a three-element
     * array whose second element lacks "outletname", getString throws at i = 1, the catch sends
     * "ERROR", and the one account already built is never published.
     */
    @Override
    public void onResponse(String response) {
        try {
            fosUsers = new ArrayList<>();
            // For an empty body, ModelStore.fosList is left untouched and keeps its previous
            // list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray finalResult = new JSONArray(response);
                for (int i = 0; i < finalResult.length(); i++) {
                    JSONObject jsonObject = finalResult.getJSONObject(i);
                    UserAccount fosUser = new UserAccount();
                    fosUser.setUsername(jsonObject.getString("username"));
                    fosUser.setName(jsonObject.getString("name"));
                    fosUser.setBalance(jsonObject.getString("balance"));
                    fosUser.setDmrBalance(jsonObject.getString("dmrbalance"));
                    fosUser.setUserId(jsonObject.getString("userid"));
                    fosUser.setOutletName(jsonObject.getString("outletname"));
                    fosUser.setEnabled(jsonObject.getString("balance"));
                    fosUser.setCreatedBy(jsonObject.getString("createdby"));
                    fosUser.setBalanced(jsonObject.getString("balanced"));
                    fosUser.setDmrBalanced(jsonObject.getString("dmrbalanced"));
                    fosUsers.add(fosUser);
                }
                // Published only after the whole loop succeeds and before "FOSUSER" is signalled,
                // so the listener sees the new list.
                ModelStore.fosList=fosUsers;
                listener.onStatus("FOSUSER","Load");
            } else {
                listener.onStatus("ELSE","FOS Record Not Found!");
            }
        }catch(Exception e){
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        if (AppConfig.isEnabled) {
            Log.e(logTag, "Response  :: " + response);
        }
    }

    /**
     * The listener sits on the shared instance, so a second send made before the first reply
     * arrives routes both replies to the newer listener, and Crashlytics names only the newer
     * request.
     */
    public void sendRequest(StatusListener listener, String link, Map<String, String> parameters) {
        this.listener=listener;
        Request<String> postRequest = new PostRequest(link, parameters, this, this);
        if (AppConfig.isEnabled) {
            Log.e(logTag, link.toString()+parameters.toString());
        }
        lastRequest=link.toString()+parameters.toString();
        // The timeout is 300000 ms with one retry; backoff multiplier 1 doubles the timeout, so
        // the retry may wait 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy( 300000, 1, 1));
        requestQueue.add(postRequest);
    }
}
