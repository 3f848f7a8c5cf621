/*
 * Lets the user enter an amount, pick the "main" or "dmr" tab and pay it through a UPI app, using
 * the V5 order URL. The add button runs validateAmount and then createOrder, which sends the API
 * token, tab and amount through ApiRequestHandler. onStatus receives the order reply, keeps
 * orderId, deepLink and callbackUrl in fields and launches a chooser for the deep link. On return,
 * onActivityResult posts orderId to callbackUrl with OkHttp, shows the status it gets back on the
 * UI thread and calls checkTransactionStatus. The order of calls matters: the payment result is
 * only meaningful after onStatus has filled those fields.
 */
package com.midadex.usingupi.activity;

import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.usingupi.ApiRequestHandler;
import com.midadex.utils.ApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own StatusListener, so replies to requests made with paymentListener come back to
 * onStatus on this instance.
 */
public class UsingUPIRazorPayActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = UsingUPIRazorPayActivity.class.getSimpleName();
    public Context context;
    public StatusListener paymentListener;
    public Toolbar toolbar;
    public SessionManager appSession;
    public LookupHelper appConfig;
    public EditText amountInput;

    public TextView errorText;


    public ProgressDialog progressDialog;
    /**
     * selectedTab becomes the order type and holds only "main" or "dmr". orderId, deepLink and
     * callbackUrl stay "0" until an order reply is parsed in onStatus; onActivityResult later
     * reads orderId and callbackUrl.
     */
    public String selectedTab = "main", orderId = "0", deepLink = "0", callbackUrl = "0";
    public Button mainTabButton, dmrTabButton;
    public LinearLayout dmrView;

    // allow vector drawables to be inflated from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusInput makes it always visible after a failed
        // validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddbalrazorpay);

        context = UsingUPIRazorPayActivity.this;
        // This activity as its listener type; it is handed to both ApiRequestHandler and
        // ApiManager.
        paymentListener = (StatusListener) UsingUPIRazorPayActivity.this;
        // get app session
        appSession = new SessionManager(getApplicationContext());
        appConfig = new LookupHelper(getApplicationContext());

        // progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.addmoney));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Setting toolbar navigation icon click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = findViewById(R.id.errorinputAmount);
        dmrView = findViewById(R.id.dmr_view);

        mainTabButton = findViewById(R.id.main);
        dmrTabButton = findViewById(R.id.dmr);

        // Initial styling matches selectedTab's "main" default: the active tab gets white text on
        // the selector drawable, the inactive one black text on the edittext drawable. onClick
        // swaps these pairs.
        mainTabButton.setTextColor(Color.WHITE);
        mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        dmrTabButton.setTextColor(Color.BLACK);
        dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // The "dmr" container appears only for the exact session string "true"; every other value
        // hides it.
        if (appSession.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        // Both tabs and the add button share onClick, which branches on the view id.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);

        findViewById(R.id.btn_add).setOnClickListener(this);

    }

    /**
     * Posts the stored user name, password, device id, location and device info, with the JSON
     * format flag, to AppConfig.loginUrl through ApiManager, with this activity as listener. It is
     * called once a callback reply has been shown. Without a connection it only shows the network
     * warning, and exceptions are printed and recorded in Crashlytics, not thrown.
     */
    public final void checkTransactionStatus() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> loginMap = new HashMap<>();
                loginMap.put(AppConfig.uidKey, appSession.getUserName());
                loginMap.put(AppConfig.passwordKey, appSession.getUserPassword());
                loginMap.put(AppConfig.ipKey, appSession.getDeviceId());
                loginMap.put(AppConfig.locationKey, appSession.getDeviceLocation());
                loginMap.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                loginMap.put(AppConfig.formatKey, AppConfig.jsonKey);


                ApiManager.getInstance(context).sendRequest(paymentListener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, loginMap);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * True only when the trimmed amount is non-empty, which also hides the error text. An empty or
     * blank entry shows the error, focuses the field and gives false. Content is not checked, so
     * "0" passes, and an exception also gives false.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Called on return from the chooser, for any request or result code; data is used only in the
     * debug log. When online, it sends {"orderId": orderId} to the callbackUrl stored by onStatus,
     * and the reply is handled on the UI thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (AppConfig.isEnabled) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data.getDataString());
            }

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // The body is built on a new thread and enqueued; OkHttp calls back on its own
                // threads, so both callbacks use runOnUiThread before touching the screen.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        org.json.JSONObject map = new org.json.JSONObject();
                        try {
                            map.put("orderId", orderId);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppConfig.isEnabled) {
                            Log.e("map : ", map.toString());
                        }

                        // A network failure goes to onFailure, which shows a fixed "failed......"
                        // toast and skips the status check.
                        ApiClient.getInstance().postJson(callbackUrl, map.toString()).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                runOnUiThread(() -> Toast.makeText(context, "failed......", Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                                // The response body can be consumed only once, so it is read into
                                // a string before the thread switch.
                                String jsonData = response.body().string();

                                if (AppConfig.isEnabled) {
                                    Log.e("success........", "success" + jsonData);
                                }

                                runOnUiThread(() -> { // the result dialogs belong to the screen's thread
                                // "null", empty text and "[]" replies are dropped without a
                                // message. Other text must parse as a JSON object, or the
                                // JSONException is printed and no dialog appears.
                                if (jsonData.equals("null")) {

                                } else if (jsonData.equals("")) {

                                } else if (jsonData.equals("[]")) {

                                } else {
                                    try {
                                        org.json.JSONObject jsonObject = new org.json.JSONObject(jsonData);

                                        // Absent keys stay empty strings, so {} produces a warning
                                        // with empty title and text.
                                        String statusCode = "",
                                                txnNote = "";
                                        if (jsonObject.has("statuscode")) {
                                            statusCode = jsonObject.getString("statuscode");
                                        }
                                        if (jsonObject.has("status")) {
                                            txnNote = jsonObject.getString("status");
                                        }
                                        // SUCCESS and PENDING show the success dialog; every other
                                        // code, empty included, shows a warning. Example:
                                        // {"statuscode":"PENDING","status":"Awaiting bank"} shows
                                        // a success dialog titled PENDING with the text Awaiting
                                        // bank.
                                        if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")) {
                                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText(statusCode)
                                                    .setContentText(txnNote)
                                                    .show();
                                        } else {
                                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText(statusCode)
                                                    .setContentText(txnNote)
                                                    .show();
                                        }

                                        // Runs only after a reply parsed, never for the dropped
                                        // replies or after onFailure.
                                        checkTransactionStatus();

                                    } catch (org.json.JSONException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                                });


                            }
                        });

                    }
                });

                thread.start();


            } else {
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
     * request to focus input
     */
    public final void focusInput(View view) {
        // The keyboard mode changes only when requestFocus succeeds.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checking isShowing first stops a second show; hideProgress checks the same way, so onStatus
     * can call it even when no dialog is up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The add button creates an order only if validateAmount passes, passing selectedTab and the
     * trimmed amount. A tab button sets selectedTab and swaps the two style pairs. Inner try
     * blocks confine styling errors to their branch, and the outer block records everything else.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.btn_add) {
                if (validateAmount()) {
                    createOrder(selectedTab, amountInput.getText().toString().trim());
                }

            } else if (i == R.id.main) {
                try {
                    selectedTab = "main";
                    mainTabButton.setTextColor(Color.WHITE);
                    findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

                    dmrTabButton.setTextColor(Color.BLACK);
                    findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (i == R.id.dmr) {
                try {
                    selectedTab = "dmr";
                    mainTabButton.setTextColor(Color.BLACK);
                    findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

                    dmrTabButton.setTextColor(Color.WHITE);
                    findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Dismisses the progress dialog left by createOrder before anything else. ORDERID marks the
     * order reply; any other status except SUCCESS becomes a warning, and SUCCESS shows nothing.
     * The amount field is cleared last, unless an exception sends control to the catch first.
     */
    @Override
    public void onStatus(String statusCode, String message) {
        try {

            hideProgress();
            if (statusCode.equals("ORDERID")) {
                // "null", empty text and "[]" all mean no order and share one retry toast.
                if (message.equals("null")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else if (message.equals("")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();

                } else if (message.equals("[]")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(message);

                    orderId = (jsonObject.has("orderid")) ? jsonObject.getString("orderid") : "";
                    deepLink = (jsonObject.has("deeplink")) ? jsonObject.getString("deeplink") : "upi://pay";
                    callbackUrl = (jsonObject.has("callback")) ? jsonObject.getString("callback") : "";

                    // Only an explicitly empty deeplink fails this test, because the fallback is
                    // non-empty.
                    if (deepLink.length() > 0) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("android.intent.action.VIEW");
                        sendIntent.setData(Uri.parse(deepLink));
                        // The chooser offers every app that can view the link. onActivityResult
                        // does not check request code 4400 and treats every result alike.
                        Intent shareIntent = Intent.createChooser(sendIntent, "Pay with...");
                        startActivityForResult(shareIntent, 4400, null);
                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                if (!statusCode.equals("SUCCESS")) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(statusCode)
                            .setContentText(message)
                            .show();
                }
            }
            amountInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests a new UPI order for the chosen wallet and amount.
     **/
    public final void createOrder(final String type, final String amount) {
        try {
            // Non-cancelable since onCreate, the progress dialog stays until onStatus hides it.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.typeKey, type);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // This screen uses the V5 order URL; the request goes out with this activity as
                // listener, and onStatus expects the order reply under status ORDERID.
                String generateUPIOrderURL = AppConfig.generateUpiOrderV5Url;

                ApiRequestHandler.getInstance(context).sendRequest(paymentListener, generateUPIOrderURL, params);
            } else {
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
     * The toolbar arrow calls this too, so both ways back just finish the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
