/*
 * Collects an amount, a payment mode and an optional ID proof for one payee passed in the
 * launching intent, confirms them in a dialog and posts a transfer request. onCreate fills the
 * payee labels from the extras, reveals only the payment modes listed in ModelStore.clareStore,
 * and wires the radio group, the ID-proof spinner, the amount watcher and the transfer button. A
 * click runs validateIdProof and then validateAmount, and the dialog's positive button calls
 * startTransfer with this activity as the StatusListener. onStatus dismisses the progress dialog,
 * reports the outcome, resets the form for some statuses and calls refreshAccount, whose reply
 * also comes back through onStatus.
 */
package com.midadex.clare.clareactivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clareimps.PaymentRequester;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.MessageListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.utilities.ValidationUtils;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own StatusListener through the callback field, so both the transfer reply and the
 * account refresh reply land in onStatus.
 */
public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = ClareTransferActivity.class.getSimpleName();
    public Context context;
    public StatusListener callback;
    public ProgressDialog progressDialog;
    public SessionManager appSession;
    public CoordinatorLayout coordinatorLayout;
    public TextView nameView, bankNameView, accountNameView, accountNumberView, ifscView;
    public EditText inputAmount, inputIdNumber;
    public TextView errorAmount, errorIdNumber;
    public String payeeId, payeeName, accountNumber, ifscCode, mobileNumber, bankName;
    /**
     * paymentMode starts as IMPS so a transfer sent without touching the radio group still carries
     * a mode. idProofType starts as the spinner's placeholder text, and every comparison against
     * that exact string means no ID proof was chosen.
     */
    public String paymentMode = "IMPS", idProofType = "--Select ID Proof Type--";
    public RadioGroup paymentModeGroup;
    public Toolbar toolbar;
    public Spinner idProofSpinner;
    public MessageListener refreshListener;
    public OnSessionResultListener primaryListener, secondaryListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_cltransfer);
        context = ClareTransferActivity.this;
        callback = this;
        // These listeners are read once from AppConfig statics and any of them may be null, which
        // onStatus checks before each call.
        primaryListener = AppConfig.listenerThree;
        secondaryListener = AppConfig.listenerEleven;
        refreshListener = AppConfig.commandListener2;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameView = findViewById(R.id.name);
        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);

        try {
            // Extras are cast to String. If the bundle is absent, the payee fields stay null and
            // onClick never opens the confirmation, because it requires a non-null payeeId.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                payeeId = (String) extras.get(AppConfig.bidKey);
                payeeName = (String) extras.get(AppConfig.acNameKey2);
                accountNumber = (String) extras.get(AppConfig.acNoKey2);
                ifscCode = (String) extras.get(AppConfig.ifscKey2);
                mobileNumber = (String) extras.get(AppConfig.mobKey);
                bankName = (String) extras.get(AppConfig.bankKey2);

                nameView.setText("Paying to" + " \n" + payeeName);
                bankNameView.setText("Bank Name. : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
            }

            paymentModeGroup = findViewById(R.id.radiogroup);
            // A mode's radio button is made visible only when its name appears as a substring of
            // the stored mode string. For example, "IMPS,NEFT" reveals imps and neft and leaves
            // rtgs and upi as the layout has them.
            if (ModelStore.clareStore.getPaymentModes().length() > 0) {
                if (ModelStore.clareStore.getPaymentModes().contains("IMPS")) {
                    findViewById(R.id.imps).setVisibility(View.VISIBLE);
                }

                if (ModelStore.clareStore.getPaymentModes().contains("NEFT")) {
                    findViewById(R.id.neft).setVisibility(View.VISIBLE);
                }

                if (ModelStore.clareStore.getPaymentModes().contains("RTGS")) {
                    findViewById(R.id.rtgs).setVisibility(View.VISIBLE);
                }
                if (ModelStore.clareStore.getPaymentModes().contains("UPI")) {
                    findViewById(R.id.upi).setVisibility(View.VISIBLE);
                }
            } else {
                // With an empty mode string the default IMPS is set again and no radio button is
                // revealed here.
                paymentMode = "IMPS";
            }

            // Maps the checked button id to the mode string that startTransfer sends. An id
            // outside the four leaves paymentMode unchanged.
            paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.imps) {
                        paymentMode = "IMPS";
                    } else if (checkedId == R.id.neft) {
                        paymentMode = "NEFT";
                    } else if (checkedId == R.id.rtgs) {
                        paymentMode = "RTGS";
                    } else if (checkedId == R.id.upi) {
                        paymentMode = "UPI";

                    }
                }
            });

            inputIdNumber = findViewById(R.id.input_idnumber);
            errorIdNumber = findViewById(R.id.errorinputidnumber);

            idProofSpinner = findViewById(R.id.select_idprooftype);
            idProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        // The selected text itself becomes idProofType, so validateIdProof and the
                        // submit code compare it against literal labels. Choosing the placeholder
                        // keeps whatever hint was set before.
                        idProofType = idProofSpinner.getSelectedItem().toString();
                        if (!idProofType.equals("--Select ID Proof Type--")) {
                            inputIdNumber.setHint(idProofType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });

            inputAmount = findViewById(R.id.input_amt);
            errorAmount = findViewById(R.id.errorinputamt);
            findViewById(R.id.btn_transfer).setOnClickListener(this);
            this.inputAmount.addTextChangedListener(new ClareTransferActivity.AmountTextWatcher(inputAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_transfer) {
                try {
                    // ID proof is checked before amount, so when both are wrong only the ID-proof
                    // error is shown and focused. A null payeeId stops the dialog without any
                    // message.
                    if (validateIdProof()) {
                        if (validateAmount() && payeeId != null) {
                            new com.midadex.fancydialog.FancyAlertDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                                    .setTitle(accountNumber)
                                    .setMessage(payeeName)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                    .setPositiveText(AppConfig.rupeeSymbol + inputAmount.getText().toString().trim())
                                    .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), IconVisibility.Visible)
                                    .setPositiveListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                            // With the placeholder still selected, empty strings
                                            // go as the ID-proof type and number, so the request
                                            // map always carries both keys.
                                            if (idProofType.equals("--Select ID Proof Type--")) {
                                                startTransfer(payeeId, inputAmount.getText().toString().trim(), paymentMode, "", "");
                                            } else {
                                                startTransfer(payeeId, inputAmount.getText().toString().trim(), paymentMode, idProofType, inputIdNumber.getText().toString().trim());
                                            }
                                        }
                                    })
                                    .setNegativeListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                            // Cancelling clears both inputs. The watcher then sees
                                            // empty amount text and hides the amount error.
                                            inputIdNumber.setText("");
                                            inputAmount.setText("");
                                        }
                                    })
                                    .show();

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The keyboard is forced visible only when focus is actually granted, which points the user at
     * the field that failed.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final boolean validateAmount() {
        // Empty text fails before any parse, so an empty field never reaches Double.parseDouble.
        if (inputAmount.getText().toString().trim().length() < 1) {
            errorAmount.setText(getString(R.string.err_amt));
            errorAmount.setVisibility(View.VISIBLE);
            focusView(inputAmount);
            return false;
        } else {
            // Both bounds are inclusive. With min "100" and max "25000", 100 and 25000 pass, while
            // 99.5 and 25001 fail with the store's shared error message. Text that cannot be
            // parsed, such as ".", throws NumberFormatException out of this method to the caller's
            // catch block.
            if (Double.parseDouble(inputAmount.getText().toString().trim()) < Double.parseDouble(ModelStore.clareStore.getMinAmount())) {
                errorAmount.setText("" + ModelStore.clareStore.getAmountErrorMessage());
                errorAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            }
            if (Double.parseDouble(inputAmount.getText().toString().trim()) > Double.parseDouble(ModelStore.clareStore.getMaxAmount())) {
                errorAmount.setText("" + ModelStore.clareStore.getAmountErrorMessage());
                errorAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            } else {
                errorAmount.setVisibility(View.GONE);
            }
        }
        return true;
    }

    public final boolean validateIdProof() {
        try {
            // Only three labels get checks. The placeholder or any other label passes without the
            // ID number being read.
            if (!idProofType.equals("--Select ID Proof Type--")) {
                if (idProofType.equals("Aadhaar Card Number")) {
                    if (inputIdNumber.getText().toString().trim().length() < 1) {
                        errorIdNumber.setText("" + idProofType);
                        errorIdNumber.setVisibility(View.VISIBLE);
                        focusView(inputIdNumber);
                        return false;
                    } else {
                        // Only length is checked, not content. Twelve or more trimmed characters
                        // pass, so an 11-character entry fails and a 13-character entry passes.
                        if (inputIdNumber.getText().toString().trim().length() < 12) {
                            errorIdNumber.setText("" + idProofType);
                            errorIdNumber.setVisibility(View.VISIBLE);
                            focusView(inputIdNumber);
                            return false;
                        } else {
                            errorIdNumber.setVisibility(View.GONE);
                        }
                    }
                } else if (idProofType.equals("PanCard Number")) {
                    if (inputIdNumber.getText().toString().trim().length() < 1) {
                        errorIdNumber.setText("" + idProofType);
                        errorIdNumber.setVisibility(View.VISIBLE);
                        focusView(inputIdNumber);
                        return false;
                    } else {
                        // Non-empty text must also pass ValidationUtils.isValidPan, and both
                        // failures show the same label as the error text.
                        if (!ValidationUtils.isValidPan(inputIdNumber.getText().toString().trim())) {
                            errorIdNumber.setText("" + idProofType);
                            errorIdNumber.setVisibility(View.VISIBLE);
                            focusView(inputIdNumber);
                            return false;
                        } else {
                            errorIdNumber.setVisibility(View.GONE);
                        }
                    }
                } else if (idProofType.equals("Driving License Number")) {
                    if (inputIdNumber.getText().toString().trim().length() < 1) {
                        errorIdNumber.setText("" + idProofType);
                        errorIdNumber.setVisibility(View.VISIBLE);
                        focusView(inputIdNumber);
                        return false;
                    } else {
                        // Needs at least 15 trimmed characters, so a 14-character entry fails.
                        if (inputIdNumber.getText().toString().trim().length() < 15) {
                            errorIdNumber.setText("" + idProofType);
                            errorIdNumber.setVisibility(View.VISIBLE);
                            focusView(inputIdNumber);
                            return false;
                        } else {
                            errorIdNumber.setVisibility(View.GONE);
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the views counts as a failed check, so the confirmation
            // dialog does not open.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Runs for every reply. dismissProgress does nothing when the dialog is not showing,
            // as is the case after refreshAccount, which never shows it.
            dismissProgress();

            // Status "00", PENDING and FAILED each show a dialog, reset idProofType and both
            // inputs, and call refreshAccount, whose reply re-enters this method with its own
            // status. Only the idProofType field is reset here, not the spinner's selection.
            if (status.equals("00")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                idProofType = "--Select ID Proof Type--";
                inputIdNumber.setText("");
                inputAmount.setText("");
                refreshAccount();
            } else if (status.equals("SUCCESS")) {
                // SUCCESS shows no dialog and does not refresh. It notifies the listeners here
                // with "0" arguments and then again in the common block below.
                if (primaryListener != null) {
                    primaryListener.onSessionResult(appSession, null, "", "");
                }
                if (secondaryListener != null) {
                    secondaryListener.onSessionResult(appSession, null, "", "");
                }
                if (refreshListener != null) {
                    refreshListener.onMessage("0", "0", "0");
                }
            } else if (status.equals("PENDING")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Accepted")
                        .setContentText(message)
                        .show();
                idProofType = "--Select ID Proof Type--";
                inputIdNumber.setText("");
                inputAmount.setText("");
                refreshAccount();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                idProofType = "--Select ID Proof Type--";
                inputIdNumber.setText("");
                inputAmount.setText("");
                refreshAccount();
            } else if (status.equals("ERROR")) {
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

            // Runs after every branch that did not throw, so each reply notifies both session
            // listeners and the refresh listener with empty strings.
            if (primaryListener != null) {
                primaryListener.onSessionResult(appSession, null, "", "");
            }
            if (secondaryListener != null) {
                secondaryListener.onSessionResult(appSession, null, "", "");
            }
            if (refreshListener != null) {
                refreshListener.onMessage("", "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both progress helpers check isShowing first, so repeated calls neither show the dialog twice
     * nor dismiss one that is already gone.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void startTransfer(String pid, String amount, String type, String idprooftype, String idproofnumber) {
        try {
            // Without a connection only a warning is shown, and no progress dialog appears.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // Values come from the session or from the arguments. idprooftype and
                // idproofnumber are empty strings when no proof was chosen.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.transfererKey, appSession.getCustomerNumber());
                params.put(AppConfig.bidKey2, pid);
                params.put(AppConfig.amountFieldKey, amount);
                params.put(AppConfig.typeKey, type);
                params.put(AppConfig.idProofTypeKey, idprooftype);
                params.put(AppConfig.idProofNumberKey, idproofnumber);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // callback is this activity, so the reply is handed to onStatus, which dismisses
                // the progress dialog shown above.
                PaymentRequester.getInstance(context).sendRequest(callback, AppConfig.dmtInitiateImpsUrl, params);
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

    public final void refreshAccount() {
        try {
            // Sends the session's stored login values to the login URL with the same callback, so
            // its reply also passes through onStatus. No progress dialog is shown for this
            // request.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(context).sendRequest(callback, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);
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
     * Holds the view it was built with and acts only when that view is input_amt. The checks
     * themselves read inputAmount and errorAmount from the outer activity.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (this.view.getId() == R.id.input_amt) {
                try {
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        // A lone "0" is wiped, which fires this method again with empty text and
                        // hides the error. Entries such as "05" or "0.5" go to validateAmount
                        // instead.
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            validateAmount();
                        }
                    } else {
                        errorAmount.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
