/*
 * Shows the details of an RBL transfer passed in through the intent and runs a refund in two
 * requests. The resend link posts the refund request through RefreshSessionManager. The submit
 * button validates the typed one-time code and posts it, with the same transaction fields, to the
 * refund-validation URL. Every request reports to onStatus on this activity, which shows the
 * outcome; after VRT0 it also sends a registration query and a fresh login, and a SUCCESS status
 * is passed on to up to three session listeners read from AppConfig. A keep-alive is sent once on
 * entry, and leaving the screen starts RBLTabsActivity.
 */
package com.midadex.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.rbldmr.rblrequestmanager.RefreshSessionManager;
import com.midadex.rbldmr.rblrequestmanager.SenderDetailsManager;
import com.midadex.rbldmr.rblrequestmanager.SessionRefreshManager;
import com.midadex.rbldmr.rblrequestmanager.VrtRequestManager;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click handler for both buttons and as the StatusListener for every request it sends,
 * the login request included.
 */
public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = RBLRefundActivity.class.getSimpleName();
    public String defaultRemittanceType = "IMPS";
    public Context context;
    public SessionManager session;
    public TextView senderNameText, limitText, bankNameText, acNoText, ifscText, typeText, amountText, errorText, backButton;
    public StatusListener listener;
    /**
     * Copied from static AppConfig fields in onCreate, so they hold whatever was stored there when
     * this screen opened. Any of them may be null, and onStatus checks each one before use.
     */
    public OnSessionResultListener listenerTwo, listenerThree, listenerSix;
    public EditText otpInput;
    /**
     * All of these stay null if the intent has no extras; the request methods then put those null
     * values into their parameter maps, which HashMap accepts.
     */
    public String transactionRefNo, originalAckNo, beneficiaryCode, amount, remittanceType, bankName, accountNumber, ifscCode;
    public CoordinatorLayout coordinatorLayout;
    public String femaleCode = "FEMALE";
    public ImageView genderImage;
    /**
     * Used to clear the code field after RT0 and VRT0.
     */
    public String emptyText = "";
    public ProgressDialog progressDialog;

    // Allow vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the OTP screen, this screen shows the keyboard on arrival.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rblrefund);
        context = RBLRefundActivity.this;
        listener = this;
        listenerTwo = AppConfig.listenerTwo;
        listenerThree = AppConfig.listenerThree;
        listenerSix = AppConfig.listenerSix;

        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        senderNameText = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);
        bankNameText = (TextView) findViewById(R.id.bankname);
        acNoText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);
        typeText = (TextView) findViewById(R.id.type);
        amountText = (TextView) findViewById(R.id.amt);
        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each extra is read with a key constant from AppConfig rather than a literal
                // name.
                transactionRefNo = (String) extras.get(AppConfig.tranIdKey);
                originalAckNo = (String) extras.get(AppConfig.orgAckNoKey);
                beneficiaryCode = (String) extras.get(AppConfig.benCodeKey);
                amount = (String) extras.get(AppConfig.amountKey);
                remittanceType = (String) extras.get(AppConfig.transferTypeKey);
                bankName = (String) extras.get(AppConfig.bankKey);
                accountNumber = (String) extras.get(AppConfig.acNoKey);
                ifscCode = (String) extras.get(AppConfig.ifscKey);
                // The detail views are filled only inside the extras check; without extras they
                // keep their layout text.
                bankNameText.setText(bankName);
                acNoText.setText(accountNumber);
                ifscText.setText(ifscCode);
                typeText.setText(remittanceType);
                // Puts AppConfig.rupeeSymbol in front of the raw amount string, so "500" appears
                // as the symbol followed by 500, with no number formatting.
                amountText.setText(AppConfig.rupeeSymbol + amount);
            }
            // Shows the female icon only when the view is set and the session gender equals
            // femaleCode exactly.
            if (genderImage != null && session.getGender().equals(femaleCode)) {
                genderImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameText.setText(session.getSenderName());
            // Double.toString always adds a decimal part, so a limit of 25000 is shown as
            // "25000.0".
            limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());
            // Called last in the try block, so an exception while filling the header skips the
            // keep-alive.
            refreshSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.re_otp).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Does not return to the screen below; it starts a new RBLTabsActivity and finishes this
        // one.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btn_submit) {
                // Submit sends the stored fields plus the trimmed code only after validateOtp
                // passes.
                if (validateOtp()) {
                    verifyRefundOtp(transactionRefNo, originalAckNo, amount, beneficiaryCode, remittanceType, otpInput.getText().toString().trim());
                }
            } else if (id == R.id.re_otp) {
                // The resend link posts the refund request again with the same five values. It
                // does not use the code field, so it skips validation.
                sendRefund(transactionRefNo, originalAckNo, amount, beneficiaryCode, remittanceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches on the status string. RT0 and VRT0 show success and clear the field, and VRT0
     * also sends the registration query and the re-login. SUCCESS passes the result to the session
     * listeners without any dialog. QR0 rewrites the header from SessionManager. ERROR and every
     * other status show the response text as a warning.
     */
    @Override
    public void onStatus(String status, String response) {
        try {

            // Runs before any branch, so the wait dialog closes whatever status arrives.
            dismissProgress();
            SweetAlertDialog sweetAlertDialog;
            if (status.equals("RT0")) {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(context.getString(R.string.success))
                        .setContentText(response)
                        .show();
                otpInput.setText(emptyText);
                // Stores 1 in the static AppConfig.zeroIndex, which outlives this activity; the
                // VRT0 branch below does the same.
                AppConfig.zeroIndex = 1;
            } else if (status.equals("VRT0")) {
                // Both requests pass this activity as their listener, so their results also come
                // back through this method.
                queryRegistration();
                reLogin();
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(context.getString(R.string.success))
                        .setContentText(response)
                        .show();
                otpInput.setText(emptyText);
                AppConfig.zeroIndex = 1;
            } else if (status.equals("SUCCESS")) {
                // Each listener gets the same call: the current session, a null second argument
                // and the strings "1" and "2". A null listener is skipped, and the rest run in the
                // order Six, Two, Three.
                if (listenerSix != null)
                    listenerSix.onSessionResult(session, null, "1", "2");
                if (listenerTwo != null)
                    listenerTwo.onSessionResult(session, null, "1", "2");
                if (listenerThree != null)
                    listenerThree.onSessionResult(session, null, "1", "2");
            } else if (status.equals("QR0")) {
                // Reads the name and limit back from SessionManager rather than from the response,
                // so the header changes only if the session store was updated before this status
                // arrived.
                senderNameText.setText(session.getSenderName());
                limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());
            } else if (status.equals("ERROR")) {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the stored user name, password, device id and device info to the login URL through
     * ApiManager. The call also passes the user name and password again as separate arguments,
     * together with the flag true.
     */
    public final void reLogin() {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.regIdKey, session.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(context).sendRequest(listener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);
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
     * Posts the remitter code under the "Mobile" key, with the token and session id, to the
     * registration-query URL through SenderDetailsManager. No progress dialog is shown.
     */
    public final void queryRegistration() {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("Mobile", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                SenderDetailsManager.getInstance(context).sendRequest(listener, AppConfig.rblQueryRegistrationUrl, params);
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
     * Matches the OTP screen's keep-alive, except that the network check and the warning dialog
     * use the activity context.
     */
    public final void refreshSession() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                SessionRefreshManager.getInstance(context).sendRequest(listener, AppConfig.rblKeepAliveUrl, params);
            } else {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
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

    /**
     * Posts the original reference, acknowledgement number, beneficiary, amount and remittance
     * type, with the remitter code, to the refund URL through RefreshSessionManager. The wait
     * dialog stays open until onStatus closes it.
     */
    public final void sendRefund(String tranRefNo, String orginalAckNo, String amount, String beneficiaryCode, String remitType) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put("OriginalTransactionRefNo", tranRefNo);
                params.put("OriginalAckNo", orginalAckNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("Amount", amount);
                params.put("RemittanceType", remitType);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RefreshSessionManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rblRefundUrl, params);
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
     * Sends the same fields as sendRefund plus the OTP, through VrtRequestManager to the
     * refund-validation URL.
     */
    public final void verifyRefundOtp(String tranRefNo, String orginalAckNo, String amount, String beneficiaryCode, String remitType, String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put("OriginalTransactionRefNo", tranRefNo);
                params.put("OriginalAckNo", orginalAckNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("Amount", amount);
                params.put("RemittanceType", remitType);
                params.put("OTP", otp);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                VrtRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.rblValidateRefundUrl, params);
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
     * The isShowing guard lets onStatus call this for every status, including the login and query
     * results that never opened the dialog.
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
     * The guard stops a second request from calling show on a dialog that is already visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Fails when the trimmed code is empty and passes any non-blank text, with no length rule. No
     * text watcher is attached on this screen, so once the error is shown it stays until the next
     * submit passes.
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
}
