/*
 * Runs a DTH connection purchase screen: it receives an operator code, name and icon through the
 * launching intent, requests that operator's set-top-box packages, lists them in a spinner, and
 * collects name, mobile, pin and address values before submitting. Package data arrives
 * asynchronously in onStatus with type PLAN, which reads the shared ModelStore.dthRecords list to
 * fill the spinner. Picking an entry copies the matching record's title, descriptions, amount and
 * package key into the form and reveals the input sections. Proceeding runs the validators in
 * order, shows a confirmation dialog and then calls sendRecharge, which either hands the request
 * to TransactionPinActivity or posts it directly, with the reply delivered to onTransactionResult.
 * The progress dialog is shown before each network call and hidden at the start of each callback,
 * and the form returns to its hidden initial state after a hand-off or a SUCCESS or PENDING
 * result.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.ConfirmDialog;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.dthconnrequestmanager.DthPlanRequestManager;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.secure.TransactionPinActivity;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for both the plan fetch (StatusListener) and the recharge
 * request (OnTransactionResultListener); onCreate stores this in dthListener and rechargeListener,
 * and those fields are what the request managers receive.
 */
public class DTHCActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener, StatusListener {
    /**
     * Prefix for the Crashlytics log line written before each recorded exception; most catch
     * blocks append their own short marker to it.
     */
    public static final String TAG = DTHCActivity.class.getSimpleName();
    public TextView balanceText;
    public TextView marqueeText;
    public ImageView iconImage;
    public TextView inputOpText, boxNameText, boxDescText, packDescText;
    public LinearLayout showDropFieldBox, showDropFieldDesc, showTextFieldName, showTextFieldMobile, showTextFieldPin, showTextFieldAdd, dthAmtBox, proceedBox;
    public Spinner setTopBoxSpinner;
    public TextInputLayout nameLayout, mobileLayout, pinLayout, addressLayout, amountLayout;
    public EditText nameField, mobileField, pinField, addressField, amountField;
    /**
     * planValue holds the package key of the chosen record and is the only one of these three
     * initialised; selectedSetTopBox stays null until the spinner reports a selection.
     */
    public String selectedSetTopBox, selectedPlan, planValue = "";
    public Context appContext;
    public Toolbar toolbar;
    public SessionManager appSession;
    public LookupHelper configHelper;
    public ArrayList<String> planNames;
    public StatusListener dthListener;
    public ProgressDialog progressDialog;
    /**
     * Defaults used when the launching intent carries no extras; when extras exist, onCreate
     * overwrites each with the value read from them.
     */
    public String transactionType = "Recharge", operatorName = "", operatorId = "", iconUrl = "";
    public OnTransactionResultListener rechargeListener;

    /**
     * Returns the UTF-8 form encoding of value, or an empty string for null, empty input or an
     * encoding failure; for example "A B|C" becomes "A+B%7CC", so a vertical bar typed by the user
     * cannot be read as a separator once placed in field2.
     */
    public final String urlEncode(String value) {
        try {
            if (value != null && value.length() > 0) {
                return URLEncoder.encode(value, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Sends the API token, operator code and JSON format flag to the plans URL; the reply reaches
     * onStatus through dthListener, which hides the progress dialog shown here. Without a
     * connection only a warning dialog appears and no request is made.
     */
    public final void fetchDthDetails(final String operatorId) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(appContext)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                // A fresh map per call, so no parameters from an earlier request carry over.
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                paramMap.put(AppConfig.operatorKey, operatorId);
                paramMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                DthPlanRequestManager.getInstance(appContext).fetchPlans(dthListener, AppConfig.dthPlansUrl, paramMap);
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Guarded by isShowing so the callbacks can call it even when no dialog is up.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Submits a purchase in one of two ways, chosen by appSession.getEnp(): when it returns "true"
     * the details go as intent extras to TransactionPinActivity and this screen resets its form at
     * once; otherwise a progress dialog is shown and the request is posted to the recharge URL,
     * with the reply arriving in onTransactionResult. field1 carries the package key and field2
     * the pipe-joined pin, name and address built in onClick.
     */
    public final void sendRecharge(final String number, final String operatorId, final String amount, final String field1, final String field2) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(appContext)) {
                if (appSession.getEnp().equals("true")) {
                    // Summary passed to the PIN screen as text, e.g. "Operator : X", "Number :
                    // 9876543210" and "Amount " followed by the rupee symbol and amount, on three
                    // lines.
                    String infoMsg = "Operator : " + operatorName + "\n"
                            + "Number : " + number + "\n"
                            + "Amount " + AppConfig.rupeeSymbol + amount;

                    Intent mIntent = new Intent(appContext, TransactionPinActivity.class);
                    mIntent.putExtra(AppConfig.typeKey, AppConfig.dthConnectionLabel);
                    mIntent.putExtra(AppConfig.mobileNumberParam, number);
                    mIntent.putExtra(AppConfig.operatorKey, operatorId);
                    mIntent.putExtra(AppConfig.amtKey, amount);
                    // The PIN path also carries an empty customer mobile and fixed "0" values for
                    // field3 to field10, none of which the direct path sends.
                    mIntent.putExtra(AppConfig.customerMobileKey, "");
                    mIntent.putExtra(AppConfig.field1Key, field1);
                    mIntent.putExtra(AppConfig.field2Key, field2);
                    mIntent.putExtra(AppConfig.field3Key, "0");
                    mIntent.putExtra(AppConfig.field4Key, "0");
                    mIntent.putExtra(AppConfig.field5Key, "0");
                    mIntent.putExtra(AppConfig.field6Key, "0");
                    mIntent.putExtra(AppConfig.field7Key, "0");
                    mIntent.putExtra(AppConfig.field8Key, "0");
                    mIntent.putExtra(AppConfig.field9Key, "0");
                    mIntent.putExtra(AppConfig.field10Key, "0");
                    mIntent.putExtra(AppConfig.opIconKey, iconUrl);
                    mIntent.putExtra(AppConfig.textKey, infoMsg);
                    ((Activity) appContext).startActivity(mIntent);
                    ((Activity) appContext).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The form is cleared right after the PIN screen is started, so returning here
                    // shows the hidden initial layout; this.operatorId is needed because the
                    // parameter of the same name shadows the field.
                    this.operatorId = "";
                    selectedSetTopBox = "";
                    selectedPlan = "";
                    planValue = "";
                    nameField.setText("");
                    mobileField.setText("");
                    pinField.setText("");
                    addressField.setText("");
                    amountField.setText("");
                    showDropFieldBox.setVisibility(View.GONE);
                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDescText.setText("");
                    packDescText.setText("");
                    showTextFieldName.setVisibility(View.GONE);
                    showTextFieldMobile.setVisibility(View.GONE);
                    showTextFieldPin.setVisibility(View.GONE);
                    showTextFieldAdd.setVisibility(View.GONE);
                    dthAmtBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                } else {
                    // Direct path: the progress dialog stays up until onTransactionResult calls
                    // hideProgress.
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                    paramMap.put(AppConfig.mobileNumberParam, number);
                    paramMap.put(AppConfig.operatorKey, operatorId);
                    paramMap.put(AppConfig.amtKey, amount);
                    paramMap.put(AppConfig.field1Key, field1);
                    paramMap.put(AppConfig.field2Key, field2);
                    paramMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                    // The reply is delivered to rechargeListener, which onCreate set to this
                    // activity.
                    RechargeRequestManager.getInstance(appContext).sendRequest(rechargeListener, AppConfig.rechargeUrl, paramMap);
                }
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONEHC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Makes the soft keyboard visible only when the view actually took focus, overriding the
     * hidden mode set in onCreate so the user can correct the field at once.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded by isShowing so a second call while a request is running does not show the dialog
     * twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Rejects an address that is blank after trimming by setting the layout's error and focusing
     * the field; a non-blank value turns the layout's error off. Any exception is logged and
     * counts as invalid.
     */
    public final boolean validateAddress() {
        try {
            if (addressField.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_dthaddress));
                focusView(addressField);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only that the amount is not blank, e.g. after the user erased the value prefilled
     * from the chosen package; exceptions count as invalid.
     */
    public final boolean validateAmount() {
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountField);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same pattern as the address check: blank after trimming sets the error and focuses the
     * field, otherwise the error is turned off.
     */
    public final boolean validateName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_fullname));
                focusView(nameField);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Two checks in order: blank gives the missing-number error, and 1 to 9 trimmed characters
     * give the invalid-number error, so "98765" fails the second check and "9876543210" (10
     * characters) passes. Only character count is tested.
     */
    public final boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobile));
                focusView(mobileField);
                return false;
            } else if (mobileField.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.err_msg_vmobile));
                focusView(mobileField);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VNO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateOperator() {
        try {
            if (operatorId.equals("") && operatorId.equals(null) && operatorId == null) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(appContext.getResources().getString(R.string.oops))
                        .setContentText(appContext.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Blank after trimming fails with the pin error and focus; the value is later placed first in
     * field2.
     */
    public final boolean validatePin() {
        try {
            if (pinField.getText().toString().trim().length() < 1) {
                pinLayout.setError(getString(R.string.err_msg_pin));
                focusView(pinField);
                return false;
            } else {
                pinLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Compares the chosen spinner text with the prompt string that onStatus puts at position 0, so
     * leaving the prompt selected blocks submission with a warning. If no selection was ever
     * reported, selectedSetTopBox is null, the comparison throws, and the catch returns false.
     */
    public final boolean validateSetTopBox() {
        try {
            if (selectedSetTopBox.equals(appContext.getResources().getString(R.string.Select_Set_Top_Box))) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(appContext.getResources().getString(R.string.oops))
                        .setContentText(appContext.getResources().getString(R.string.Select_Set_Top_Box))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" VDB");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the proceed button is registered with this listener in onCreate.
            if (v.getId() == R.id.proceed_btn) {
                try {
                    // The && chain stops at the first failing check, so at most one error is shown
                    // per tap, in the order operator, set-top box, plan key, name, mobile, pin,
                    // address, amount.
                    if (validateOperator() && validateSetTopBox() && planValue != null && validateName() && validateMobile() && validatePin() && validateAddress() && validateAmount()) {

                        // The confirmation shows the package title, both descriptions and the
                        // amount; nothing is sent unless the positive button is pressed.
                        new ConfirmDialog.Builder(this)
                                .setIcon(iconImage.getDrawable())
                                .setTitle(boxNameText.getText().toString().trim())
                                .setSubtitle(operatorName)
                                .setMessage(boxDescText.getText().toString().trim() + "\n" + packDescText.getText().toString().trim() + "\n\n" + AppConfig.rupeeSymbol + amountField.getText().toString().trim())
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
                                        // field2 is built as pin|name|address| with only name and
                                        // address URL-encoded; e.g. pin 110001, name "A B" and
                                        // address "X" give "110001|A+B|X|".
                                        sendRecharge(mobileField.getText().toString().trim(), operatorId,
                                                amountField.getText().toString().trim(), planValue, pinField.getText().toString().trim() + "|" + urlEncode(nameField.getText().toString().trim()) + "|" + urlEncode(addressField.getText().toString().trim()) + "|");
                                    }
                                })
                                .build()
                                .show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+" ONPRO");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens; focusView
        // later switches it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthcon);
        // The activity serves as context and as both listeners; sendRecharge casts appContext back
        // to Activity to start the PIN screen.
        appContext = DTHCActivity.this;
        dthListener = this;
        rechargeListener = this;
        // Session Manager
        appSession = new SessionManager(appContext);
        configHelper = new LookupHelper(appContext);

        // Progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is outstanding; in this
        // class only hideProgress closes it.
        progressDialog.setCancelable(false);

        try {
            // Reads plan type, operator code, icon URL and operator name; Bundle.get returns null
            // for a missing key, so such a field becomes null rather than keeping its default.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                transactionType = (String) bundle.get(AppConfig.planTypeKey);
                operatorId = (String) bundle.get(AppConfig.opCodeKey);
                iconUrl = (String) bundle.get(AppConfig.opIconKey);
                operatorName = (String) bundle.get(AppConfig.opNameKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_CONN_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Notice
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Shown as the rupee symbol plus Double's string form, so a stored balance of 100 appears
        // as the symbol followed by "100.0".
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());

        iconImage = (ImageView) findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(iconImage, iconUrl, null);

        inputOpText = (TextView) findViewById(R.id.input_op);
        inputOpText.setText(operatorName);

        showDropFieldBox = (LinearLayout) findViewById(R.id.show_drop_field_box);
        setTopBoxSpinner = (Spinner) findViewById(R.id.drop_field_box);

        showDropFieldDesc = (LinearLayout) findViewById(R.id.show_drop_field_desc);
        boxNameText = (TextView) findViewById(R.id.box_name);
        boxDescText = (TextView) findViewById(R.id.box_desc);
        packDescText = (TextView) findViewById(R.id.pack_desc);

        showTextFieldName = (LinearLayout) findViewById(R.id.show_text_field_name);
        nameLayout = (TextInputLayout) findViewById(R.id.input_layout_field_name);
        nameField = (EditText) findViewById(R.id.text_field_name);

        showTextFieldMobile = (LinearLayout) findViewById(R.id.show_text_field_mobile);
        mobileLayout = (TextInputLayout) findViewById(R.id.input_layout_field_mobile);
        mobileField = (EditText) findViewById(R.id.text_field_mobile);

        showTextFieldPin = (LinearLayout) findViewById(R.id.show_text_field_pin);
        pinLayout = (TextInputLayout) findViewById(R.id.input_layout_field_pin);
        pinField = (EditText) findViewById(R.id.text_field_pin);

        showTextFieldAdd = (LinearLayout) findViewById(R.id.show_text_field_add);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_field_add);
        addressField = (EditText) findViewById(R.id.text_field_add);

        dthAmtBox = (LinearLayout) findViewById(R.id.dth_amt);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountField = (EditText) findViewById(R.id.input_amount);

        proceedBox = (LinearLayout) findViewById(R.id.proceed);

        // Every input section starts hidden; onStatus reveals the spinner box, a spinner selection
        // reveals the rest, and the resets in sendRecharge and onTransactionResult hide the same
        // set again.
        showDropFieldBox.setVisibility(View.GONE);
        showDropFieldDesc.setVisibility(View.GONE);
        boxDescText.setText("");
        packDescText.setText("");
        showTextFieldName.setVisibility(View.GONE);
        showTextFieldMobile.setVisibility(View.GONE);
        showTextFieldPin.setVisibility(View.GONE);
        showTextFieldAdd.setVisibility(View.GONE);
        nameField.setText("");
        mobileField.setText("");
        pinField.setText("");
        addressField.setText("");
        dthAmtBox.setVisibility(View.GONE);
        amountField.setText("");
        proceedBox.setVisibility(View.GONE);


        // Packages are requested only when an operator code arrived; otherwise the screen stays
        // with all sections hidden.
        if (operatorId != null && !operatorId.equals("")) {
            fetchDthDetails(operatorId);
        }

        setTopBoxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The prompt entry is ignored, so selecting it leaves the sections and values
                    // as they were.
                    selectedSetTopBox = setTopBoxSpinner.getSelectedItem().toString();
                    if (selectedSetTopBox != null && !selectedSetTopBox.equals(appContext.getResources().getString(R.string.Select_Set_Top_Box))) {

                        if (ModelStore.dthRecords != null && ModelStore.dthRecords.size() > 0) {
                            // There is no break: if several records share the selected name, the
                            // last one's values are the ones left in the form and in planValue.
                            for (int i = 0; i < ModelStore.dthRecords.size(); i++) {
                                if (ModelStore.dthRecords.get(i).getName().equals(selectedSetTopBox)) {
                                    boxNameText.setText(ModelStore.dthRecords.get(i).getTitle());
                                    boxDescText.setText(ModelStore.dthRecords.get(i).getName());
                                    packDescText.setText(ModelStore.dthRecords.get(i).getPackDescription());
                                    // Prefills the amount from the package; validateAmount later
                                    // checks only that it is not blank.
                                    amountField.setText(ModelStore.dthRecords.get(i).getAmount());
                                    // planValue becomes field1 of the request in sendRecharge.
                                    planValue = ModelStore.dthRecords.get(i).getPackageKey();
                                }
                            }
                        }
                        // Sections are revealed even when no record matched, in which case the
                        // texts, amount and planValue keep their earlier values.
                        showDropFieldDesc.setVisibility(View.VISIBLE);
                        showTextFieldName.setVisibility(View.VISIBLE);
                        showTextFieldMobile.setVisibility(View.VISIBLE);
                        showTextFieldPin.setVisibility(View.VISIBLE);
                        showTextFieldAdd.setVisibility(View.VISIBLE);
                        dthAmtBox.setVisibility(View.VISIBLE);
                        proceedBox.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+" ONSELEITEMLIST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Registered last, after every view that onClick reads has been bound.
        findViewById(R.id.proceed_btn).setOnClickListener(this);
    }

    /**
     * Handles the recharge reply: the progress dialog is hidden first, then a RECHARGE reply with
     * details branches on its payee note, while ERROR and any other type show the message in a
     * warning.
     */
    @Override
    public void onTransactionResult(String type, String message, TransactionResult rechargeDetails) {
        try {
            hideProgress();
            // A RECHARGE type with null details fails this test and reaches the final else, which
            // shows message.
            if (type.equals("RECHARGE") && rechargeDetails != null) {
                // SUCCESS and PENDING both store the balance from getPayeeAddress, show a success
                // dialog and reset the form; FAILED updates the balance and shows an error but
                // keeps the form filled for a retry; any other note only shows a warning.
                if (rechargeDetails.getPayeeNote().equals("SUCCESS")) {
                    appSession.saveUserBalance(rechargeDetails.getPayeeAddress());
                    // The label is rebuilt from the session after saving, so it shows the stored
                    // value in the same format as in onCreate.
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                    new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeDetails.getPayeeNote())
                            .setContentText(rechargeDetails.getPayeeCode())
                            .show();
                    operatorId = "";
                    selectedSetTopBox = "";
                    selectedPlan = "";
                    planValue = "";
                    nameField.setText("");
                    mobileField.setText("");
                    pinField.setText("");
                    addressField.setText("");
                    amountField.setText("");
                    showDropFieldBox.setVisibility(View.GONE);
                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDescText.setText("");
                    packDescText.setText("");
                    showTextFieldName.setVisibility(View.GONE);
                    showTextFieldMobile.setVisibility(View.GONE);
                    showTextFieldPin.setVisibility(View.GONE);
                    showTextFieldAdd.setVisibility(View.GONE);
                    dthAmtBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                } else if (rechargeDetails.getPayeeNote().equals("PENDING")) {
                    appSession.saveUserBalance(rechargeDetails.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                    new SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeDetails.getPayeeNote())
                            .setContentText(rechargeDetails.getPayeeCode())
                            .show();
                    operatorId = "";
                    selectedSetTopBox = "";
                    selectedPlan = "";
                    planValue = "";
                    nameField.setText("");
                    mobileField.setText("");
                    pinField.setText("");
                    addressField.setText("");
                    amountField.setText("");
                    showDropFieldBox.setVisibility(View.GONE);
                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDescText.setText("");
                    packDescText.setText("");
                    showTextFieldName.setVisibility(View.GONE);
                    showTextFieldMobile.setVisibility(View.GONE);
                    showTextFieldPin.setVisibility(View.GONE);
                    showTextFieldAdd.setVisibility(View.GONE);
                    dthAmtBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                } else if (rechargeDetails.getPayeeNote().equals("FAILED")) {
                    appSession.saveUserBalance(rechargeDetails.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                    new SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeDetails.getPayeeNote())
                            .setContentText(rechargeDetails.getPayeeCode())
                            .show();
                } else
                    new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(rechargeDetails.getPayeeNote())
                            .setContentText(rechargeDetails.getPayeeCode())
                            .show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONRH");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Callback for the plan fetch started in fetchDthDetails; the progress dialog is hidden before
     * branching so it closes on every outcome.
     */
    @Override
    public void onStatus(String type, String message) {
        try {
            hideProgress();
            if (type.equals("PLAN")) {
                try {
                    // When the record list is null or empty, nothing is shown and the spinner box
                    // stays hidden, with no message.
                    if (ModelStore.dthRecords != null && ModelStore.dthRecords.size() > 0) {
                        showDropFieldBox.setVisibility(View.VISIBLE);
                        planNames = new ArrayList<String>();
                        // Position 0 holds the prompt that validateSetTopBox and onItemSelected
                        // compare against.
                        planNames.add(0, appContext.getResources().getString(R.string.Select_Set_Top_Box));
                        for (int i = 0; i < ModelStore.dthRecords.size(); i++) {
                            // Each name is inserted at index 1, pushing earlier ones down, so
                            // records A, B, C are listed as prompt, C, B, A.
                            planNames.add(1, ModelStore.dthRecords.get(i).getName());
                        }
                        // The same single-choice layout is used for the closed spinner and its
                        // dropdown rows.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_single_choice, planNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        setTopBoxSpinner.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+" PLAN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
