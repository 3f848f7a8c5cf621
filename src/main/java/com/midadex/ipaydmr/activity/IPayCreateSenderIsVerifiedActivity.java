/*
 * Collects remitter details and an OTP, then submits the OTP to a remitter-validation endpoint and
 * reacts to the server's status code. onCreate binds the form fields and prefills them from
 * SessionManager, hides the send-OTP button and routes the add button to onClick. onClick runs the
 * field validators in a fixed order and calls verifyOtp only if every one passes. verifyOtp builds
 * request parameters from session values and the typed OTP, then hands this activity to
 * RemitterVerifyRequestManager as its StatusListener. onStatus closes the progress dialog and
 * picks one of three alert outcomes, while FieldTextWatcher re-validates four fields as the user
 * types.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterVerifyRequestManager;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput;
    public EditText firstNameInput;
    public EditText surnameInput;
    public EditText addressInput;
    public EditText otpInput;
    public TextView usernameError;
    public TextView firstNameError;
    public TextView surnameError;
    public TextView addressError;
    public TextView otpError;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and passed with each verify request, so the result is
     * delivered back through onStatus.
     */
    public StatusListener listener;
    public String gender = "MALE";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Checks isShowing so dismiss is only called on a visible dialog; progressDialog is created in
     * onCreate, so calling this earlier would throw.
     */
    public final void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard is forced visible only when the view actually accepts focus, overriding the
     * ALWAYS_HIDDEN mode set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Despite the name, this checks addressInput; an empty or whitespace-only value shows the
     * pincode error and moves focus there. Any exception is logged to Crashlytics and counted as a
     * failure, so a crash never lets the form submit.
     */
    public final boolean validatePincode() {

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
     * otpInput has no FieldTextWatcher, so otpError only changes when this runs from onClick, and
     * a shown error stays until the next submit.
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
     * Two checks in sequence: empty after trim gives the "required" message, and 9 characters or
     * fewer gives the second message. For example, "123456789" (9 chars) fails the second check,
     * while "1234567890" (10 chars) passes and hides the error.
     */
    public final boolean validateUsername() {

        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
            if (usernameInput.getText().toString().trim().length() <= 9) {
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
     * Only btn_add is handled; any other click is ignored. Exceptions are caught twice, and the
     * inner catch only prints the trace, so failures inside validation or verifyOtp are not sent
     * to Crashlytics.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {

                        // The && chain short-circuits: the first failing field shows its error and
                        // takes focus, and validators after it are not run, so their error labels
                        // keep whatever state they had.
                        if (validateUsername() && validateFirstName() && validateSurname() && validatePincode() && validateOtp()) {
                            verifyOtp(otpInput.getText().toString().trim());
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView later switches it to always visible when a
        // validation fails.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        context = IPayCreateSenderIsVerifiedActivity.this;
        listener = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());


        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        // The username is always prefilled from the session customer value, whatever the verified
        // flag is.
        usernameInput.setText(session.getIpayCustomer());


        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);

        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        surnameInput = (EditText) findViewById(R.id.input_surname);

        surnameError = (TextView) findViewById(R.id.errorinputSurname);
        addressInput = (EditText) findViewById(R.id.input_address);

        addressError = (TextView) findViewById(R.id.errorinputAddress);

        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        // Only when the session's verified flag is "0" are the first name and pincode prefilled
        // and the surname cleared. If getIpayVerified returned null this would throw, and onCreate
        // does not catch it.
        if (session.getIpayVerified().equals("0")) {
            usernameInput.setText(session.getIpayCustomer());
            firstNameInput.setText(session.getIpayName());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode());

        }

        // The send-OTP button is hidden and only the add button is wired, so this screen submits
        // an OTP but never requests one.
        findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);


        // Live validation covers the four detail fields only; the OTP field is checked just on
        // submit.
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new FieldTextWatcher(surnameInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));

    }

    /**
     * Three outcomes: "TXN0" with verified flag "0" shows a warning and finishes on confirm;
     * "TXN0" with flag "1" clears the form, shows success and opens IPayTabsActivity; anything
     * else, including "TXN0" with any other flag value, shows a warning and leaves the screen open
     * for another try.
     */
    @Override
    public void onStatus(String error_code, String message) {

        try {
            // Dismissed before branching so the spinner never stays up, whichever dialog follows.
            hideProgressDialog();

            if (error_code.equals("TXN0") && session.getIpayVerified().equals("0")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((Activity) context).finish();

                            }
                        })
                        .show();
            } else if (error_code.equals("TXN0") && session.getIpayVerified().equals("1")) {
                // Username is left in place while the other fields are cleared before the success
                // dialog appears.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The transition override is applied right after startActivity and
                                // before finish, so it animates this switch to the tabs screen.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();


                            }
                        })
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void verifyOtp(final String otp) {
        try {
            // When offline, no request is made and the progress dialog is never shown, so there is
            // nothing to dismiss later.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                showProgressDialog();


                // The request carries the API token, the mobile number and remitter id from the
                // session, the OTP and the response format key.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // The mobile value comes from the session, not from usernameInput, so editing the
                // username field changes only what is validated, not what is sent; the names and
                // pincode are also checked but not sent.
                params.put("mobile", session.getIpayCustomer());
                params.put("remitter_id", session.getIpayId());
                params.put("otp", otp);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                // The response is expected through onStatus on the listener passed here; the
                // progress dialog shown above stays up until onStatus hides it.
                RemitterVerifyRequestManager.getInstance(context).sendRequest(listener, AppConfig.ipayRemitterValidateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // The TAG is logged first so the recorded exception can be traced to this screen in
            // Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Keeps the view it was attached to so a single watcher class can tell which field changed;
     * only afterTextChanged does any work.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * An empty field hides its error instead of showing "required", so clearing a field gives
         * no message until the next submit. A non-empty field re-runs its validator, which on
         * failure also moves focus to that field and forces the keyboard visible.
         */
        public void afterTextChanged(Editable editable) {

            try {
                // Matches the watched view's id against the four detail inputs; any other id falls
                // through and does nothing.
                switch (view.getId()) {

                    case R.id.input_username:
                        if (usernameInput.getText().toString().trim().isEmpty()) {
                            usernameError.setVisibility(View.GONE);
                        } else {
                            validateUsername();
                        }
                        break;

                    case R.id.input_first:
                        if (firstNameInput.getText().toString().trim().isEmpty()) {
                            firstNameError.setVisibility(View.GONE);
                        } else {
                            validateFirstName();
                        }
                        break;
                    case R.id.input_surname:
                        if (surnameInput.getText().toString().trim().isEmpty()) {
                            surnameError.setVisibility(View.GONE);
                        } else {
                            validateSurname();
                        }
                        break;
                    case R.id.input_address:
                        if (addressInput.getText().toString().trim().isEmpty()) {
                            addressError.setVisibility(View.GONE);
                        } else {
                            validatePincode();
                        }
                        break;


                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }
}
