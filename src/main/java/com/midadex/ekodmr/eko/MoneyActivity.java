/*
 * Screen that takes a customer number, looks up that customer through a remote request, and shows
 * a balance. onCreate wires the views and uses this activity as the StatusListener handed to every
 * request helper. It also stores the activity in AppConfig.listenerOne as the
 * OnSessionResultListener. When the session says KYC is not approved, onCreate starts a KYC OTP
 * request. Each request method shows the shared progress dialog before sending, and onStatus hides
 * it and branches on the status string: it opens the customer-creation, beneficiary or KYC screen,
 * or shows an OTP dialog whose submit feeds verifyOtp. onSessionResult only refreshes the balance
 * label.
 */
package com.midadex.ekodmr.eko;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.activity.KycActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.ekodmr.ekorequestmanager.CustomerDetailsRequest;
import com.midadex.response.PaymentResponseHandler;
import com.midadex.response.TransferResponseHandler;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.utils.ModelStore;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The type Money activity.
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnSessionResultListener {
    public static final String TAG = MoneyActivity.class.getSimpleName();
    public androidx.appcompat.widget.Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout inputLayout;
    public EditText customerNumberInput;
    public ProgressDialog progressDialog;
    public SessionManager session;
    /**
     * Set to this activity in onCreate and passed to each request helper as the callback for its
     * reply.
     */
    public StatusListener responseListener;
    public Context context;
    public TextView dmrBalance;
    /**
     * Also this activity; onCreate copies it into the static AppConfig.listenerOne, so code
     * holding that field can call onSessionResult to refresh the balance label.
     */
    public OnSessionResultListener updateListener;
    public LookupHelper config;
    public TextView marqueeText;
    public TextView ekoMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusView switches the mode to always
        // visible only after a failed validation takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ek);
        context = MoneyActivity.this;
        responseListener = this;
        updateListener = MoneyActivity.this;
        session = new SessionManager(context);
        config = new LookupHelper(context);
        // Publishes this instance through a static field, so the most recently created
        // MoneyActivity is the one that field points to.
        AppConfig.listenerOne = updateListener;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is pending; onStatus hides
        // it when a status arrives.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getEkoName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        marqueeText.setSelected(true);


        inputLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberInput = findViewById(R.id.customer_no);
        dmrBalance = findViewById(R.id.dmr);

        // The flag is stored as a string, so only the exact text "true" selects the separate DMR
        // balance and anything else falls back to the wallet balance. The stored balance string is
        // parsed and printed back, so "250" shows as 250.0 after the prefix and rupee symbol.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalance.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());

        } else {
            dmrBalance.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(session.getWalletBalance()).toString());

        }
        ekoMessage = findViewById(R.id.ekomsg);
        // Reads the message from the transfer-limit model held in ModelStore, so that model has to
        // be filled before this screen opens.
        ekoMessage.setText(ModelStore.transferLimit.getMessage());
        findViewById(R.id.validate).setOnClickListener(this);
        // The KYC OTP request starts automatically on open only when the session flag is exactly
        // "false".
        if (session.getEkoKycApproved().equals("false"))
            sendKycRequest();

    }

    /**
     * Sends Customer Kyc Request
     */
    public final void sendKycRequest() {
        // Sends only the API token and the format. The progress dialog stays up until onStatus
        // hides it. When offline, only a warning dialog appears and no progress dialog is shown.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.kycCheckingMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransferResponseHandler.getInstance(context).sendRequest(responseListener, AppConfig.ekoKycRequestOtpUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Validating for user inputs
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateCustomerNumber()) {
                            // The trimmed number is saved to the session before the lookup. The
                            // field is cleared right after the request is handed off, so the input
                            // is empty whatever the reply turns out to be.
                            session.saveCustomerId(customerNumberInput.getText().toString().trim());
                            fetchCustomerDetails(customerNumberInput.getText().toString().trim());
                            customerNumberInput.setText("");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends Customer Details to server
     */
    public final void fetchCustomerDetails(final String number) {
        // Looks up a customer by number, with the API token and format, through
        // CustomerDetailsRequest, with this activity as the listener for the reply.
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
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Method to show progress dialog
     */
    public final void showProgress() {
        // The isShowing checks in showProgress and hideProgress make repeated calls harmless. For
        // example, onStatus calls hideProgress even when nothing is showing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Method to hide progress dialog
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Method to focus edit text
     */
    public final void focusView(final View v) {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Accepts the trimmed input only when it has 10 or more characters. "" gets the empty-number
     * error, "98765" (5 characters) gets the second error, and "9876543210" passes and clears the
     * error. Characters are not checked to be digits, and any exception returns false.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                inputLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberInput);
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            return false;
        }
    }

    @Override
    public void onSessionResult(SessionManager session, TransactionResult payeeDetails, String errorCode, String message) {
        // Uses the session passed in only when both it and payeeDetails are non-null; otherwise it
        // reads this activity's own session. Either way the label is rebuilt with the same "true"
        // rule as in onCreate.
        if (session != null && payeeDetails != null) {
            if (session.getSeparateDmrBalance().equals("true")) {
                dmrBalance.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());

            } else {
                dmrBalance.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(session.getWalletBalance()).toString());

            }
        } else {
            if (this.session.getSeparateDmrBalance().equals("true")) {
                dmrBalance.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(this.session.getDmrUserBalance()).toString());

            } else {
                dmrBalance.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(this.session.getWalletBalance()).toString());

            }
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Progress is hidden before any branch runs, so no status leaves the spinner on
            // screen.
            hideProgress();
            // Branches on the exact status string. "463" opens CreateCustomerActivity and "00"
            // opens AddBeneMain. "1317" shows a success dialog, and "1282" and "302" both open the
            // OTP dialog. "876" shows a centred toast, then opens KycActivity. Anything else,
            // "ERROR" included, shows the message in a warning dialog. No branch finishes this
            // activity.
            if (status.equals("463")) {
                startActivity(new Intent(context, CreateCustomerActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("00")) {
                startActivity(new Intent(context, AddBeneMain.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("1317")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).
                        setTitleText(getString(R.string.success)).
                        setContentText(message).
                        show();

            } else if (status.equals("1282")) {
                showOtpDialog(message);

            } else if (status.equals("876")) {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                startActivity(new Intent(context, KycActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("302")) {
                showOtpDialog(message);

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(message).
                        show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(message).
                        show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Builds a new untitled, non-cancelable dialog from the kycotp layout on each call and shows
     * the server message as its summary; Cancel only dismisses it.
     */
    public final void showOtpDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = dialog
                    .findViewById(R.id.summary);
            summary.setText(msg);
            final EditText text = dialog
                    .findViewById(R.id.input_otp);
            Button dialogButtonCancel = dialog
                    .findViewById(R.id.cancel);
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            Button dialogButton = dialog
                    .findViewById(R.id.btn_submit);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit does nothing unless the trimmed code has at least 2 characters, so
                    // "5" is ignored without feedback. The dialog is dismissed before verifyOtp,
                    // so only the progress dialog remains on screen.
                    if (text.getText().toString().trim().length() > 1) {

                        dialog.dismiss();
                        verifyOtp(text.getText().toString().trim());
                    }
                }
            });
            dialog.show();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();

        }
    }

    /**
     * sends kyc otp to server
     */
    public final void verifyOtp(String key) {
        // Sends the typed OTP with the API token to the KYC verify URL through
        // PaymentResponseHandler, unlike sendKycRequest, which uses TransferResponseHandler; this
        // activity is again the listener.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.otpKey, key);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                PaymentResponseHandler.getInstance(context).sendRequest(responseListener, AppConfig.ekoKycVerifyUserUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(MoneyActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


}
