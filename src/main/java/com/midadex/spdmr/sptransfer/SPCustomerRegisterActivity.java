package com.midadex.spdmr.sptransfer;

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
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.StatusListener;
import com.midadex.spdmr.sprequestdmr.ReinitiateRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * class is show customer register form.
 */
public class SPCustomerRegisterActivity extends AppCompatActivity implements
        View.OnClickListener, StatusListener {
    /**
     * TAG is passed to the crash reporter with every exception recorded from this screen.
     */
    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();
    public Context context;
    public LookupHelper preferences;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public StatusListener responseListener;
    public Toolbar toolbar;
    public EditText customerNoField, firstNameField, lastNameField;
    public TextInputLayout customerNoLayout, firstNameLayout, lastNameLayout;
    public CoordinatorLayout coordinatorLayout;

    /**
     * get initialized all declared view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches it to always visible once a field fails
        // validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);
        context = SPCustomerRegisterActivity.this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());
        preferences = new LookupHelper(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);
        customerNoLayout = findViewById(R.id.input_layout_customer_no);
        firstNameLayout = findViewById(R.id.input_layout_first);
        lastNameLayout = findViewById(R.id.input_layout_last);
        customerNoField = findViewById(R.id.input_customer_no);
        firstNameField = findViewById(R.id.input_first);
        lastNameField = findViewById(R.id.input_last);

        // Prefills the field from the session. The user may edit it, and the edited, trimmed value
        // is what gets registered and saved as the session number the OTC screen is given.
        customerNoField.setText(session.getCustomerNumber());

        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    /**
     * @param view get view for listener here
     *             get action on register button, go to registee the customer
     *             If validation is true then customer register otherwise show error message
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_reg_cust) {
                try {
                    // Fields are checked in order: number, then first name, then last name.
                    // Checking stops at the first failure, so only one error and one focus change
                    // happen per tap. Each field that passes clears its own error.
                    if (!validateCustomerNo()) {
                        return;
                    }
                    if (!validateFirstName()) {
                        return;
                    }
                    if (!validateLastName()) {
                        return;
                    }
                    // Values are trimmed, the same form the validators measured.
                    registerCustomer(customerNoField.getText().toString().trim(),
                            firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * get edittext fields validation. number can not be blank show error
     * phone number must be longer than 9 digits
     */
    public final boolean validateCustomerNo() {
        try {
            if (customerNoField.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNoField);
                return false;
            } else if (customerNoField.getText().toString().trim().length() <= 9) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNoField);
                return false;
            } else {
                // setErrorEnabled(false) removes the message and the space reserved for it.
                customerNoLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * get edittext fields validation. first name can not be blank showing error
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameField.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_cust_first));
                focusView(firstNameField);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * get edittext fields validation. last name can not be blank showing error
     */
    public final boolean validateLastName() {
        try {
            if (lastNameField.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_cust_last));
                focusView(lastNameField);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param view get edittext view
     *             get focus to edittext
     */
    public final void focusView(View view) {
        // The keyboard mode only changes if focus actually moved to the field. Nothing here
        // switches it back to hidden afterwards.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * @param status   get status here
     * @param response get response here and get action show according status
     */
    @Override
    public void onStatus(String status, String response) {
        try {
            hideProgress();
            // Status "0" (already registered) opens the beneficiary tabs. Status "23" moves on to
            // the OTC screen: the response text is passed under otcMode (read as
            // referenceId by SPOTCActivity), ifscMode is sent empty, and this screen finishes so
            // back skips it. The transition animation is set after finish so it applies to this
            // switch.
            if (status.equals("0")) {
                startActivity(new Intent(context, SPAddBeneAndBeneDataTabsActivity.class));
            } else if (status.equals("23")) {
                Intent intent = new Intent(context, SPOTCActivity.class);
                intent.putExtra(AppConfig.otcMode, response);
                intent.putExtra(AppConfig.ifscMode, "");
                intent.putExtra(AppConfig.custMode, session.getCustomerNumber());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * show and hide progress on demand
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * @param customerNo get customer no here
     * @param firstName  get first name here
     * @param lastName   get last name here
     *                   get customer no , first name and last name to customer register on server
     */
    public final void registerCustomer(String customerNo, String firstName, String lastName) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                session.saveCustomerNumber(customerNo);
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerNo);
                params.put(AppConfig.FIRST_NAME_KEY, firstName);
                params.put(AppConfig.LAST_NAME_KEY, lastName);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ReinitiateRequest.getInstance(context).sendRequest
                        (responseListener, AppConfig.spaisaRegisterCustomerUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(
                        getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
