/*
 * Fetches bill details with a POST and publishes them in two static lists. sendRequest clears
 * ModelStore.billRecords before queueing, so readers see null until a reply is parsed. onResponse
 * reads a JSON object whose success flag picks the parse: "true" builds bills plus their AddInfo
 * name/value pairs, and "false" builds bills only. Both lists go into ModelStore, and the listener
 * receives BILL with the flag's text. Failures report ERROR and are sent to Crashlytics with the
 * last request string.
 */
package com.midadex.requestmanager;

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
import com.midadex.model.BillDetails;
import com.midadex.model.KeyValueItem;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "e1";

    public static SessionManager session;
    public RequestQueue requestQueue;
    public StatusListener listener;

    public static BillListRequest instance;
    public Context context;

    /**
     * Built fresh on each reply and published as ModelStore.billRecords.
     */
    public List<BillDetails> billList;
    /**
     * One flat list for all bills. AddInfo entries from every bill are appended in order with no
     * link back to their bill, so two bills with 2 and 3 entries give 5 items.
     */
    public List<KeyValueItem> addInfoList;

    public BillListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton: the first context is kept, and later calls return the same object whatever
     * context they pass.
     */
    public static BillListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BillListRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            billList = new ArrayList<>();
            addInfoList = new ArrayList<>();
            // Here the body is parsed only after the test, so an empty body reaches the else
            // branch instead of the catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonResponse = new JSONObject(response);

                // getString turns a JSON boolean into text, so both true and "true" match below. A
                // value other than "true" or "false" builds no bills, yet empty lists are still
                // published and the listener gets BILL with that value.
                String status = jsonResponse.getString("success");

                if (status.equals("true")) {

                    JSONArray jsonArr = jsonResponse.getJSONArray("data");


                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject infoObject = jsonArr.getJSONObject(i);

                        BillDetails billDetails = new BillDetails();
                        billDetails.setDueDate(infoObject.getString("dueDate"));
                        billDetails.setBillAmount(infoObject.getString("billAmount"));
                        billDetails.setStatusMessage(infoObject.getString("statusMessage"));
                        billDetails.setAcceptPayment(infoObject.getString("acceptPayment"));
                        billDetails.setAcceptPartPay(infoObject.getString("acceptPartPay"));
                        billDetails.setMaxBillAmount(infoObject.getString("maxBillAmount"));
                        billDetails.setCustomerName(infoObject.getString("customername"));
                        billDetails.setBillNumber(infoObject.getString("billnumber"));
                        billDetails.setBillDate(infoObject.getString("billdate"));
                        billDetails.setBillPeriod(infoObject.getString("billperiod"));



                        // Required when success is "true": a bill without AddInfo throws, and the
                        // whole reply becomes ERROR.
                        JSONArray addInfoJsonArr = infoObject.getJSONArray("AddInfo");

                        if (addInfoJsonArr.length() > 0) {
                            for (int j = 0; j < addInfoJsonArr.length(); j++) {
                                JSONObject addInfoObject = addInfoJsonArr.getJSONObject(j);

                                KeyValueItem addInfoItem = new KeyValueItem();
                                addInfoItem.setKey(addInfoObject.getString("name"));
                                addInfoItem.setValue(addInfoObject.getString("value"));

                                addInfoList.add(addInfoItem);
                            }
                        }
                        billList.add(billDetails);
                    }

                } else if (status.equals("false")) {

                    // Reads the same ten bill fields as above but not AddInfo, so profileRecords
                    // is published empty on this branch.
                    JSONArray jsonArr = jsonResponse.getJSONArray("data");

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject infoObject = jsonArr.getJSONObject(i);

                        BillDetails billDetails = new BillDetails();
                        billDetails.setDueDate(infoObject.getString("dueDate"));
                        billDetails.setBillAmount(infoObject.getString("billAmount"));
                        billDetails.setStatusMessage(infoObject.getString("statusMessage"));
                        billDetails.setAcceptPayment(infoObject.getString("acceptPayment"));
                        billDetails.setAcceptPartPay(infoObject.getString("acceptPartPay"));
                        billDetails.setMaxBillAmount(infoObject.getString("maxBillAmount"));
                        billDetails.setCustomerName(infoObject.getString("customername"));
                        billDetails.setBillNumber(infoObject.getString("billnumber"));
                        billDetails.setBillDate(infoObject.getString("billdate"));
                        billDetails.setBillPeriod(infoObject.getString("billperiod"));

                        billList.add(billDetails);
                    }

                }


                // Published only after all parsing succeeded. After an exception, billRecords
                // stays null from sendRequest while profileRecords keeps its previous list.
                ModelStore.billRecords = billList;
                ModelStore.profileRecords = addInfoList;
                listener.onStatus("BILL", status);

            } else {
                // billRecords stays null here, and the listener gets the text "null" as the
                // status.
                listener.onStatus("BILL", "null");
            }

        } catch (Exception e) {
            // Also reached when the listener's BILL handler throws, in which case the listener is
            // called again with ERROR.
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(final StatusListener listener, String URL, Map<String, String> params) {
        // Cleared before sending, so no reader sees the previous reply's bills while this request
        // is pending; it stays null if the request fails.
        ModelStore.billRecords = null;
        this.listener = listener;
        Request<String> postRequest = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + params.toString());

        lastRequest = URL.toString() + params.toString();

        // A 300,000 ms timeout with one retry lasting up to 600,000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(postRequest);
    }

    /**
     * Holds "blank" until the first sendRequest and is used only in Crashlytics reports.
     */
    public String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, such as a timeout or no connection, the listener is
            // given a generic error message.
            if (networkResponse != null && networkResponse.data != null) {
                // 503 maps to AppConfig.maintenanceMessage. Codes other than 404, 500, 503 and 504
                // get INTERNAL_SERVER_ERROR_MESSAGE.
                int statusCode = networkResponse.statusCode;
                if (statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Also catches an exception thrown by the listener itself, which is then called again.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded for every failure, after the listener was told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }
}
