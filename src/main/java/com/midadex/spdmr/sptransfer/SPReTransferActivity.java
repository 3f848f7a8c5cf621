/*
 * Lets the user send a fresh transfer for an earlier transaction to a beneficiary picked from a
 * spinner. The original transaction ID and a starting amount come from the launching intent, and
 * the beneficiary list comes from the shared ModelStore.transferListRecords. Choosing a spinner
 * entry copies that record's code, name, account and IFSC into fields that drive the labels and
 * the request. The retransfer button validates the form, asks for confirmation and posts through
 * RetransferRequest. Results come back through onStatus, which shows a dialog, may start a login
 * call to refresh the balance, and notifies the refresh listeners held in AppConfig.
 */
package com.midadex.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.appsession.SessionManager;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.spdmr.sprequestdmr.RetransferRequest;
import com.midadex.utils.ModelStore;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * These hold the currently chosen beneficiary. beneficiaryId stays null until a selection
     * event runs, and amount is overwritten by the intent extra in onCreate.
     */
    public String payeeName = "", accountNumber = "", ifsc = "", beneficiaryId, amount = "0";
    public TextView nameText, accountNameText, accountNumberText, ifscText;
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public EditText amountInput;
    public TextInputLayout inputLayoutAmount;
    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    public Toolbar toolbar;
    /**
     * Copied from AppConfig static fields once in onCreate, so a later change to those fields is
     * not seen by this screen; either may be null, and each use checks for that.
     */
    public OnSessionResultListener secondaryRefreshListener,primaryRefreshListener;
    public StatusListener listener;
    public Spinner beneficiarySpinner;
    /**
     * Spinner entries: index 0 is always defaultOption and the nicknames follow in record order.
     */
    public ArrayList<String> beneficiaryNames;
    public String defaultOption = "Select Beneficiary";
    /**
     * Set on each spinner selection; validateBeneficiary rejects it only when it equals
     * defaultOption.
     */
    public String selectedBeneficiary = "";
    public String originalTransactionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to visible when the amount needs
        // correcting.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        context = this;
        listener = this;

        // primaryRefreshListener is read from listenerTwo and secondaryRefreshListener from
        // listenerOne.
        primaryRefreshListener = AppConfig.listenerTwo;
        secondaryRefreshListener = AppConfig.listenerOne;

        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onStatus calls dismissProgress.
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayoutAmount = (TextInputLayout) findViewById(R.id.input_layout_amount);

        amountInput = (EditText) findViewById(R.id.input_amt);
        // Disabling long click blocks the copy and paste menu on the amount field.
        amountInput.setLongClickable(false);


        nameText = (TextView) findViewById(R.id.name);
        accountNameText = (TextView) findViewById(R.id.acname);
        accountNumberText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);

        // The beneficiary fields still hold their empty initial values here, so the labels show
        // only their prefixes until a selection fills them.
        nameText.setText("Paying to \n" + payeeName);
        accountNameText.setText("A/C Name : " + payeeName);
        accountNumberText.setText("A/C Number : " + accountNumber);
        ifscText.setText("IFSC Code : " + ifsc);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Both extras are cast to String; if the bundle lacks a key, the field becomes
                // null and the amount box gets no "0" default.
                originalTransactionId = (String) bundle.get(AppConfig.agentKey);
                amount = (String) bundle.get(AppConfig.amountShortKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        amountInput.setText(amount);

        beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);
        // Must run before the listener is attached, because it needs the spinner view and fills
        // its adapter.
        loadBeneficiaries();

        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p1, View p2, int position, long id) {
                try {
                    // The displayed text is the record's nickname, so lookup below goes by name
                    // rather than by position.
                    selectedBeneficiary = beneficiarySpinner.getSelectedItem().toString();
                    if (beneficiaryNames != null) {
                        if (ModelStore.transferListRecords != null && ModelStore.transferListRecords.size() > 0) {
                            // The loop does not stop at the first match; with duplicate nicknames
                            // the last matching record supplies the ID, name, account and IFSC.
                            for (int i = 0; i < ModelStore.transferListRecords.size(); i++) {
                                if (ModelStore.transferListRecords.get(i).getNickName().equals(selectedBeneficiary)) {
                                    beneficiaryId = ModelStore.transferListRecords.get(i).getBeneficiaryCode();
                                    payeeName = ModelStore.transferListRecords.get(i).getNickName();
                                    accountNumber = ModelStore.transferListRecords.get(i).getAccountNumber();
                                    ifsc = ModelStore.transferListRecords.get(i).getIfsc();
                                }
                            }
                        }
                    }

                    // The placeholder entry clears every beneficiary field to "", so the labels
                    // fall back to bare prefixes.
                    if (selectedBeneficiary.equals(defaultOption)) {
                        beneficiaryId = "";
                        payeeName = "";
                        accountNumber = "";
                        ifsc = "";
                    }

                    nameText.setText("Paying to \n" + payeeName);
                    accountNameText.setText("A/C Name : " + payeeName);
                    accountNumberText.setText("A/C Number : " + accountNumber);
                    ifscText.setText("IFSC Code : " + ifsc);

                } catch (Exception e) {
                    // Failures are logged to Crashlytics and swallowed, leaving the previous
                    // beneficiary values and labels in place.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> p1) {

            }
        });


        findViewById(R.id.btn_retransfer).setOnClickListener(this);


    }

    /**
     * Rebuilds beneficiaryNames and the spinner adapter from ModelStore.transferListRecords. For
     * records nicknamed "A" and "B", the list becomes ["Select Beneficiary", "A", "B"]. With a
     * null or empty store, it holds only the placeholder.
     */
    public final void loadBeneficiaries() {
        try {
            if (ModelStore.transferListRecords != null && ModelStore.transferListRecords.size() > 0) {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, defaultOption);
                // j always equals i + 1, shifting each nickname past the placeholder at index 0.
                int j = 1;
                for (int i = 0; i < ModelStore.transferListRecords.size(); i++) {
                    beneficiaryNames.add(j, ModelStore.transferListRecords.get(i).getNickName());
                    j++;

                }
                // The same single-choice layout is used for the closed spinner and its dropdown in
                // both branches.
                ArrayAdapter dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(dataAdapter);
            } else {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, defaultOption);
                ArrayAdapter dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(dataAdapter);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sending the re-transfer request for the selected beneficiary
     */
    public final void sendRetransfer(final String customerNumber, final String beneficiaryId, final String originalTransactionId, final String amount, final String ifsc) {

        try {

            // With no connection, no request is made and no progress dialog is shown; only a
            // warning appears.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // The value is "d" followed by the current millisecond count, so it changes on
                // each call.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerNumber);
                params.put(AppConfig.beneCodeKey, beneficiaryId);
                params.put(AppConfig.transRefIdKey, originalTransactionId);
                params.put(AppConfig.amountFieldKey, amount);
                params.put(AppConfig.beneIfscKey, ifsc);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // This activity is passed as the StatusListener, so the server outcome arrives in
                // onStatus, which also dismisses the progress dialog.
                RetransferRequest.getInstance(context).sendRequest(listener, AppConfig.spaisaReInitializeUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)
                ).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }


    /**
     * requestFocus returns false when the view can't take focus; the keyboard is forced visible
     * only when focus actually moved.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Displaying dialog when request starts
     */
    public final void showProgress() {
        // The isShowing guards make showProgress and dismissProgress safe to call repeatedly
        // without stacking or failing on a closed dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismissing dialog once response arrives
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends a login request with the stored credentials and device details to refresh the balance
     * after a successful retransfer. This activity is passed as its listener, and no progress
     * dialog is shown for this call.
     */
    public final void refreshBalance() {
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
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)
                ).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Validating form
     */
    public final boolean validateAmount() {
        // Only emptiness after trimming is checked, so text such as "0" or " 25 " passes; the
        // trimmed text is what onClick later sends.
        if (amountInput.getText().toString().trim().length() < 1) {
            inputLayoutAmount.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else {
            // Turning the error off clears any earlier error message and its reserved space.
            inputLayoutAmount.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Returns false and shows a warning while the placeholder is chosen. It also returns false if
     * selectedBeneficiary is null, since the exception is caught here.
     */
    public final boolean validateBeneficiary() {
        try {
            if (selectedBeneficiary.equals(defaultOption)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_benefnick)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_retransfer) {
                try {
                    // The && short-circuits, so the amount is checked only after a beneficiary is
                    // chosen, and at most one warning appears per tap.
                    if (validateBeneficiary() && validateAmount()) {
                        // The confirmation shows the account and name captured at selection time.
                        if (beneficiaryId != null) {

                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(accountNumber)
                                    .setContentText(payeeName + "( " + accountNumber + " )" + AppConfig.lineBreakHtml + " Amount " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // The amount is read again on confirm, so any edit
                                            // made while the dialog was open is what gets sent.
                                            sendRetransfer(session.getCustomerNumber(), beneficiaryId, originalTransactionId, amountInput.getText().toString().trim(), ifsc);
                                        }
                                    }).show();


                        }
                    }

                } catch (Exception e) {
                    // Exceptions here are only printed, not reported to Crashlytics as in the
                    // other handlers.
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method takes action when server returns some result
     *
     * @param status response from server
     * @param msg    detailed message from server
     */
    @Override
    public void onStatus(final String status, final String msg) {
        try {
            // Dismissed first so the dialog closes whatever status arrives, including ones that
            // throw later in this method.
            dismissProgress();

            // On SUCCESS only the refresh listeners are notified; no dialog is shown.
            if (status.equals("SUCCESS")) {
                if (primaryRefreshListener != null) {
                    primaryRefreshListener.onSessionResult(session, null, "1", "2");
                }
                if (secondaryRefreshListener != null) {
                    secondaryRefreshListener.onSessionResult(session, null, "1", "2");
                }

            } else if (status.equals("RETRANS")) {
                // RETRANS starts the balance refresh and shows msg as the IMPS transaction ID, but
                // it does not notify the refresh listeners.
                refreshBalance();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)
                ).setContentText("IMPS Transaction ID" + AppConfig.lineBreakHtml + msg).setConfirmText("Ok").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })

                        .show();
            } else if (status.equals("ERROR")) {
                // ERROR and any other status both show msg as a warning and then notify both
                // refresh listeners, the same way SUCCESS does.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)
                ).setContentText(msg).show();


                if (primaryRefreshListener != null) {
                    primaryRefreshListener.onSessionResult(session, null, "1", "2");
                }
                if (secondaryRefreshListener != null) {
                    secondaryRefreshListener.onSessionResult(session, null, "1", "2");
                }

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)
                ).setContentText(msg).show();
                if (primaryRefreshListener != null) {
                    primaryRefreshListener.onSessionResult(session, null, "1", "2");
                }
                if (secondaryRefreshListener != null) {
                    secondaryRefreshListener.onSessionResult(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of going through the default back handling.
        finish();
    }


}
