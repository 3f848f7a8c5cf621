/*
 * Lets the user pay a payee whose name, handle and payment address arrive as launch extras, after
 * entering an amount and an optional note. Tapping pay checks the amount, asks for confirmation
 * and then posts the payment through UpiVerifyRequestManager, which reports back to onStatus. When
 * the server reports success there, onStatus starts a second request through ApiManager with the
 * stored login details. A later "SUCCESS" status redraws the balance labels from the session and
 * notifies the static session callback. A progress dialog is shown while the payment is being
 * verified, and every status callback closes it.
 */
package com.midadex.upiqrcode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *  1. This activity let you Pay Money via VPA of the payee.
 *
 *  Introduction: VPA (Virtual Payment Address): In UPI, Virtual Payment Address (VPA) replaces the need for
 * entering full credit card, bank account, IFSC details etc. With a VPA, customers can provide their unique address
 * to the payee and authorise them to collect money from their account.
 */


public class UPIQRScanActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    private static final String TAG = UPIQRScanActivity.class.getSimpleName();
    private Toolbar toolbar;
        private ImageView imageView;
        private TextView nameView,userIdView, balanceView, dmrBalanceView;
        private EditText amountInput, infoInput;
        private TextView amountError, infoError;
        private Button payButton;

    private SessionManager appSession;
    private Context appContext;
    /**
     * Built non-cancelable in onCreate so the user cannot dismiss it while the payment request is
     * running; onStatus hides it on every reply.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds this activity, so both request managers report their results to onStatus.
     */
    private StatusListener listener;
    /**
     * Taken from a static field in AppConfig, so it may be unset; onStatus checks it for null
     * before calling it.
     */
    private OnSessionResultListener callback;
    /**
     * Filled from the launch extras in onCreate; only payeeVpa is sent to the server, while the
     * name and user id are shown on screen and in the confirmation title.
     */
    private String payeeName, payeeUserId,payeeVpa;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiqrscan);

        this.appContext = UPIQRScanActivity.this;
        this.listener = this;
        this.callback = AppConfig.listenerThree;
        this.appSession = new SessionManager(appContext);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(appContext.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

        balanceView = (TextView) findViewById(R.id.bal);
        dmrBalanceView = (TextView) findViewById(R.id.dmr_bal);

            // The session keeps this flag as a string, so it is compared with "true"; any other
            // value, such as "false", hides the second balance label.
            if (appSession.getSeparateDmrBalance().equals("true")) {
                balanceView.setVisibility(View.VISIBLE);
                dmrBalanceView.setVisibility(View.VISIBLE);

                balanceView.setText(AppConfig.mainPrefix + AppConfig.rupeeSymbol + appSession.getWalletBalance());
                dmrBalanceView.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + appSession.getDmrUserBalance());

            } else {

                balanceView.setText(AppConfig.mainPrefix + AppConfig.rupeeSymbol + appSession.getWalletBalance());
                dmrBalanceView.setVisibility(View.GONE);

            }

            imageView   = (ImageView)   findViewById(R.id.image);
            nameView    = (TextView)    findViewById(R.id.name);
            userIdView  = (TextView)    findViewById(R.id.userid);

        payButton = (Button) findViewById(R.id.btn_pay);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);

        // The extras are cast to String, so a value of another type throws here; the exception is
        // reported to Crashlytics and the payee labels stay empty.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                payeeName = (String) bundle.get(AppConfig.acNameKey4);
                payeeUserId = (String) bundle.get(AppConfig.upiHandleKey);
                payeeVpa = (String) bundle.get(AppConfig.upiDataKey);

                nameView.setText(payeeName);
                userIdView.setText(payeeUserId);
            }
        }catch (Exception e){
            e.printStackTrace();
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // This is the same view as payButton; onClick matches it by its id.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The watcher keeps the pay button's label in step with the typed amount and clears an
        // entry of exactly "0".
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_pay:

                    try {
                        // Payment only goes ahead when the launch extras supplied a non-empty
                        // payee handle.
                        if (payeeUserId.length() > 0) {
                            // Only an empty amount is rejected here; the watcher has already
                            // cleared a plain "0".
                            if (validateAmount()) {
                                //Showing the confirmation dialog
                                new FancyAlertDialog.Builder(this)
                                        .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))  //Don't pass R.color.colorvalue
                                        .setTitle(nameView.getText().toString().trim() + "\n" + userIdView.getText().toString().trim() + "\n" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                        .setMessage(getResources().getString(R.string.pay_confirm))
                                        .setNegativeText(getResources().getString(R.string.cancel))
                                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey)) //Don't pass R.color.colorvalue
                                        .setPositiveText(getResources().getString(R.string.Send))
                                        .setPositiveColor(Color.parseColor(AppConfig.colorLime)) //Don't pass R.color.colorvalue
                                        .setAnimation(DialogAnimation.POP)
                                        .setCancelable(false)
                                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.invoice), IconVisibility.Visible)
                                        .setPositiveListener(new OnDialogButtonListener() {
                                            @Override
                                            public void onButtonClick() {
                                                // Only a tap on the confirm button sends the
                                                // request; the trimmed amount and note go to
                                                // verifyVpa, which sends the payee address on its
                                                // own.
                                                verifyVpa(amountInput.getText().toString().trim(), infoInput.getText().toString().trim());
                                            }
                                        })
                                        .setNegativeListener(new OnDialogButtonListener() {
                                            @Override
                                            public void onButtonClick() {
                                                // Clearing the amount fires the watcher, which
                                                // resets the button label to the plain pay text.
                                                amountInput.setText("");
                                                infoInput.setText("");
                                            }
                                        })
                                        .show();
                            }
                        }
                        // Closes the keyboard after each pay tap, whether or not the amount passed
                        // validation.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Receives every status from both request managers. From UpiVerifyRequestManager, "VPA" means
     * the server accepted the payment. "FAILED" and "ERROR" carry a message to show. "ELSE" and
     * any other server code end in the last warning branch.
     */
    @Override
    public void onStatus(String statusCode, String message) {
        try {

            // Runs before the status is checked, so the spinner closes on every reply, including
            // errors.
            hideProgress();

            // Redraws both balance labels from the session, using the same rules as onCreate.
            if (statusCode.equals("SUCCESS")) {

                if (appSession.getSeparateDmrBalance().equals("true")) {
                    balanceView.setVisibility(View.VISIBLE);
                    dmrBalanceView.setVisibility(View.VISIBLE);

                    balanceView.setText(AppConfig.mainPrefix + AppConfig.rupeeSymbol + appSession.getWalletBalance());
                    dmrBalanceView.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + appSession.getDmrUserBalance());

                } else {

                    balanceView.setText(AppConfig.mainPrefix + AppConfig.rupeeSymbol + appSession.getWalletBalance());
                    dmrBalanceView.setVisibility(View.GONE);

                }

                if (callback != null)
                    callback.onSessionResult(appSession, null, "1", "2"); // wallet balance updated

            }  else if (statusCode.equals("VPA")) {

                // After the payment is accepted, this starts the login request, and its reply
                // comes back to this method. The success dialog then shows the server's remark,
                // and the fields are cleared for a new payment.
                sendPaymentRequest();
                new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();

                amountInput.setText("");
                infoInput.setText("");

            } else if (statusCode.equals("FAILED")) {

                    new SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message).show();

            } else if (statusCode.equals("ERROR")) {

                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();

            } else {

                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Both guards mean repeated calls do nothing, so show and hide can be called without tracking
     * the dialog's state.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the token, payee address, amount, device location, note and response format.
     * UpiVerifyRequestManager sends them with a 300-second timeout and no retry. Without a network
     * connection, no request is made and a warning dialog is shown instead.
     */
    private void verifyVpa(String amount, String info) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(appContext)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.upiDataKey, payeeVpa);
                params.put(AppConfig.amountFieldKey, amount);
                params.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                params.put(AppConfig.paymentInfoKey, info);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The manager is a shared singleton that keeps only the latest listener, so this
                // activity receives the reply only while it is the most recent caller.
                UpiVerifyRequestManager.getInstance(appContext).sendRequest(listener, AppConfig.vpaTransferUrl, params);

            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Does not show the progress dialog; it posts the stored user name, password, device id and
     * device info to the login URL through ApiManager, with this activity as listener.
     */
    private void sendPaymentRequest() {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(appContext)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The user name and password go in both as separate arguments and inside params;
                // the boolean argument is passed as it stands.
                ApiManager.getInstance(getApplicationContext()).sendRequest(listener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);

            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Treats an input made only of spaces as empty. For example, "   " trims to length 0, so the
     * error text is shown, the field takes focus and false is returned. If checking throws an
     * exception, it is recorded and true is returned.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            amountError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // send error report to crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Tied to one view and switches on its id, so only the amount field is handled; a watcher
     * attached to any other view does nothing.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.input_amount:

                        // For example, typing "0" clears the field, which fires this watcher again
                        // and takes the empty branch, so the button returns to the plain pay
                        // label. Typing "25" sets the label to the pay text, two spaces, the rupee
                        // symbol and "25".
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            if (amountInput.getText().toString().trim().equals(("0"))) {
                                amountInput.setText("");
                            } else {
                                payButton.setText(getString(R.string.pay) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                            }
                        } else {
                            amountError.setVisibility(View.GONE);
                            payButton.setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // send error report to crashlytics
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The keyboard is only forced open when the view actually takes focus.
     */
    private void focusView(View view) {

        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

}
