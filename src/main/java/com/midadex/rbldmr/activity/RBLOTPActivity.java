/*
 * Drives a one-time-code entry screen for an RBL beneficiary action, and the incoming
 * TransactionRefNo picks which check the code goes to. onCreate reads the intent extras, fills the
 * sender header from SessionManager and sends a keep-alive request. The submit button validates
 * the code and sends it to either the registration check or the deactivation check; the resend
 * link asks for a new code. Each request manager reports back through onStatus on this same
 * activity, which closes the progress dialog, shows the outcome and sends another keep-alive.
 * Leaving the screen by the back key, the back text or a confirmed success always starts
 * RBLTabsActivity and finishes this one.
 */
package com.midadex.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.rbldmr.rblrequestmanager.SessionRefreshManager;
import com.midadex.rbldmr.rblrequestmanager.SessionStatusManager;
import com.midadex.rbldmr.rblrequestmanager.VbrRequestManager;
import com.midadex.rbldmr.rblrequestmanager.VdbRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click handler for both buttons and as the StatusListener that every request
 * manager in this class calls back.
 */
public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = RBLOTPActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public SessionManager session;
    public TextView senderNameText, limitText, errorText, resendOtcText, backButton;
    /**
     * Holds this activity as a StatusListener so the request methods can pass it to the managers;
     * onCreate sets it before any request is sent.
     */
    public StatusListener listener;
    public EditText otpInput;
    /**
     * Starts as an empty string so the equals checks against "0" do not meet null when the screen
     * opens without extras. The value "0" selects deactivation mode.
     */
    public String transactionRefNo = "";
    /**
     * Sent unchanged with every resend and verify request.
     */
    public String beneficiaryCode = "";
    public CoordinatorLayout coordinatorLayout;
    public String femaleCode = "FEMALE";
    public ImageView genderImage;
    public ProgressDialog progressDialog;

    // Allow vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on arrival; requestFocusOn switches it to always visible only
        // after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);
        context = RBLOTPActivity.this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        // One dialog is reused for every request. Because it cannot be cancelled, only
        // dismissProgress closes it, and that is reached from onStatus.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (TextView) findViewById(R.id.back);
        // The on-screen back text behaves the same as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        genderImage = (ImageView) findViewById(R.id.gender);
        senderNameText = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);
        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);
        resendOtcText = (TextView) findViewById(R.id.re_otc);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                transactionRefNo = (String) extras.get("TransactionRefNo");
                beneficiaryCode = (String) extras.get("BeneficiaryCode");
            }
            // Deactivation mode has no transaction to resend a code for, so the resend link is
            // hidden.
            if (transactionRefNo.equals("0")) {
                resendOtcText.setVisibility(View.GONE);
            }
            // Sends the keep-alive once on entry; its result arrives in onStatus like every other
            // request.
            refreshSession();
            // Shows the female icon only when the session gender equals femaleCode exactly; any
            // other value, including a different letter case, keeps the layout default.
            if(session.getGender().equals(femaleCode)){
                genderImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this,R.drawable.ic_woman));
            }
            senderNameText.setText(session.getSenderName());
            // Double.toString always adds a decimal part, so a limit of 25000 is shown as
            // "Available Monthly Limit ₹ 25000.0". If the conversion throws, the catch below only
            // prints the trace.
            limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both buttons go to the shared onClick, which tells them apart by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

        // The watcher only hides or refreshes the error label; it never sends a request.
        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    /**
     * Replaces the default back behaviour: instead of returning to the screen below, it starts a
     * new RBLTabsActivity and finishes this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Posts the session id and API token to the keep-alive URL through SessionRefreshManager, with
     * no progress dialog. When offline, it shows a warning instead of sending.
     */
    public final void refreshSession() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                SessionRefreshManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rblKeepAliveUrl, params);
            } else {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getApplicationContext(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btn_otc) {
                if (validateOtp()) {
                    // Chooses the request by the mode fixed in onCreate: "0" goes to the
                    // deactivation check and any other reference goes to the registration check.
                    // Both receive the trimmed code, so " 1234 " is sent as "1234".
                    if (transactionRefNo.equals("0")) {
                        verifyDeactivateOtp(otpInput.getText().toString().trim());
                    } else {
                        verifyOtp(otpInput.getText().toString().trim());
                    }
                }
            } else if (id == R.id.re_otc) {
                // Clears the typed code right after asking for a new one, so a stale code is not
                // left in the field.
                resendOtp();
                otpInput.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receives the result of every request in this class, the keep-alive included. VBR0 and VDB0
     * show a success dialog whose OK button returns to RBLTabsActivity; RSBR0 shows success and
     * stays on this screen; any other status shows its response text as a warning.
     */
    @Override
    public void onStatus(String status, String response) {
        try {
            // Closes the progress dialog before any branch runs; when nothing is showing, as after
            // a keep-alive, the call does nothing.
            dismissProgress();
            SweetAlertDialog sweetAlertDialog;
            if (status.equals("VBR0")) {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(response)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }

                        })
                        .show();
            }else if (status.equals("VDB0")) {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(response)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }

                        })
                        .show();
            } else if (status.equals("RSBR0")) {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.success))
                        .setContentText(response)
                        .show();
            } else {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
            // Runs after every branch, failures included; only an exception thrown above skips it.
            refreshSession();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks for a new code for the same transaction and beneficiary through SessionStatusManager,
     * and keeps the wait dialog open until onStatus dismisses it.
     */
    public final void resendOtp() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("TransactionRefNo", transactionRefNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SessionStatusManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rblResendBeneficiaryOtpUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Sends the typed code with the transaction reference, the beneficiary code and the remitter
     * code to the beneficiary-registration validation URL through VbrRequestManager.
     */
    public final void verifyOtp(String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("TransactionRefNo", transactionRefNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("OTP", otp);
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                VbrRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rblValidateBeneficiaryRegistrationUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Works like verifyOtp but for deactivation. TransactionRefNo is left out because in this mode
     * it only holds the "0" marker, and the request goes through VdbRequestManager to the
     * deactivate-validation URL.
     */
    public final void verifyDeactivateOtp(String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("OTP", otp);
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                VdbRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rblValidateDeactivateBeneficiaryUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The isShowing guard lets onStatus call this for every status, even when no dialog was
     * opened.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Changes the keyboard mode only if the view actually took focus.
     */
    public final void requestFocusOn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard stops a second request from calling show on a dialog that is already on screen.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Returns false and shows the error under the field when the trimmed code is empty, so "   "
     * fails just as "" does. Any non-blank text passes and hides the error, because no length or
     * digit rule is applied. An exception also returns false.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_otp));
                errorText.setVisibility(View.VISIBLE);
                requestFocusOn(otpInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Attached only to the OTP field in onCreate.
     */
    public class OtpTextWatcher implements TextWatcher {
        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Typing any non-blank text calls validateOtp, which then hides the error; clearing the
         * field hides it directly. So once a submit shows the error label, the next edit removes
         * it, and only a submit can show it again.
         */
        public void afterTextChanged(Editable editable) {
            try {
                // The id check keeps the watcher from acting if it is attached to any view other
                // than input_otp.
                if (view.getId() == R.id.input_otp) {
                    if (!otpInput.getText().toString().trim().isEmpty()) {
                        validateOtp();
                    } else {
                        errorText.setVisibility(View.GONE);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }
}
