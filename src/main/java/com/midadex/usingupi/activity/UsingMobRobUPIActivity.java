/*
 * Lets the user enter an amount, pick a main or DMR tab, request a UPI payment order from the
 * server and open the returned deeplink in a Chrome custom tab. A click on the add button
 * validates the amount and calls createOrder, whose reply comes back to onStatus as code
 * "ORDERID". onStatus stores orderId, deeplink and callbackUrl in fields and launches the payment
 * page. When control returns, onActivityResult posts the stored orderId to callbackUrl, shows the
 * reported status on the UI thread, then calls sendStatusRequest, whose reply also arrives in
 * onStatus. The three fields must be filled by an order reply before onActivityResult runs; until
 * then each holds "0".
 */
package com.midadex.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.usingupi.ApiRequestHandler;
import com.midadex.utils.ApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class UsingMobRobUPIActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; runs
        // once when the class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Label passed to Crashlytics log calls so recorded exceptions can be traced to this screen.
     */
    private static final String TAG = UsingMobRobUPIActivity.class.getSimpleName();
    private Context context;
    private Toolbar toolbar;

    private EditText amountInput;
    private TextView errorText;

    // session manager
    private SessionManager sessionManager;
    private LookupHelper configHelper;
    /**
     * Holds this activity, so both request handlers report back to onStatus.
     */
    private StatusListener listener;
    /**
     * Either "main" or "dmr", sent as the order type by createOrder; it starts as "main" to match
     * the tab colours set in onCreate.
     */
    private String selectedTab = "main";
    ProgressDialog progressDialog;
    private Button mainTabButton, dmrTabButton;
    private LinearLayout dmrView;
    /**
     * Written by onStatus from an order reply and read later by onActivityResult; "0" means no
     * order reply has been handled yet.
     */
    private String orderId = "0", deeplink = "0", callbackUrl = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView switches it to visible only
        // after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mobrobupi);
        context = this;
        listener = this;

        // get user data from session
        sessionManager = new SessionManager(getApplicationContext());
        configHelper = new LookupHelper(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so it stays up until onStatus calls
        // hideProgress when a reply arrives.
        progressDialog.setCancelable(false);

        // Setting ToolBar as ActionBar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.mob_robo));
        setSupportActionBar(toolbar);

        // Adding back icon to Toolbar
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        //  Setting toolbar navigation icon click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        amountInput = findViewById(R.id.input_amount);
        errorText = findViewById(R.id.errorinputAmount);

        dmrView = findViewById(R.id.dmr_view);
        // initializing tabs
        mainTabButton = findViewById(R.id.main);
        dmrTabButton = findViewById(R.id.dmr);
        // set on the left and another on the right
        mainTabButton.setTextColor(Color.WHITE);
        mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrTabButton.setTextColor(Color.BLACK);
        dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        // show and hide dmr balance as per session value
        if (sessionManager.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }
        // set on click
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

    }

    /**
     * The isShowing guard makes this a no-op when nothing is showing, e.g. for the status reply
     * after sendStatusRequest, which never shows the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Switches the keyboard to visible only if the view actually took focus, overriding the hidden
     * mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Progress dialog method
    private void showProgress() {
        // Guarded so a second order tap while a request is pending does not show the dialog twice.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Sends the stored user name, password, device id, location and device info, with the JSON
     * format flag, to the login URL through ApiManager; any result is handed to onStatus via
     * listener.
     */
    private void sendStatusRequest() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> requestMap = new HashMap<>();
                requestMap.put(AppConfig.uidKey, sessionManager.getUserName());
                requestMap.put(AppConfig.passwordKey, sessionManager.getUserPassword());
                requestMap.put(AppConfig.ipKey, sessionManager.getDeviceId());
                requestMap.put(AppConfig.locationKey, sessionManager.getDeviceLocation());
                requestMap.put(AppConfig.regIdKey, sessionManager.getDeviceInfo());
                requestMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                ApiManager.getInstance(context).sendRequest(listener, sessionManager.getUserName(), sessionManager.getUserPassword(), true, AppConfig.loginUrl, requestMap);

            } else {
                // Offline: nothing is sent and only a warning dialog is shown.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are recorded in Crashlytics and swallowed, so a failed status request
            // never closes the screen.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // validating amount input field
    private boolean validateAmount() {
        try {
            // Only checks for non-blank text after trimming: "  " fails, while "0" passes here and
            // is left to the server to judge.
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                // Moves focus to the field and, through focusView, raises the keyboard so the user
                // can correct it.
                focusView(amountInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as invalid, so no order is created.
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (AppConfig.isEnabled) Log.e("Payment", requestCode + " resultCode = " + resultCode);
            // Shown before the network check, so the user sees it even when offline.
            Toast.makeText(context, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                // The worker thread only builds the body and queues the OkHttp call; enqueue
                // itself runs the request asynchronously.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Body is {"orderId": value}; with no prior order reply the value is
                            // "0", and it is "" when the reply lacked "orderid".
                            jsonObject.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (AppConfig.isEnabled) Log.e("map : ", jsonObject.toString());
                        // Posts to the callback URL stored by onStatus.
                        ApiClient.getInstance().postJson(callbackUrl, jsonObject.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp calls back off the main thread, so the toast is posted to
                                // the UI thread.
                                runOnUiThread(() -> Toast.makeText(UsingMobRobUPIActivity.this, "Login failed......", Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read into a string here, on the callback thread,
                                // before switching to the UI thread.
                                final String resultData = response.body().string();
                                if (AppConfig.isEnabled)
                                    Log.e("success........", "success" + resultData);
                                runOnUiThread(() -> { // the result dialogs belong to the screen's thread
                                // Replies of "null", "" or "[]" are ignored silently: no dialog
                                // and no status request.
                                if (!resultData.equals("null")) {
                                    if (!resultData.equals("") && !resultData.equals("[]")) {
                                        try {
                                            String statuscode = "", status = "";
                                            JSONObject jsonObject = new JSONObject(resultData);

                                            // A missing key leaves its value as "", and an empty
                                            // statuscode falls into the warning branch.
                                            if (jsonObject.has("statuscode")) {
                                                statuscode = jsonObject.getString("statuscode");
                                            }
                                            if (jsonObject.has("status")) {
                                                status = jsonObject.getString("status");
                                            }

                                            // SUCCESS and PENDING get a success dialog; any other
                                            // code gets a warning, e.g.
                                            // {"statuscode":"FAILED","status":"Declined"} shows a
                                            // warning titled FAILED with text Declined.
                                            if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {
                                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                        .setTitleText(statuscode)
                                                        .setContentText(status)
                                                        .show();
                                            } else {
                                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                        .setTitleText(statuscode)
                                                        .setContentText(status)
                                                        .show();
                                            }

                                            // Runs after either dialog, so any parsed callback
                                            // reply triggers a status request.
                                            sendStatusRequest();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                });
                            }
                        });
                    }
                });

                thread.start();
            } else {
                // Offline on return: the callback is not posted and the stored order details stay
                // as they are.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Suppressed because the switch compares against resource ids that the lint check does not
     * treat as constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Ids other than the three registered in onCreate are ignored.
            switch (v.getId()) {
                case R.id.btn_add:
                    // create upi order with amount
                    if (validateAmount()) {
                        // The trimmed text is sent as the amount, and the current tab as the order
                        // type.
                        createOrder(selectedTab, amountInput.getText().toString().trim());
                    }
                    break;

                case R.id.main:
                    try {
                        // The chosen tab gets white text on the selector background and the other
                        // gets black text on the plain one, mirroring the start state set in
                        // onCreate.
                        selectedTab = "main";
                        // set on the left and another on the right
                        mainTabButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrTabButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.dmr:
                    try {
                        // Only changes which order type the next createOrder call sends; no
                        // request is made here.
                        selectedTab = "dmr";
                        // set on the left and another on the right
                        mainTabButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrTabButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String code, String status) {
        try {
            hideProgress();

            switch (code) {

                case "ORDERID":
                    // The same three empty markers as the callback reply mean no order was
                    // created.
                    if (!status.equals("null") && !status.equals("") && !status.equals("[]")) {

                        JSONObject jsonObject = new JSONObject(status);

                        if (jsonObject.has("orderid")) {
                            orderId = jsonObject.getString("orderid");
                        } else {
                            orderId = "";
                        }

                        if (jsonObject.has("deeplink")) {
                            deeplink = jsonObject.getString("deeplink");
                        } else {
                            deeplink = "upi://pay";
                        }

                        if (jsonObject.has("callback")) {
                            callbackUrl = jsonObject.getString("callback");
                        } else {
                            callbackUrl = "";
                        }

                        if (deeplink.length() > 0) {

                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            // Tints the custom tab toolbar with the app's primary colour.
                            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));

                            builder.build().intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            builder.build().intent.setPackage("com.android.chrome");
                            // Opens the deeplink in a custom tab; the start-for-result on the next
                            // line uses request code 4400, and its return is what triggers
                            // onActivityResult.
                            builder.build().launchUrl(context, Uri.parse(deeplink));
                            ((Activity) context).startActivityForResult(builder.build().intent, 4400, null);

                        } else {
                            Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                    break;

                // SUCCESS, the code used when nothing needs showing, gets no dialog.
                case "SUCCESS":
                    break;

                // Any other code, e.g. an order failure, is shown as a warning with the code as
                // title and the status as text.
                default:
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(code)
                            .setContentText(status)
                            .show();
                    break;
            }

            // Runs after every handled reply, including errors and SUCCESS, so the amount must be
            // entered again for each order.
            amountInput.setText("");

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // method to submit request for create order
    private void createOrder(String mode, String amount) {
        // Shows the progress dialog and then sends the request; onStatus closes the dialog when
        // the reply arrives.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> requestMap = new HashMap<>();
                // The request carries the session API token, the tab as type ("main" or "dmr"),
                // the amount and the JSON format flag.
                requestMap.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                requestMap.put(AppConfig.typeKey, mode);
                requestMap.put(AppConfig.amtKey, amount);

                requestMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Uses the order URL for this screen; the reply reaches onStatus through listener.
                ApiRequestHandler.getInstance(context).sendRequest(listener, AppConfig.generateUpiOrderMgUrl, requestMap);

            } else {
                // Offline: no dialog is shown and no request is sent.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen directly, and the toolbar back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
