/*
 * Collects a registration form, checks it field by field, and sends it to the registration
 * endpoint, then shows the server's verdict. onCreate binds every view, adds text watchers that
 * re-check the number, email and first name as the user types, and pre-fills the referral field
 * from a VIEW intent's "code" query parameter. The register button runs the validators in a fixed
 * order and, only if all pass, submitRegistration shows a progress dialog and sends the trimmed
 * field values with this activity as the listener. onStatus closes the dialog and shows a result
 * alert, and on SUCCESS its confirm button opens LoginActivity and finishes this screen. The
 * progress dialog, context and session are created in onCreate, so every other method assumes
 * onCreate has already run.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.StatusRequestManager;
import com.midadex.utilities.ValidationUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click handler for the four buttons wired in onCreate and as the StatusListener
 * that receives the outcome of the registration request.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * panCardInput is the field that validateLastName checks and that is sent under
     * AppConfig.lnameKey, so its value travels as the last name.
     */
    public EditText shopNameInput, referralInput, firstNameInput, numberInput, emailInput,
            panCardInput, aadhaarInput, addressInput, talukInput, districtInput, pincodeInput;

    /**
     * Each validator writes a message into its label and makes it VISIBLE on failure, and sets it
     * to GONE on success, so a label reflects only the latest check of its field.
     */
    public TextView shopNameError, numberError, lastNameError, emailError, firstNameError, aadhaarError, addressError, talukError, pincodeError, districtError, referralError;
    public Context activityContext;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SessionManager appSession;
    /**
     * Set to this activity in onCreate and passed to the request manager, so the reply comes back
     * through onStatus.
     */
    public StatusListener registrationListener;
    public ImageView logoView;


    /**
     * Checking isShowing first means a second call, or a call before the dialog was ever shown,
     * does nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The guard keeps repeated submits from calling show on a dialog that is already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Meant to run only after every validator in onClick has passed; it does no checking of its
     * own, so the shop name and referral code may be sent empty.
     */
    public final void submitRegistration() {
        try {
            // When offline, only a warning alert appears, and neither the progress dialog nor the
            // request is started.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                // Every value is trimmed before it is sent, matching the trimmed lengths the
                // validators checked.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.outletNameKey, shopNameInput.getText().toString().trim());
                params.put(AppConfig.addressLabel, addressInput.getText().toString().trim());
                params.put(AppConfig.talukKey, talukInput.getText().toString().trim());
                params.put(AppConfig.districtKey, districtInput.getText().toString().trim());
                // The pincode and referral code use literal keys, while the other fields take
                // their keys from AppConfig.
                params.put("pincode", pincodeInput.getText().toString().trim());
                params.put(AppConfig.mobileKey, numberInput.getText().toString().trim());
                params.put(AppConfig.EMAIL_KEY, emailInput.getText().toString().trim());
                params.put(AppConfig.fnameKey, firstNameInput.getText().toString().trim());
                params.put(AppConfig.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConfig.lnameKey, panCardInput.getText().toString().trim());
                params.put("referralcode", referralInput.getText().toString().trim());
                // Asks the server for a JSON reply via the shared format key and value.
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply is handed to registrationListener, which is this activity, so onStatus
                // is where the progress dialog is closed.
                StatusRequestManager.getInstance(getApplicationContext()).sendRequest(registrationListener, AppConfig.registerUrl, params);
            } else new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        } catch (Exception e) {
            // Any exception while building or sending the request is logged with the screen tag
            // and recorded as a non-fatal report.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Has no try block of its own, so an exception here reaches the catch in onClick. The checks
     * run in order: empty, then ValidationUtils.isValidAadhaar, then a length floor of 12.
     */
    public final boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);

            return false;
        }
        // An empty value has already returned above, so this check only ever sees non-empty text.
        if (!ValidationUtils.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            return false;
        }

        // Even a value accepted by isValidAadhaar fails here if it is shorter than 12 characters
        // after trimming. For example, an 11-character entry shows err_msg_v_aadhaar and returns
        // false.
        if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);

            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
        }
        return true;

    }

    /**
     * Whitespace-only input trims to length 0 and is rejected. If an exception is thrown, it is
     * reported and the method returns false, so the form is never submitted on an error.
     */
    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);

                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule as the address: required after trimming, and false on any exception.
     */
    public final boolean validateDistrict() {
        try {
            if (districtInput.getText().toString().trim().length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);

                return false;
            } else {
                districtError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The email is required. Empty or badly formed input gets the same err_v_msg_email message
     * rather than a separate "missing" one.
     */
    public final boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            // isEmpty is checked first, but isValidEmail would also reject an empty string, so
            // both paths lead to the same error.
            if (!email.isEmpty() && isValidEmail(email)) {
                emailError.setVisibility(View.GONE);
            } else {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Validates panCardInput but reports through lastNameError with the last-name message, pairing
     * with the lnameKey used when submitting.
     */
    public final boolean validateLastName() {
        try {
            if (panCardInput.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.err_msg_last_name));
                lastNameError.setVisibility(View.VISIBLE);
                return false;
            } else {
                lastNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_first_name));
                firstNameError.setVisibility(View.VISIBLE);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only the trimmed length, not whether the characters are digits, and sets no upper
     * limit.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            } else {
                // More than 9 means at least 10 characters. For example, "987654321" (9
                // characters) shows err_v_msg_number, and "9876543210" (10 characters) passes.
                if (numberInput.getText().toString().trim().length() > 9) {
                    numberError.setVisibility(View.GONE);
                } else {
                    numberError.setText(getString(R.string.err_v_msg_number));
                    numberError.setVisibility(View.VISIBLE);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only presence is checked. Any non-empty trimmed text, of any length or content, is accepted.
     */
    public final boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.err_msg_pin));
                pincodeError.setVisibility(View.VISIBLE);

                return false;
            } else {
                pincodeError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Required after trimming, and false on any exception, like the address and district checks.
     */
    public final boolean validateTaluk() {
        try {
            if (talukInput.getText().toString().trim().length() < 1) {
                talukError.setText(getString(R.string.err_msg_taluk));
                talukError.setVisibility(View.VISIBLE);

                return false;
            } else {
                talukError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_reg:
                    // The && chain stops at the first failing validator, so only that field's
                    // error label is updated on this click. Labels of later fields keep whatever
                    // state they had before.
                    if (validateFirstName() && validateLastName() && validateEmail() && validateNumber() && validateAadhaar() && validateAddress() && validateTaluk() && validateDistrict() && validatePincode())
                        submitRegistration();
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_call_req:
                    // The call is placed only if the stored support number is longer than 5
                    // characters. Otherwise the tap does nothing.
                    if (appSession.getSupportCall().length() > 5) {
                        // ACTION_CALL dials straight away. If the CALL_PHONE permission is not
                        // granted, startActivity throws a SecurityException, which the catch below
                        // records.
                        Intent in1 = new Intent(Intent.ACTION_CALL);
                        in1.setData(Uri.parse("tel:" + appSession.getSupportCall()));
                        in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityContext.startActivity(in1);
                    }
                    break;
                case R.id.btn_contactus:
                    // Opens the contact screen with a slide-in transition and leaves this activity
                    // on the back stack.
                    startActivity(new Intent(activityContext, ContactUsActivity.class));
                    ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it is full of text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        activityContext = RegisterActivity.this;
        registrationListener = this;
        appSession = new SessionManager(getApplicationContext());
        // Cannot be cancelled by the user, so once shown it stays up until hideProgress is called
        // from onStatus.
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        shopNameInput = findViewById(R.id.input_shopname);
        firstNameInput = findViewById(R.id.input_name);
        numberInput = findViewById(R.id.input_number);
        emailInput = findViewById(R.id.input_email);
        addressInput = findViewById(R.id.input_address);
        talukInput = findViewById(R.id.input_taluk);
        districtInput = findViewById(R.id.input_district);
        pincodeInput = findViewById(R.id.input_pincode);
        referralInput = findViewById(R.id.input_referral);
        panCardInput = findViewById(R.id.input_pancard);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        lastNameError = findViewById(R.id.errorinputpancard);
        aadhaarError = findViewById(R.id.errorinputaadhaar);
        shopNameError = findViewById(R.id.error_shopname);
        numberError = findViewById(R.id.error_usernumber);
        emailError = findViewById(R.id.error_useremail);
        firstNameError = findViewById(R.id.error_username);
        addressError = findViewById(R.id.error_address);
        talukError = findViewById(R.id.error_taluk);
        districtError = findViewById(R.id.error_district);
        pincodeError = findViewById(R.id.error_pincode);
        referralError = findViewById(R.id.error_referral);

        // Watchers are attached to eight inputs, but afterTextChanged acts only on the number,
        // email and name fields. Text changes in the other five fields fall through its switch.
        shopNameInput.addTextChangedListener(new ValidationWatcher(shopNameInput));
        numberInput.addTextChangedListener(new ValidationWatcher(numberInput));
        emailInput.addTextChangedListener(new ValidationWatcher(emailInput));
        firstNameInput.addTextChangedListener(new ValidationWatcher(firstNameInput));
        addressInput.addTextChangedListener(new ValidationWatcher(addressInput));
        talukInput.addTextChangedListener(new ValidationWatcher(talukInput));
        districtInput.addTextChangedListener(new ValidationWatcher(districtInput));
        pincodeInput.addTextChangedListener(new ValidationWatcher(pincodeInput));
        logoView = findViewById(R.id.logo);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_call_req).setOnClickListener(this);
        findViewById(R.id.btn_contactus).setOnClickListener(this);
        // Pre-fills the referral code when the screen is opened from a VIEW link carrying a "code"
        // query parameter. A failure here is printed but does not stop the screen from loading.
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String referCode = data.getQueryParameter("code");
                referralInput.setText(referCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog first so it never stays over the result alert. A null status
     * throws on equals and ends up in the catch.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            // Status values are compared exactly and are case-sensitive, so a status such as
            // "success" falls into the final else branch.
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(activityContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(activityContext.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(activityContext.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent i = new Intent(activityContext, LoginActivity.class);
                                // CLEAR_TOP, together with finishing this activity, returns the
                                // user to the login screen instead of stacking a new copy above
                                // this one.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) activityContext).startActivity(i);
                                ((Activity) activityContext).finish();
                                ((Activity) activityContext).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .show();
            } else if (status.equals("FAILED")) {
                // FAILED uses the error-style alert. ERROR and any unrecognised status both use
                // the warning style, with the server's message shown in each case.
                new SweetAlertDialog(activityContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps the view it was created for so that one watcher class can decide, by view id, which
     * field's validator to run.
     */
    public class ValidationWatcher implements TextWatcher {

        public View view;

        public ValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * A field is re-checked only while it has text. Clearing it hides its error, so an empty
         * required field is flagged only when the register button is pressed.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim().isEmpty())
                            validateNumber();
                        else
                            numberError.setVisibility(View.GONE);
                        break;
                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty())
                            validateEmail();
                        else
                            emailError.setVisibility(View.GONE);
                        break;
                    case R.id.input_name:
                        if (!firstNameInput.getText().toString().trim().isEmpty())
                            validateFirstName();

                        else
                            firstNameError.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Static and usable without an instance. It returns false for null or empty input, and
     * otherwise requires the whole string to match Android's EMAIL_ADDRESS pattern, not just part
     * of it.
     */
    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Finishes directly without calling super, and the on-screen back button is routed here too
     * through onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
