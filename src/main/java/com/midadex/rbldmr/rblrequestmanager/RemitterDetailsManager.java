/*
 * Sends a remitter lookup. When the server answers with ResponseCode 0, it copies the reply into a
 * RemitterDetails model, publishes that model through AppStore.primaryModel, and stores the name,
 * limit and gender in the session store. getInstance hands out one shared object. sendRequest
 * records the listener and the request label, and Volley's callbacks on the same object report
 * QR0, QR1, ELSE or ERROR to that listener. The SessionID is saved for both QR0 and QR1, but only
 * after every required key has been read.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class RemitterDetailsManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "g";
    public static RemitterDetailsManager instance;
    public static com.midadex.appsession.SessionManager appSession;
    /**
     * Replaced with a fresh object at the start of every reply, even one that turns out empty or
     * fails to parse, so it never carries fields from an earlier reply.
     */
    public com.midadex.rbldmr.model.RemitterDetails remitter;
    public Context context;
    public com.midadex.listener.StatusListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public RemitterDetailsManager(Context context) {
        this.context = context;
        requestQueue = com.midadex.network.VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and its SessionManager. A Context passed later is
     * not used.
     */
    public static RemitterDetailsManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterDetailsManager(context);
            appSession = new com.midadex.appsession.SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // If there is no network response or no body, the listener gets the generic internal
            // server error message.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.NOT_FOUND_MESSAGE);
                        break;
                    case 500:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.GENERIC_ERROR_MESSAGE);
                        break;
                    case 503:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.maintenanceMessage);
                        break;
                    case 504:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                        break;
                }
                if (com.midadex.config.AppConfig.isEnabled)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", com.midadex.config.AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Filed on every error branch after the listener has been told, with the url and params of
        // the last sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String responsecode, sessionid, message, name, amount, gender;
        try {
            remitter = new com.midadex.rbldmr.model.RemitterDetails();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                org.json.JSONObject rootobject = new org.json.JSONObject(response);
                responsecode = rootobject.getString("ResponseCode");
                // Unlike the refresh reply, SessionID is required here. If it is missing,
                // getString throws and the listener gets ERROR before any session is saved.
                sessionid = rootobject.getString("SessionID");
                message = rootobject.getString("ResponseMessage");

                // The code is compared as text, so a reply code of "00" takes the QR1 path.
                if (responsecode.equals("0")) {
                    // Each getString below throws if its key is absent. One missing field, say
                    // Email, sends the whole reply to ERROR before anything is published or saved.
                    // A JSON null value is stored as the text null.
                    name = rootobject.getString("Name");
                    amount = rootobject.getString("AvailLimit");
                    gender = rootobject.getString("Gender");
                    remitter.setTransactionRefNo(rootobject.getString("TransactionRefNo"));
                    remitter.setQueryRefNo(rootobject.getString("QueryRefNo"));
                    remitter.setProductCode(rootobject.getString("ProductCode"));
                    remitter.setName(rootobject.getString("Name"));
                    remitter.setFirstName(rootobject.getString("FirstName"));
                    remitter.setMiddleName(rootobject.getString("MiddleName"));
                    remitter.setLastName(rootobject.getString("LastName"));
                    remitter.setGender(rootobject.getString("Gender"));
                    remitter.setMobile(rootobject.getString("Mobile"));
                    remitter.setEmail(rootobject.getString("Email"));
                    remitter.setAddress1(rootobject.getString("Address1"));
                    remitter.setAddress2(rootobject.getString("Address2"));
                    remitter.setMotherMaidenName(rootobject.getString("MotherMaidenName"));
                    remitter.setCity(rootobject.getString("City"));
                    remitter.setState(rootobject.getString("State"));
                    remitter.setPinCode(rootobject.getString("PinCode"));
                    remitter.setDateOfBirth(rootobject.getString("DateOfBirth"));
                    remitter.setTransactionStatus(rootobject.getString("TransactionStatus"));
                    remitter.setAvailLimit(rootobject.getString("AvailLimit"));

                    // Publishing and saving happen only after the model has been filled
                    // completely. This order keeps AppStore and the session store from receiving a
                    // half-filled remitter.
                    com.midadex.appstate.utils.AppStore.primaryModel = remitter;
                    appSession.saveRblSession(sessionid);
                    // The name and limit come from the same keys already copied into the model, so
                    // the stored sender info matches AppStore.primaryModel.
                    appSession.saveSenderInfo(name, amount);
                    appSession.saveGender(gender);
                    listener.onStatus("QR0", message);
                } else {
                    // A non-zero code must still carry a SessionID, which is saved, but no
                    // remitter data is read or published.
                    appSession.saveRblSession(sessionid);
                    listener.onStatus("QR1", message);
                }
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The report holds the request label and the raw reply body that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, e.toString());
        }
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, "Response  :: " + response);
    }

    public void sendRequest(com.midadex.listener.StatusListener listener, String url, final Map<String, String> params) {
        this.listener = listener;
        Request<String> strReq = new com.midadex.network.PostRequest(url, params, this, this);
        if (com.midadex.config.AppConfig.isEnabled) Log.e(logTag, url + params.toString());
        lastRequest = url + params.toString();
        // Five minutes per attempt, plus Volley's default single retry, whose timeout doubles to
        // ten minutes with the backoff multiplier of 1.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

}
