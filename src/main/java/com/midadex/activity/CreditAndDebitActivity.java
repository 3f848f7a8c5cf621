/*
 * Runs a screen that credits or debits another user's wallet and reacts to the server's replies.
 * onCreate sets up the widgets from session flags and starts the user-list request, plus a
 * payment-mode request when AppConfig.flagActive is set. All requests pass this activity as their
 * StatusListener, so every reply arrives in onStatus; its USER and MODE branches fill the username
 * suggestions and payment-mode spinner from ModelStore. Submitting runs the validators in order,
 * sends one request built from the transaction type, walletType and selectedPaymentId, then clears
 * the form; a CRDR reply starts a balance refresh, and its SUCCESS reply redraws both balance
 * labels.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.GenericRequestManager;
import com.midadex.requestmanager.PaymentModeRequestManager;
import com.midadex.requestmanager.UserListRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both the click handler for the submit button and the request callback, so every
 * request sent from here hands back to onStatus on this same instance.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    // Log tag
    public static final String TAG = CreditAndDebitActivity.class.getSimpleName();

    // Java variables
    public Context context;
    /**
     * Shared by fetchPaymentModes and submitCreditDebit, which set their own message before
     * showing it; onStatus hides it for every reply. It is not cancelable, so the user cannot
     * dismiss it while a request is open.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds this activity, so passing it to the request managers routes their replies into
     * onStatus.
     */
    public StatusListener responseListener;
    /**
     * Read from static AppConfig state in onCreate; onStatus calls it only on SUCCESS and skips it
     * when null.
     */
    public OnSessionResultListener resultListener;
    public SessionManager appSession;
    /**
     * Both lists are built only from ModelStore records; paymentModes stays null until
     * loadPaymentModeSpinner finds at least one record, and that null check decides whether a
     * spinner selection resolves a payment id.
     */
    public ArrayList<String> usernames, paymentModes;
    /**
     * selectedPaymentMode and selectedPaymentId start null and are set only by the spinner
     * listener; walletType is sent with every submission and changes only through the
     * separate-balance radio group.
     */
    public String selectedPaymentMode = null, selectedPaymentId = null, walletType = "main", defaultPaymentMode = "Payment Mode";
    public LookupHelper paymentIdResolver;
    /**
     * Suggestions only: the amount field still accepts any typed text, and validateAmount checks
     * only that it is non-empty.
     */
    public String[] amounts = { "10", "50", "100", "200", "500",
            "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500",
            "5000", "5500", "10000", "15000", "20000", "25000" };
    //Android widgets
    public Button submitButton;
    public Toolbar toolbar;
    /**
     * dmrBalance and currentBalance show the session balances as the rupee symbol plus a Double
     * string, so a stored balance of 1500 is drawn as 1500.0.
     */
    public TextView dmrBalance, mainText, currentBalance;
    public RadioButton debitRadio;
    /**
     * Starts as "Vendor" but is always replaced in onCreate, one rank below the session role;
     * onClick refuses to submit when it equals the literal "user".
     */
    public String userType = "Vendor", prefilledUsername;
    public RadioGroup dmrRadioGroup, typeRadioGroup;
    public LinearLayout dmrLayout;
    public AutoCompleteTextView usernameInput, amountInput;
    public EditText infoInput;
    public TextView usernameError, amountError, infoError;
    public CoordinatorLayout coordinatorLayout;
    public Spinner paymentModeSpinner;
    /**
     * Switched only by the credit and debit radio buttons; submitCreditDebit treats any value
     * other than 0 or 1 as an error.
     */
    public int transactionType = 0;  //0 credit 1 debit

    static {
        // Runs once when the class loads and applies to the whole process, letting vector drawable
        // resources load on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusAndShowKeyboard switches the
        // window to always visible once a validator fails.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);

        context = this;
        responseListener = this;
        resultListener = AppConfig.listenerTwo;
        appSession = new SessionManager(getApplicationContext());

        paymentIdResolver = new LookupHelper(context);
        //Initialize Progress Dialog properties
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Maps the logged-in role to the user type it manages: Vendor to MEMBER, Dealer to VENDOR,
        // MDealer to DEALER, SDealer to MDEALER, and any other role to USER.
        if(appSession.getRole().equals("Vendor")) {
            userType = AppConfig.MEMBER;
        } else if(appSession.getRole().equals("Dealer")) {
            userType = AppConfig.VENDOR;
        } else if(appSession.getRole().equals("MDealer")) {
            userType = AppConfig.DEALER;
        } else if(appSession.getRole().equals("SDealer")) {
            userType = AppConfig.MDEALER;
        }  else {
            userType = AppConfig.USER;
        }

        //Initialize and setup toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //CoordinatorLayout
        coordinatorLayout = findViewById(R.id.coordinator);

        //Initializing AutocompleteTextViews with values
        usernameInput = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.errorinputUserName);
        // Sent before the adapter exists; the suggestions appear only when a USER reply reaches
        // onStatus and populateUsernames sets the adapter.
        fetchUsers();  //Fetch user list for autocomplete

        //Initializing AutocompleteTextViews with values
        amountInput = findViewById(R.id.input_amount);
        ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, amounts);
        amountInput.setAdapter(amountAdapter);
        amountError = findViewById(R.id.errorinputAmount);
        infoInput = findViewById(R.id.input_info);
        infoError = findViewById(R.id.errorinputInfo);
        submitButton = findViewById(R.id.btn_credit_debit);
        mainText = findViewById(R.id.main_text);
        currentBalance = findViewById(R.id.bal_current);
        currentBalance.setText(AppConfig.rupeeSymbol + Double
                .valueOf(appSession.getWalletBalance()).toString());
        debitRadio = findViewById(R.id.debit);

        // When the session's reverse flag is the string "false", the debit option is hidden and
        // the title reads credit only; transactionType then stays at its initial 0, so every
        // submission credits.
        if(appSession.getReverseFlag().equals("false")) {
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        typeRadioGroup = findViewById(R.id.radiogroup);
        // Keeps transactionType and the button label in step with the selected radio button;
        // submitCreditDebit reads transactionType when the form is sent.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.credit) {
                    transactionType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    transactionType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });

        dmrLayout = findViewById(R.id.dmr_view);
        dmrLayout = findViewById(R.id.dmr_view);
        dmrLayout = findViewById(R.id.dmr_view);
        dmrBalance = findViewById(R.id.dmr_current);
        dmrRadioGroup = findViewById(R.id.radiogroupdmr);

        // Only when the session flag is the string "true" does the second balance appear and the
        // wallet radio group get a listener; otherwise walletType stays "main" for every
        // submission.
        if(appSession.getSeparateDmrBalance().equals("true")) {
            dmrLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalance.setVisibility(View.VISIBLE);
            dmrBalance.setText(AppConfig.rupeeSymbol + Double
                    .valueOf(appSession.getDmrUserBalance()).toString());

            dmrRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (checkedId == R.id.main) {
                        walletType = "main";
                    } else if (checkedId == R.id.dmr) {
                        walletType = "dmr";
                    }
                }
            });
        } else {
            dmrLayout.setVisibility(View.GONE);
            mainText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalance.setVisibility(View.GONE);
        }

        paymentModeSpinner = findViewById(R.id.select_paymentmode);
        // While AppConfig.flagActive is true the payment modes are fetched first and the spinner
        // is built in onStatus; once a MODE reply clears the static flag, later launches build the
        // spinner straight from ModelStore.
        if(AppConfig.flagActive) {
            fetchPaymentModes();
        } else {
            loadPaymentModeSpinner();
        }

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The placeholder entry is selectable, so selectedPaymentMode can hold
                    // "Payment Mode", which validatePaymentMode rejects.
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();

                    // With only the placeholder adapter in place, paymentModes is null and
                    // selectedPaymentId keeps its earlier value, null on a fresh screen, which
                    // validatePaymentId then rejects.
                    if(paymentModes != null) {
                        selectedPaymentId = LookupHelper.findNameById(context, selectedPaymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Prefill username from intent extras
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A non-String value under this key throws ClassCastException, which the catch
                // below logs, leaving the field empty.
                prefilledUsername = (String) bundle.get(AppConfig.USERNAME_KEY);
                if (prefilledUsername != null) {
                    usernameInput.setText(prefilledUsername);
                    // Puts the cursor after the prefilled text, so a name of 12 characters leaves
                    // the cursor at position 12.
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        //Submit credit or debit
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);

        //Set username, amount and info field listeners
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        infoInput.addTextChangedListener(new FieldTextWatcher(infoInput));
    }

    /**
     * Shows the progress dialog before sending, and only onStatus hides it; when offline no
     * request is made and a warning dialog appears instead.
     */
    public void fetchPaymentModes() {
        try {
            // check internet connection
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // Displaying progress dialog
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                // Build request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                PaymentModeRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.paymentModesUrl,
                        params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    //Request the user list for autocomplete
    public void fetchUsers() {
        try {
            // check internet connection
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // Build request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                UserListRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.usersUrl,
                        params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Function to perform credit or debit transaction
     */
    public final void submitCreditDebit(final int action, final String username
            , final String amount, final String info, final String paymentId) {
        try {
            // Offline submissions send nothing, yet onClick still clears the form after this
            // returns.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                // Displaying progress dialog
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.uidKey, username);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.paymentModeIdKey, paymentId);
                params.put(AppConfig.paymentInfoKey, info);
                // walletType is "main" unless the separate-balance radio group selected "dmr".
                params.put(AppConfig.typeKey, walletType);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Action 0 posts to the add-balance endpoint and 1 to the reverse-balance
                // endpoint, with identical parameters; any other value hides the dialog it just
                // showed and warns instead.
                if(action == 0) {
                    GenericRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.addBalanceUrl,
                            params);
                } else if(action == 1) {
                    GenericRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.reverseBalanceUrl,
                            params);
                } else {
                    hideProgress();
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something))
                            .show();

                }
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Holds the view it was built for so afterTextChanged can tell which of the three fields
     * changed.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View watchedView;

        // Add specific view to the text watcher
        public FieldTextWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or blank field hides its error rather than showing one, so clearing the
            // form after a submit also clears any visible error labels.
            try {
                int id = watchedView.getId();
                if (id == R.id.input_amount) {
                    if (!amountInput.getText().toString().trim().isEmpty())
                        validateAmount();
                    else
                        amountError.setVisibility(View.GONE);
                } else if (id == R.id.input_info) {
                    if (!infoInput.getText().toString().trim().isEmpty())
                        validateInfo();
                    else
                        infoError.setVisibility(View.GONE);
                } else if (id == R.id.input_username) {
                    // Any non-blank name re-runs validateUsername as the user types, so a name of
                    // 1 to 9 characters shows the length error and keeps focus on this field.
                    if (!usernameInput.getText().toString().trim().isEmpty())
                        validateUsername();
                    else
                        usernameError.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    public final void showProgress() {
        // The guard makes calls safe to repeat: showing twice or dismissing when hidden does
        // nothing.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void loadPaymentModeSpinner() {
        try {
            if(ModelStore.attributeRecords != null) {
                if (ModelStore.attributeRecords.size() > 0) {
                    // Index 0 holds the placeholder and each record's payment mode follows; j is
                    // always i + 1, so every add appends. Three records give a list of four
                    // entries.
                    paymentModes = new ArrayList<>();
                    paymentModes.add(0, defaultPaymentMode);
                    int j = 1;

                    for (int i = 0; i < ModelStore.attributeRecords.size(); i++) {
                        paymentModes.add(j, ModelStore.attributeRecords.get(i).getPaymentMode());
                        j++;
                    }

                    ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_1, paymentModes);
                    paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    // Setting a new adapter also puts the spinner back on the placeholder, which
                    // is how onClick resets the payment choice.
                    paymentModeSpinner.setAdapter(paymentModeAdapter);
                } else {
                    // With no records the spinner offers only the placeholder, and paymentModes is
                    // left as it was.
                    String[] defaultModes = {"Payment Mode"};
                    ArrayAdapter<String> modesAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_1, defaultModes);
                    modesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    paymentModeSpinner.setAdapter(modesAdapter);
                }
            } else {
                String[] defaultModes = {"Payment Mode"};
                ArrayAdapter<String> modesAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, defaultModes);
                modesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(modesAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void focusAndShowKeyboard(final View view) {
        // Show the soft keyboard only once the view has focus
        if( view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void populateUsernames() {
        try {
            // Fill username suggestions from the stored user records
            if(ModelStore.userList != null) {
                if (ModelStore.userList.size() > 0) {
                    // Rebuilt from scratch on each call, so a repeated USER reply replaces the
                    // suggestions rather than adding to them.
                    usernames = new ArrayList<>();
                    for (int i = 0; i < ModelStore.userList.size(); i++) {
                        usernames.add(ModelStore.userList.get(i).getUsername());
                    }
                    ArrayAdapter<String> usernameAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_1, usernames);
                    usernameInput.setAdapter(usernameAdapter);
                } else {
                    // A single empty-string entry keeps an adapter attached when there are no
                    // users.
                    String[] username = {""};
                    ArrayAdapter<String> usernameAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_1, username);
                    usernameInput.setAdapter(usernameAdapter);
                }
            } else {
                String[] username = {""};
                ArrayAdapter<String> usernameAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, username);
                usernameInput.setAdapter(usernameAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Repeats the login request with the stored username, password and device id; the reply
     * returns to onStatus, whose SUCCESS branch redraws the balances from the session.
     */
    public final void refreshBalance()
    {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                ApiManager.getInstance(context).sendRequest(responseListener,
                        appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl,
                        params);

            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Method to validate the username field
     */
    public final boolean validateUsername() {
        try {
            // Length is measured after trimming: blank input gets the empty-field message, 1 to 9
            // characters get the length message, and 10 or more pass. For example "  abc123 "
            // trims to 6 and fails.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Method to validate the amount field
     */
    public final boolean validateAmount() {
        try {
            // Only emptiness is checked here; the value is sent as typed, trimmed, with no numeric
            // check.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amountp));
                amountError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }

        return true;
    }

    public final boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }

        return true;
    }

    public final boolean validatePaymentMode() {
        try {
            // The spinner listener sets selectedPaymentMode; if no item was ever selected it is
            // null, equals throws, and the catch returns false with no dialog shown.
            if (selectedPaymentMode
                    .equals("Payment Mode")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validatePaymentId() {
        try {
            // Only a null id is rejected; any non-null value from the lookup is accepted.
            if (selectedPaymentId == null) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment_id))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Click handler for views
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_credit_debit) {
                try {
                    // Runs only for the submit button; the validators are chained with &&, so the
                    // first failure shows its own message and focus and the rest do not run.
                    if (userType != null && !userType.equals("user")) {
                        if (validateUsername() && validatePaymentMode() && validatePaymentId()
                                && validateAmount() && validateInfo()) {

                            // Credit or debit the balance to wallet
                            submitCreditDebit(transactionType,
                                    usernameInput.getText().toString().trim(),
                                    amountInput.getText().toString().trim(),
                                    infoInput.getText().toString().trim(),
                                    selectedPaymentId);

                            //Reset form components
                            usernameInput.setText("");
                            amountInput.setText("");
                            infoInput.setText("");

                            loadPaymentModeSpinner();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    //Response from server

    @Override
    public void onStatus(String status, String message) {
        try {
            // Hidden first for every status, since each reply ends whatever request showed the
            // dialog.
            hideProgress();
            // SUCCESS comes from the refresh started in the CRDR branch: both labels are re-read
            // from the session and the result listener, when set, is told with fixed arguments.
            if (status.equals("SUCCESS")) {
                currentBalance.setText(AppConfig.rupeeSymbol + Double
                        .valueOf(appSession.getWalletBalance()).toString());
                dmrBalance.setText(AppConfig.rupeeSymbol + Double
                        .valueOf(appSession.getDmrUserBalance()).toString());

                if (resultListener != null) {
                    resultListener.onSessionResult(appSession, null, "1", "2");
                }
            } else if (status.equals("CRDR")) {
                //Refresh balance after a successful operation
                refreshBalance();

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("MODE")) {
                // Clearing the static flag makes later launches build the spinner from ModelStore
                // without a new request.
                AppConfig.flagActive = false;
                loadPaymentModeSpinner();
            } else if (status.equals("USER")) {
                populateUsernames();
            } else if (status.equals("NOUSER")) {


            } else if (status.equals("FAILED")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                // Any status not matched above gets a generic server error dialog instead of the
                // reply's message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }


    }
}
