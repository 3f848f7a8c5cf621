/*
 * Screen for confirming a refund with a one-time code. onCreate builds the toolbar and reads the
 * transaction id and type from the launching intent. The submit button checks the typed code and
 * posts it with the id to the refund endpoint, while the resend button asks for a fresh code for
 * the same id. Both requests report back to onStatus on this same activity, which closes the
 * shared progress dialog and picks an alert by the status string. A "0" status moves on to
 * AddBeneMain and closes this screen.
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
import com.midadex.ekodmr.ekorequestmanager.MessageRequest;
import com.midadex.ekodmr.ekorequestmanager.OtpVerifyRequest;
import com.midadex.listener.StatusListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

/**
 * Implements both listeners so one object handles its own button taps and also receives the
 * results of the requests it starts.
 */
public class ResendRf extends AppCompatActivity implements View.OnClickListener, StatusListener {


    public static final String TAG = ResendRf.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextInputLayout otpInputLayout;
    public EditText otpInput;
    /**
     * Stays "0" when the intent has no extras; if extras exist but lack the key, Bundle.get
     * returns null and replaces this default.
     */
    public String requestId = "0";
    public Context activityContext;
    /**
     * Set to this activity in onCreate and handed to both request singletons, so every reply lands
     * in onStatus.
     */
    public StatusListener responseListener;
    public SessionManager appSession;
    public ProgressDialog progressDialog;
    public String requestType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusInput switches the mode to always visible only after a
        // failed check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reotp);
        activityContext = this;
        responseListener = this;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; onStatus hides
        // it when a reply arrives.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        otpInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
        otpInput = (EditText) findViewById(R.id.input_otc);
        // A value of another type under either key throws ClassCastException, which is only
        // printed, so the screen still opens with whatever the fields held at that point.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                requestId = (String) extras.get(AppConfig.tidKey);
                requestType = (String) extras.get(AppConfig.txnKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        // Any exception from a click is logged to Crashlytics instead of crashing the screen.
        try {
            switch (view.getId()) {

                case R.id.btn_otc:
                    // Only a non-blank code is sent, and it is sent trimmed, so " 1234 " goes out
                    // as "1234".
                    if (validateOtp()) {
                        String otp = otpInput.getText().toString().trim();
                        submitOtp(otp);
                    }
                    break;

                case R.id.re_otc:
                    resendOtp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true when the trimmed text has at least one character; whitespace alone counts as
     * empty, sets the error and moves focus back to the field. An exception during the check is
     * logged and also treated as invalid.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpInputLayout.setError(getString(R.string.hint_otp));
                focusInput(otpInput);
                return false;
            } else {
                // Clears an error left by an earlier failed attempt once the field holds text.
                otpInputLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    public final void focusInput(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onStatus(String status, String message) {

        try {
            // The dialog is hidden before the status is checked, so every reply ends the wait
            // whatever its outcome; a null status throws here and is caught below.
            hideProgress();
            // On "0" the confirm button opens AddBeneMain with a slide animation and finishes this
            // activity, so back does not return to a completed refund.
            if (status.equals("0")) {
                new SweetAlertDialog(activityContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(activityContext.getResources().getString(R.string.success)).setContentText(message)
                        .setConfirmText(activityContext.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                startActivity(new Intent(activityContext, AddBeneMain.class));

                                ((Activity) activityContext).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) activityContext).finish();
                            }
                        }).show();
            } else if (status.equals("OTP")) {
                // An "OTP" status only shows a success alert and keeps this screen open, so the
                // user can enter the code.
                new SweetAlertDialog(activityContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success)).setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                // "ERROR" and any unrecognised status show the same warning with the server
                // message.
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgress() {

        // Both helpers check isShowing first, so calling them twice in a row is harmless.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void submitOtp(final String otp) {

        try {
            // When offline, only a warning is shown; no progress dialog appears and nothing is
            // sent.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                // The refund request carries the session token, the transaction id from the
                // intent, the code, a fixed state of "1" and the response format.
                HashMap<String, String> request = new HashMap<String, String>();
                request.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                request.put(AppConfig.transIdKey, requestId);
                request.put(AppConfig.otpKey, otp);
                request.put(AppConfig.stateKey, "1");
                request.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Submission goes through MessageRequest with the application context, while
                // resend uses OtpVerifyRequest with the activity context.
                MessageRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoRefundUrl, request);

            } else {

                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void resendOtp() {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                // The resend request carries only the token, transaction id and format, with no
                // code or state field.
                HashMap<String, String> request = new HashMap<String, String>();
                request.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                request.put(AppConfig.transIdKey, requestId);
                request.put(AppConfig.formatKey, AppConfig.jsonKey);
                OtpVerifyRequest.getInstance(activityContext).sendRequest(responseListener, AppConfig.ekoResendRefundOtpUrl, request);

            } else {

                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow also calls this method, so both back paths behave the same.
        super.onBackPressed();
    }
}
