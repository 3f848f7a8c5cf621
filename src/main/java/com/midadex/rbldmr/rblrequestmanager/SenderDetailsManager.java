/*
 * Follows the same pattern as the other request managers: getInstance builds one instance and a
 * SessionManager, sendRequest queues a PostRequest with this object as both callbacks, and the
 * handlers use the listener stored by the latest sendRequest. A successful reply fills a
 * RemitterDetails from nineteen top-level keys. The name, available limit and gender are also
 * saved separately in the session, alongside the session ID.
 */
package com.midadex.rbldmr.rblrequestmanager;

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
import com.midadex.rbldmr.model.RemitterDetails;
import com.midadex.appstate.utils.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a sender lookup. On code "0" it copies the sender into AppStore.primaryModel and the
 * session store. Request errors and non-zero codes are also reported to the listener.
 */
public class SenderDetailsManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "a";
    public static SenderDetailsManager instance;
    public static SessionManager session;
    /**
     * Holds "blank" until the first sendRequest, then the URL plus params that is attached to
     * Crashlytics records.
     */
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * Replaced by a new object at the start of every onResponse; it is published only on code "0".
     */
    public RemitterDetails sender;

    public SenderDetailsManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the first caller's context; later arguments are ignored.
     */
    public static SenderDetailsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SenderDetailsManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The listener is told the request failed so a waiting caller gets a status.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
        // No status code is checked here: a 503 and a dropped connection both produce the internal
        // server error text.
        listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
    }

    @Override
    public void onResponse(String response) {
        try {
            sender = new RemitterDetails();
            // A body that is not a JSON object throws here, so it is only recorded to Crashlytics.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // All three keys must exist; a missing one sends control to the catch.
                String code = jsonObject.getString("ResponseCode");
                String rbsession = jsonObject.getString("SessionID");
                String message = jsonObject.getString("ResponseMessage");
                // Only code "0" updates state. Any other code passes "QR1" and the server's
                // message to the listener.
                if (code.equals("0")) {
                    // These values are read before the setters below and saved to the session
                    // after them; they are the same values passed to setName, setAvailLimit and
                    // setGender.
                    String name = jsonObject.getString("Name");
                    String available = jsonObject.getString("AvailLimit");
                    String gender = jsonObject.getString("Gender");

                    // Each of the nineteen keys must be present; one missing key jumps to the
                    // catch before AppStore or the session is touched, so a partly filled sender
                    // is never published.
                    sender.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    sender.setQueryRefNo(jsonObject.getString("QueryRefNo"));
                    sender.setProductCode(jsonObject.getString("ProductCode"));
                    sender.setName(jsonObject.getString("Name"));
                    sender.setFirstName(jsonObject.getString("FirstName"));
                    sender.setMiddleName(jsonObject.getString("MiddleName"));
                    sender.setLastName(jsonObject.getString("LastName"));
                    sender.setGender(jsonObject.getString("Gender"));
                    sender.setMobile(jsonObject.getString("Mobile"));
                    sender.setEmail(jsonObject.getString("Email"));
                    sender.setAddress1(jsonObject.getString("Address1"));
                    sender.setAddress2(jsonObject.getString("Address2"));
                    sender.setMotherMaidenName(jsonObject.getString("MotherMaidenName"));
                    sender.setCity(jsonObject.getString("City"));
                    sender.setState(jsonObject.getString("State"));
                    sender.setPinCode(jsonObject.getString("PinCode"));
                    sender.setDateOfBirth(jsonObject.getString("DateOfBirth"));
                    sender.setTransactionStatus(jsonObject.getString("TransactionStatus"));
                    sender.setAvailLimit(jsonObject.getString("AvailLimit"));

                    // The store and session are updated before the listener is called, so the
                    // listener sees the new sender and session values.
                    AppStore.primaryModel = sender;

                    session.saveRblSession(rbsession);
                    session.saveSenderInfo(name, available);
                    session.saveGender(gender);
                    // "QR0" is the success status this class sends; "QR1" is the refusal.
                    listener.onStatus("QR0", message);
                } else {
                    // Unlike the other managers' refusal branches, this branch saves no session
                    // ID, and the previous AppStore.primaryModel stays in place.
                    listener.onStatus("QR1", message);
                }
            }
        } catch (Exception e) {
            // The listener is not called here; only the raw response and the last request
            // are recorded.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        // The raw response is logged whether or not parsing succeeded.
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Both callbacks are this object, so the listener field at reply time decides who is told.
        Request<String> requestPost = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300 s timeout, one retry
        requestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(requestPost);
    }

}
