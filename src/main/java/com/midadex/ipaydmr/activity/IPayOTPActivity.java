/*
 * Collects a one-time password for a beneficiary and submits it to one of two server flows, chosen
 * by the otpVerified string that arrives in the launch extras together with beneficiaryId. When
 * otpVerified is "false", an OTP is requested as the screen opens, submit validates a
 * registration, and resend asks for a fresh code. When it is "true", submit validates a removal
 * and resend posts to the removal endpoint. Each request hands this activity to a request manager
 * as its StatusListener, and onStatus closes the progress dialog and shows the outcome. A
 * successful "TXN" lets the user return to IPayTabsActivity.
 */
package com.midadex.ipaydmr.activity;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ipaydmr.ipayrequestmanager.RblStatusRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterSendRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterStatusRequestManager;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class IPayOTPActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = IPayOTPActivity.class.getSimpleName();
    public Context context;
    public TextView backView, resendView;
    public TextView senderNameView, limitView;
    public EditText otpInput;
    public TextView errorView;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public StatusListener listener;
    public ProgressDialog progressDialog;
    /**
     * Both values start as "0" and "false" and are overwritten from the launch extras in onCreate.
     * otpVerified is compared as a string, so only the exact values "false" and "true" make the
     * buttons send anything.
     */
    public String beneficiaryId = "0", otpVerified = "false";

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables referenced
        // from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back starts a fresh tabs screen instead of popping the stack, then finishes this one;
        // the back arrow wired in onCreate does the same.
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View view) {
        try {
            // Both buttons branch on the same flag: "false" routes to registration validation and
            // resend-OTP, "true" to removal validation and the removal call. An empty
            // beneficiaryId, or any other flag value, makes the click do nothing.
            switch (view.getId()) {
                case R.id.btn_otc:
                    // Submission stops here when the field is blank; validateOtp has already shown
                    // the error and focused the field.
                    if (validateOtp()) {
                        if (beneficiaryId.length() > 0 && otpVerified.equals("false")) {
                            verifyRemitterOtp(otpInput.getText().toString().trim());
                        } else if (beneficiaryId.length() > 0 && otpVerified.equals("true")) {
                            verifyBeneficiaryOtp(otpInput.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.re_otc:
                    if (beneficiaryId.length() > 0 && otpVerified.equals("false")) {
                        resendOtp();
                    } else if (beneficiaryId.length() > 0 && otpVerified.equals("true")) {
                        resendOtpAfterVerify();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusInput switches it to always visible only after a failed
        // validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);
        context = this;
        // listener is this activity, so each request manager is given this activity's onStatus to
        // report to.
        listener = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss it while a verification is pending; only
        // dismissProgress, called from onStatus, closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        otpInput = findViewById(R.id.input_otp);
        errorView = findViewById(R.id.errorinputOTP);
        resendView = findViewById(R.id.re_otc);
        try {
            // beneficiary_id fills beneficiaryId and the extra stored under the key "false" fills
            // otpVerified. With no extras the defaults "0" and "false" remain, so an OTP is still
            // requested for beneficiary "0".
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                beneficiaryId = (String) bundle.get("beneficiary_id");
                otpVerified = (String) bundle.get("false");
            }
            // Only the "false" flow asks for an OTP automatically; in the "true" flow nothing is
            // sent until the user presses resend.
            if (beneficiaryId.length() > 0 && otpVerified.equals("false")) {
                resendOtp();
            }
            // The header shows the name with the consumed amount. limitView parses the remaining
            // limit as a double, so "5000" is shown as "5000.0". A non-numeric value throws into
            // the catch below, but the click handlers are still wired because they are set after
            // this block.
            senderNameView.setText(session.getIpayName() + " ( " + AppConfig.rupeeSymbol + session.getIpayConsumedLimit() + " )");
            limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(session.getIpayRemainingLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        // Keeps the error label in step with the field after each edit.
        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    @Override
    public void onStatus(String type, String message) {
        try {
            // Dismissed first for every result type. The resend calls never show the dialog, and
            // dismissProgress tolerates that because it checks isShowing.
            dismissProgress();
            // "TXN" means a verification succeeded: the field is cleared at once, and the dialog's
            // confirm button returns to the tabs screen. "SEND" confirms an OTP was dispatched.
            // Any other type shows the server message as a warning.
            if (type.equals("TXN")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.good))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        }).show();
                otpInput.setText("");
            } else if (type.equals("SEND")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(context.getResources().getString(R.string.otp_send))
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validates the OTP for the "false" flow. It posts the API token, the remitter id from the
     * session, beneficiaryId, the OTP and the response format to the beneficiary-register
     * validation URL through RblStatusRequestManager. The progress dialog stays up until onStatus
     * runs. Offline, only a warning is shown and no dialog opens.
     */
    public final void verifyRemitterOtp(final String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.otpVerifyingMessage);
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                param.put("remitter_id", session.getIpayId());
                param.put("beneficiary_id", beneficiaryId);
                param.put("otp", otp);
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                RblStatusRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.ipayBeneficiaryRegisterValidateUrl, param);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * Same parameters as verifyRemitterOtp, but for the "true" flow. They go to the
     * beneficiary-remove validation URL through RemitterStatusRequestManager.
     */
    public final void verifyBeneficiaryOtp(final String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.otpVerifyingMessage);
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                param.put("remitter_id", session.getIpayId());
                param.put("beneficiary_id", beneficiaryId);
                param.put("otp", otp);
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemitterStatusRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.ipayBeneficiaryRemoveValidateUrl, param);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * Asks for a new OTP for beneficiaryId, with this activity as the listener. No OTP parameter
     * is sent and no progress dialog is shown, so the screen stays usable while the request runs.
     */
    public final void resendOtp() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> param = new HashMap<>();
                param.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                param.put("remitter_id", session.getIpayId());
                param.put("beneficiary_id", beneficiaryId);
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemitterSendRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.ipayBeneficiaryResendOtpUrl, param);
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
     * Counterpart of resendOtp for the "true" flow. It sends the same parameters through
     * RemitterSendRequestManager, but to the beneficiary-remove URL rather than the resend-OTP
     * URL.
     */
    public final void resendOtpAfterVerify() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> param = new HashMap<>();
                param.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                param.put("remitter_id", session.getIpayId());
                param.put("beneficiary_id", beneficiaryId);
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemitterSendRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.ipayBeneficiaryRemoveUrl, param);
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
     * The guard stops repeated calls from calling show on a dialog that is already up;
     * dismissProgress is the matching guard for closing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns false and shows the error when the trimmed text is empty, so "   " counts as empty.
     * Any non-blank text passes, with no length or digit check. An exception also returns false.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_otp));
                errorView.setVisibility(View.VISIBLE);
                focusInput(otpInput);
                return false;
            } else {
                errorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Raises the keyboard only if the view actually took focus, replacing the always-hidden mode
     * set in onCreate.
     */
    public final void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Watches a single field. Only the input_otp id is matched, so attached to any other view it
     * does nothing.
     */
    public class OtpTextWatcher implements TextWatcher {
        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_otp:
                        // Non-blank text goes through validateOtp, which hides the error, and
                        // blank text hides it directly. Either way, the error shown after a failed
                        // submit disappears on the next edit and returns only on another blank
                        // submit.
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
