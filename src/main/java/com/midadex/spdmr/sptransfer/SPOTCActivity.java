/*
 * Verifies a one-time code, or sends a request to resend it, for a customer or beneficiary step
 * that an earlier screen started. The earlier screen passes a reference id, the customer number
 * and an extra reference as intent extras, which onCreate stores in fields. The verify and resend
 * requests send these fields to the server. Both requests reply through onStatus. An "OTC" status
 * shows success and closes the screen when confirmed; "RESEND", "FAILED" and other statuses show a
 * dialog and leave the screen open for another try.
 */
package com.midadex.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.midadex.listener.StatusListener;
import com.midadex.spdmr.sprequestdmr.BasicDmrRequest;
import com.midadex.spdmr.sprequestdmr.ResendDmrRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * class is show after register customer
 * success to verify the otc
 */
public class SPOTCActivity extends AppCompatActivity implements
        View.OnClickListener, StatusListener {

    public static final String TAG = SPOTCActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public StatusListener responseListener;
    public Toolbar toolbar;
    public EditText otcField;
    public TextInputLayout otcLayout;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    /**
     * Only otcReference starts as "". referenceId and customerNumber stay null when the intent
     * carries no extras.
     */
    public String referenceId, customerNumber, otcReference = "";

    /**
     * initialize all variables and views
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = SPOTCActivity.this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(SPOTCActivity.this);
        // Not cancelable, so the dialog stays until onStatus hides it after a reply.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        otcLayout = findViewById(R.id.input_layout_otc);
        otcField = findViewById(R.id.input_otc);

        try {
            // Any failure reading the extras is only printed, and the fields keep their defaults.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // SPCustomerRegisterActivity puts the server's reply text under otcMode, so
                // referenceId holds that text.
                referenceId = (String) b.get(AppConfig.otcMode);
                customerNumber = (String) b.get(AppConfig.custMode);
                // If extras exist but this key is missing, get returns null and replaces the ""
                // default. The registration screen passes "" here.
                otcReference = (String) b.get(AppConfig.ifscMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    /**
     * get action on click button
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_otc:
                    if (!validateOtc()) {
                        return;
                    }
                    // The code is trimmed before sending, so a code typed with surrounding spaces
                    // still verifies.
                    verifyOtc(otcField.getText().toString().trim());
                    break;

                case R.id.re_otc:
                    // Resending needs no validation, because it sends only the stored number and
                    // reference.
                    resendOtc();
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * get edittext fields validation. otc can not be blank show error
     */
    public final boolean validateOtc() {
        try {
            // Only an empty or all-space entry fails. Length and characters are left for the
            // server to judge.
            if (otcField.getText().toString().trim().length() < 1) {
                otcLayout.setError(getString(R.string.hint_otc));
                focusView(otcField);
                return false;
            } else {
                otcLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param view get edittext view
     *             get focus to edittext
     */
    public final void focusView(View view) {
        // The keyboard is forced open only when the field actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * @param status   get status here
     * @param response get response here and get action show according status
     *                 If status is OTC then show success and close the screen
     */
    @Override
    public void onStatus(String status, String response) {
        try {
            hideProgress();
            // Only "OTC" closes the screen, and only after the user confirms the dialog. Other
            // statuses keep it open for a retry.
            if (status.equals("OTC")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(response)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                ((Activity)context).finish();
                            }
                        })
                        .show();
            } else if (status.equals("RESEND")) {
                // "RESEND" confirms the code was sent again. The screen stays open for entry.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(response).show();
            } else if (status.equals("FAILED")) {
                // "FAILED" uses the error style. "ERROR" and any other status use the warning
                // style, and all three show the reply text.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * show and hide progress on demand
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
     * @param otp get otp here
     *            get otp and verify otp on server
     */
    public final void verifyOtc(String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otc verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                // customerNumber and referenceId come from the intent extras read in onCreate.
                params.put(AppConfig.numberKey, customerNumber);
                params.put(AppConfig.otcKey, otp);
                params.put(AppConfig.otcRefCodeKey, referenceId);
                // The extra reference from the ifscMode extra goes under the beneficiary IFSC key.
                // It is empty when this screen is opened after customer registration.
                params.put(AppConfig.beneIfscKey, otcReference);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply comes back to onStatus through responseListener, where the progress
                // dialog shown above is closed.
                BasicDmrRequest.getInstance(getApplicationContext()).sendRequest
                        (responseListener, AppConfig.spaisaAddBeneficiaryOtcUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(
                        getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * create a method for resend OTP
     */
    public final void resendOtc() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                // Unlike verifyOtc, this sends no code and no IFSC value: only the number and
                // reference that identify the pending code.
                params.put(AppConfig.numberKey, customerNumber);
                params.put(AppConfig.otcRefCodeKey, referenceId);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ResendDmrRequest.getInstance(getApplicationContext()).sendRequest
                        (responseListener, AppConfig.spaisaAddBeneficiaryOtcResendUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(
                        getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * create a function for go to back activity
     */
    @Override
    public void onBackPressed() {
        // Only calls the default behavior, which closes this screen without verifying.
        super.onBackPressed();
    }
}
