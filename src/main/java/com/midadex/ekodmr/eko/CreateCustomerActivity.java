/*
 * Registers a customer from a form with a customer number, prefilled from the session, and a name.
 * The register button validates both fields, then posts them with the API token to the
 * create-customer URL. The reply arrives in onStatus. Code "00" opens OTCActivity with the entered
 * name and closes this screen; any other code shows a warning with the message.
 */
package com.midadex.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.ekorequestmanager.CodeRequestManager;
import com.midadex.listener.StatusListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = CreateCustomerActivity.class.getSimpleName();

    public Context context;
    public SessionManager sessionManager;
    public ProgressDialog progressDialog;
    public StatusListener responseListener;
    public Toolbar toolbar;
    public TextInputLayout customerNoLayout, firstNameLayout;
    public EditText customerNoInput, firstNameInput;
    public CoordinatorLayout coordinatorLayout;
    public LookupHelper contextHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate here; focusView later switches the mode to always visible when
        // a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ekocreatecustomer);
        context = CreateCustomerActivity.this;
        responseListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        contextHelper = new LookupHelper(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        //init toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        // The navigation icon and its listener turn the toolbar's back arrow into a normal back
        // press.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);
        customerNoLayout = findViewById(R.id.input_layout_customer_no);
        firstNameLayout = findViewById(R.id.input_layout_first);

        customerNoInput = findViewById(R.id.input_customer_no);
        firstNameInput = findViewById(R.id.input_first);

        // The number starts filled with the id stored in the session but stays editable, and the
        // value in the field is what gets sent.
        customerNoInput.setText(sessionManager.getCustomerIdValue());

        findViewById(R.id.btn_reg_cust).setOnClickListener(this);

    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Returns true only for a trimmed customer number of at least ten characters; only the length
     * is checked, not whether it holds digits.
     */
    public final boolean validateCustomerNo() {
        try {
            // Example: "" or "   " gets the empty-number error, "98765" (length 5) gets the
            // short-number error, and "9876543210" (length 10) passes and clears the error.
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNoInput);
                return false;
            } else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNoInput);
                return false;
            } else {
                customerNoLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when the checks above throw, so an exception counts as invalid input.
        return false;
    }

    public final boolean validateFirstName() {
        try {
            // Any non-blank name passes; surrounding whitespace is trimmed here and again when the
            // name is sent.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final void focusView(View view) {
        // The keyboard is forced open only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_reg_cust:
                    try {
                        // The number is checked first and a failure returns at once, so one click
                        // marks at most one field with a new error.
                        if (!validateCustomerNo()) {
                            return;
                        }
                        if (!validateFirstName()) {
                            return;
                        }
                        // Both values are trimmed before sending, so spaces typed around them in
                        // the form are not sent.
                        registerCustomer(customerNoInput.getText().toString().trim(),firstNameInput.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public void onStatus(String requestCode, String message) {

        try {
            hideProgress();
            // Success is "00" here, unlike the "0" success code of the beneficiary screen.
            if (requestCode.equals("00")) {
                Intent intent = new Intent(this, OTCActivity.class);
                // The name travels under the key AppConfig.emptyText, so OTCActivity must read
                // that same key to get it.
                intent.putExtra(AppConfig.emptyText, firstNameInput.getText().toString().trim());
                startActivity(intent);
                // finish removes this screen, so back from OTCActivity does not return to the
                // form; overridePendingTransition after both calls applies the slide animation to
                // this switch.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (requestCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any code other than "00" or "ERROR" shows the same warning as "ERROR".
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void registerCustomer(String customerno, String userName) {
        try {

            // Without a connection a warning appears and nothing is sent, so onStatus is not
            // called and the progress dialog is never shown.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                // The number sent is the validated text from the form, which can differ from the
                // session id it was prefilled with.
                params.put(AppConfig.custIdKey, customerno);
                params.put(AppConfig.nameKey, userName);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                CodeRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ekoCreateCustomerUrl,  params);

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
}
