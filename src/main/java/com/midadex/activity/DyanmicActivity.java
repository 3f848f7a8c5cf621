/*
 * Builds one payment form at runtime from the account record whose code matches the chosen
 * operator. onCreate reads the operator extras, wires the views and then calls loadOperatorRecord.
 * That method sets the number and amount limits and, through fieldSpec, fieldMandatoryFlag and
 * addField, fills the per-field arrays and the rows they show. Pay runs validateOperator,
 * validateNumber, validateFields and validateAmount in that order, asks for confirmation, then
 * calls submitPayment. Fetch bill runs the first three checks and then fetchBillDetails. Both
 * paths read the ten extra values through fieldText; bill replies come back in onStatus and
 * payment replies in onTransactionResult.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.ConfirmDialog;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.BillDetails;
import com.midadex.model.TransactionResult;
import com.midadex.model.ProviderConfig;
import com.midadex.requestmanager.BillListRequest;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.secure.TransactionPinActivity;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Payment screen of every bill, utility, wallet, data-card, FASTag, cable TV and Google Play
 * operator. The number, amount and up to ten extra fields (text box or dropdown) are laid out from
 * the enabled account record of the operator code; operators with bill fetch enabled can fetch the
 * bill first. The payment goes out through the recharge call directly or through the transaction
 * PIN screen, depending on a session flag, and the result is shown as on the prepaid screen.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener, StatusListener {

    public static final String TAG = DyanmicActivity.class.getSimpleName();
    /**
     * Sizes the per-field arrays and loops. fieldSpec, fieldMandatoryFlag, fieldOptions and
     * putFields each handle numbers 1 to 10 explicitly, so changing this value needs them changed
     * as well.
     */
    public static final int FIELD_COUNT = 10;
    public Context context;
    public SessionManager appSession;
    public ProgressDialog progressDialog;
    /**
     * Kept as a field so the countdown in onTransactionResult can dismiss the same dialog it
     * shows.
     */
    public SweetAlertDialog dialog;
    public Toolbar toolbar;
    public TextView marqueeText, balanceText, operatorText, noteText, billText;
    public ImageView iconImage;
    public EditText numberInput, amountInput;
    public TextView numberError, amountError;
    public Button payButton, fetchBillButton;
    public LinearLayout fieldsContainer;

    /**
     * Filled from the intent extras in onCreate; a missing key leaves the field null rather than
     * "".
     */
    public String transactionType = "";
    public String title = "";
    public String operatorCode = "";
    public String operatorName = "";
    public String iconUrl = "";

    /**
     * Defaults used when no enabled record matches: the number may have 1 to 50 characters, and
     * the amount may be 1 to 100000. Both ranges include their ends.
     */
    public int minNumberLength = 1, maxNumberLength = 50;
    public int minAmount = 1, maxAmount = 100000;
    /**
     * loadOperatorRecord appends the record's label to this prefix, for example "invalid Consumer
     * Number".
     */
    public String numberErrorMsg = "invalid ";
    public String amountErrorMsg = "invalid ";
    /**
     * Set from the matching record; it decides whether the Fetch bill button is shown.
     */
    public boolean fetchBill = false;

    // Per extra field (index 0 = field1): shown, dropdown, mandatory, label and the chosen dropdown value
    public boolean[] fieldVisible = new boolean[FIELD_COUNT];
    public boolean[] fieldDropdown = new boolean[FIELD_COUNT];
    public boolean[] fieldMandatory = new boolean[FIELD_COUNT];
    public String[] fieldLabel = new String[FIELD_COUNT];
    public String[] fieldValue = new String[FIELD_COUNT];
    /**
     * The inputs and error views are set only for fields that addField shows. Hidden fields keep
     * null here, so every use first checks fieldVisible.
     */
    public EditText[] fieldInput = new EditText[FIELD_COUNT];
    public TextView[] fieldError = new TextView[FIELD_COUNT];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate, so the keyboard stays hidden when the
        // window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        context = this;
        appSession = new SessionManager(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each value is cast from the bundle; a key that is absent yields null.
                transactionType = (String) bundle.get(AppConfig.planTypeKey);
                operatorCode = (String) bundle.get(AppConfig.opCodeKey);
                iconUrl = (String) bundle.get(AppConfig.opIconKey);
                operatorName = (String) bundle.get(AppConfig.opNameKey);
                title = (String) bundle.get(AppConfig.titleKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar = findViewById(R.id.toolbar);
        // Falls back to the transaction type when no title extra was given.
        toolbar.setTitle(title != null ? title : transactionType);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // A single-line TextView only runs its marquee scroll while selected, hence setSingleLine
        // and setSelected(true) around the notice.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);
        balanceText = findViewById(R.id.balance);
        // Must run after transactionType is read, because refreshBalance matches on it to choose
        // the wallet.
        refreshBalance();

        iconImage = findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(iconImage, iconUrl, null);
        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        noteText = findViewById(R.id.note);
        billText = findViewById(R.id.bill_details);
        numberInput = findViewById(R.id.input_number);
        numberError = findViewById(R.id.errorinputNumber);
        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);
        fieldsContainer = findViewById(R.id.fields);
        payButton = findViewById(R.id.recharge);
        payButton.setOnClickListener(this);
        fetchBillButton = findViewById(R.id.fetch_bill);
        fetchBillButton.setOnClickListener(this);

        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));

        // Runs last, because it sets hints, limits and visibility on the views found above and
        // adds rows to fieldsContainer.
        loadOperatorRecord();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Applies the labels, limits and extra fields of the enabled account record for the operator
     * code. Without such a record the screen keeps its defaults and shows no extra fields.
     */
    public final void loadOperatorRecord() {
        try {
            if (ModelStore.accountRecords != null && ModelStore.accountRecords.size() > 0) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    ProviderConfig record = ModelStore.accountRecords.get(i);
                    // The first record that matches the code and is enabled wins; the break below
                    // ignores any later matches.
                    if (record.getProviderCode().equals(operatorCode) && record.getIsEnabled().equals("true")) {
                        numberInput.setHint(record.getNumberLabel());
                        minNumberLength = record.getMinLength();
                        maxNumberLength = record.getMaxLength();
                        // The record's number type chooses the keyboard; only "NUMERIC" gives
                        // digits.
                        numberInput.setInputType(inputTypeFor(record.getNumberType()));
                        numberErrorMsg = "invalid " + record.getNumberLabel();

                        amountInput.setHint(record.getAmountLabel());
                        minAmount = record.getMinAmount();
                        maxAmount = record.getMaxAmount();
                        amountErrorMsg = "invalid " + record.getAmountLabel();
                        // A fixed-price operator is paid its price; the amount cannot be edited.
                        if ("true".equals(record.getSortOrder())) {
                            amountInput.setText(record.getFilter());
                            amountInput.setEnabled(false);
                        }
                        // The note appears only when the record's text is not blank, and otherwise
                        // stays as the layout defines it.
                        if (record.getQuery() != null && record.getQuery().trim().length() > 0) {
                            noteText.setText(record.getQuery());
                            noteText.setVisibility(View.VISIBLE);
                        }

                        fetchBill = record.isEnableFetchBill();
                        fetchBillButton.setVisibility(fetchBill ? View.VISIBLE : View.GONE);

                        // Clears the container before building, so the rows are not added twice.
                        fieldsContainer.removeAllViews();
                        for (int n = 0; n < FIELD_COUNT; n++) {
                            // Field numbers run from 1 to 10 and array indexes from 0 to 9: n = 0
                            // fills index 0 from field 1.
                            addField(n, fieldSpec(record, n + 1), fieldMandatoryFlag(record, n + 1));
                        }
                        break;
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
     * show flag, label, type (textbox|dropdown) and data type of extra field n (1..10), as
     * SessionManager.parseProviders stores them in the record.
     */
    public final String[] fieldSpec(ProviderConfig r, int n) {
        // Each case returns four values in a fixed order {show flag, label, type, data type},
        // which addField reads as spec[0], spec[1], spec[2] and spec[3]. Any n other than 1 to 9
        // falls to field 10.
        switch (n) {
            case 1: return new String[]{r.getField1Enabled(), r.getField1Label(), r.getField1Type(), r.getField1InputType()};
            case 2: return new String[]{r.getField2Enabled(), r.getField2Label(), r.getField2Type(), r.getField2InputType()};
            case 3: return new String[]{r.getLocation(), r.getRegion(), r.getPhone(), r.getEmail()};
            case 4: return new String[]{r.getImageUrl(), r.getAddress(), r.getZipCode(), r.getCity()};
            case 5: return new String[]{r.getReviewer(), r.getReviewNote(), r.getClosedAt(), r.getModifiedBy()};
            case 6: return new String[]{r.getGroupName(), r.getTag(), r.getExtra(), r.getDeadline()};
            case 7: return new String[]{r.getApprover(), r.getReferenceCode(), r.getVersion(), r.getField7DataType()};
            case 8: return new String[]{r.getTicketTitle(), r.getCategory(), r.getMemo(), r.getReason()};
            case 9: return new String[]{r.getPhoneExt(), r.getContactName(), r.getWebsite(), r.getField9DataType()};
            default: return new String[]{r.getShowField10(), r.getSubject(), r.getDescription(), r.getField10DataType()};
        }
    }

    public final boolean fieldMandatoryFlag(ProviderConfig r, int n) {
        // Returns the mandatory flag of field n; as in fieldSpec, any n above 9 is treated as
        // field 10.
        switch (n) {
            case 1: return r.isField1Mandatory();
            case 2: return r.isField2Mandatory();
            case 3: return r.isVerified();
            case 4: return r.isFlagged();
            case 5: return r.isEnabled();
            case 6: return r.isEscalated();
            case 7: return r.isArchived();
            case 8: return r.isReopened();
            case 9: return r.isHidden();
            default: return r.isSolved();
        }
    }

    /**
     * Names and values of the dropdown entries of extra field n (1..10) for the current operator.
     */
    public final List<String[]> fieldOptions(int n) {
        // Each entry is {shown name, sent value}, taken in list order from the store list that
        // belongs to field n and filtered by the operator code. If a list is null, the exception
        // is caught and the entries gathered so far are returned.
        List<String[]> options = new ArrayList<>();
        try {
            switch (n) {
                case 1:
                    for (int i = 0; i < ModelStore.providerInfoList.size(); i++)
                        if (ModelStore.providerInfoList.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.providerInfoList.get(i).getName(), ModelStore.providerInfoList.get(i).getValue()});
                    break;
                case 2:
                    for (int i = 0; i < ModelStore.productInfoList.size(); i++)
                        if (ModelStore.productInfoList.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.productInfoList.get(i).getName(), ModelStore.productInfoList.get(i).getValue()});
                    break;
                case 3:
                    for (int i = 0; i < ModelStore.categoryInfoRecords.size(); i++)
                        if (ModelStore.categoryInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.categoryInfoRecords.get(i).getName(), ModelStore.categoryInfoRecords.get(i).getValue()});
                    break;
                case 4:
                    for (int i = 0; i < ModelStore.bankInfoRecords.size(); i++)
                        if (ModelStore.bankInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.bankInfoRecords.get(i).getName(), ModelStore.bankInfoRecords.get(i).getValue()});
                    break;
                case 5:
                    for (int i = 0; i < ModelStore.deviceInfoRecords.size(); i++)
                        if (ModelStore.deviceInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.deviceInfoRecords.get(i).getName(), ModelStore.deviceInfoRecords.get(i).getValue()});
                    break;
                case 6:
                    for (int i = 0; i < ModelStore.itemInfoRecords.size(); i++)
                        if (ModelStore.itemInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.itemInfoRecords.get(i).getName(), ModelStore.itemInfoRecords.get(i).getValue()});
                    break;
                case 7:
                    for (int i = 0; i < ModelStore.addressInfo2Records.size(); i++)
                        if (ModelStore.addressInfo2Records.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.addressInfo2Records.get(i).getName(), ModelStore.addressInfo2Records.get(i).getValue()});
                    break;
                case 8:
                    for (int i = 0; i < ModelStore.contactInfoRecords.size(); i++)
                        if (ModelStore.contactInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.contactInfoRecords.get(i).getName(), ModelStore.contactInfoRecords.get(i).getValue()});
                    break;
                case 9:
                    for (int i = 0; i < ModelStore.merchantInfoRecords.size(); i++)
                        if (ModelStore.merchantInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.merchantInfoRecords.get(i).getName(), ModelStore.merchantInfoRecords.get(i).getValue()});
                    break;
                default:
                    for (int i = 0; i < ModelStore.vendorInfoRecords.size(); i++)
                        if (ModelStore.vendorInfoRecords.get(i).getProviderCode().equals(operatorCode))
                            options.add(new String[]{ModelStore.vendorInfoRecords.get(i).getName(), ModelStore.vendorInfoRecords.get(i).getValue()});
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Adds the row of extra field index (0-based) when the record shows it as a text box or a
     * dropdown; any other type or flag leaves the field out of the form and the request.
     */
    public final void addField(final int index, String[] spec, boolean mandatory) {
        // Resets the stored choice on every build, so a dropdown never keeps a value from an
        // earlier record.
        fieldValue[index] = "";
        // A field shows only when its flag is "true" and its type is "textbox" or "dropdown". For
        // example {"true", "Consumer ID", "dropdown", x} gives a dropdown row, while {"true",
        // "Consumer ID", "list", x} or {"false", ...} gives none.
        if (!"true".equals(spec[0]) || !("textbox".equals(spec[2]) || "dropdown".equals(spec[2]))) {
            fieldVisible[index] = false;
            return;
        }
        View row = View.inflate(context, R.layout.row_dynamic_field, null);
        fieldVisible[index] = true;
        fieldDropdown[index] = "dropdown".equals(spec[2]);
        // Only shown fields record their mandatory flag and label; validateFields checks
        // fieldVisible first.
        fieldMandatory[index] = mandatory;
        fieldLabel[index] = spec[1];
        fieldInput[index] = row.findViewById(R.id.field_input);
        fieldError[index] = row.findViewById(R.id.field_error);
        fieldInput[index].setHint(spec[1]);
        if (fieldDropdown[index]) {
            // The entry is chosen from the list; the chosen value is sent, the name is shown.
            fieldInput[index].setFocusable(false);
            View.OnClickListener pick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFieldDialog(index);
                }
            };
            fieldInput[index].setOnClickListener(pick);
            row.findViewById(R.id.field_search).setVisibility(View.VISIBLE);
            row.findViewById(R.id.field_search).setOnClickListener(pick);
        } else {
            // A text box takes its keyboard from the field's data type, in the same way as the
            // number input.
            fieldInput[index].setInputType(inputTypeFor(spec[3]));
            row.findViewById(R.id.field_search).setVisibility(View.GONE);
        }
        fieldsContainer.addView(row);
    }

    /**
     * Only the exact string "NUMERIC" gives a number keyboard; any other value, including null,
     * gives text.
     */
    public final int inputTypeFor(String dataType) {
        if ("NUMERIC".equals(dataType)) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Searchable list of the dropdown entries of one extra field, as on the prepaid screen.
     */
    public void showFieldDialog(final int index) {
        try {
            // index is 0-based, while fieldOptions takes a field number from 1 to 10.
            final List<String[]> options = fieldOptions(index + 1);
            // With no entries for this operator no dialog opens, and the field stays empty.
            if (options.size() == 0) return;
            final View view = View.inflate(context, R.layout.abc_unit, null);
            final TextView valueText = view.findViewById(R.id.ifsc_select);
            final ListView list = view.findViewById(R.id.banklist);
            final EditText searchField = view.findViewById(R.id.search_field);
            searchField.setHint(fieldLabel[index]);
            // shown is the filtered view of options. Item clicks index into shown, so list
            // positions always match what is on screen.
            final List<String[]> shown = new ArrayList<>(options);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names(shown)));
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    shown.clear();
                    for (String[] option : options) {
                        // A case-insensitive substring match on the shown name: "sbi" matches "SBI
                        // Bank".
                        if (option[0].toLowerCase().contains(s.toString().toLowerCase())) shown.add(option);
                    }
                    list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names(shown)));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // A tap applies the choice immediately and clears the error. The Select and
                    // Cancel buttons only close the dialog, so Cancel does not undo a choice
                    // already tapped.
                    fieldInput[index].setText(shown.get(position)[0]);
                    fieldValue[index] = shown.get(position)[1];
                    valueText.setText(shown.get(position)[1]);
                    fieldError[index].setVisibility(View.GONE);
                }
            });
            new AlertDialog.Builder(context).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final List<String> names(List<String[]> options) {
        List<String> names = new ArrayList<>();
        for (String[] option : options) names.add(option[0]);
        return names;
    }

    /**
     * The value sent for extra field index: the chosen dropdown value, the typed text, or "" for
     * a field the operator does not use.
     */
    public final String fieldText(int index) {
        // A field the operator does not use yields "", so putFields and the PIN extras always
        // carry all ten keys.
        if (!fieldVisible[index]) return "";
        // For a dropdown the sent value is returned, not the name shown in the input.
        if (fieldDropdown[index]) return fieldValue[index];
        return fieldInput[index].getText().toString().trim();
    }

    public final boolean validateOperator() {
        // Guards against a missing or empty operator extra before any request is built.
        if (operatorCode == null || operatorCode.equals("")) {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.select_op_again)).show();
            return false;
        }
        return true;
    }

    public final boolean validateNumber() {
        // The trimmed length is checked against an inclusive range. With min 10 and max 12, nine
        // characters fail and ten pass.
        int length = numberInput.getText().toString().trim().length();
        if (length < minNumberLength || length > maxNumberLength) {
            numberError.setText(numberErrorMsg);
            numberError.setVisibility(View.VISIBLE);
            focusView(numberInput);
            return false;
        }
        numberError.setVisibility(View.GONE);
        return true;
    }

    /**
     * Every shown mandatory field needs a value; a dropdown reports a missing choice in an alert,
     * a text box inline.
     */
    public final boolean validateFields() {
        for (int i = 0; i < FIELD_COUNT; i++) {
            // The loop stops at the first mandatory field that is empty. Fields after it keep
            // whatever error state they had.
            if (fieldVisible[i] && fieldMandatory[i] && fieldText(i).length() < 1) {
                if (fieldDropdown[i]) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(fieldLabel[i]).show();
                } else {
                    fieldError[i].setText("invalid " + fieldLabel[i]);
                    fieldError[i].setVisibility(View.VISIBLE);
                    focusView(fieldInput[i]);
                }
                return false;
            }
            // A field that passes has any earlier error hidden.
            if (fieldVisible[i]) fieldError[i].setVisibility(View.GONE);
        }
        return true;
    }

    public final boolean validateAmount() {
        try {
            // Empty or non-numeric text makes parseDouble throw, and the catch shows the same
            // error as a value out of range. The range includes its ends: with min 10 and max
            // 5000, "9.5" fails and "10" passes.
            double amount = Double.parseDouble(amountInput.getText().toString().trim());
            if (amount < minAmount || amount > maxAmount) {
                amountError.setText(amountErrorMsg);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            amountError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            amountError.setText(amountErrorMsg);
            amountError.setVisibility(View.VISIBLE);
            focusView(amountInput);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    // The checks short-circuit in order, so only the first failure is shown and
                    // focused. The payment is sent only from the Continue button.
                    if (validateOperator() && validateNumber() && validateFields() && validateAmount()) {
                        new ConfirmDialog.Builder(DyanmicActivity.this)
                                .setIcon(iconImage.getDrawable())
                                .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                .setSubtitle(operatorName)
                                .setMessage(numberInput.getText().toString().trim())
                                .setNegativeButtonColor(R.color.red)
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setOnNegativeClickListener(new ConfirmDialog.OnNegativeClickListener() {
                                    @Override
                                    public void onClick(View view, Dialog d) {
                                        d.dismiss();
                                    }
                                })
                                .setPositiveButtonText(getResources().getString(R.string.Continue))
                                .setPositiveButtonColor(R.color.green)
                                .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onClick(View view, Dialog d) {
                                        d.dismiss();
                                        submitPayment(numberInput.getText().toString().trim(), amountInput.getText().toString().trim());
                                    }
                                })
                                .build()
                                .show();
                    }
                    // Runs whether or not validation passed.
                    hideKeyboard();
                    break;
                case R.id.fetch_bill:
                    // Fetching a bill checks everything except the amount, since the bill may
                    // supply it.
                    if (validateOperator() && validateNumber() && validateFields()) {
                        fetchBillDetails(numberInput.getText().toString().trim());
                    }
                    hideKeyboard();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server for the current bill of the number; the answer arrives in onStatus as
     * "BILL" with ModelStore.billRecords filled.
     */
    public final void fetchBillDetails(String number) {
        if (ComponentRegistry.NetworkChecker.isConnected(context)) {
            progressDialog.setMessage(AppConfig.pleaseWaitMessage);
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
            params.put(AppConfig.mobileNumberParam, number);
            params.put(AppConfig.operatorKey, operatorCode);
            // Sends the same ten extra values as the payment, so the server sees the same fields
            // in both requests.
            putFields(params);
            params.put(AppConfig.formatKey, AppConfig.jsonKey);
            BillListRequest.getInstance(context).sendRequest(this, AppConfig.VIEW_BILL_URL, params);
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        }
    }

    /**
     * All ten keys are always put; hidden fields go as "".
     */
    public final void putFields(Map<String, String> params) {
        params.put(AppConfig.field1Key, fieldText(0));
        params.put(AppConfig.field2Key, fieldText(1));
        params.put(AppConfig.field3Key, fieldText(2));
        params.put(AppConfig.field4Key, fieldText(3));
        params.put(AppConfig.field5Key, fieldText(4));
        params.put(AppConfig.field6Key, fieldText(5));
        params.put(AppConfig.field7Key, fieldText(6));
        params.put(AppConfig.field8Key, fieldText(7));
        params.put(AppConfig.field9Key, fieldText(8));
        params.put(AppConfig.field10Key, fieldText(9));
    }

    /**
     * A session flag of "true" sends the payment through the transaction PIN screen and closes
     * this one. Otherwise the recharge call goes out here and the reply comes back in
     * onTransactionResult.
     */
    public final void submitPayment(String number, String amount) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                // On the PIN path, every value is handed on as an extra and this screen finishes,
                // so onTransactionResult is not called here for that payment.
                if (appSession.getEnp().equals("true")) {
                    // A text summary for the PIN screen, built from the operator name, the number
                    // and the amount.
                    String message = "Operator : " + operatorName + "\n" + "Number : " + number + "\n" + "Amount " + AppConfig.rupeeSymbol + amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.typeKey, transactionType);
                    intent.putExtra(AppConfig.mobileNumberParam, number);
                    intent.putExtra(AppConfig.operatorKey, operatorCode);
                    intent.putExtra(AppConfig.amtKey, amount);
                    intent.putExtra(AppConfig.customerMobileKey, "");
                    intent.putExtra(AppConfig.field1Key, fieldText(0));
                    intent.putExtra(AppConfig.field2Key, fieldText(1));
                    intent.putExtra(AppConfig.field3Key, fieldText(2));
                    intent.putExtra(AppConfig.field4Key, fieldText(3));
                    intent.putExtra(AppConfig.field5Key, fieldText(4));
                    intent.putExtra(AppConfig.field6Key, fieldText(5));
                    intent.putExtra(AppConfig.field7Key, fieldText(6));
                    intent.putExtra(AppConfig.field8Key, fieldText(7));
                    intent.putExtra(AppConfig.field9Key, fieldText(8));
                    intent.putExtra(AppConfig.field10Key, fieldText(9));
                    intent.putExtra(AppConfig.opIconKey, iconUrl);
                    intent.putExtra(AppConfig.textKey, message);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                    params.put(AppConfig.mobileNumberParam, number);
                    params.put(AppConfig.operatorKey, operatorCode);
                    params.put(AppConfig.amtKey, amount);
                    params.put(AppConfig.customerMobileKey, "");
                    putFields(params);
                    // The request id joins the API token and the current milliseconds with "_": a
                    // token "T" at time 12345 gives "T_12345".
                    params.put(AppConfig.requestIdKey, appSession.getApiToken() + "_" + System.currentTimeMillis());
                    params.put(AppConfig.formatKey, AppConfig.jsonKey);
                    RechargeRequestManager.getInstance(context).sendRequest(this, AppConfig.rechargeUrl, params);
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

    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            // Only the first bill record is used. A message of "true" shows its details; otherwise
            // its own status message is shown.
            if (status.equals("BILL")) {
                if (ModelStore.billRecords != null && ModelStore.billRecords.size() > 0) {
                    BillDetails bill = ModelStore.billRecords.get(0);
                    if (message.equals("true")) {
                        billText.setText(Html.fromHtml("<b>" + bill.getCustomerName() + "</b><br/>"
                                + "Bill No : " + bill.getBillNumber() + "<br/>"
                                + "Bill Date : " + bill.getBillDate() + "<br/>"
                                + "Due Date : " + bill.getDueDate() + "<br/>"
                                + "Amount : " + AppConfig.rupeeSymbol + bill.getBillAmount()));
                        billText.setVisibility(View.VISIBLE);
                        // The bill amount is filled only while the amount is editable, so a
                        // fixed-price operator keeps its price.
                        if (amountInput.isEnabled()) {
                            amountInput.setText(bill.getBillAmount());
                            amountInput.setSelection(amountInput.length());
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(bill.getStatusMessage()).show();
                    }
                } else {
                    // A "BILL" reply with no records gets the generic server message.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
                }
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTransactionResult(String type, String message, TransactionResult payeeDetails) {
        try {
            hideProgress();
            // getPayeeNote carries the status, getPayeeAddress the new balance and getPayeeCode
            // the text shown in the dialog.
            if (type.equals("RECHARGE") && payeeDetails != null) {
                String status = payeeDetails.getPayeeNote();
                // SUCCESS, PENDING and FAILED carry the new balance.
                if (status.equals("SUCCESS") || status.equals("PENDING") || status.equals("FAILED")) {
                    appSession.saveUserBalance(payeeDetails.getPayeeAddress());
                }
                // SUCCESS and PENDING show the success style; FAILED and any other status show the
                // error style.
                dialog = new SweetAlertDialog(context, (status.equals("SUCCESS") || status.equals("PENDING")) ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(status).setContentText(payeeDetails.getPayeeCode()).setConfirmText(getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.dismissWithAnimation();
                        finish();
                    }
                }).show();

                // Closes the result dialog and the screen after 10 s in case OK is never tapped.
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
                // Clears the number; the amount is cleared only when editable, so a fixed price
                // stays.
                numberInput.setText("");
                if (amountInput.isEnabled()) amountInput.setText("");
                // Reads the session again, so it shows the balance just saved above.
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

    /**
     * Shows the wallet or the DMR balance, chosen as on the prepaid screen.
     */
    public void refreshBalance() {
        try {
            // Uses the entries whose provider type equals transactionType; if several match, the
            // last one wins, and if none match the text stays unchanged. Without entries, the
            // session's separate-DMR flag decides.
            if (ModelStore.requestParamsList != null && ModelStore.requestParamsList.size() > 0) {
                for (int i = 0; i < ModelStore.requestParamsList.size(); i++) {
                    if (ModelStore.requestParamsList.get(i).getProviderType().equals(transactionType)) {
                        if (ModelStore.requestParamsList.get(i).getUseMainWallet().equals("true")) {
                            // Double.valueOf normalises the text: "250" shows as "250.0". A
                            // non-numeric balance throws, the exception is caught, and the text
                            // stays as it was.
                            balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                        } else {
                            balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
                        }
                    }
                }
            } else if (appSession.getSeparateDmrBalance().equals("true")) {
                balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString());
            } else {
                balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in this window can supply the token; amountInput is used. The mode is then
        // reset so the keyboard stays down.
        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public final void focusView(View view) {
        // The keyboard mode is switched to visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Revalidates the number and amount as they are typed; an emptied input hides its error.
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
            // One watcher class serves both inputs and tells them apart by the id of the view it
            // was built with.
            if (view.getId() == R.id.input_amount) {
                if (!amountInput.getText().toString().trim().isEmpty()) {
                    validateAmount();
                    // The Pay label follows the typed amount even while that amount is out of
                    // range.
                    payButton.setText(getString(R.string.pay) + "  " + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                } else {
                    amountError.setVisibility(View.GONE);
                }
            } else if (view.getId() == R.id.input_number) {
                if (!numberInput.getText().toString().trim().isEmpty()) {
                    validateNumber();
                } else {
                    numberError.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
