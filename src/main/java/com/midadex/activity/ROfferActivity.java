/*
 * Lets a user choose a plan amount for the operator passed in the launching intent, enter or pick
 * a phone number, confirm, and send a recharge request. onCreate reads the operator extras, fills
 * the spinner through loadAmounts from the shared ModelStore lists, and wires the button, the
 * contact picker and the text watcher. Tapping recharge runs the operator, number and amount
 * checks in that order and then shows a confirm dialog. Its Continue button calls sendRecharge,
 * and the outcome later arrives in onTransactionResult on this same activity, which updates the
 * stored balance, shows the result, clears the number and reloads the amounts.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.config.ResponseCodeActivity;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.model.TransactionResult;
import com.midadex.model.AmountOption;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.midadex.fancydialog.ConfirmDialog;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the click handler for its own buttons and as the OnTransactionResultListener that
 * the request manager calls back, so every piece of screen state stays in this one object. Most
 * handlers catch any exception, print it and record it to Crashlytics instead of letting it reach
 * the framework.
 */
@SuppressWarnings("Convert2Lambda")
public class ROfferActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener {
    private static final String TAG = ROfferActivity.class.getSimpleName();
    private LookupHelper config;
    /**
     * Holds the options parsed for the current operator. The same list reference is also published
     * as ModelStore.bRecords, which is what loadAmounts actually reads when it builds the spinner
     * labels.
     */
    private List<AmountOption> amountItems;
    /**
     * Amount resolved from the current spinner label. It stays empty until a selection has been
     * looked up, and validateAmount rejects an empty value.
     */
    private String amount = "";
    /**
     * Text of the spinner row that is currently selected, stored on each selection before the
     * amount lookup runs.
     */
    private String selectedItem = "";
    private Toolbar toolbar;
    private TextView errorText;
    private CoordinatorLayout coordinatorLayout;
    private EditText numberInput;
    private Context context;
    private Button rechargeButton;
    private Spinner amountSpinner;
    private String serviceType = "Recharge";
    /**
     * Set to this activity in onCreate and handed to RechargeRequestManager, so recharge results
     * come back to onTransactionResult.
     */
    private OnTransactionResultListener listener;
    /**
     * Spinner labels built by loadAmounts. Each one is a name from bRecords, or the single
     * placeholder "Select" when there are none.
     */
    private ArrayList<String> amountLabels;
    private String operatorName = "";
    /**
     * Comes from the intent extras and keys both the amount lookup in loadAmounts and the recharge
     * request. validateOperator treats null or empty as no operator chosen.
     */
    private String operatorCode = "";
    private String operatorIcon = "";
    private String rechargeMode = "MOBILE";
    private String operatorCircle = "";
    private String extraData = "";
    private String extraInfo = "";
    private String extraNote = "";
    /**
     * Not cancelable, so the user cannot dismiss the wait message while a request is in flight.
     * Only onTransactionResult hides it again.
     */
    private ProgressDialog progressDialog;
    private SessionManager session;
    private TextView marqueeText;
    private TextView balanceText;
    private ImageView iconView;
    private TextView operatorText;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden. focusInput at the end of onCreate switches the mode to
        // visible once the number field takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);
        context = this;
        // Kept as a field so the anonymous dialog listeners and sendRecharge can pass this
        // activity as the result callback.
        listener = this;

        session = new SessionManager(context);

        config = new LookupHelper(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Each extra is cast directly, so a missing key yields null. With extras present, the
        // amount list and ModelStore.bRecords are reset to one fresh empty list. If loadAmounts
        // then finds no matching record, the spinner falls back to "Select" instead of showing a
        // list left over from earlier.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                serviceType = (String) extras.get(AppConfig.planTypeKey);
                operatorCode = (String) extras.get(AppConfig.opCodeKey);
                operatorIcon = (String) extras.get(AppConfig.opIconKey);
                operatorName = (String) extras.get(AppConfig.opNameKey);
                amountItems = new ArrayList<AmountOption>();
                ModelStore.bRecords = amountItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.cashBackLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));

        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // Passes the stored balance through Double, so a balance of 150 is shown as the rupee
        // symbol followed by "150.0".
        balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(session.getWalletBalance())).toString());


        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(iconView, operatorIcon, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);


        numberInput = (EditText) findViewById(R.id.input_prepaidnumber);
        errorText = (TextView) findViewById(R.id.errorprepaidNumber);


        amountSpinner = (Spinner) findViewById(R.id.amt);

        rechargeButton = (Button) findViewById(R.id.recharge);
        // Both the recharge button and the contact icon are routed to onClick, which dispatches on
        // the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);

        numberInput.addTextChangedListener(new NumberTextWatcher(numberInput));

        // Must run after amountSpinner has been looked up, because loadAmounts sets the adapter
        // directly on it.
        loadAmounts(operatorCode);


        // Fires for the initial selection as well as for user changes. The "Select" placeholder is
        // non-empty too, so it is also passed through the lookup.
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    setSelectedItem(getAmountSpinner().getSelectedItem().toString());
                    if (selectedItem != null && selectedItem.length() > 0) {
                        // the spinner shows the plan label; the amount is looked up from it
                        setAmount(getConfig().findDescriptionByKey(context, getSelectedItem2()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        focusInput(numberInput);
    }


    /**
     * Needs at least ten characters after trimming. Empty input shows one message, and one to nine
     * characters show another; for example "98765" (5 chars) fails the second check. Only the
     * length is checked, not the characters. On failure the error label is shown and focus returns
     * to the field; on success the label is hidden.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.err_v_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Fails when the intent supplied no operator code, and then shows a warning dialog asking the
     * user to choose the operator again.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Raises the keyboard only if the view actually accepted focus.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows a warning and returns false when no amount has been resolved from the spinner yet.
     */
    private boolean validateAmount() {
        boolean validation = true;
        try {
            if (amount.length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.err_msg_selamount))
                        .show();
                validation = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return validation;
    }

    /**
     * Guarded so that show is not called on a dialog that is already visible, for example when
     * recharge is confirmed twice in quick succession.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Walks every shared account record whose provider code equals the given code and parses its
     * amount JSON, an array of objects with "name" and "value" strings. For example,
     * [{"name":"Plan A","value":"199"}] yields one option, and the spinner shows "Plan A". If
     * several records match, the last one wins, because each match replaces the list.
     */
    private void loadAmounts(String operatorCode) {
        try {
            if (ModelStore.accountRecords != null && ModelStore.accountRecords.size() > 0) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    // A record with a null provider code would throw here, and the catch below
                    // would then skip filling the spinner.
                    if (ModelStore.accountRecords.get(i).getProviderCode().equals(operatorCode)) {
                        String amtrec = ModelStore.accountRecords.get(i).getAmountJson();
                        amountItems = new ArrayList<AmountOption>();
                        ModelStore.bRecords = amountItems;
                        // An empty JSON string leaves the freshly created list empty, so the
                        // spinner shows only the "Select" placeholder.
                        if (amtrec.equalsIgnoreCase("") || amtrec.length() <= 0) {

                        } else {
                            JSONArray amtsArray = new JSONArray(amtrec);
                            for (int k = 0; k < amtsArray.length(); k++) {
                                JSONObject amtObj = amtsArray.getJSONObject(k);
                                AmountOption record = new AmountOption();
                                record.setName(amtObj.getString("name"));
                                record.setValue(amtObj.getString("value"));
                                amountItems.add(record);
                            }
                        }
                        ModelStore.bRecords = amountItems;
                    }
                }

            }

            // Reads the shared ModelStore.bRecords rather than the local loop result. When nothing
            // matched, the list set up in onCreate is used instead.
            if (ModelStore.bRecords != null && ModelStore.bRecords.size() > 0) {
                amountLabels = new ArrayList<String>();
                for (int i = 0; i < ModelStore.bRecords.size(); i++) {
                    // Only names are shown. The selection is turned into an amount through
                    // LookupHelper in the spinner listener, not through the option's value field.
                    amountLabels.add(i, ModelStore.bRecords.get(i).getName());
                }

                ArrayAdapter<String> spinnerAdapter;
                spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amountLabels);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(spinnerAdapter);
            } else {
                // The placeholder keeps the spinner from being empty when no options exist. Its
                // label still reaches the amount lookup when selected.
                amountLabels = new ArrayList<String>();
                amountLabels.add(0, "Select");
                ArrayAdapter<String> spinnerAdapter;
                spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amountLabels);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(spinnerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the result of the contact picker that onClick starts with request code 1. It strips
     * spaces and dashes from the chosen number, removes a country or trunk prefix, and writes the
     * result into the number field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The literal string "null" marks that no row was read, so the text below runs only when
        // the cursor returned a number.
        String phoneno = "null";
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    // Only the first row of the picked contact URI is read, and the cursor is
                    // closed whatever it held.
                    if (c.moveToFirst()) {
                        phoneno = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    c.close();
                    if (!phoneno.equals("null")) {
                        phoneno = phoneno.replace(" ", "");
                        phoneno = phoneno.replace("-", "");
                        // Numbers of eight characters or fewer are reported in a toast and never
                        // written to the field. The length check also guarantees that the
                        // substring calls below have at least four characters to work with.
                        if (phoneno.length() > 8) {
                            // drop a leading 0, +910 or +91 prefix from the picked number
                            String zeromobile = phoneno.substring(0, 1);
                            String threeChars = phoneno.substring(0, 3);
                            String fourChars = phoneno.substring(0, 4);
                            if (zeromobile.equals("0")) {
                                phoneno = phoneno.substring(1);
                                numberInput.setText(phoneno);
                            } else if (fourChars.equals("+910")) {
                                phoneno = phoneno.substring(4);
                                numberInput.setText(phoneno);
                            } else if (threeChars.equals("+91")) {
                                phoneno = phoneno.substring(3);
                                numberInput.setText(phoneno);
                            } else {
                                numberInput.setText(phoneno);
                            }

                        } else {
                            Toast.makeText(context, getString(R.string.err_msg_number_contact) + phoneno, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Dispatches on the two views registered in onCreate; any other id falls through and does
     * nothing.
     */
    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // Short-circuits in order, so only the first failing check shows its
                        // message. The amount is not checked while the operator or the number is
                        // invalid.
                        if (validateOperator() && validateNumber() && validateAmount() ) {
                            new ConfirmDialog.Builder(this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol + amount)
                                    .setSubtitle(operatorName)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeButtonColor(R.color.red)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setOnNegativeClickListener(new ConfirmDialog.OnNegativeClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButtonText(getResources().getString(R.string.Continue))
                                    .setPositiveButtonColor(R.color.green)
                                    .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // Reads the number again at the moment of confirmation
                                            // and sends the literal string "null" for the two
                                            // extra fields.
                                            sendRecharge(numberInput.getText().toString().trim(), amount, operatorCode, "null", "null");
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:

                    try {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        // Request code 1 is the code that onActivityResult matches on.
                        startActivityForResult(contactPickerIntent, 1);
                        // Clears the field right away, so the old number is gone even if the
                        // picker returns nothing.
                        numberInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Only builds and sends the request when the network check passes; otherwise it shows a
     * connectivity warning and sends nothing. The parameters carry the session API token, the
     * number, the operator, the amount, both extra fields and the JSON format flag.
     */
    private void sendRecharge(String ppNumber, String amount, String operatorcode, String field1, String field2) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberParam, ppNumber);
                params.put(AppConfig.operatorKey, operatorcode);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.field1Key, field1);
                params.put(AppConfig.field2Key, field2);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply is delivered through listener to onTransactionResult, which is also
                // where the progress dialog shown above is dismissed.
                RechargeRequestManager.getInstance(context).sendRequest(listener, AppConfig.rechargeUrl, params);


            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Guarded to match showProgress, so a result that arrives after the dialog has closed does
     * nothing here.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Receives the outcome of sendRecharge. A "RECHARGE" code with details is split by the status
     * string from getPayeeNote, "ERROR" shows the supplied message, and any other code shows a
     * generic server warning.
     */
    @Override
    public void onTransactionResult(String code, String message, TransactionResult Temdetails) {
        try {
            dismissProgress();
            // A "RECHARGE" code whose details are null falls through to the generic server warning
            // below.
            if (code.equals("RECHARGE") && Temdetails != null) {
                if (Temdetails.getPayeeNote().equals("SUCCESS")) {
                    // The value from getPayeeAddress is saved as the new balance and shown at
                    // once. This is done for SUCCESS, PENDING and FAILED alike.
                    session.saveUserBalance(Temdetails.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(session.getWalletBalance())).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(ResponseCodeActivity.getResponseMessage(context, Temdetails.getPayeeCountry()))
                            .setContentText(Temdetails.getPayeeCode())
                            .show();
                } else if (Temdetails.getPayeeNote().equals("PENDING")) {
                    session.saveUserBalance(Temdetails.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(session.getWalletBalance())).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(Temdetails.getPayeeCode())
                            .show();
                } else if (Temdetails.getPayeeNote().equals("FAILED")) {
                    session.saveUserBalance(Temdetails.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + (Double.valueOf(session.getWalletBalance())).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(ResponseCodeActivity.getResponseMessage(context, Temdetails.getPayeeCountry()))
                            .setContentText(Temdetails.getPayeeCode())
                            .show();
                } else {
                    // An unrecognised status shows an error without touching the stored balance.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(ResponseCodeActivity.getResponseMessage(context, Temdetails.getPayeeCountry()))
                            .setContentText(Temdetails.getPayeeCode())
                            .show();
                }
                // Runs after every "RECHARGE" result, whatever its status. It empties the number
                // and rebuilds the spinner for the same operator, which fires the selection
                // listener again.
                numberInput.setText("");
                loadAmounts(operatorCode);
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Re-validates the number on each edit so the error label tracks the input as the user types.
     */
    private class NumberTextWatcher implements TextWatcher {
        private View view;

        private NumberTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is only attached to the number field in onCreate, so only that id is
            // handled.
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        // Clearing the field only hides the error and does not show the
                        // empty-number message; that message appears only when recharge is tapped.
                        if (!getNumberInput().getText().toString().trim().isEmpty()) {
                            checkNumber();
                        } else {
                            getErrorText().setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }

        }

        public void afterTextChanged(Editable s) {
        }
    }

    private LookupHelper getConfig() {
        return config;
    }

    private void setAmount(String amount) {
        this.amount = amount;
    }

    private String getSelectedItem2() {
        return selectedItem;
    }

    private void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    private EditText getNumberInput() {
        return numberInput;
    }

    /**
     * Delegates to validateNumber, so typing shows the same errors and focus behaviour as tapping
     * recharge.
     */
    private boolean checkNumber() {
        return validateNumber();
    }

    private TextView getErrorText() {
        return errorText;
    }

    private Spinner getAmountSpinner() {
        return amountSpinner;
    }
}
