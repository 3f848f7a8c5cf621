/*
 * Lets a user send money to one beneficiary whose id, name, account number and IFSC arrive as
 * intent extras, with an amount typed in and IMPS or NEFT chosen by radio button. Pressing
 * transfer checks the amount, asks for confirmation in a dialog, then posts the transfer through
 * TransactionDmrRequest while a progress dialog blocks input. Both that request and the later
 * wallet refresh report back through this activity's onStatus, which picks a dialog and follow-up
 * actions from the status string alone. The two session listeners read from AppConfig are told to
 * act on the session after success or failure.
 */
package com.midadex.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.spdmr.sprequestdmr.TransactionDmrRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * Written to Crashlytics as the log line before each recorded exception.
     */
    private static final String TAG = SPTransferActivity.class.getSimpleName();
    private SessionManager session;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextInputLayout amountLayout;
    private EditText amountInput;

    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Always this activity; handed to both network calls so every reply, from a transfer or a
     * wallet refresh, arrives in onStatus.
     */
    private StatusListener resultListener;
    private TextView nameText, accountNameText, accountNumberText, ifscText;
    /**
     * Set only from intent extras, so they stay null when extras are absent; only beneficiaryId is
     * checked before a transfer.
     */
    private String payeeName, beneficiaryId,accountNumber,ifscCode;

    private RadioGroup transferModeGroup;
    /**
     * Starts as IMPS, matching the mode sent when the user never touches the radio group.
     */
    private String transferMode = "IMPS";

    /**
     * Copied from static AppConfig fields once per creation; either may be null, so each call site
     * checks before notifying.
     */
    private OnSessionResultListener primaryListener, secondaryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard open on entry so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.activity_transfer);
        context = this;
        resultListener = this;
        primaryListener = AppConfig.listenerThree;
        secondaryListener = AppConfig.listenerOne;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideProgress in
        // onStatus closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        nameText = (TextView) findViewById(R.id.name);
        accountNameText = (TextView) findViewById(R.id.acname);
        accountNumberText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);

        // The String casts throw if an extra holds another type; the catch then leaves the labels
        // as the layout set them.
        try {
            Bundle session_data = getIntent().getExtras();
            if (session_data != null) {
                beneficiaryId = (String) session_data.get(AppConfig.EXTRA_BENEFICIARY_ID);
                payeeName = (String) session_data.get(AppConfig.acNameKey2);
                accountNumber = (String) session_data.get(AppConfig.acNoKey2);
                ifscCode = (String) session_data.get(AppConfig.ifscKey2);

                // String concatenation turns a missing extra into the text "null" on these labels.
                nameText.setText("Paying to \n" + payeeName);
                accountNameText.setText("A/C Name : " + payeeName);
                accountNumberText.setText("A/C Number : " + accountNumber);
                ifscText.setText("IFSC Code : " + ifscCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the two known button ids change the mode; any other id keeps the previous value.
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
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * The isShowing guard lets onStatus call this even when no dialog was shown, as after a wallet
     * refresh.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard mode is reapplied only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so a second transfer before a reply does not show the same dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_transfer:
                    try {
                        // With a blank amount the error is shown; with a null beneficiary the tap
                        // does nothing and gives no message.
                        if (validateAmount() && beneficiaryId != null) {
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(accountNumber)
                                    .setContentText(payeeName + "( " + accountNumber + " ) <br/>  Amount " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // Cancelling clears the amount, so a new value must be
                                            // typed before another attempt.
                                            amountInput.setText("");
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // The amount is read again here, after confirmation,
                                            // and only then cleared; clearing first would send an
                                            // empty amount.
                                            transfer(session.getCustomerNumber(), beneficiaryId, amountInput.getText().toString().trim(), ifscCode);
                                            amountInput.setText("");
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the transfer form and sends it only when online; the reply comes back asynchronously
     * to onStatus, which hides the progress dialog.
     */
    private void transfer(String number, String beneCode, String amount, String ifsc) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // unique request id
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, number);
                params.put(AppConfig.beneCodeKey, beneCode);
                params.put(AppConfig.amountFieldKey, amount);
                params.put(AppConfig.beneIfscKey, ifsc);
                params.put(AppConfig.KEY_TRANSFER_MODE, transferMode);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Returns at once; the progress dialog stays up until onStatus runs.
                TransactionDmrRequest.getInstance(context).serverRequest(resultListener, AppConfig.TRANSFER_URL, params);
            } else {

                // Offline, no progress dialog is shown and nothing is sent, so the amount already
                // cleared by the confirm handler is lost.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any failure while building or sending is logged and recorded rather than crashing
            // the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored login details to the login URL through ApiManager; its reply also lands in
     * onStatus, and unlike transfer it shows no progress dialog.
     */
    private void refreshWallet() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.regIdKey, session.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                // User name and password go both as arguments and inside params.
                ApiManager.getInstance(context).sendRequest(resultListener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only emptiness after trimming is checked, so a value such as "0" passes and any further
     * checks happen on the server.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else {
            // Clearing the error here removes a message left from an earlier empty attempt.
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Handles replies from both transfer and refreshWallet, since both use this listener; the
     * branch depends only on the status text.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            // Dismissed first so every outcome, including an exception below, frees the screen.
            hideProgress();
            // A null status throws here and is caught below, so no dialog or listener call
            // happens.
            if (status.equals("SUCCESS")) {

                if (primaryListener != null)
                    primaryListener.onSessionResult(session, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onSessionResult(session, null, "1", "2");
            } else if (status.equals("TRANS")) {
                // A completed transfer triggers a wallet refresh before the success dialog; that
                // refresh's reply re-enters this method.
                refreshWallet();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            } else if (status.equals("PENDING")) {
                // Pending is treated like success: refresh, then a success-style dialog titled
                // pending.
                refreshWallet();

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.pending))
                        .setContentText(message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();

            } else if (status.equals("ERROR")) {
                // The server message is shown as-is, then both listeners are told to act on the
                // session.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (primaryListener != null)
                    primaryListener.onSessionResult(session, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onSessionResult(session, null, "1", "2");
            } else {

                // Any unrecognised status gets the same handling as ERROR.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (primaryListener != null)
                    primaryListener.onSessionResult(session, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onSessionResult(session, null, "1", "2");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Closes the screen directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
