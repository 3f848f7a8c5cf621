/*
 * Collects a remitter username and a beneficiary's name, mobile, account number and IFSC code,
 * validates them, and sends either a verification or a registration request through singleton
 * request managers. Field watchers re-run each validator as the user types. The validate and add
 * buttons run all five validators in order and stop at the first failure. Replies come back to
 * this same fragment: the verify request uses it as OnTransactionResultListener, while the
 * keep-alive, remitter-detail, registration and login requests use it as StatusListener. A search
 * dialog fills the IFSC field from the bank records held in ModelStore.
 */
package com.midadex.rbldmr.rblfragment;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.rbldmr.activity.RBLOTPActivity;
import com.midadex.rbldmr.rblrequestmanager.BeneficiaryRegistrationManager;
import com.midadex.rbldmr.rblrequestmanager.RemitterDetailsManager;
import com.midadex.rbldmr.rblrequestmanager.RemitterVerifyManager;
import com.midadex.rbldmr.rblrequestmanager.SessionRefreshManager;
import com.midadex.appstate.utils.AppStore;
import com.midadex.requestmanager.ApiManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own StatusListener and OnTransactionResultListener, so the request managers call
 * back into this instance. The view fields below stay null until onCreateView binds them.
 */
public class CreateBeneficiaryFragment extends Fragment implements View.OnClickListener, StatusListener, OnTransactionResultListener {

    public static final String TAG = CreateBeneficiaryFragment.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    /**
     * Each input has a matching label in the next list of fields; its validator shows that label
     * on failure and hides it on success.
     */
    public EditText usernameInput, nameInput, mobileInput, numberInput, ifscInput;
    /**
     * Copied from static AppConfig listener fields in onCreate; any of them may be null, and
     * onStatus checks each one before calling it.
     */
    public OnSessionResultListener nameListener, mobileListener, transferListener, qrListener;
    public TextView usernameError, nameError, mobileError, numberError, ifscError,ifscSelectView;
    public SessionManager appSession;
    public ProgressDialog progressDialog;
    public LookupHelper appConfig;
    public View rootView;
    /**
     * Both point at this fragment. transactionCallback is passed to the keep-alive, remitter,
     * registration and login requests; beneficiaryCallback is passed only to the verify request.
     */
    public StatusListener transactionCallback;
    public OnTransactionResultListener beneficiaryCallback;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Backing list for the bank dialog. loadBankNames replaces it with a fresh list, and the
     * search filter reassigns it to the filtered copy, so while the dialog is open it holds the
     * names currently shown.
     */
    public ArrayList<String> bankNames;
    public ArrayAdapter<String> bankAdapter;
    public ListView bankListView;
    public EditText searchField;
    /**
     * onClick passes these to verifyBeneficiary as its number and amount arguments, which sends
     * them under AppConfig.operatorKey and AppConfig.amtKey.
     */
    public String requestType = "166";
    public String sourceType = "1";

    /**
     * Trims before measuring, so surrounding spaces don't count. An empty value gives the required
     * message, 1 to 9 characters give the length message (for example "98765", length 5), and 10
     * or more pass and hide the label. Any exception is reported to Crashlytics and counts as a
     * failure.
     */
    public final boolean validateUsername() {

        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                // Focusing the failing field may also force the soft keyboard visible, through
                // focusView.
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed name is non-empty; no length or character rule applies.
     */
    public final boolean validateAccountName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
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
     * Uses the same length rule as validateUsername: a trimmed length of 0 and a length of 1 to 9
     * fail with different messages, and 10 or more passes. The characters themselves are not
     * checked here.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_rbl_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            }else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Presence check only: the account number just has to be non-empty after trimming.
     */
    public final boolean validateAccountNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_rbl_acount_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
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

    /**
     * Presence check only; the IFSC format is not checked, so a value picked in the bank dialog or
     * typed by hand passes as long as it is non-empty.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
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
     * One instance is built per input and keeps the view it was built with, so afterTextChanged
     * can tell which field changed from that view's id.
     */
    public class BeneficiaryFieldWatcher implements TextWatcher {

        public View view;

        public BeneficiaryFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit of the watched field.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // A field cleared to blank just hides its error instead of validating. Emptying a
            // field is therefore not flagged until a button press runs the validators.
            try {
                switch (view.getId()) {

                    case R.id.input_username:
                        if (usernameInput.getText().toString().trim().isEmpty()) {
                            usernameError.setVisibility(View.GONE);
                        } else {
                            validateUsername();
                        }
                        break;

                    case R.id.input_name:
                        if (nameInput.getText().toString().trim().isEmpty()) {
                            nameError.setVisibility(View.GONE);
                        } else {
                            validateAccountName();
                        }
                        break;
                    case R.id.input_mobile:
                        if (mobileInput.getText().toString().trim().isEmpty()) {
                            mobileError.setVisibility(View.GONE);
                        } else {
                            validateMobile();
                        }
                        break;
                    case R.id.input_number:
                        if (numberInput.getText().toString().trim().isEmpty()) {
                            numberError.setVisibility(View.GONE);
                        } else {
                            validateAccountNumber();
                        }
                        break;
                    case R.id.input_ifsc:
                        if (ifscInput.getText().toString().trim().isEmpty()) {
                            ifscError.setVisibility(View.GONE);
                        } else {
                            validateIfsc();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }

    /**
     * Handles the verify reply. Any code other than RVB0, or a null payeeDetails, shows the server
     * message as a warning; otherwise the payee note picks the dialog. A null resultCode or note
     * throws inside the try, which only logs to Crashlytics, so no dialog appears.
     */
    @Override
    public void onTransactionResult(String resultCode, String message, TransactionResult payeeDetails) {
        try {
            // Dismissed first so the progress dialog opened by verifyBeneficiary closes on every
            // outcome, the warning branches included.
            hideProgress();
            if (!resultCode.equals("RVB0") ||payeeDetails == null) {
                if (resultCode.equals("ERROR")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message).show();
                } else
                 new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (payeeDetails.getPayeeNote().equals("SUCCESS")) {
                // On SUCCESS, a login refresh and a remitter-details request are both sent with
                // this fragment as listener. The name field is then overwritten with the
                // getPayeePostcode value, and that setText also fires the name watcher.
                refreshSessionDetails();
                fetchRemitterDetails();
                nameInput.setText(payeeDetails.getPayeePostcode());

                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(payeeDetails.getPayeeNote())
                        .setContentText(payeeDetails.getPayeeCode()).
                        show();
            } else if (payeeDetails.getPayeeNote().equals("PENDING")) {
                // PENDING only refreshes the login session and, like SUCCESS, shows a
                // success-style dialog; the name field is left unchanged.
                refreshSessionDetails();

                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(payeeDetails.getPayeeNote())
                        .setContentText(payeeDetails.getPayeeCode()).
                        show();
            } else if (payeeDetails.getPayeeNote().equals("FAILED")) {

                // FAILED and any other note share the error dialog, titled with the note and
                // showing the payee code.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(payeeDetails.getPayeeNote())
                        .setContentText(payeeDetails.getPayeeCode()).
                        show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(payeeDetails.getPayeeNote())
                        .setContentText(payeeDetails.getPayeeCode()).
                        show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies to requests sent with transactionCallback. The branch for the code runs
     * first, then fetchBeneficiaryOptions runs for every code, even after BR0 has finished the
     * host activity.
     */
    @Override
    public void onStatus(String resultCode, String message) {
        try {
            hideProgress();
            // BR0 clears the four beneficiary fields, passes the reference number and beneficiary
            // code held in AppStore.secondaryModel to RBLOTPActivity, and finishes the current
            // activity; the username field is not cleared.
            if (resultCode.equals("BR0")) {
                nameInput.setText("");
                mobileInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                Intent intent = new Intent(getActivity(), RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", AppStore.secondaryModel.getTransactionRefNo());
                intent.putExtra("BeneficiaryCode", AppStore.secondaryModel.getBeneficiaryCode());
                getActivity().startActivity(intent);
                getActivity().finish();
                // Called after finish, so it sets the animation used as this activity closes and
                // the OTP screen opens.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (resultCode.equals("SUCCESS")) {
                // SUCCESS notifies up to three listeners with the same session and constant
                // arguments; each null listener is skipped on its own.
                if (transferListener != null)
                    transferListener.onSessionResult(appSession, null, "1", "2");

                if (nameListener != null)
                    nameListener.onSessionResult(appSession, null, "1", "2");

                if (mobileListener != null)
                    mobileListener.onSessionResult(appSession, null, "1", "2");

            } else if (resultCode.equals("QR0")) {
                // QR0 notifies only the QR listener.
                if (qrListener != null)
                    qrListener.onSessionResult(appSession, null, "1", "2");

            } else {
                // Any other code shows the server message as a warning.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
            fetchBeneficiaryOptions();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a keep-alive request with the API token and the stored session ID, using this fragment
     * as the StatusListener. With no network it only shows a warning and sends nothing.
     */
    public final void fetchBeneficiaryOptions() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {


                Map<String, String> requestParams = new HashMap<>();
                // The same token, session ID and format entries also open the requests in
                // fetchRemitterDetails and addBeneficiary, which then add their own fields.
                requestParams.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                requestParams.put("SessionID", appSession.getRblSession());
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);

                SessionRefreshManager.getInstance(getActivity()).
                        sendRequest(transactionCallback, AppConfig.rblKeepAliveUrl, requestParams);

            } else {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Asks for remitter registration details for the customer most recently saved through
     * saveRblCustomer. Both verifyBeneficiary and addBeneficiary overwrite that value with the
     * entered username. With no network it only shows a warning.
     */
    public final void fetchRemitterDetails() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                requestParams.put("SessionID", appSession.getRblSession());
                requestParams.put("Mobile", appSession.getRblCustomer());
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);

                RemitterDetailsManager.getInstance(getActivity()).sendRequest(transactionCallback, AppConfig.rblQueryRegistrationUrl, requestParams);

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
     * The first argument is the entered username: it is saved as the current customer and sent as
     * RemitterCode. beneficiaryCode carries the account name and is sent under Name. The IFSC code
     * is also copied into the static AppConfig.ifscMode, replacing the "IFSC" value set in
     * onCreate.
     */
    public final void addBeneficiary(String sessionID, String beneficiaryCode, String beneficiaryMobileNo, String accountNumber,
                                String ifscCode) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                AppConfig.ifscMode = ifscCode;
                appSession.saveRblCustomer(sessionID);
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // The non-cancelable dialog stays up until onStatus calls hideProgress.
                showProgress();

                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                requestParams.put("SessionID", appSession.getRblSession());
                requestParams.put("RemitterCode", sessionID);
                requestParams.put("Name", beneficiaryCode);
                requestParams.put("Mobile", beneficiaryMobileNo);
                requestParams.put("BankAccountNumber", accountNumber);
                requestParams.put("BankIfscode", ifscCode);
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);

                BeneficiaryRegistrationManager.getInstance(getActivity()).sendRequest(transactionCallback, AppConfig.rblBeneficiaryRegistrationUrl, requestParams);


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
     * Runs before the view exists, so it sets only non-view state: the callbacks, the listeners
     * read from AppConfig, the session helpers and the progress dialog. getActivity() must be
     * non-null here, because the keyboard mode is set before super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        transactionCallback = this;
        beneficiaryCallback = this;
        nameListener = AppConfig.listenerTwo;
        mobileListener = AppConfig.listenerThree;
        transferListener = AppConfig.listenerSix;
        qrListener = AppConfig.listenerSeven;
        // Reset on every creation; addBeneficiary later replaces it with the submitted IFSC code.
        AppConfig.ifscMode = "IFSC";
        appSession = new SessionManager(getActivity());
        appConfig = new LookupHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it closes only when hideProgress dismisses it after a reply.
        progressDialog.setCancelable(false);
    }

    /**
     * Binds each input to its error label and watcher, prefills the username from the saved
     * customer, then sends the first keep-alive request.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        // Set before the watchers are attached, so the prefilled value doesn't trigger validation
        // or show an error.
        usernameInput.setText(appSession.getRblCustomer());
        usernameError = (TextView) rootView.findViewById(R.id.errorinputUserName);

        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputMobile);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        numberError = (TextView) rootView.findViewById(R.id.errorinputNumber);

        usernameInput.addTextChangedListener(new BeneficiaryFieldWatcher(usernameInput));
        nameInput.addTextChangedListener(new BeneficiaryFieldWatcher(nameInput));
        mobileInput.addTextChangedListener(new BeneficiaryFieldWatcher(mobileInput));
        numberInput.addTextChangedListener(new BeneficiaryFieldWatcher(numberInput));
        ifscInput.addTextChangedListener(new BeneficiaryFieldWatcher(ifscInput));

        // Sent each time the view is created, whatever the inputs hold.
        fetchBeneficiaryOptions();
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }

    /**
     * Both action buttons run the five validators in order and stop at the first failure, so only
     * the first invalid field shows a fresh error and takes focus.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_validate:
                    try {
                        if (validateUsername()) {
                            if (validateAccountName()) {
                                if (validateMobile()) {
                                    if (validateAccountNumber()) {
                                        if (validateIfsc()) {
                                            // Verify asks for confirmation first; choosing no only
                                            // closes the dialog and sends nothing.
                                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                                    .setContentText(AppConfig.beneficiaryWarningText)
                                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                                    .showCancelButton(true)
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                            // Values are joined with an underscore: name "AB"
                                                            // and mobile "1234567890" give "AB_1234567890". IFSC
                                                            // and account number are joined the same way, with
                                                            // the IFSC first.
                                                            String beneCode = nameInput.getText().toString().trim() + "_" + mobileInput.getText().toString().trim();
                                                            String accountCode = ifscInput.getText().toString().trim() + "_" + numberInput.getText().toString().trim();
                                                            // The username goes in as the verify mobile,
                                                            // followed by requestType and sourceType and the two
                                                            // joined codes.
                                                            verifyBeneficiary(usernameInput.getText().toString().trim(),requestType,sourceType,beneCode,accountCode);
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {
                        if (validateUsername()) {
                            if (validateAccountName()) {
                                if (validateMobile()) {
                                    if (validateAccountNumber()) {
                                        if (validateIfsc()) {
                                            // Add sends at once with no confirmation step, using
                                            // the separate trimmed values rather than the joined
                                            // codes that verify uses.
                                            addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                                                    mobileInput.getText().toString().trim(), numberInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.search:
                    try {
                        // Opens the bank picker; a failure here only prints a stack trace and is
                        // not sent to Crashlytics.
                        showBankSearchDialog(getActivity());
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
     * Shows a searchable bank list built from ModelStore.dRecords. Picking a bank writes its
     * value into the IFSC field.
     */
    public void showBankSearchDialog(Context context) {
        try {
            View dialogView = 	View.inflate(context, R.layout.abc_dialog, null);

            // Rebuilds bankNames before the adapter is created, so each opening reflects
            // ModelStore.dRecords at that moment.
            loadBankNames();
            ifscSelectView = (TextView) dialogView.findViewById(R.id.ifsc_select);
            bankListView = (ListView) dialogView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) dialogView.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each keystroke first rebuilds the full list. Deleting characters therefore
                    // widens the results again instead of filtering a list that is already
                    // narrowed.
                    if (charSequence.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        loadBankNames();
                        ArrayList<String> newList = new ArrayList<>(bankNames.size());
                        // Matching is a case-insensitive substring test. With names "Alpha Bank"
                        // and "Beta Credit", the query "BANK" becomes "bank" and keeps only "Alpha
                        // Bank".
                        String query = charSequence.toString().toLowerCase();

                        for (int index = 0; index < bankNames.size(); index++) {
                            String newValue = bankNames.get(index);
                            if (newValue.toLowerCase().contains(query)) {
                                newList.add(newValue);
                            }
                        }
                        bankNames.clear();
                        // bankNames now refers to the filtered list that backs the new adapter,
                        // which lets the click handler index it by position.
                        bankNames = newList;
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Maps the shown name back to a record by exact name comparison; when names
                    // repeat, the first matching record supplies the IFSC. Both the form's IFSC
                    // field and the dialog's own label are filled.
                    if (ModelStore.dRecords != null && ModelStore.dRecords.size() > 0) {
                        for (int index = 0; index < ModelStore.dRecords.size(); index++) {
                            if (ModelStore.dRecords.get(index).getBankName().equals(bankNames.get(position))) {
                                ifscInput.setText(ModelStore.dRecords.get(index).getIfsc());
                                ifscSelectView.setText(ModelStore.dRecords.get(index).getIfsc());
                                break;
                            }  }
                    }
                } });

            // Done and Cancel have empty handlers, and the dialog closes on either button. A
            // picked IFSC stays in the form either way, because it was written when the item was
            // clicked.
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder
                    .setView(dialogView)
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

            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
    /**
     * Always builds a new list, so earlier filtering is discarded. The list is empty when
     * dRecords is null or empty.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if (ModelStore.dRecords != null && ModelStore.dRecords.size() > 0) {
            for (int i = 0; i < ModelStore.dRecords.size(); i++) {
                // Inserting at index i appends, because the list size equals i at each step.
                bankNames.add(i, ModelStore.dRecords.get(i).getBankName());
            } } }

    /**
     * Sends its request through beneficiaryCallback, so the reply arrives in onTransactionResult
     * and not in onStatus. As called from onClick, beneficiary_mobile holds the username, number
     * and amount hold requestType and sourceType, and the last two hold the joined codes.
     */
    public final void verifyBeneficiary(String beneficiary_mobile, String number, String amount, String credit_to_account, String ifsc_code) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                // The saved username is the value fetchRemitterDetails later sends as Mobile after
                // a SUCCESS reply.
                appSession.saveRblCustomer(beneficiary_mobile);
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                requestParams.put(AppConfig.mobileNumberParam, beneficiary_mobile);
                requestParams.put(AppConfig.operatorKey, number);
                requestParams.put(AppConfig.amtKey, amount);
                requestParams.put(AppConfig.field1Key, credit_to_account);
                requestParams.put(AppConfig.field2Key, ifsc_code);
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemitterVerifyManager.getInstance(getActivity()).sendRequest(beneficiaryCallback, AppConfig.rblRechargeRblUrl, requestParams);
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
     * Repeats a login with the stored user name, password and device values, with this fragment as
     * the StatusListener. onTransactionResult calls it after a SUCCESS or PENDING note.
     */
    public final void refreshSessionDetails() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.uidKey, appSession.getUserName());
                requestParams.put(AppConfig.passwordKey, appSession.getUserPassword());
                requestParams.put(AppConfig.ipKey, appSession.getDeviceId());
                requestParams.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);


                ApiManager.getInstance(getActivity()).sendRequest(transactionCallback, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, requestParams);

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
     * Switches the keyboard mode to always visible only if the view actually took focus; onCreate
     * and onCreateView set it back to hidden.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both guards make show and hide no-ops when the dialog is already in that state, so repeated
     * calls from requests and callbacks do nothing extra.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
