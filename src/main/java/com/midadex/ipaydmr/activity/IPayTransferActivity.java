/*
 * Runs the screen that sends money to one recipient whose bank details arrive as intent extras.
 * The amount field is checked on every edit and again when the transfer button is pressed, against
 * bounds from DmrStore.transferRequest and the session's remaining limit; after the user confirms,
 * sendTransfer posts the request. Every request made here, whether transfer, remitter details or
 * session re-login, passes this activity as its StatusListener, so all replies come back through
 * onStatus, which branches on the tag. Transfer results start the two refresh requests, and the
 * transferPending flag keeps a failed refresh from starting more refreshes. onCreate must run
 * first, because it sets context, session, progressDialog and responseListener, which every other
 * method uses.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.appsession.SessionManager;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterDetailsRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.StatusRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * Logged to Crashlytics as the message in each catch block that reports there.
     */
    public static final String TAG = IPayTransferActivity.class.getSimpleName();
    /**
     * Created in onCreate; supplies the API token, customer mobile, KYC status, limits and stored
     * login credentials read throughout.
     */
    public SessionManager session;
    /**
     * Non-cancelable; only sendTransfer shows it, and onStatus hides it at the start of every
     * reply.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds this activity itself, which is why the back navigation can cast it to Activity and
     * finish it.
     */
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public TextView backButton;
    public TextView senderNameView;
    public TextView limitView;
    /**
     * Taken from the extras; the confirmation dialog opens only when this is non-null and
     * non-empty, so a screen opened without extras never sends.
     */
    public String recipientId;
    public String accountNumber;
    public String accountHolderName;
    public String ifsc;
    public String bankName;
    /**
     * Copied from recipientId when a transfer is confirmed, and that value is what gets sent.
     */
    public String selectedRecipientId = "";
    /**
     * Set to this in onCreate and handed to every request manager, so each reply is delivered to
     * onStatus.
     */
    public StatusListener responseListener;
    public EditText amountInput;
    public TextView amountErrorView;
    public TextView bankNameView;
    public TextView accountNameView;
    public TextView accountNumberView;
    public TextView ifscView;
    /**
     * Starts as IMPS, is changed only by the radio group, and is sent as the field2 value of the
     * transfer.
     */
    public String transferMode = "IMPS";
    // Set while a transfer's own reply is awaited; only that reply refreshes the sender below.
    public boolean transferPending = false;
    public RadioGroup transferModeGroup;
    /**
     * Copied from static AppConfig fields in onCreate; any of them may be null, so each use checks
     * first.
     */
    public OnSessionResultListener mainRefreshListener, limitRefreshListener,
            txnRefreshListener;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work with the compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The guard makes this harmless when nothing is showing, as with refresh replies, which never
     * showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Does nothing but show a warning when offline, so neither the flag nor the progress dialog is
     * set. The request id is the token, an underscore and the current millis; for example, token
     * "abc" at 1234 ms gives "abc_1234".
     */
    public final void sendTransfer(String amount, String receiverId, String mode) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberParam,session.getIpayCustomer());
                params.put(AppConfig.operatorKey, "503");
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.field1Key, receiverId);
                params.put(AppConfig.field2Key, mode);
                params.put(AppConfig.requestIdKey, session.getApiToken() + "_" + System.currentTimeMillis());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Set before the request goes out so that its reply in onStatus can see it;
                // onStatus clears it on every reply.
                transferPending = true;
                StatusRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ipayRechargeIpayUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any failure while building or sending is printed and reported to Crashlytics; the
            // user sees no dialog.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void focusInput(View v) {
        // The keyboard is forced visible only when the view actually takes focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Logs in again with the stored user name, password and device id through ApiManager; the
     * reply also arrives at onStatus. Offline it only shows the warning dialog.
     */
    public final void refreshSessionData() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(context).sendRequest(responseListener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);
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
     * Checks in this order, and the first failure wins: empty input, below the minimum, above the
     * maximum (both from DmrStore.transferRequest), then above the session's remaining limit. For
     * example, with min "100", max "5000", remaining "3000" and input "4000", the first three
     * checks pass and the fourth shows "Available Monthly Limit ₹ 3000". Text that cannot be
     * parsed, such as ".", lands in the catch and returns false without changing the error text.
     */
    public final boolean validateImpsAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(DmrStore.transferRequest.getMinAmount())) {
                amountErrorView.setText(DmrStore.transferRequest.getValidationMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(DmrStore.transferRequest.getMaxAmount())) {
                amountErrorView.setText(DmrStore.transferRequest.getValidationMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getIpayRemainingLimit())) {
                amountErrorView.setText("Available Monthly Limit ₹ " + session.getIpayRemainingLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same order and messages as validateImpsAmount, except that the upper bound is the fixed
     * 49999 instead of the stored maximum; input "50000" therefore fails that step and shows the
     * stored validation message.
     */
    public final boolean validateNeftAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(DmrStore.transferRequest.getMinAmount())) {
                amountErrorView.setText(DmrStore.transferRequest.getValidationMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999")) {
                amountErrorView.setText(DmrStore.transferRequest.getValidationMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getIpayRemainingLimit())) {
                amountErrorView.setText("Available Monthly Limit ₹ " + session.getIpayRemainingLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Opens IPayTabsActivity and finishes this screen instead of just popping it; the back label
     * set up in onCreate does the same.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, IPayTabsActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View view) {
        try {
            // Only btn_transfer is handled; other ids fall through the switch and do nothing.
            switch (view.getId()) {
                case R.id.btn_transfer:
                    try {
                        // The validator depends on KYC status only: "1" uses validateNeftAmount,
                        // anything else uses validateImpsAmount, whatever the radio group shows. A
                        // null status throws, and the inner catch only prints it.
                        if (session.getIpayKycStatus().equals("1")) {
                            if (validateNeftAmount()) {
                                if (recipientId != null && recipientId.length() > 0) {
                                    // The title shows the account number; the body shows holder,
                                    // number and the trimmed amount around the AppConfig line
                                    // break.
                                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(accountNumber)
                                            .setContentText(accountHolderName + " ( " + accountNumber + " ) " + AppConfig.lineBreakHtml + " Amount " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                            .setCancelText(context.getString(R.string.cancel))
                                            .setConfirmText(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    // Clearing the field fires the watcher with empty
                                                    // text, which hides the error label.
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    selectedRecipientId = recipientId;
                                                    // The amount is read again at confirm time, and the
                                                    // keyboard is hidden only after the request has been
                                                    // started.
                                                    sendTransfer(amountInput.getText().toString().trim(), selectedRecipientId, transferMode);
                                                    View view = amountInput;
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        } else {
                            if (validateImpsAmount()) {
                                if (recipientId != null && recipientId.length() > 0) {
                                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(accountNumber)
                                            .setContentText(accountHolderName + " ( " + accountNumber + " ) " + AppConfig.lineBreakHtml + " Amount " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                            .setCancelText(context.getString(R.string.cancel))
                                            .setConfirmText(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    // As in the other branch, clearing the amount also
                                                    // hides any error through the watcher.
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    selectedRecipientId = recipientId;
                                                    // Same confirm path as the KYC "1" branch: record
                                                    // the recipient, send with the current mode, then
                                                    // hide the keyboard.
                                                    sendTransfer(amountInput.getText().toString().trim(), selectedRecipientId, transferMode);
                                                    View view = amountInput;
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This inner catch only prints; it does not report to Crashlytics as the
                        // outer one does.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //##################################onCreate Method#########################################//
    //##########################################################################################//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is requested visible from the start, since the amount field is the screen's
        // main input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);
        // Must be assigned before any helper runs, as they all build dialogs and requests from it.
        context = IPayTransferActivity.this;
        responseListener = this;
        // Taken at creation time, so a listener that AppConfig assigns later is not seen by this
        // instance.
        mainRefreshListener = AppConfig.listenerTwo;
        limitRefreshListener = AppConfig.listenerThree;
        txnRefreshListener = AppConfig.listenerNine;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss it while a transfer is waiting; only hideProgress closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        backButton = (TextView) findViewById(R.id.back);
        // Repeats the onBackPressed navigation for the on-screen back label.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IPayTabsActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
            }
        });
        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        amountInput = (EditText) findViewById(R.id.input_amt);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmt);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        try {
            Bundle extras = getIntent().getExtras();
            // Without extras the detail labels keep their layout text and recipientId stays null.
            if (extras != null) {
                // Each extra is cast to String, so a value of another type throws and the catch
                // skips the rest of this block, including the label updates below.
                recipientId = (String) extras.get(AppConfig.benCodeKey3);
                bankName = (String) extras.get(AppConfig.bankKey3);
                accountHolderName = (String) extras.get(AppConfig.acNameKey3);
                accountNumber = (String) extras.get(AppConfig.acNoKey3);
                ifsc = (String) extras.get(AppConfig.ifscKey3);

                bankNameView.setText(bankName);
                accountNameView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifsc);
            }

            senderNameView.setText(session.getIpayName() + " ( " + AppConfig.rupeeSymbol + session.getIpayConsumedLimit() + " )");
            // Double.valueOf then toString reformats the limit, for example "2500" becomes
            // "2500.0"; a non-numeric limit throws and leaves this label unchanged.
            limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(session.getIpayRemainingLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Checked ids other than imps and neft leave the current mode as it is.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });

        // Validation therefore runs on each keystroke as well as on the button.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    //############################ClassAmountTextWatcher#####################################//
    //########################################################################################//
    public class AmountTextWatcher implements TextWatcher {

        /**
         * The watched field; onTextChanged acts only when its id is input_amt.
         */
        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        /**
         * Empty text hides the error. Exactly "0" is cleared, which re-enters this method with
         * empty text and so hides the error too. Any other text runs the same validator that the
         * button would choose from the KYC status.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            try {
                switch (view.getId()) {
                    case R.id.input_amt:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            if (amountInput.getText().toString().trim().equals("0")) {
                                // Calling setText inside the callback fires this watcher again
                                // before it returns.
                                amountInput.setText("");
                            } else {
                                if (session.getIpayKycStatus().equals("1")) {
                                    validateNeftAmount();
                                } else {
                                    validateImpsAmount();
                                }
                            }
                        } else {
                            amountErrorView.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    @Override
    public void onStatus(String tag, String message) {
        try {
            // Runs for every reply, including refresh replies that never showed the dialog;
            // hideProgress's guard makes that a no-op.
            hideProgress();
            // Read before clearing, so this reply consumes the flag and any later reply sees
            // false.
            boolean transferReply = transferPending;
            transferPending = false;
            // Only notifies the three listeners with the session, null, "1" and "2"; it neither
            // redraws labels nor starts a request.
            if (tag.equals("SUCCESS")) {

                if (txnRefreshListener != null) {
                    txnRefreshListener.onSessionResult(session, null, "1", "2");
                }

                if (mainRefreshListener != null) {
                    mainRefreshListener.onSessionResult(session, null, "1", "2");
                }

                if (limitRefreshListener != null) {
                    limitRefreshListener.onSessionResult(session, null, "1", "2");
                }
            } else if (tag.equals("TXN")) {

                // Redraws both labels from the current session values before notifying the
                // listeners in the same order as the SUCCESS branch.
                senderNameView.setText(session.getIpayName() + " ( " + AppConfig.rupeeSymbol + session.getIpayConsumedLimit() + " )");
                limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(session.getIpayRemainingLimit()).toString());

                if (txnRefreshListener != null) {
                    txnRefreshListener.onSessionResult(session, null, "1", "2");
                }

                if (mainRefreshListener != null) {
                    mainRefreshListener.onSessionResult(session, null, "1", "2");
                }

                if (limitRefreshListener != null) {
                    limitRefreshListener.onSessionResult(session, null, "1", "2");
                }

            } else if (tag.equals("SIPAY")) {
                // Starts both refreshes, sets AppConfig.zeroIndex to 1, shows the server message
                // under a SUCCESS title and clears the amount. The refresh replies come back here
                // with transferPending false.
                refreshSenderInfo();
                refreshSessionData();
                AppConfig.zeroIndex =1;
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("SUCCESS")
                        .setContentText(message)
                        .show();
                amountInput.setText("");
            } else if (tag.equals("PIPAY")) {
                // Same steps as SIPAY, but the dialog is titled PENDING.
                refreshSenderInfo();
                refreshSessionData();
                AppConfig.zeroIndex =1;
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("PENDING")
                        .setContentText(message)
                        .show();
                amountInput.setText("");
            } else {
                // A refresh that fails lands here as well, and starts no further refresh.
                if (transferReply) {
                    // Refreshes only after a transfer's own reply, so a failing refresh does not
                    // start another refresh and loop.
                    refreshSenderInfo();
                    refreshSessionData();
                }
                AppConfig.zeroIndex =1;
                // Uses the tag itself as the title, so the user sees whatever tag the reply
                // carried.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(tag)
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
     * Asks for remitter details with the token, the customer mobile under the literal "mobile"
     * key, and the format; it shows no progress dialog, and offline it only shows a warning.
     */
    public final void refreshSenderInfo() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("mobile",session.getIpayCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemitterDetailsRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterDetailsUrl, params);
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

}
