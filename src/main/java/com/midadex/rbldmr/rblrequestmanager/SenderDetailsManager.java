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
 * session store. Errors go only to crash reporting, never to the listener.
 */
public class SenderDetailsManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String LOG_TAG = "a";
    public static SenderDetailsManager instance;
    public static SessionManager session;
    public String lastRequest = "blank";
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public RemitterDetails sender;

    public SenderDetailsManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context and creates the shared session. Later calls ignore their
     * context and reuse both.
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
        // There is no listener callback here, so a caller waiting on this request gets no status
        // when it fails.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // This is replaced before parsing, so even a response that fails to parse discards the
            // sender held from the previous call.
            sender = new RemitterDetails();
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String code = jsonObject.h("ResponseCode");
                String rbsession = jsonObject.h("SessionID");
                String message = jsonObject.h("ResponseMessage");
                // Only code "0" updates state and calls the listener. Any other code returns
                // without a callback.
                if (code.equals("0")) {
                    String name = jsonObject.h("Name");
                    String available = jsonObject.h("AvailLimit");
                    String gender = jsonObject.h("Gender");

                    sender.setTransactionRefNo(jsonObject.h("TransactionRefNo"));
                    sender.setQueryRefNo(jsonObject.h("QueryRefNo"));
                    sender.setProductCode(jsonObject.h("ProductCode"));
                    sender.setName(jsonObject.h("Name"));
                    sender.setFirstName(jsonObject.h("FirstName"));
                    sender.setMiddleName(jsonObject.h("MiddleName"));
                    sender.setLastName(jsonObject.h("LastName"));
                    sender.setGender(jsonObject.h("Gender"));
                    sender.setMobile(jsonObject.h("Mobile"));
                    sender.setEmail(jsonObject.h("Email"));
                    sender.setAddress1(jsonObject.h("Address1"));
                    sender.setAddress2(jsonObject.h("Address2"));
                    sender.setMotherMaidenName(jsonObject.h("MotherMaidenName"));
                    sender.setCity(jsonObject.h("City"));
                    sender.setState(jsonObject.h("State"));
                    sender.setPinCode(jsonObject.h("PinCode"));
                    sender.setDateOfBirth(jsonObject.h("DateOfBirth"));
                    sender.setTransactionStatus(jsonObject.h("TransactionStatus"));
                    sender.setAvailLimit(jsonObject.h("AvailLimit"));

                    // Stored before the listener fires so the callback can read the new sender.
                    AppStore.primaryModel = sender;

                    session.saveRblSession(rbsession);
                    session.saveSenderInfo(name, available);
                    session.saveGender(gender);
                    // "QR0" is the only status this class ever sends.
                    listener.onStatus("QR0", message);
                }
            }
        } catch (Exception e) {
            // The listener is not called here either; only the raw response and the last request
            // are recorded.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        // Each call replaces the listener, so every pending response reports to the most recent
        // caller.
        this.listener = listener;
        Request<String> requestPost = new PostRequest(url, params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300 s timeout, one retry
        requestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // With backoff multiplier 1.0 the retry's timeout doubles to 600 s, so a silent server can
        // hold a request for up to 900 s before onErrorResponse runs.
        requestQueue.add(requestPost);
    }

}
