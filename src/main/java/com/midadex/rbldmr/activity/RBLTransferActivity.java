/*
 * Screen for sending money from the session's remitter to one beneficiary whose details arrive as
 * intent extras. onCreate fills the labels from those extras and from SessionManager, then posts
 * the RBL session to the keep-alive URL. The amount is checked live by AmountWatcher and again on
 * the transfer button, and a confirmation dialog then calls sendTransfer. Its reply reaches
 * onTransactionResult, which on SUCCESS or PENDING fires refreshSession and refreshAccount. Their
 * replies, like the keep-alive one, come back through onStatus. Each network method first checks
 * connectivity and only shows a warning dialog when offline.
 */
package com.midadex.rbldmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.rbldmr.rblrequestmanager.SenderDetailsManager;
import com.midadex.rbldmr.rblrequestmanager.SessionRefreshManager;
import com.midadex.rbldmr.rblrequestmanager.TransferRequestManager;
import com.midadex.appstate.utils.AppStore;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler, as the StatusListener for session and account replies, and as the
 * OnTransactionResultListener for the transfer reply.
 */
public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnTransactionResultListener {

    public final static String TAG = RBLTransferActivity.class.getSimpleName();
    /**
     * Copied from AppConfig's static listeners in onCreate. Any of these three may be null, and
     * onStatus checks each before calling it.
     */
    public OnSessionResultListener balanceRefreshListener;
    public OnSessionResultListener profileRefreshListener;
    public OnSessionResultListener sixListener;
    public Context context;
    public TextView backView;
    public String accountNumber;
    public String bankName;
    public String accountHolderName;
    public String ifscCode;
    /**
     * Read from the benCodeKey extra. Together with beneficiaryId it is joined into the transfer
     * reference, and the transfer button does nothing while either one is null.
     */
    public String sourceId;
    public String beneficiaryId;
    /**
     * Starts as IMPS to match the radio group's default. It is changed only by the imps and neft
     * radio ids and is sent as the second transfer field.
     */
    public String transferMode = "IMPS";
    public ProgressDialog progressDialog;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public RadioGroup transferTypeGroup;
    public TextView senderNameView;
    public TextView limitView;
    public EditText amountInput;
    public TextView amountErrorView;
    public TextView bankNameView;
    public TextView accountHolderView;
    public TextView accountNumberView;
    public TextView ifscView;
    public ImageView avatarView;
    /**
     * Compared with the session's gender to decide whether the woman avatar replaces the layout's
     * default image.
     */
    public String gender = "FEMALE";
    /**
     * Set only when a transfer is confirmed, as sourceId + "_" + beneficiaryId.
     */
    public String transactionRef = "";
    /**
     * Both this field and listener point at this activity from onCreate onward, so every reply is
     * routed back to onStatus or onTransactionResult here.
     */
    public StatusListener responseListener;
    public OnTransactionResultListener listener;

    static {
        // Lets AppCompat views load vector drawables from resources, which the avatar drawables
        // rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The isShowing guard makes this a no-op when nothing is shown. It needs the dialog that
     * onCreate creates.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds the request from the stored API token and RBL customer mobile, plus the amount and
     * two free fields: the reference in field1 and the mode in field2. TransferRequestManager
     * posts it and reports to listener, so the progress dialog opened here stays up until
     * onTransactionResult dismisses it. Exceptions are logged to Crashlytics and swallowed, so the
     * caller gets no failure signal.
     */
    public final void sendTransfer(String amount, String field1, String field2) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberParam, session.getRblCustomer());
                // Fixed operator code sent with every transfer.
                params.put(AppConfig.operatorKey, "89");
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.field1Key, field1);
                params.put(AppConfig.field2Key, field2);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransferRequestManager transferRequestManager = TransferRequestManager.getInstance(context);
                transferRequestManager.sendRequest(listener, AppConfig.rblRechargeUrl, params);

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

    public final void focusInput(View v) {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Posts the stored user name, password, device id and DMR balance to the login URL through
     * ApiManager. The reply goes to onStatus. Unlike sendTransfer, it shows no progress dialog.
     */
    public final void refreshAccount() {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.DMR_BALANCE_KEY, session.getDmrUserBalance());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager apiManager = ApiManager.getInstance(context);
                apiManager.sendRequest(responseListener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);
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
     * Returns true only when the amount passes four checks in this order: non-empty, at least the
     * minimum, at most the maximum, at most the sender's monthly limit. The first failing check
     * sets the error text and refocuses the input. For example, with min 100, max 5000 and limit
     * 3000, an amount of 6000 fails the max check and shows the model's validation message, while
     * 4000 passes max but fails the limit check. If any of the four values does not parse as an
     * int, the catch returns false and leaves the error view unchanged.
     */
    public final boolean validateAmount() {
        try {
            // Empty input is parsed as "0" so parseInt cannot throw here. The empty case is still
            // reported by the first branch below.
            int amount = Integer.parseInt(amountInput.getText().toString().trim().length() > 0 ? amountInput.getText().toString().trim() : "0");
            int limit = Integer.parseInt(session.getSenderLimit());
            int minLimit = Integer.parseInt(AppStore.tertiaryModel.getMinAmount());
            int maxLimit = Integer.parseInt(AppStore.tertiaryModel.getMaxAmount());

            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (amount < minLimit) {
                amountErrorView.setText(AppStore.tertiaryModel.getValidationMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (amount > maxLimit) {
                amountErrorView.setText(AppStore.tertiaryModel.getValidationMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (amount > limit) {
                // Unlike the min and max branches, which use the model's message, this one builds
                // its own text from the raw session limit.
                amountErrorView.setText("Available Monthly Limit " + "₹ " + session.getSenderLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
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
     * Instead of popping the back stack, opens the tabs screen and finishes this one, the same as
     * the on-screen back label.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(context, RBLTabsActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View view) {
        try {

            if (view.getId() == R.id.btn_transfer) {
                try {
                    // When validation fails, validateAmount has already shown the error. When
                    // either id is missing, the tap is silently ignored.
                    if (validateAmount() && sourceId != null && beneficiaryId != null)
                        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(accountNumber)
                                .setContentText(accountHolderName + " ( " + accountNumber + " ) " + AppConfig.lineBreakHtml + " Amount " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                .setCancelText(context.getString(R.string.cancel))
                                .setConfirmText(context.getString(R.string.confirm))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Cancelling also clears the amount, which the watcher
                                        // then treats as empty and hides the error.
                                        amountInput.setText("");
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // For example, sourceId "B12" and beneficiaryId "77" give
                                        // the reference "B12_77".
                                        transactionRef = sourceId + "_" + beneficiaryId;
                                        sendTransfer(amountInput.getText().toString().trim(), transactionRef, transferMode);

                                        // Hides the keyboard once the request has been sent.
                                        View view = amountInput;
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    }
                                })
                                .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
        // These three must be set before the try block below, because fetchRemitterDetails passes
        // responseListener and uses context.
        context = this;
        responseListener = this;
        listener = this;
        // Taken once at creation, so later changes to the AppConfig statics are not seen by this
        // instance.
        balanceRefreshListener = AppConfig.listenerTwo;
        profileRefreshListener = AppConfig.listenerThree;
        sixListener = AppConfig.listenerSix;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending. Only
        // dismissProgress closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RBLTabsActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
            }
        });
        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        amountInput = (EditText) findViewById(R.id.input_amt);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmt);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountHolderView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        avatarView = (ImageView) findViewById(R.id.gender);

        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras the ids stay null, which leaves the transfer button inert.
            if (bundle != null) {
                sourceId = (String) bundle.get(AppConfig.benCodeKey);
                beneficiaryId = (String) bundle.get(AppConfig.orgAckNoKey);
                bankName = (String) bundle.get(AppConfig.bankKey);
                accountHolderName = (String) bundle.get(AppConfig.acNameKey);
                accountNumber = (String) bundle.get(AppConfig.acNoKey);
                ifscCode = (String) bundle.get(AppConfig.ifscKey);
                bankNameView.setText(bankName);
                accountHolderView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            // Anything thrown in this block skips the remaining label updates and the keep-alive
            // call. The radio group and button are still wired after the catch.
            if (session.getGender().equals(gender))
                avatarView.setImageDrawable(ContextCompat.getDrawable(RBLTransferActivity.this, R.drawable.ic_woman));
            senderNameView.setText(session.getSenderName());
            // The limit goes through Double, so a stored "25000" is shown as "25000.0".
            limitView.setText("Available Monthly Limit " + "₹ " + Double.valueOf(session.getSenderLimit()).toString());
            fetchRemitterDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }

        transferTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Any other checked id leaves the current mode unchanged.
                if (i == R.id.imps) {
                    transferMode = "IMPS";
                } else if (i == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });
        amountInput.addTextChangedListener(new AmountWatcher(amountInput));

        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Always dismisses the progress dialog first. Only the tag "TRANSFER" with a non-null result
     * looks at the payee note. Every other tag shows the message as a warning.
     */
    @Override
    public void onTransactionResult(String tag, String message, TransactionResult payeeDetails) {


        try {
            dismissProgress();

            if (tag.equals("TRANSFER") && payeeDetails != null) {

                // SUCCESS and PENDING are handled the same way: both refresh the session and
                // account, store 1 in the shared static AppConfig.zeroIndex, show a success dialog
                // and clear the amount.
                if (payeeDetails.getPayeeNote().equals("SUCCESS")) {
                    refreshSession();
                    refreshAccount();
                    AppConfig.zeroIndex = 1;
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode())
                            .show();
                    amountInput.setText("");
                } else if (payeeDetails.getPayeeNote().equals("PENDING")) {
                    refreshSession();
                    refreshAccount();
                    AppConfig.zeroIndex = 1;
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode())
                            .show();
                    amountInput.setText("");
                } else if (payeeDetails.getPayeeNote().equals("FAILED")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode())
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode())
                            .show();
                }

            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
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

    @Override
    public void onStatus(String tag, String message) {
        try {

            // Closes the dialog that sendTransfer may have left open, since the refresh requests
            // do not open their own.
            dismissProgress();
            if (tag.equals("SUCCESS")) {
                if (sixListener != null)
                    sixListener.onSessionResult(session, null, "1", "2");
                if (balanceRefreshListener != null)
                    balanceRefreshListener.onSessionResult(session, null, "1", "2");
                if (profileRefreshListener != null)
                    profileRefreshListener.onSessionResult(session, null, "1", "2");
            } else if (tag.equals("QR0")) {
                senderNameView.setText(session.getSenderName());
                limitView.setText("Available Monthly Limit " + "₹ " + Double.valueOf(session.getSenderLimit()).toString());
            } else {
                if (sixListener != null)
                    sixListener.onSessionResult(session, null, "1", "2");
                if (balanceRefreshListener != null)
                    balanceRefreshListener.onSessionResult(session, null, "1", "2");
                if (profileRefreshListener != null)
                    profileRefreshListener.onSessionResult(session, null, "1", "2");
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the API token, RBL session id and customer mobile to the registration-query URL
     * through SenderDetailsManager. The reply arrives in onStatus.
     */
    public final void refreshSession() {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {


                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("Mobile", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SenderDetailsManager senderDetailsManager = SenderDetailsManager.getInstance(context);
                senderDetailsManager.sendRequest(responseListener, AppConfig.rblQueryRegistrationUrl, params);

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
     * Sends only the API token and RBL session id, with no mobile, to the keep-alive URL through
     * SessionRefreshManager. The reply goes to onStatus, just like refreshSession's.
     */
    public final void fetchRemitterDetails() {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SessionRefreshManager sessionRefreshManager = SessionRefreshManager.getInstance(context);
                sessionRefreshManager.sendRequest(responseListener, AppConfig.rblKeepAliveUrl, params);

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
     * Revalidates the amount on each edit so the error text tracks the input while typing.
     */
    public class AmountWatcher implements TextWatcher {

        public View view;

        public AmountWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Guards against the watcher being attached to some other view. It still reads
            // amountInput directly, not the stored view.
            if (view.getId() == R.id.input_amt) {

                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone "0" is wiped. setText re-enters this watcher with empty text,
                        // which then hides the error.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            validateAmount();
                        }
                    } else {
                        // An empty field only hides the error here. The "enter an amount" message
                        // appears only when the button is pressed.
                        amountErrorView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        public void afterTextChanged(Editable editable) {


        }
    }
}
