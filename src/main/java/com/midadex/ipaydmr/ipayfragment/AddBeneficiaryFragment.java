/*
 * Shows a form for adding a bank beneficiary: the user enters a name, account number and IFSC,
 * each field is checked as it changes, and three buttons start server requests. The add button
 * registers the beneficiary, the search button looks up the account, and the validate button sends
 * a verification transaction after a confirmation prompt. Replies come back into this same object
 * through onStatus, keyed by strings such as ADD, TXN, LOAD and LOAD2, and through
 * onTransactionResult. The LOAD keys open a bank picker built from the shared DmrStore.bankInfos
 * list, and choosing a bank there fills the IFSC field. The static AppConfig.ifscMode and the four
 * AppConfig listeners are shared state that this fragment reads and writes.
 */
package com.midadex.ipaydmr.ipayfragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.ipaydmr.activity.IPayOTPActivity;
import com.midadex.ipaydmr.activity.IPayTabsActivity;
import com.midadex.ipaydmr.ipayrequestmanager.AddRemitterRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.BankListRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterDetailsRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.TransactionRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler, status listener and transaction listener, so every network reply
 * lands back in this instance.
 */
public class AddBeneficiaryFragment extends Fragment implements
        View.OnClickListener, StatusListener, OnTransactionResultListener {

    /**
     * Used as the Crashlytics log label before each recorded exception.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    private EditText nameInput;
    private EditText numberInput;
    private EditText ifscInput;
    private TextView nameError;
    private TextView numberError;
    private TextView ifscError;
    private Button validateButton;
    private CoordinatorLayout coordinatorLayout;
    private ImageView searchIcon;
    private ProgressDialog progressDialog;
    private SessionManager session;
    private LookupHelper config;
    /**
     * Both callback fields are set to this fragment in onCreate and handed to the request
     * managers, which call back into onStatus or onTransactionResult.
     */
    private StatusListener remitCallback;
    private OnTransactionResultListener transferCallback;
    private TextView ifscSelectText;
    private ListView bankList;
    private ArrayList<String> bankNames;
    private ArrayAdapter<String> bankAdapter;
    private AlertDialog.Builder dialogBuilder;
    private EditText searchField;
    private View rootView;
    private TextView noteText;
    private LinearLayout ifscLayout;

    /**
     * Sent under AppConfig.operatorKey when the validate button's confirmation is accepted.
     */
    private String serviceCode = "504";
    /**
     * Sent under AppConfig.amtKey by the same verification request, through submitTransaction's
     * programId parameter.
     */
    private String channel = "1";
    /**
     * These four listeners are copied from AppConfig statics in onCreate and are each notified
     * when a TXN status arrives, so any of them may be null and is checked before use.
     */
    private OnSessionResultListener primaryListener;
    private OnSessionResultListener secondaryListener;
    private OnSessionResultListener tertiaryListener;
    private OnSessionResultListener quaternaryListener;
    /**
     * Decides what a tap in the bank picker writes into the IFSC field: "2" fills the IFSC alias
     * and adjusts the IFSC and validate views, and any other value fills the branch IFSC. Only
     * onStatus changes it, setting it to "2" on LOAD2, and nothing in this class sets it back.
     */
    private String bankSelectMode = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate runs only after the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        remitCallback = this;
        transferCallback = this;

        primaryListener = AppConfig.listenerTwo;
        secondaryListener = AppConfig.listenerThree;
        tertiaryListener = AppConfig.listenerNine;
        quaternaryListener = AppConfig.listenerTen;

        // Reset on every creation, and addBeneficiary later overwrites it with the IFSC that was
        // submitted.
        AppConfig.ifscMode = "IFSC";
        session = new SessionManager(getActivity());
        config = new LookupHelper(getActivity());

        // Created once and reused by every request; it cannot be cancelled, so it stays up until a
        // callback calls hideProgress.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set again because the host window may have changed the mode between onCreate and view
        // creation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);

        ifscLayout = (LinearLayout) rootView.findViewById(R.id.ifsc);
        noteText = (TextView) rootView.findViewById(R.id.note);

        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        searchIcon = (ImageView) rootView.findViewById(R.id.search);
        // Forced visible whatever the layout's default is, because it is the only way to start the
        // bank lookup.
        searchIcon.setVisibility(View.VISIBLE);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);

        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        numberError = (TextView) rootView.findViewById(R.id.errorinputNumber);

        // One watcher per field, each told which view it watches so its afterTextChanged can pick
        // the matching check.
        nameInput.addTextChangedListener(new InputWatcher(nameInput));
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        ifscInput.addTextChangedListener(new InputWatcher(ifscInput));
        validateButton = (Button) rootView.findViewById(R.id.btn_validate);
        // All three controls route into the same onClick switch, which tells them apart by view
        // id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }

    /**
     * Asks for the remitter's details using the stored customer mobile; it is called only after a
     * SUCCESS verification result. Unlike the other requests it shows no progress dialog, and its
     * reply arrives in onStatus.
     */
    private void requestRemitterOtp() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RemitterDetailsRequestManager.getInstance(getActivity()).
                        sendRequest(remitCallback, AppConfig.ipayRemitterDetailsUrl, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * The sender argument is placed under benificiary_mobile; onClick passes the stored customer
     * mobile there, not a field from the form.
     */
    private void addBeneficiary(final String name, String sender, final String number, final String ifsc) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                // Records the submitted IFSC in the shared static before the request goes out.
                AppConfig.ifscMode = ifsc;
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // Shown before sending, and dismissed by whichever of onStatus or
                // onTransactionResult runs first.
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("remitter_id", session.getIpayId());
                params.put("benificiary_name", name);
                params.put("benificiary_mobile", sender);
                params.put("benificiary_account_no", number);
                params.put("benificiary_ifsc", ifsc);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                // The reply reaches onStatus, whose ADD branch clears the form and then moves to
                // the OTP screen or shows success.
                AddRemitterRequestManager.getInstance(getActivity()).
                        sendRequest(remitCallback, AppConfig.ipayBeneficiaryRegisterUrl, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (
                Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Guarded so callbacks can call it even when no dialog is showing, for example after
     * requestRemitterOtp, which never shows one.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Sends only the account number to the bank-details endpoint; the IFSC field has already been
     * cleared by the search click.
     */
    private void searchBeneficiary(String number) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);

                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.accountKey, number);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                BankListRequestManager.getInstance(getActivity()).
                        sendRequest(remitCallback, AppConfig.ipayBankDetailsUrl, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the verification request: the customer mobile, service code, channel, a request id
     * and the account and IFSC typed into the form. The reply goes to onTransactionResult, not
     * onStatus.
     */
    private void submitTransaction(String number, String serviceCode, String programId, String requestId,
                                   String account_no, String ifsc) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);

                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberParam, number);
                params.put(AppConfig.operatorKey, serviceCode);
                params.put(AppConfig.amtKey, programId);
                params.put(AppConfig.requestIdKey, requestId);
                params.put(AppConfig.field1Key, account_no);
                params.put(AppConfig.field2Key, ifsc);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Uses transferCallback, so the reply is parsed into a TransactionResult instead
                // of a key and message pair.
                TransactionRequestManager.getInstance(getActivity()).
                        sendRequest(transferCallback, AppConfig.ipayRechargeUrl, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Changes the soft-input mode only when the view actually took focus, so the keyboard opens
     * for the field that failed.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus())
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Guarded so that back-to-back requests do not try to show the same dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * A name passes if anything remains after trimming, so "   " fails and "A" passes. A failure
     * also shows the error text and moves focus to the field.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            // Any exception counts as invalid, so the button handlers never send a request after
            // an error here.
            return false;
        }
    }

    /**
     * Checks only that the IFSC is non-blank after trimming; its format is not checked.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_ifsc));
                ifscError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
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
     * Needs at least five characters after trimming: "1234" fails and "12345" passes. The length
     * is all that is checked, so letters also count.
     */
    private boolean validateAccountNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 5) {
                numberError.setText(getString(R.string.err_msg_rbl_acount_number));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing check, so only that field shows
                        // its error and gets focus, in the order account number, IFSC, name.
                        if (validateAccountNumber() && validateIfsc() && validateName()) {

                            // Add Beneficiary
                            addBeneficiary(nameInput.getText().toString().trim(), session.getIpayCustomer(), numberInput.getText().toString().trim(),
                                    ifscInput.getText().toString().trim());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;



                case R.id.btn_validate:
                    try {
                        // Runs the same three checks as the add button, but sends nothing until
                        // the user confirms the warning dialog.
                        if (validateAccountNumber() && validateIfsc() && validateName()) {

                            // Validate Beneficiary
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.deductFiveWarning)
                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();

                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        // The request id comes from the current time in
                                        // milliseconds, read at the moment of confirmation rather
                                        // than when the dialog opened.
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            submitTransaction(session.getIpayCustomer(), serviceCode, channel, "" + System.currentTimeMillis(),
                                                    numberInput.getText().toString().trim(),
                                                    ifscInput.getText().toString().trim());


                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                // Clears the IFSC first, so the lookup result supplies it fresh; only the account
                // number must be valid to search.
                case R.id.search:

                    try {
                        ifscInput.setText("");

                        if (validateAccountNumber()) {
                            searchBeneficiary(numberInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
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

    /**
     * Runs live validation as the user types, keyed on the id of the view it was built for.
     */
    private class InputWatcher implements TextWatcher {

        private View watchedView;

        InputWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * An emptied field hides its error instead of reporting it, so errors show only for text
         * that is present but invalid, or when a button press validates.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (watchedView.getId()) {

                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;


                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscError.setVisibility(View.GONE);
                        }
                        break;


                    // Changing the account number reveals the IFSC row and note and clears the
                    // IFSC, so a bank picked for an earlier number is not reused. Clearing it
                    // fires the IFSC watcher, which sees empty text and hides the IFSC error.
                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            ifscLayout.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                            ifscInput.setText("");
                            validateAccountNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (
                    Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }

    ;

    /**
     * Handles the verification reply: response "RVB0" with a non-null result is sorted by its
     * note, and every other case shows err in a warning.
     */
    @Override
    public void onTransactionResult(String response, String err, TransactionResult payeeDetails) {
        try {
            // Dismissed first, so the dialog is gone whichever branch follows, or if one throws.
            hideProgress();
            if (response.equals("RVB0") && payeeDetails != null) {

                // On SUCCESS this requests remitter details and fills the name field from the
                // result's getPayeePostcode value, then shows the note and code.
                if (payeeDetails.getPayeeNote().equals("SUCCESS")) {
                    requestRemitterOtp();
                    nameInput.setText(payeeDetails.getPayeePostcode());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode()).show();

                } else if (payeeDetails.getPayeeNote().equals("PENDING")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.Accepted))
                            .setContentText(payeeDetails.getPayeeCode()).show();


                } else if (payeeDetails.getPayeeNote().equals("FAILED")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode()).show();

                } else
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(payeeDetails.getPayeeNote())
                            .setContentText(payeeDetails.getPayeeCode()).show();
            } else if (response.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(err).show();
            } else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(err).show();
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Dispatches replies from the non-transaction requests by key, and any key it does not
     * recognise is shown to the user as a warning carrying the message.
     */
    @Override
    public void onStatus(String key, String message) {
        try {
            hideProgress();
            // The form is cleared before either outcome, so it is empty even when the next step is
            // the OTP screen.
            if (key.equals("ADD")) {
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");

                // A message of "1" means no OTP step: the success dialog's OK button opens the
                // tabs screen and finishes this activity.
                if (message.equals("1")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.success))
                            .setContentText("Transaction Successful")
                            .setConfirmText(getActivity().getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                    startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                                    getActivity().finish();

                                }
                            })
                            .show();
                } else {
                    // Any other message is taken as the new beneficiary id and passed to the OTP
                    // screen, and this activity is finished so Back does not return to the filled
                    // form.
                    Intent intent = new Intent(getActivity(), IPayOTPActivity.class);
                    intent.putExtra("beneficiary_id", message);
                    intent.putExtra("false", "false");
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            } else if (key.equals("TXN")) {
                if (quaternaryListener != null) {
                    quaternaryListener.onSessionResult(session, null, "1", "2");
                }
                if (tertiaryListener != null) {
                    tertiaryListener.onSessionResult(session, null, "1", "2");
                }
                if (primaryListener != null) {
                    primaryListener.onSessionResult(session, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.onSessionResult(session, null, "1", "2");
                }
            } else if (key.equals("LOAD")) {
                if (validateAccountNumber())
                    showBankPicker(getActivity());
            }   else if (key.equals("LOAD2")) {
                bankSelectMode = "2";
                if (validateAccountNumber())
                    showBankPicker(getActivity());
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();

            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Builds a new searchable bank list dialog on each call. A tap copies the chosen bank's data
     * into the form straight away, so the Done and Cancel buttons need no handlers of their own.
     */
    public void showBankPicker(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_dialog, null);

            // Rebuilds bankNames from DmrStore before the adapter is created, so the list matches
            // the current store.
            loadBankNames();
            ifscSelectText = (TextView) view.findViewById(R.id.ifsc_select);
            bankList = (ListView) view.findViewById(R.id.banklist);

            bankAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, bankNames);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Each keystroke reloads the full list and then filters it, so deleting characters
                // widens the results again. Matching is a case-insensitive substring test: "sb"
                // matches "SBI Bank".
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {

                    if (text.length() == 0) {
                        loadBankNames();


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames);

                        bankList.setAdapter(adapter);
                    } else {
                        loadBankNames();

                        ArrayList<String> tmpList = new ArrayList<String>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String item = bankNames.get(i);
                            if (item.toLowerCase().contains(text.toString().toLowerCase())) {
                                tmpList.add(item);
                            }
                        }
                        // Clearing the old list before swapping in the filtered one is safe
                        // because tmpList is a separate list.
                        bankNames.clear();
                        // bankNames now points to the filtered list, which is also what the new
                        // adapter shows, so a tapped position indexes the same list the user sees.
                        bankNames = tmpList;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames);
                        bankList.setAdapter(adapter);
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankList.setAdapter(bankAdapter);
            // Matches the tapped name against DmrStore.bankInfos by exact name, and the first
            // match wins because of the break.
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (DmrStore.bankInfos != null && DmrStore.bankInfos.size() > 0) {
                        for (int i = 0; i < DmrStore.bankInfos.size(); i++) {
                            if (DmrStore.bankInfos.get(i).getBankName().equals(bankNames.get(position))) {
                                if (bankSelectMode.equals("2")) {
                                    // A required-IFSC flag of "1" shows the IFSC row and note; any
                                    // other value hides them.
                                    if (DmrStore.bankInfos.get(i).getIfscRequired().equals("1")) {
                                        ifscLayout.setVisibility(View.VISIBLE);
                                        noteText.setVisibility(View.VISIBLE);
                                    } else {
                                        ifscLayout.setVisibility(View.GONE);
                                        noteText.setVisibility(View.GONE);
                                    }

                                    // Setting ifscInput fires its watcher, so the new value is
                                    // validated at once and any IFSC error is cleared.
                                    ifscInput.setText(DmrStore.bankInfos.get(i).getIfscAlias());
                                    ifscSelectText.setText(DmrStore.bankInfos.get(i).getIfscAlias());
                                    if (DmrStore.bankInfos.get(i).getIsVerificationAvailable().equals("1")) {
                                        validateButton.setVisibility(View.VISIBLE);
                                    } else {
                                        // INVISIBLE rather than GONE keeps the button's space in
                                        // the layout when verification is not offered.
                                        validateButton.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // Outside alias mode the bank's branch IFSC is used, and IFSC
                                    // and validate visibility are left unchanged.
                                    ifscInput.setText(DmrStore.bankInfos.get(i).getBranchIfsc());
                                    ifscSelectText.setText(DmrStore.bankInfos.get(i).getBranchIfsc());
                                }
                                break;
                            }
                        }
                    }
                }
            });

            dialogBuilder = new AlertDialog.Builder(context).
                    setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            // The builder is kept in a field, but a new dialog is created and shown from it each
            // time.
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Always allocates a new list, so an adapter still holding the previous list keeps its old
     * contents. Names keep the order of DmrStore.bankInfos, and the list is empty when the store
     * is null or empty.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (DmrStore.bankInfos != null && DmrStore.bankInfos.size() > 0) {
            for (int i = 0; i < DmrStore.bankInfos.size(); i++) {
                bankNames.add(i, DmrStore.bankInfos.get(i).getBankName());
            }
        }
    }
}
