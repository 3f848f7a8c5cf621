/*
 * Runs the prepaid recharge screen: it collects a number, an amount and up to two extra
 * operator-defined fields, checks them against per-operator rules from ModelStore.accountRecords,
 * asks for confirmation, then either posts the recharge or hands the values to
 * TransactionPinActivity. Typing a 10-character number starts an operator lookup whose JSON reply
 * reaches onStatus, which switches the operator through applyOperator and reloads the plan buttons
 * through loadPlansForCode. The activity registers itself as every listener it implements in
 * onCreate, including the static AppConfig.planListenerOne and AppConfig.secureListener, so plan
 * picks come back through onResult and session updates through updateSession. onCreate must bind
 * the views before _loadMobileLookups, the validators or any callback run, because they all read
 * the view fields it fills.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.ConfirmDialog;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.plan.activity.PlanActivity;
import com.midadex.plan.model.MobilePlanOperator;
import com.midadex.plan.planlistener.PlanListener;
import com.midadex.requestmanager.OpcodeRequestManager;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.secure.SessionUpdater;
import com.midadex.secure.TransactionPinActivity;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements the click, transaction-result, plan, session and status callbacks itself; onCreate
 * stores this instance in the matching listener fields, so every network and plan reply lands back
 * in this activity.
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener, PlanListener, SessionUpdater, StatusListener {

    /**
     * Used as the prefix of every Crashlytics log line, followed by a short tag that identifies
     * the failing step.
     */
    public static final String TAG = PrepaidActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; several methods cast it back to Activity to start screens, apply
     * transitions and finish.
     */
    public Context context;
    /**
     * Passed to OpcodeRequestManager, so the operator lookup reply arrives in onStatus.
     */
    public StatusListener statusListener;
    public SessionManager appSession;
    public LookupHelper lookupHelper;
    public ProgressDialog progressDialog;
    public SweetAlertDialog dialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView operatorText;
    public EditText numberInput, amountInput;
    public TextView numberError;
    public TextView amountError;
    public TextView balanceText;
    public Button rechargeButton;
    public ImageView iconImage;
    public TextView marqueeText;
    /**
     * Passed to RechargeRequestManager, so the direct recharge reply arrives in
     * onTransactionResult.
     */
    public OnTransactionResultListener transactionListener;
    /**
     * Overwritten by the planTypeKey extra in onCreate; refreshBalance matches it against each
     * requestParamsList provider type to choose which wallet balance to show.
     */
    public String transactionType = "Recharge";
    public String operatorName = "";
    /**
     * Operator code sent with the recharge and used to filter account records and dropdown
     * options; applyOperator replaces it after a number lookup.
     */
    public String operatorCode = "";
    public String iconUrl = "";
    /**
     * Intent-supplied number and amount; onCreate copies them into the inputs only when they are
     * neither null nor empty.
     */
    public String prefilledNumber = "";
    public String prefilledAmount = "";
    public String productType = "MOBILE";
    // Operator code and name passed on to the plan screens
    public String planOperatorCode = "";
    public String planOperatorName = "";
    // Browse plan value of the current operator, from the plan JSON
    public String browsePlanValue = "";
    // R-offer value of the current operator, from the plan JSON
    public String rofferValue = "";
    /**
     * Shows the state string from the operator lookup; it stays hidden until onStatus makes it
     * visible.
     */
    public TextView operatorCircleText;
    /**
     * Points at the label inside whichever option dialog was opened last, and shows the value of
     * the option the user tapped.
     */
    public TextView ifscText;
    // validation limits per operator
    public int minNumberLength = 1, maxNumberLength = 9;
    /**
     * Inclusive amount bounds, compared as doubles in validateAmount; with the defaults, "100000"
     * passes and "100000.5" fails.
     */
    public int minAmount = 1, maxAmount = 100000;
    public boolean numberRequired = false;
    // viewing dropdown/edit text values
    public LinearLayout field1Layout, field2Layout;
    public EditText field1Input, field2Input;
    public TextView field1Error, field2Error;
    /**
     * Visible means the field is shown in either form, and Dropdown or Textbox says which widget
     * it uses; the recharge click reads these flags to choose which value to submit for each
     * field.
     */
    public boolean field1Visible = false, field1Dropdown = false, field1Textbox = false;
    public boolean field2Visible = false, field2Dropdown = false, field2Textbox = false;
    /**
     * Builder shared by both option dialogs; each showFieldXDialog call replaces it with a new
     * one.
     */
    public AlertDialog.Builder field1Alert;
    /**
     * List view of whichever option dialog is open; showField2Dialog also stores its list here.
     */
    public ListView field1List;
    public String field1Hint = "";
    public String field2Hint = "";
    public EditText searchField;
    public ArrayAdapter<String> operatorAdapter;
    /**
     * Display names for the field-one dropdown; loadField1Options rebuilds it, and the search
     * watcher swaps in a filtered copy, so row positions always index the list currently shown.
     */
    public ArrayList<String> field1Options;
    public LinearLayout dropField1Layout;
    public EditText dropField1Input, dropField2Input;
    /**
     * Option values, not display names, of the chosen dropdown entries; these values are what
     * submitRecharge sends for dropdown fields.
     */
    public String dropField1Value, dropField2Value;
    public LinearLayout dropField2Layout;
    public ArrayList<String> field2Options;
    /**
     * Mandatory flags taken from the account record; while false, both the textbox and dropdown
     * validators for that field return true without looking at the input.
     */
    public boolean field1Validate = false, field2Validate = false;
    /**
     * Start as the bare prefix; _loadMobileLookups appends the matching label, giving for example
     * "invalid " plus the number label.
     */
    public String numberErrorMsg = "invalid ";
    public String field1ErrorMsg = "invalid ";
    public String field2ErrorMsg = "invalid ";
    public String amountErrorMsg = "invalid ";

    public PlanListener planListener;

    public SessionUpdater pinListener = null;
    /**
     * Operator code from the launching intent, kept so the change-operator button can restore it
     * after a lookup has switched operators.
     */
    public String initialOperatorCode = "";
    /**
     * Rebuilt from the session's operator JSON on every loadPlansForCode call.
     */
    public List<MobilePlanOperator> planList;

    /**
     * Returns true when field one is not mandatory; otherwise it needs at least one character
     * after trimming, so "   " fails, shows field1ErrorMsg and moves focus to the input. Any
     * exception is logged and counts as a failure.
     */
    public final boolean validateField1() {
        try {
            if (field1Validate == false) {
                return true;
            }
            if (field1Input.getText().toString().trim().length() < 1) {
                field1Error.setText(field1ErrorMsg);
                field1Error.setVisibility(View.VISIBLE);
                focusView(field1Input);
                return false;
            }
            // Clears any error left over from an earlier failed check once the text is valid.
            field1Error.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule as validateField1 for the field-two textbox: it passes when the field is not
     * mandatory, fails on blank text with an inline error and focus, and fails on any exception.
     */
    public final boolean validateField2() {
        try {
            if (field2Validate == false) {
                return true;
            }
            if (field2Input.getText().toString().trim().length() < 1) {
                field2Error.setText(field2ErrorMsg);
                field2Error.setVisibility(View.VISIBLE);
                focusView(field2Input);
                return false;
            }
            field2Error.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Dropdown form of the field-one check: it uses the same mandatory flag as the textbox, but on
     * an empty selection it shows a warning dialog whose text is the field's label instead of an
     * inline error.
     */
    public final boolean validateDropField1() {
        try {
            if (field1Validate == false) {
                return true;
            }
            if (dropField1Input.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(field1Hint).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Dropdown form of the field-two check; an empty selection raises a warning dialog carrying
     * field2Hint, and the field passes when it is not mandatory.
     */
    public final boolean validateDropField2() {
        try {
            if (field2Validate == false) {
                return true;
            }
            if (dropField2Input.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(field2Hint).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * PlanListener callback for a picked plan: only the amount is used; position and balance are
     * ignored. Null or empty amounts leave the input unchanged.
     */
    @Override
    public void onResult(String amt, String position, String balance) {

        String amount = amt;

        try {
            if (amount != null && amount.length() > 0) {
                // Setting the text fires InputTextWatcher, which re-validates the amount and puts
                // it in the recharge button label.
                amountInput.setText(amount);
                // Puts the cursor after the inserted amount so further typing appends to it.
                amountInput.setSelection(amountInput.length());
                focusView(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Opens a searchable list of field-one options for the current operator. Tapping a row finds
     * the providerInfoList entry with the same name and copies its name into the dropdown input
     * and its value into dropField1Value and the dialog label. Both buttons only close the dialog,
     * because the choice is already applied on tap.
     */
    public void showField1Dialog(Context context) {
        try {
            final View view = View.inflate(context, R.layout.abc_unit, null);
            // Loads the options before the adapter is built, so the list reflects the current
            // operatorCode, including one switched by a lookup.
            loadField1Options();

            ifscText = view.findViewById(R.id.ifsc_select);
            field1List = view.findViewById(R.id.banklist);

            operatorAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, field1Options);

            searchField = view.findViewById(R.id.search_field);
            searchField.setHint(field1Hint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query restores the full option list.
                    if (s.length() == 0) {
                        loadField1Options();
                        field1List.setAdapter(new ArrayAdapter<>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field1Options));

                    } else {
                        // Reloads the full list on every keystroke, so filtering always starts
                        // from all options; after deleting from "ab" back to "a", items hidden by
                        // "ab" come back.
                        loadField1Options();
                        ArrayList<String> filteredList = new ArrayList<>(field1Options.size());

                        for (int i = 0; i < field1Options.size(); i++) {
                            String item = field1Options.get(i);
                            // An item is kept when its lowercased name contains the query text as
                            // typed.
                            if (item.toLowerCase().contains(s)) {
                                filteredList.add(item);
                            }
                        }
                        field1Options.clear();
                        // Replaces the field with the filtered list so the row click handler
                        // resolves positions against what is shown.
                        field1Options = filteredList;
                        field1List.setAdapter(new ArrayAdapter<>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field1Options));

                    }
                    operatorAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Shows the unfiltered options until the user types.
            field1List.setAdapter(operatorAdapter);

            field1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Get the selected item text from ListView
                    if (ModelStore.providerInfoList != null && ModelStore.providerInfoList.size() > 0) {
                        for (int j = 0; j < ModelStore.providerInfoList.size(); j++) {
                            // Matching is by display name and stops at the first hit, so with
                            // duplicate names the first entry's value is used.
                            if (ModelStore.providerInfoList.get(j).getName().equals(field1Options.get(position))) {
                                dropField1Input.setText(ModelStore.providerInfoList.get(j).getName());
                                dropField1Value = ModelStore.providerInfoList.get(j).getValue();
                                ifscText.setText(ModelStore.providerInfoList.get(j).getValue());
                                break;
                            }
                        }
                    }

                }
            });
            // Both button handlers are empty; the dialog closes on either button, and the tap
            // handler has already stored the selection.
            field1Alert = new AlertDialog.Builder(context).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            field1Alert.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Field-two twin of showField2Dialog's sibling: it lists productInfoList names for the current
     * operator and stores the tapped entry's name and value in dropField2Input and
     * dropField2Value, reusing field1List, ifscText, operatorAdapter and field1Alert for its own
     * widgets.
     */
    public void showField2Dialog(Context context) {
        try {
            final View view = View.inflate(context, R.layout.abc_unit, null);

            loadField2Options();
            ifscText = view.findViewById(R.id.ifsc_select);
            // This dialog's list is stored in field1List as well, so the most recently opened
            // dialog owns that field.
            field1List = view.findViewById(R.id.banklist);
            operatorAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, field2Options);

            searchField = view.findViewById(R.id.search_field);
            searchField.setHint(field2Hint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() == 0) {
                        loadField2Options();
                        field1List.setAdapter(new ArrayAdapter<>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field2Options));

                    } else {
                        loadField2Options();
                        ArrayList<String> filteredList = new ArrayList<>(field2Options.size());

                        for (int i = 0; i < field2Options.size(); i++) {
                            String item = field2Options.get(i);
                            if (item.toLowerCase().contains(s)) {
                                filteredList.add(item);
                            }
                        }
                        field2Options.clear();
                        field2Options = filteredList;
                        field1List.setAdapter(new ArrayAdapter<>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, field2Options));

                    }
                    operatorAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            field1List.setAdapter(operatorAdapter);

            field1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Get the selected item text from ListView
                    if (ModelStore.productInfoList != null && ModelStore.productInfoList.size() > 0) {
                        for (int j = 0; j < ModelStore.productInfoList.size(); j++) {
                            // Looks up the tapped name in productInfoList; the first entry with
                            // that name supplies the value.
                            if (ModelStore.productInfoList.get(j).getName().equals(field2Options.get(position))) {
                                dropField2Input.setText(ModelStore.productInfoList.get(j).getName());
                                dropField2Value = ModelStore.productInfoList.get(j).getValue();
                                ifscText.setText(ModelStore.productInfoList.get(j).getValue());
                                break;
                            }
                        }
                    }

                }
            });
            field1Alert = new AlertDialog.Builder(context).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            field1Alert.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new list with the names of providerInfoList entries whose provider code equals
     * operatorCode, in store order; j always equals the list size, so each add appends. It yields
     * an empty list when the store is null or empty.
     */
    public final void loadField1Options() {
        field1Options = new ArrayList<>();
        if (ModelStore.providerInfoList != null && ModelStore.providerInfoList.size() > 0) {
            int j = 0;
            for (int i = 0; i < ModelStore.providerInfoList.size(); i++) {
                if (ModelStore.providerInfoList.get(i).getProviderCode().equals(operatorCode)) {
                    field1Options.add(j, ModelStore.providerInfoList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Same as loadField1Options but reads productInfoList into field2Options.
     */
    public final void loadField2Options() {
        field2Options = new ArrayList<>();
        if (ModelStore.productInfoList != null && ModelStore.productInfoList.size() > 0) {
            int j = 0;
            for (int i = 0; i < ModelStore.productInfoList.size(); i++) {
                if (ModelStore.productInfoList.get(i).getProviderCode().equals(operatorCode)) {
                    field2Options.add(j, ModelStore.productInfoList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Handles the contact picker started with request code 1: it reads the number of the first
     * returned row, strips spaces and dashes, then drops one leading "0", "+910" or "+91". For
     * example, "+91 12345-67890" becomes "+911234567890", which matches "+91" and leaves
     * "1234567890".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 1) {

                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    // The string "null" marks that the cursor had no row, so nothing is filled in.
                    String mobile_number = "null";
                    if (cursor.moveToFirst())
                        mobile_number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    cursor.close();
                    if (!mobile_number.equals("null")) {
                        mobile_number = mobile_number.replace(" ", "");
                        mobile_number = mobile_number.replace("-", "");
                        // Numbers of eight characters or fewer are not used; a toast shows the
                        // rejected value instead.
                        if (mobile_number.length() > 8) {
                            String ch1 = mobile_number.substring(0, 1);
                            String ch2 = mobile_number.substring(0, 3);
                            String ch3 = mobile_number.substring(0, 4);
                            // "+910" is tested before "+91" because every "+910" number also
                            // starts with "+91", and the longer prefix must win.
                            if (ch1.equals("0")) {
                                mobile_number = mobile_number.substring(1);
                            } else if (ch3.equals("+910")) {
                                mobile_number = mobile_number.substring(4);
                            } else if (ch2.equals("+91")) {
                                mobile_number = mobile_number.substring(3);
                            }
                            // Setting the text fires the number watcher, which validates it and,
                            // at exactly ten characters, starts the operator lookup.
                            numberInput.setText(mobile_number);
                        } else {
                            Toast.makeText(context, getString(R.string.err_msg_number_contact) + mobile_number, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception er) {
            er.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(er);
        }

    }

    /**
     * Routes every registered button by view id; each branch has its own try block, so a failure
     * in one action is logged and does not affect the others.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {

                case R.id.change_op:
                    try {
                        // Restores the operator from the intent and clears the circle text, then
                        // hides the change button and circle until the next lookup shows them
                        // again.
                        applyOperator(initialOperatorCode, "");
                        findViewById(R.id.change_op).setVisibility(View.GONE);
                        findViewById(R.id.input_op_circle).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_browseplan:
                    try {
                        // Plans open only when the number length is within the operator's limits;
                        // the keyboard is hidden either way.
                        boolean numberOK = validateNumber();
                        if (numberOK) {
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, AppConfig.mobileType);
                            // This extra is the only difference from the R-offer branch below: it
                            // selects the simple plan list instead of the R-offer list.
                            intent.putExtra(AppConfig.simpleROfferType, AppConfig.simpleType);
                            intent.putExtra(AppConfig.opCodeKey, planOperatorCode);
                            intent.putExtra(AppConfig.opNameKey, planOperatorName);
                            intent.putExtra(AppConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_clipboard_account:
                    try {
                        // The picked contact comes back to onActivityResult under request code 1.
                        Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(in, 1, null);

                        // Clears both inputs right away; the picked number is filled in later by
                        // onActivityResult.
                        numberInput.setText("");
                        amountInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_roffer:
                    try {
                        boolean numberOK = validateNumber();
                        if (numberOK) {
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, AppConfig.mobileType);
                            // Asks PlanActivity for R-offers for the same operator and number.
                            intent.putExtra(AppConfig.simpleROfferType, AppConfig.rOfferType);
                            intent.putExtra(AppConfig.opCodeKey, planOperatorCode);
                            intent.putExtra(AppConfig.opNameKey, planOperatorName);
                            intent.putExtra(AppConfig.inputNumberKey, numberInput.getText().toString().trim());

                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        // The checks short-circuit left to right, so only the first failing field
                        // reports an error. Each dropdown or textbox check runs only when that
                        // field uses that widget, and the amount is checked last.
                        if (validateOperator() && validateNumber() && (!field1Dropdown || validateDropField1()) && (!field1Textbox || validateField1()) && (!field2Dropdown || validateDropField2()) && (!field2Textbox || validateField2()) && validateAmount()) {
                            // The confirmation shows the amount as its title, the operator name as
                            // subtitle, the number as message and the operator icon.
                            new ConfirmDialog.Builder(PrepaidActivity.this).setIcon(iconImage.getDrawable()).setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim()).setSubtitle(operatorName).setMessage(numberInput.getText().toString().trim()).setNegativeButtonColor(R.color.red).setNegativeButtonText(getResources().getString(R.string.cancel)).setOnNegativeClickListener(new ConfirmDialog.OnNegativeClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    // Cancelling dismisses the dialog and clears the number and
                                    // amount, so the user starts over.
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                }
                            }).setPositiveButtonText(getResources().getString(R.string.Continue)).setPositiveButtonColor(R.color.green).setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // Picks the submitted extra values from the widget flags: a
                                    // dropdown sends its stored option value, a textbox its
                                    // trimmed text, and a hidden field sends "". For example,
                                    // field one as a dropdown with field two hidden sends (number,
                                    // amount, operatorCode, dropField1Value, "").
                                    if (field1Visible && field2Visible) {
                                        if (field1Dropdown && field2Dropdown) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, dropField1Value, dropField2Value);
                                        } else if (field1Dropdown && field2Textbox) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, dropField1Value, field2Input.getText().toString().trim());
                                        } else if (field1Textbox && field2Dropdown) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), dropField2Value);
                                        } else if (field1Textbox && field2Textbox) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
                                        }
                                    } else if (field1Visible) {
                                        if (field1Textbox) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), "");
                                        } else if (field1Dropdown) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, dropField1Value, "");
                                        } else {
                                            // A field marked visible but with neither widget flag
                                            // set sends an empty value.
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    } else if (field2Visible) {
                                        if (field2Textbox) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", field2Input.getText().toString().trim());
                                        } else if (field2Dropdown) {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", dropField2Value);
                                        } else {
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    } else {
                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");

                                    }
                                }
                            }).build().show();
                        }
                        // The keyboard is hidden after the click whether or not the confirmation
                        // appeared.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // The field-one picker opens only when there are provider options to list.
                case R.id.search:
                    try {
                        if (ModelStore.providerInfoList != null && ModelStore.providerInfoList.size() > 0)
                            showField1Dialog(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The field-two picker opens only when productInfoList has entries.
                case R.id.search_two:
                    try {
                        if (ModelStore.productInfoList != null && ModelStore.productInfoList.size() > 0)
                            showField2Dialog(context);
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Sets up the screen: it registers this instance as all of its listeners, reads the launch
     * extras, binds the views, attaches the click and text watchers, and finally applies the
     * operator's field rules.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        context = this;
        statusListener = this;
        transactionListener = this;
        planListener = this;
        PrepaidActivity.this.pinListener = this;
        // Static hooks that let other screens call back into this instance: the plan screen
        // through onResult and the session updater through updateSession.
        AppConfig.planListenerOne = this;
        AppConfig.secureListener = this;


        appSession = new SessionManager(context);
        lookupHelper = new LookupHelper(context);
        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be cancelled, so it stays up until a request callback calls
        // hideProgress.
        progressDialog.setCancelable(false);
        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra is cast to String; a missing key yields null.
                transactionType = (String) bundle.get(AppConfig.planTypeKey);
                operatorCode = (String) bundle.get(AppConfig.opCodeKey);
                iconUrl = (String) bundle.get(AppConfig.opIconKey);
                operatorName = (String) bundle.get(AppConfig.opNameKey);
                prefilledNumber = (String) bundle.get(AppConfig.numberKey);
                prefilledAmount = (String) bundle.get(AppConfig.amountFieldKey);

                // Kept so the change-operator button can restore this operator; the plan buttons
                // are set up for it immediately, which works because the layout is already
                // inflated.
                initialOperatorCode = operatorCode;
                loadPlansForCode(initialOperatorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice scrolls as a marquee, which TextView only runs when the view is single-line
        // and selected.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);
        balanceText = findViewById(R.id.balance);
        // Shows the balance of the wallet that applies to this transaction type.
        refreshBalance();

        iconImage = findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(iconImage, iconUrl, null);
        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        operatorCircleText = findViewById(R.id.input_op_circle);
        numberInput = findViewById(R.id.input_prepaidnumber);
        // The prefilled number is set before the watcher is attached below, so it does not trigger
        // validation or an operator lookup.
        if (prefilledNumber != null && !Objects.equals(prefilledNumber, "")) {
            numberInput.setText(prefilledNumber);
            numberInput.setSelection(prefilledNumber.length());
        }
        focusView(numberInput);
        numberError = findViewById(R.id.errorprepaidNumber);
        amountInput = findViewById(R.id.input_amount);
        if (prefilledAmount != null && !Objects.equals(prefilledAmount, "")) {
            amountInput.setText(prefilledAmount);
            amountInput.setSelection(prefilledAmount.length());
            // When an amount is prefilled, focus moves from the number to the amount.
            focusView(amountInput);
        }
        amountError = findViewById(R.id.errorinputAmount);
        rechargeButton = findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        findViewById(R.id.change_op).setOnClickListener(this);
        // The change-operator button stays hidden until a number lookup switches operators.
        findViewById(R.id.change_op).setVisibility(View.GONE);

        // Wire customer number text watcher
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        // Wire amount text watcher
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs after the number and amount inputs are bound, because it sets their hints, input
        // types and limits.
        _loadMobileLookups();

    }

    /**
     * Binds the extra-field views, then applies every enabled account record whose provider code
     * matches operatorCode: labels, length and amount limits, input types, field widgets and error
     * messages. When several records match, the last one sets the limits. When none match, the
     * defaults stay and the extra-field layouts keep their layout visibility.
     */
    private void _loadMobileLookups() {
        try {
            dropField1Layout = findViewById(R.id.show_drop_field_one);
            dropField1Input = findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            field1Layout = findViewById(R.id.field1);
            field1Input = findViewById(R.id.input_field1);
            field1Error = findViewById(R.id.errorinputfield1);
            dropField2Layout = findViewById(R.id.show_drop_field_two);
            dropField2Input = findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            field2Layout = findViewById(R.id.field2);
            field2Input = findViewById(R.id.input_field2);
            field2Error = findViewById(R.id.errorinputfield2);

            if (ModelStore.accountRecords != null && ModelStore.accountRecords.size() > 0) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    if (ModelStore.accountRecords.get(i).getProviderCode().equals(operatorCode) && ModelStore.accountRecords.get(i).getIsEnabled().equals("true")) {
                        numberInput.setHint(ModelStore.accountRecords.get(i).getNumberLabel());
                        minNumberLength = ModelStore.accountRecords.get(i).getMinLength();
                        maxNumberLength = ModelStore.accountRecords.get(i).getMaxLength();
                        // Number types other than "ALPHANUMERIC" and "NUMERIC" keep the input type
                        // from the layout.
                        if (ModelStore.accountRecords.get(i).getNumberType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (ModelStore.accountRecords.get(i).getNumberType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        amountInput.setHint(ModelStore.accountRecords.get(i).getAmountLabel());
                        minAmount = ModelStore.accountRecords.get(i).getMinAmount();
                        maxAmount = ModelStore.accountRecords.get(i).getMaxAmount();

                        // Field one becomes a textbox, a dropdown or hidden, depending on the
                        // record's enabled flag and type; unknown input types fall back to text.
                        if (ModelStore.accountRecords.get(i).getField1Enabled().equals("true") && ModelStore.accountRecords.get(i).getField1Type().equals("textbox")) {
                            field1Visible = true;
                            field1Textbox = true;
                            field1Layout.setVisibility(View.VISIBLE);
                            field1Input.setHint(ModelStore.accountRecords.get(i).getField1Label());
                            if (ModelStore.accountRecords.get(i).getField1InputType().equals("ALPHANUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (ModelStore.accountRecords.get(i).getField1InputType().equals("NUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Only a shown field can be mandatory; a hidden field keeps its
                            // previous flag, which defaults to false.
                            field1Validate = ModelStore.accountRecords.get(i).isField1Mandatory();
                        } else if (ModelStore.accountRecords.get(i).getField1Enabled().equals("true") && ModelStore.accountRecords.get(i).getField1Type().equals("dropdown")) {
                            field1Visible = true;
                            field1Dropdown = true;
                            dropField1Layout.setVisibility(View.VISIBLE);
                            field1Hint = ModelStore.accountRecords.get(i).getField1Label();
                            dropField1Input.setHint(field1Hint);
                            // Fills the dropdown options now so they match the operator being
                            // configured.
                            loadField1Options();
                            field1Validate = ModelStore.accountRecords.get(i).isField1Mandatory();
                        } else {
                            field1Visible = false;
                            field1Textbox = false;
                            field1Layout.setVisibility(View.GONE);
                            field1Dropdown = false;
                            dropField1Layout.setVisibility(View.GONE);
                        }

                        // Field two follows the same three-way choice as field one.
                        if (ModelStore.accountRecords.get(i).getField2Enabled().equals("true") && ModelStore.accountRecords.get(i).getField2Type().equals("textbox")) {
                            field2Visible = true;
                            field2Textbox = true;
                            field2Layout.setVisibility(View.VISIBLE);
                            field2Input.setHint(ModelStore.accountRecords.get(i).getField2Label());
                            if (ModelStore.accountRecords.get(i).getField2InputType().equals("ALPHANUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (ModelStore.accountRecords.get(i).getField2InputType().equals("NUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2Validate = ModelStore.accountRecords.get(i).isField2Mandatory();
                        } else if (ModelStore.accountRecords.get(i).getField2Enabled().equals("true") && ModelStore.accountRecords.get(i).getField2Type().equals("dropdown")) {
                            field2Visible = true;
                            field2Dropdown = true;
                            dropField2Layout.setVisibility(View.VISIBLE);
                            field2Hint = ModelStore.accountRecords.get(i).getField2Label();
                            dropField2Input.setHint(field2Hint);
                            loadField2Options();
                            field2Validate = ModelStore.accountRecords.get(i).isField2Mandatory();
                        } else {
                            field2Visible = false;
                            field2Dropdown = false;
                            dropField2Layout.setVisibility(View.GONE);

                            field2Textbox = false;
                            field2Layout.setVisibility(View.GONE);

                        }



                        numberRequired = ModelStore.accountRecords.get(i).isNumberRequired();
                        numberErrorMsg = "invalid " + ModelStore.accountRecords.get(i).getNumberLabel();
                        field1ErrorMsg = "invalid " + ModelStore.accountRecords.get(i).getField1Label();
                        // Labels are appended to the error prefix even for fields that stay
                        // hidden.
                        field2ErrorMsg = "invalid " + ModelStore.accountRecords.get(i).getField2Label();
                        amountErrorMsg = "invalid " + ModelStore.accountRecords.get(i).getAmountLabel();
                        // Watchers for the extra fields are added once per matching record, so a
                        // second match adds a second watcher to each field.
                        field1Input.addTextChangedListener(new InputTextWatcher(field1Input));
                        field2Input.addTextChangedListener(new InputTextWatcher(field2Input));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fails with a warning dialog when no operator code is set, for example when the intent lacked
     * the code extra.
     */
    public final boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Parses the trimmed amount and checks it against minAmount and maxAmount inclusive. With
     * limits 10 and 5000, "5000" passes and "5000.01" fails; empty or non-numeric text throws
     * during parsing, shows the error and returns false.
     */
    public final boolean validateAmount() {
        try {
            // The limits go through Integer.toString and back to double, which gives the same
            // value as a direct cast.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(amountErrorMsg);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(amountErrorMsg);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            // Reached only when the amount lies within both bounds.
            amountError.setVisibility(View.GONE);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(amountErrorMsg);
            amountError.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Passes when the trimmed length lies between minNumberLength and maxNumberLength inclusive;
     * with the defaults of 1 and 9, a ten-character number fails. Focus goes to the number input
     * in every outcome, and an exception is logged and treated as a pass.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberError.setText(numberErrorMsg);
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberError.setText(numberErrorMsg);
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                focusView(numberInput);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Posts the API token, the number and the format to the operator lookup URL with a progress
     * dialog showing; the reply comes back through statusListener into onStatus. Without a
     * connection, only a warning is shown and no request is sent.
     */
    public final void fetchOperatorByNumber(String number) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.mobileNumberParam, number);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                OpcodeRequestManager.getInstance(context).sendRequest(statusListener, AppConfig.getOperatorUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the direct recharge reply. For "RECHARGE" with details, the payee note is the status
     * and the payee code is the message; SUCCESS and PENDING get a success dialog, FAILED and
     * anything else an error dialog, and each dialog's OK finishes the activity. "ERROR" shows the
     * given message, and any other type shows a generic server warning.
     */
    @Override
    public void onTransactionResult(String type, String message, TransactionResult payeeDetails) {
        try {
            // The progress dialog was shown by submitRecharge, so it is closed before any outcome
            // is handled.
            hideProgress();
            if (type.equals("RECHARGE") && payeeDetails != null) {
                if (payeeDetails.getPayeeNote().equals("SUCCESS")) {
                    // For the three known statuses, the payee address field is stored as the new
                    // user balance.
                    appSession.saveUserBalance(payeeDetails.getPayeeAddress());
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(payeeDetails.getPayeeNote()).setContentText(payeeDetails.getPayeeCode()).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            finish();
                        }
                    }).show();
                } else if (payeeDetails.getPayeeNote().equals("PENDING")) {
                    appSession.saveUserBalance(payeeDetails.getPayeeAddress());
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(payeeDetails.getPayeeNote()).setContentText(payeeDetails.getPayeeCode()).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            finish();

                        }
                    }).show();
                } else if (payeeDetails.getPayeeNote().equals("FAILED")) {
                    appSession.saveUserBalance(payeeDetails.getPayeeAddress());
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(payeeDetails.getPayeeNote()).setContentText(payeeDetails.getPayeeCode()).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            finish();

                        }
                    }).show();
                } else {
                    // An unknown status shows the error dialog but does not save a balance.
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(payeeDetails.getPayeeNote()).setContentText(payeeDetails.getPayeeCode()).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            finish();

                        }
                    }).show();


                }

                // Closes the result dialog and the activity after 10000 ms even if OK is never
                // pressed; the 1000 ms ticks do nothing. It dismisses whichever dialog was last
                // stored in the dialog field.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismissWithAnimation();
                        finish();
                    }
                }.start();
                // Clears the inputs and refreshes the balance while the result dialog is still
                // showing.
                numberInput.setText("");
                amountInput.setText("");
                refreshBalance();

            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void hideProgress() {
        // Checking isShowing makes repeated calls harmless.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Sends one recharge. When the session's getEnp value is "true", all values go to
     * TransactionPinActivity and this screen finishes; otherwise the request is posted directly
     * and the reply comes to onTransactionResult. Without a network connection, only a warning is
     * shown.
     */
    public final void submitRecharge(String number, String amount, String operator, String field1, String field2) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                if (appSession.getEnp().equals("true")) {
                    // The summary shown on the PIN screen uses planOperatorName, which is empty
                    // when the operator has no entry in the plan JSON.
                    String massage = "Operator : " + planOperatorName + "\n" + "Mobile Number : " + number + "\n" + "Amount " + AppConfig.rupeeSymbol + amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, AppConfig.prepaidLabel);
                    intent.putExtra(AppConfig.mobileNumberParam, number);
                    intent.putExtra(AppConfig.operatorKey, operator);
                    intent.putExtra(AppConfig.amtKey, amount);
                    intent.putExtra(AppConfig.customerMobileKey, "");
                    intent.putExtra(AppConfig.field1Key, field1);
                    intent.putExtra(AppConfig.field2Key, field2);

                    // Fields three to ten are fixed at "0" for prepaid, and the customer mobile
                    // extra above is left empty.
                    intent.putExtra(AppConfig.field3Key, "0");
                    intent.putExtra(AppConfig.field4Key, "0");
                    intent.putExtra(AppConfig.field5Key, "0");
                    intent.putExtra(AppConfig.field6Key, "0");
                    intent.putExtra(AppConfig.field7Key, "0");
                    intent.putExtra(AppConfig.field8Key, "0");
                    intent.putExtra(AppConfig.field9Key, "0");
                    intent.putExtra(AppConfig.field10Key, "0");

                    intent.putExtra(AppConfig.opIconKey, iconUrl);
                    intent.putExtra(AppConfig.textKey, massage);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    numberInput.setText("");
                    amountInput.setText("");
                } else {
                    // The progress dialog stays up until onTransactionResult hides it.
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();

                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                    params.put(AppConfig.mobileNumberParam, number);
                    params.put(AppConfig.operatorKey, operator);
                    params.put(AppConfig.amtKey, amount);
                    params.put(AppConfig.field1Key, field1);
                    params.put(AppConfig.field2Key, field2);

                    params.put(AppConfig.formatKey, AppConfig.jsonKey);

                    RechargeRequestManager.getInstance(context).sendRequest(transactionListener, AppConfig.rechargeUrl, params);

                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the operator lookup reply. For "OPCODE" with a non-empty body, other than the
     * strings "null", "" and "[]", it reads the JSON, shows the change-operator button and circle,
     * and applies the returned operator id with its state. Any other status shows a server
     * warning.
     */
    @Override
    public void onStatus(String status, String runStatus) {
        try {
            hideProgress();

            if (status.equals("OPCODE")) {
                try {
                    if (!runStatus.equals("null") && !runStatus.equals("") && !runStatus.equals("[]")) {
                        JSONObject jsnobject = new JSONObject(runStatus);
                        // The code and provider values are read but not kept; if either key is
                        // missing, getString throws and the operator switch is skipped.
                        jsnobject.getString("code");
                        jsnobject.getString("provider");
                        String state = jsnobject.getString("state");
                        String operatorId = jsnobject.getString("opid");
                        findViewById(R.id.change_op).setVisibility(View.VISIBLE);
                        findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);
                        applyOperator(operatorId, state);
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed, so the current operator stays in place.
                    e.printStackTrace();
                }

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen to the enabled prepaid operator with the given code and shows its circle.
     */
    public final void applyOperator(String code, String state) {
        try {
            // Only operator code, name, icon, circle text and plan buttons change here; the number
            // and amount limits and extra fields set by _loadMobileLookups stay as they were.
            if (ModelStore.accountRecords != null && ModelStore.accountRecords.size() > 0) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    // A record must match the code, have provider type "Prepaid" and be enabled;
                    // with no match nothing changes, although onStatus has already shown the
                    // change button.
                    if (ModelStore.accountRecords.get(i).getProviderCode().equals(code) && ModelStore.accountRecords.get(i).getProviderType().equals("Prepaid") && ModelStore.accountRecords.get(i).getIsEnabled().equals("true")) {
                        operatorCode = ModelStore.accountRecords.get(i).getProviderCode();
                        operatorName = ModelStore.accountRecords.get(i).getProviderName();
                        iconUrl = ModelStore.accountRecords.get(i).getProviderIcon();
                        ImageLoaderHelper.displayImage(iconImage, iconUrl, null);
                        operatorText.setText(ModelStore.accountRecords.get(i).getProviderName());
                        operatorCircleText.setText(state + "");
                        // Clearing these first means the plan buttons are kept only when the new
                        // code has its own entry in the plan JSON.
                        planOperatorCode = "";
                        planOperatorName = "";
                        loadPlansForCode(operatorCode);
                        break;
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the balance of the applicable wallet. When requestParamsList has entries, every entry
     * whose provider type equals transactionType picks the main wallet or the DMR balance by its
     * useMainWallet flag, and the last match wins. Otherwise the session's separate-DMR flag
     * decides.
     */
    public void refreshBalance() {

        try {

            if (ModelStore.requestParamsList != null && ModelStore.requestParamsList.size() > 0) {
                for (int i = 0; i < ModelStore.requestParamsList.size(); i++) {
                    if (ModelStore.requestParamsList.get(i).getProviderType().equals(transactionType)) {
                        if (ModelStore.requestParamsList.get(i).getUseMainWallet().equals("true")) {
                            // Double.valueOf(...).toString() adds a decimal part, so a stored
                            // "150" displays as "150.0"; a non-numeric balance throws and leaves
                            // the old text.
                            balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                        } else {
                            balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
                        }
                    }
                }
            } else {

                if (appSession.getSeparateDmrBalance().equals("true")) {
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
                } else {
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the soft keyboard to always visible, but only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Loads the plan operators from the stored JSON and shows the browse plan
     * and R-offer buttons that the given operator code supports.
     */
    public final void loadPlansForCode(String code) {
        // Rebuilds planList from the session's operator JSON, then takes the operator name, code
        // and plan values from the entry whose code equals the given code.
        try {
            MobilePlanOperator offer;

            planList = new ArrayList<>();
            // Strings of length 0 or 1 are skipped; "[]" is parsed and yields an empty list.
            if (appSession.getOperatorJson().length() > 1) {
                JSONArray jsonArray = new JSONArray(appSession.getOperatorJson());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    offer = new MobilePlanOperator();
                    // Every entry must have operator, code, simple and roffer keys; a missing key
                    // throws and abandons the rest of the load.
                    offer.setOperator(jsonObject.getString("operator"));
                    offer.setCode(jsonObject.getString("code"));
                    offer.setSimple(jsonObject.getString("simple"));
                    offer.setRoffer(jsonObject.getString("roffer"));
                    planList.add(offer);
                }
            }

            if (planList != null && planList.size() > 0) {
                for (int i = 0; i < planList.size(); i++) {
                    // There is no break, so when several entries share the code, the last one
                    // supplies the values.
                    if (planList.get(i).getCode().equals(code)) {
                        planOperatorName = planList.get(i).getOperator();
                        planOperatorCode = planList.get(i).getCode();
                        browsePlanValue = planList.get(i).getSimple();
                        rofferValue = planList.get(i).getRoffer();
                    }
                }

                // Each button is shown only when its plan value is non-empty; an entry with simple
                // "1" and roffer "" shows browse plans and hides R-offer.
                if (planOperatorCode.length() > 0 && planOperatorName.length() > 0) {

                    if (browsePlanValue.length() > 0) {

                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);}
                    if (rofferValue.length() > 0) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {findViewById(R.id.mdi_roffer).setVisibility(View.GONE);}
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                // With no plan entries, the names are cleared but the button visibility is left as
                // it was.
                planOperatorName = "";
                planOperatorCode = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgress() {
        // Skipped when the dialog is already up, so nested requests do not stack dialogs.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Session-update callback, reached through AppConfig.secureListener; it only redraws the
     * balance from the session.
     */
    @Override
    public void updateSession(SessionManager sessionManager, String userName, String autoShiftWallet, Map<String, String> updatedValues) {
        try {
            refreshBalance();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One watcher per input, bound to its view; onTextChanged dispatches on that view's id to the
     * matching live check, and each branch hides its error once the input is emptied.
     */
    public class InputTextWatcher implements TextWatcher {
        public View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // Non-empty amounts are validated on every edit, and the recharge button label
                    // becomes the recharge text, two spaces, AppConfig.rupeeSymbol and the amount.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped; the resulting setText("") fires this watcher again
                        // and takes the empty branch, which hides the error.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_field1:
                    try {
                        if (!field1Input.getText().toString().trim().isEmpty()) {
                            // The textbox field checks report errors live only while text is
                            // present.
                            validateField1();
                        } else {
                            field1Error.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (!field2Input.getText().toString().trim().isEmpty()) {
                            validateField2();
                        } else {
                            field2Error.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_prepaidnumber:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            // The number is validated on every edit, so the length error appears
                            // and clears as the user types.
                            validateNumber();
                            // The length test uses the untrimmed, lowercased text, and every edit
                            // that lands on exactly ten characters sends a new lookup request.
                            String number = numberInput.getText().toString().toLowerCase(Locale.getDefault());
                            // A full 10-digit number is looked up to detect its operator
                            if (number.length() == 10) {
                                fetchOperatorByNumber(number);
                            }
                        } else {
                            // Clearing the number hides its error without starting a lookup.
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
