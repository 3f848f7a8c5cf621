/*
 * Collects a remitter's first name, surname and pincode, registers them, and confirms the
 * registration with an OTP. Send OTP validates the four visible fields and posts them, with the
 * session's mobile and API token, through RemitterRequestManager. Add validates again plus the
 * OTP, and posts the OTP with the session's remitter id through RemitterVerifyRequestManager. Both
 * managers report back through onStatus on this activity. onStatus reads the status code and the
 * session's verified flag to reveal the OTP step, reset and close, or open IPayTabsActivity.
 */
package com.midadex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterVerifyRequestManager;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    public androidx.appcompat.widget.Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText firstNameInput, surnameInput, otpInput, addressInput, usernameInput;
    public TextView firstNameError, surnameError, addressError, otpError, usernameError;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Points at this activity and is passed to both request managers, so every server reply lands
     * in onStatus.
     */
    public StatusListener responseListener;
    public LinearLayout otpLayout;
    public String gender = "MALE";
    public SessionManager session;

    static {
        // Lets AppCompat load vector drawables from resources on older platforms. It is set once
        // when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches it to always visible once a validation
        // error focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);

        context = IPayCreateSenderActivity.this;
        responseListener = this;

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is in flight. onStatus
        // hides it when the reply arrives.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());


        toolbar.setTitle(getResources().getString(R.string.add_remitter));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);

        usernameInput = findViewById(R.id.input_username);
        // Pre-filled with the customer mobile from the session. Edits here are only validated,
        // because both requests send the session value rather than this text.
        usernameInput.setText(session.getIpayCustomer());
        usernameError = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);


        surnameInput = findViewById(R.id.input_surname);
        surnameError = findViewById(R.id.errorinputSurname);

        // The address field carries a pincode: its error text is the pincode message, and
        // submitSender sends its text under the key pincode.
        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);

        otpLayout = findViewById(R.id.otp);
        // OTP entry stays hidden until the server answers TXN to Send OTP.
        otpLayout.setVisibility(View.GONE);
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);

        // When the session marks the customer as unverified ("0"), name and pincode are pre-filled
        // from the session. Surname is cleared for the user to enter.
        if(session.getIpayVerified().equals("0")){
            usernameInput.setText(session.getIpayCustomer());
        firstNameInput.setText(session.getIpayName());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode());
        }

        // Only Send OTP is visible at first. onStatus swaps in Add once an OTP has been sent, and
        // swaps back on a TXN0 reset.
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);


        // The OTP field gets no watcher, so its error is only updated when Add is pressed.
        usernameInput.addTextChangedListener(new SenderFieldWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new SenderFieldWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new SenderFieldWatcher(surnameInput));
        addressInput.addTextChangedListener(new SenderFieldWatcher(addressInput));

    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            // TXN opens the OTP stage. The buttons swap, and the details the OTP was requested for
            // are locked against edits.
            if (status.equals("TXN")) {

                otpLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);

                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                // Removing focus, enabled state, cursor and key listener together makes the field
                // read-only until the activity is recreated.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);

                surnameInput.setFocusable(false);
                surnameInput.setEnabled(false);
                surnameInput.setCursorVisible(false);
                surnameInput.setKeyListener(null);

                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);


                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sDialog.setTitleText(context.getResources().getString(R.string.success));
                sDialog.setContentText(message);

                sDialog.setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();

            } else if (status.equals("TXN0") && session.getIpayVerified().equals("0")) {
                // TXN0 while the session says unverified returns the form to its first stage and
                // clears it. Confirming the dialog closes the activity.
                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(context.getResources().getString(R.string.oops));
                sDialog.setContentText(message);

                sDialog.setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                ((Activity) context).finish();

                            }
                        })
                        .show();


            }else if (status.equals("TXN0") && session.getIpayVerified().equals("1")) {
                // TXN0 for a verified customer clears the fields. Confirming moves on to
                // IPayTabsActivity and finishes this screen, so Back does not return to it.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");


                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sDialog.setTitleText(context.getResources().getString(R.string.success));
                sDialog.setContentText(message);

                sDialog.setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();

                            }
                        })
                        .show();


            }else {
                // Any other status only shows the message. The screen keeps its current stage so
                // the user can retry.
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(context.getResources().getString(R.string.oops));

                sDialog.setContentText(message);
                sDialog.show();
            }

        } catch (Exception e) {
            // Errors are printed and sent to Crashlytics instead of propagating, so a failure
            // while handling a reply does not close the screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Re-validates one field after every edit. The field is chosen by the watched view's id, so
     * each instance must wrap one of the four ids in the switch, or it does nothing.
     */
    public class SenderFieldWatcher implements TextWatcher {

        public View view;

        public SenderFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // A field emptied by the user has its error hidden rather than showing the
                        // empty-field message. That message appears only when a button is pressed.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {

                            validateUsername();

                        } else {

                            usernameError.setVisibility(View.GONE);

                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {

                            validateFirstName();

                        } else {

                            firstNameError.setVisibility(View.GONE);

                        }
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_sendotp:
                    try {
                        // && stops at the first failing check, so only that field's error shows
                        // and only it takes focus. The address text is passed as the pin argument.
                        if (validateUsername() && validateFirstName() && validateSurname() && validateAddress()) {

                            submitSender(firstNameInput.getText().toString().trim(),
                                    surnameInput.getText().toString().trim(),
                                    addressInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {
                        // The locked details are checked again before the OTP. Only the OTP is
                        // sent; the other request values come from the session.
                        if (validateUsername() && validateFirstName() && validateSurname() && validateAddress() && validateOtp()) {

                            submitOtp(otpInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Needs at least 10 characters after trimming. "" gives the required-field message, "98765"
     * (length 5) gives the length message, and "9876543210" (length 10) passes. Each failure also
     * focuses the field.
     */
    public final boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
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
     * Passes any non-blank name. A failure shows the message and focuses the field.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only called from the Add path, since the OTP field is hidden until TXN. Any non-blank text
     * passes.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Passes any non-blank surname. A failure shows the message and focuses the field.
     */
    public final boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only non-emptiness is checked here. No length or digit rule is applied to the pincode.
     */
    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * requestFocus returns false when the view cannot take focus, for example a field disabled
     * after TXN. In that case the keyboard mode is left unchanged.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts the remitter details to the resend-OTP URL, and the reply arrives later in onStatus.
     * With no connection it shows a warning and sends nothing, so the progress dialog never opens.
     */
    public final void submitSender(String name, String surname, String pin) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // The mobile comes from the session, the same value used to pre-fill the username
                // field.
                dataMap.put("mobile", session.getIpayCustomer());
                dataMap.put("name", name);
                dataMap.put("pincode", pin);
                dataMap.put("surname", surname);
                dataMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                RemitterRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterResendOtpUrl, dataMap);

            } else {
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(getString(R.string.oops));
                sDialog.setContentText(getString(R.string.network_conn));
                sDialog.show();
            }
        } catch (Exception e) {
            // Logging TAG before recording attaches this screen's name to the Crashlytics report.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the OTP with the session's mobile and remitter id to the validate URL. The reply again
     * goes to onStatus, which tells it apart from the Send OTP reply only by status code and the
     * verified flag.
     */
    public final void submitOtp(String otp) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                dataMap.put("mobile", session.getIpayCustomer());
                dataMap.put("remitter_id", session.getIpayId());
                dataMap.put("otp", otp);
                dataMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                RemitterVerifyRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ipayRemitterValidateUrl, dataMap);

            } else {
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(getString(R.string.oops));
                sDialog.setContentText(getString(R.string.network_conn));
                sDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second request from showing the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The isShowing check means a reply that arrives with no dialog up does nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
