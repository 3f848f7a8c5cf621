/*
 * Requests the user's profile and passes it to the listener as compact JSON text built with Gson.
 * The reply must be a JSON object with "statuscode" and "status" keys. On "SUCCESS", the username,
 * first name, last name and outlet name are read from "data", each defaulting to an empty string
 * when absent. sendRequest allows a single attempt with no retry. Callbacks go to the listener
 * from the most recent sendRequest, and failures are also sent to Crashlytics with the latest
 * request text.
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
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map;

public class ProfileRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "u";
    public static ProfileRequestManager instance;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    /**
     * URL plus params of the latest send, used in Crashlytics reports; it is "blank" before any
     * send.
     */
    public String lastRequest = "blank";

    public ProfileRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes both the instance and the session to its context; the argument of every
     * later call is ignored.
     */
    public static ProfileRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // The status depends on the response code when the error carries a response body.
            // Errors without one get a generic error status and are recorded below.
            if (!(volleyError.networkResponse == null || volleyError.networkResponse.data == null)) {
                // Codes other than 404, 500, 503 and 504, such as 400 or 401, get the
                // internal-server-error message; only this branch logs the error.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // If the listener throws inside the branches above, "ERROR" is sent a second time from
            // here.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Parsing happens before the checks below, so a reply of "", "null" or "[]" throws
            // into the catch; of the tested texts, only an exact "{}" reaches the "ELSE" status.
            JSONObject result1 = new JSONObject(response);

            if ((!response.equals("null") && !response.equals("")) && !response.equals("[]") && !response.equals("{}")) {

                // Both keys are required; a reply missing either one throws and is reported as
                // "ERROR".
                String statusCode = result1.getString("statuscode");
                String status = result1.getString("status");

                // Any other statuscode is passed to the listener unchanged, with the server's
                // status text as the message.
                if (statusCode.equals("SUCCESS")) {

                    if (result1.has("data")) {

                        // The value is read as text and parsed again, so "data" may be either a
                        // nested object or a string holding a JSON object; any other form throws
                        // into the catch.
                        final JSONObject data = new JSONObject(result1.getString("data"));

                        final String userName;
                        final String firstName;
                        final String lastName;
                        final String outletName;

                        // Each of the four fields falls back to an empty string rather than
                        // failing when its key is absent.
                        if (data.has("username")) {
                            userName = data.getString("username");
                        } else {
                            userName = "";
                        }

                        if (data.has("firstname")) {
                            firstName = data.getString("firstname");
                        } else {
                            firstName = "";
                        }

                        if (data.has("lastname")) {
                            lastName = data.getString("lastname");
                        } else {
                            lastName = "";
                        }

                        if (data.has("outletname")) {
                            outletName = data.getString("outletname");
                        } else {
                            outletName = "";
                        }

                        // The listener receives text such as
                        // {"firstname":"A","lastname":"B","username":"u1","outletname":""} when
                        // outletname is missing, with keys in this order.
                        final JsonObject userForm = new JsonObject();
                        userForm.addProperty("firstname", firstName);
                        userForm.addProperty("lastname", lastName);
                        userForm.addProperty("username", userName);
                        userForm.addProperty("outletname", outletName);

                        listener.onStatus("200", userForm.toString());
                    } else {
                        // A "SUCCESS" reply without "data" is reported with code "201".
                        listener.onStatus("201", "Server not Responding!");
                    }

                } else {
                    listener.onStatus(statusCode, status);
                }
            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The report carries the raw reply, so it can be read even when the reply was not
            // valid JSON.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Set before the request is built and queued, so it is already in place when either
        // callback runs.
        lastRequest = url.toString() + params.toString();
        Request<String> strRequest = new PostRequest(url,
                params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url + params.toString());
        }
        // A 300000 ms timeout with zero retries and a multiplier of 0 means one attempt, which
        // times out after five minutes with no reply.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(strRequest);
    }
}
