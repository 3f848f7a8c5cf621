/*
 * Screen that checks a one-time code for the customer id held in the session and, once the code is
 * accepted, looks the customer up again before moving on to beneficiaries. onCreate reads an
 * optional reference string from the launching intent, and resendOtc later sends it as the name
 * field. Both buttons go through onClick: submit validates the input and calls verifyOtc, and
 * resend calls resendOtc. Every request shows the shared progress dialog and passes this activity
 * as the listener, and onStatus hides the dialog before acting on the status.
 */
package com.midadex.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.ekorequestmanager.CustomerDetailsRequest;
import com.midadex.ekodmr.ekorequestmanager.GenericStatusRequest;
import com.midadex.ekodmr.ekorequestmanager.OtpSendRequest;
import com.midadex.listener.StatusListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The type Otc activity.
 */
public class OTCActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = OTCActivity.class.getSimpleName();
    public androidx.appcompat.widget.Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout otcInputLayout;
    public EditText otcInput;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public StatusListener responseListener;
    public String reference;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = OTCActivity.this;
        responseListener = this;
        // The session uses the application context while the progress dialog uses the activity,
        // since a dialog needs an activity window.
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        // The back arrow only calls onBackPressed, which just delegates to the default, so it
        // closes this screen like the system back button does.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        otcInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
        otcInput = (EditText) findViewById(R.id.input_otc);

        try {
            // The reference is read under the key AppConfig.emptyText. With no extras it stays
            // null and goes into the resend parameters as null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                reference = (String) bundle.get(AppConfig.emptyText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * send otc details request
     */
    public final void verifyOtc(String otc) {
        try {
            // Sends the trimmed code as the OTP together with the session's customer id, so that
            // id must already be stored in the session.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Otc verification...");

                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.custIdKey, session.getCustomerIdValue());
                params.put(AppConfig.otpKey, otc);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                GenericStatusRequest.getInstance(getApplicationContext()).makeRequest(responseListener, AppConfig.ekoVerificationUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(OTCActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * resend otc details request
     */
    public final void resendOtc() {
        // Resending posts the session's customer id and the intent's reference as the name to the
        // create-customer URL through OtpSendRequest, with no input needed from the screen.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait....");

                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.custIdKey, session.getCustomerIdValue());
                params.put(AppConfig.nameKey, reference);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                OtpSendRequest.getInstance(context).makeRequest(responseListener, AppConfig.ekoCreateCustomerUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(OTCActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends the given number with the token and format to the get-customers URL; here it is only
     * called from the success dialog in onStatus.
     */
    public final void sendCustomerDetailsRequest(String number) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.custIdKey, number);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                CustomerDetailsRequest.getInstance(context).makeRequest(responseListener, AppConfig.ekoGetCustomersUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(OTCActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The isShowing check lets onStatus call hideProgress even when the request never showed the
     * dialog, for example when offline.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    public final void focusView(final View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rejects only an empty trimmed code; there is no length or digit check, so "1" is sent as it
     * is.
     */
    public final boolean validateOtcInput() {
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcInputLayout.setError(getString(R.string.hint_otc));
                focusView(otcInput);
                return false;
            }
            otcInputLayout.setErrorEnabled(false);
            return true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(OTCActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Validating for user input
     */
    @Override
    public void onClick(View v) {
        try {
            // Submit sends a request only after validation passes; resend needs no input and sends
            // straight away.
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (validateOtcInput()) {
                        verifyOtc(otcInput.getText().toString().trim());

                    }
                    break;
                case R.id.re_otc:
                    resendOtc();


                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(OTCActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
    }

    /**
     * A status of "0" shows a success dialog, and its OK button fetches customer details. That
     * second response comes back here, and a status of "00" then opens AddBeneMain and finishes
     * this screen so back does not return to it. "OTP" (a resent code) shows a success dialog.
     * "ERROR" and any other status show the message in an error dialog.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            if (status.equals("0")) {

                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)).setContentText(message).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The customer id is read from the session when OK is tapped, not when the
                        // dialog was built.
                        sendCustomerDetailsRequest(session.getCustomerIdValue());


                    }
                }).show();

            } else if (status.equals("00")) {
                // Only this branch finishes the screen; the other statuses leave the user here to
                // retry or resend.
                startActivity(new Intent(context, AddBeneMain.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity) context).finish();
            } else if (status.equals("OTP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(OTCActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


}
