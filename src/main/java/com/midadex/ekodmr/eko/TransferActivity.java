/*
 * Screen for sending an amount to one bank beneficiary whose details arrive in the launching
 * intent's extras. On creation it shows those details and gets a device location. Transfer stays
 * hidden until a fix is stored and Refresh retries. A transfer is sent only after the amount
 * passes the limits, a location string exists and the user confirms a dialog; it goes as a request
 * whose reply returns through onStatus on this same activity. On a completed or pending result the
 * amount is cleared and the account details and limits are requested again. Back navigation first
 * notifies listeners taken from AppConfig.
 */
package com.midadex.ekodmr.eko;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.ekorequestmanager.LimitRequestManager;
import com.midadex.ekodmr.ekorequestmanager.RemarkRequest;
import com.midadex.listener.MessageListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.utilities.LocationTracker;
import com.midadex.utils.ModelStore;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = TransferActivity.class.getSimpleName();
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public String beneficiaryId;
    public String bankName;
    public String accountHolderName;
    public String accountNumber;
    public String ifscCode;
    public String transactionRef;
    public TextView payeeNameView;
    public TextView bankNameView;
    public TextView accountNameView;
    public TextView accountNumberView;
    public TextView ifscView;
    public RadioGroup modeGroup;
    /**
     * Payment mode sent with the transfer: "2" when the imps radio is checked and "1" for neft; it
     * starts at "2" until the radio group reports a change.
     */
    public String transferMode = "2";
    public SessionManager session;
    /**
     * Points at this activity from onCreate on, so every request made here reports back to
     * onStatus.
     */
    public StatusListener listener;
    public ProgressDialog progressDialog;
    /**
     * The three session listeners and the close listener are copied from static AppConfig fields
     * in onCreate and may be null, so every use is null-checked.
     */
    public OnSessionResultListener primaryCallback;
    public OnSessionResultListener secondaryCallback;
    public OnSessionResultListener tertiaryCallback;
    public MessageListener closeCallback;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public String addressKey = "address";
    /**
     * Latitude, longitude and accuracy as strings, set only when fetchLocation gets a fix; empty
     * until then.
     */
    public String latitude = "";
    public String longitude = "";
    public String accuracy = "";
    public String extraInfo = "";
    /**
     * Comma-joined "latitude,longitude,accuracy" from the last fix; onClick refuses to transfer
     * while it is null or empty.
     */
    public String locationData = "";
    public Toolbar toolbar;
    /**
     * The last tracker made by fetchLocation; its location updates are removed when it is
     * replaced or the screen closes.
     */
    public LocationTracker gps;


    /**
     * Returns true only when both fine and coarse location are already granted. If either is
     * missing it asks for both under request code 1, which onRequestPermissionsResult handles, and
     * returns false. Any exception is logged to Crashlytics and also gives false.
     */
    public final boolean checkLocationPermission() {

        try {
            // Fine is checked first and coarse second; each missing grant makes the same
            // two-permission request, so only one request goes out per call.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return false;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("" + TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Gets a fresh location fix and switches the Transfer and Refresh buttons to match it. It is
     * called from onCreate, from the Refresh button and after location permission is granted.
     */
    public final void fetchLocation() {
        try {

            // Without permission it returns at once; the pending permission request calls this
            // method again once both grants arrive.
            if (!checkLocationPermission()) {
                return;
            }

            // The previous tracker's updates are removed before a new one replaces it, so repeated
            // refreshes do not leave old trackers registered.
            if (gps != null) gps.locationManager.removeUpdates(gps);
            gps = new LocationTracker(context);

            // When offline it returns after creating the tracker but before reading it, so the
            // stored location and both buttons keep their earlier state.
            if (!ComponentRegistry.NetworkChecker.isConnected(context)) {
                return;
            }


            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                float accuracy = gps.getAccuracy();

                this.longitude = "" + longitude;
                this.latitude = "" + latitude;
                this.accuracy = "" + accuracy;
                // For example latitude 12.9, longitude 77.6 and accuracy 20.0 give
                // "12.9,77.6,20.0", which later becomes the last part of the transfer reference.
                locationData = latitude + "," + longitude + "," + accuracy;

                findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_refersh).setVisibility(View.GONE);


            } else {
                // With no fix available, Transfer is hidden and Refresh shown so the user can
                // retry after turning on location in the settings dialog.
                findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                showGpsDialog();
            }


        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();

        }

    }

    /**
     * Dismisses only when the dialog is showing, so it can be called from any reply, even one no
     * showProgress preceded.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds and sends the transfer request. onClick passes the beneficiary id field as customerId
     * and the transfer mode as beneficiaryId; the last three middle arguments are unused here.
     * When offline it shows a warning dialog and sends nothing.
     */
    public final void submitTransfer(String amount, String customerId, String beneficiaryId,
                                String recepientId, String senderPhone, String payMode, String location) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // The progress dialog is not cancelable and stays up until onStatus dismisses it
                // when the reply arrives.
                showProgress();


                // Transfer mode, transaction reference and location joined into one reference
                String clientRef = beneficiaryId + "_" +transactionRef + "_" + location;

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // The sender's mobile number field is filled from the session's stored customer
                // id, not from anything typed on this screen.
                params.put(AppConfig.mobileNumberParam, session.getCustomerIdValue());
                // Fixed operator value sent with every transfer from this screen.
                params.put(AppConfig.operatorKey, "89");
                params.put(AppConfig.amountFieldKey, amount);
                // field1 carries the beneficiary id passed in as customerId, and field2 carries
                // the combined reference built above.
                params.put(AppConfig.field1Key, customerId);
                params.put(AppConfig.field2Key, clientRef);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemarkRequest.getInstance(context).sendRequest(listener, AppConfig.EKO_TRANSFER_URL, params);


            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "ONRECEK");
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();

        }
    }


    /**
     * Focuses the view and, only if focus was taken, forces the soft keyboard to stay visible.
     * validateAmount uses this to put the user back on the amount field after an error.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so a second call while the dialog is already up does nothing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Non-cancelable dialog whose only button opens the system location source settings under
     * request code 1. It is shown when fetchLocation finds no usable fix.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        builder.setCancelable(false);
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(callGPSSettingIntent, 1);
                    }
                });


        builder.show();


    }


    /**
     * Checks the amount on every edit so errors appear while the user types.
     */
    public class AmountTextWatcher implements TextWatcher {

        /**
         * The view this watcher was attached to; only the amount field's id triggers any checks.
         */
        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_amt) {
                try {
                    // A lone "0" is erased, not validated. Clearing the text fires this method
                    // again with empty input, which then shows the empty-amount error through
                    // validateAmount.
                    if (amountInput.getText().toString().trim().equals("0")) {

                        amountInput.setText("");
                    } else {
                        // validateAmount can throw NumberFormatException for text such as "." or
                        // "1e"; the catch below logs it and leaves the previous error state
                        // unchanged.
                        validateAmount();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " ON_TEXTCH");
                    FirebaseCrashlytics.getInstance().recordException(e);

                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Resends the stored username, password, device info and device id to the login URL so the
     * account details are refreshed after a transfer. The reply comes back through onStatus; when
     * offline a warning dialog is shown.
     */
    public final void fetchAccountDetails() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();


                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.regIdKey, session.getDeviceInfo());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                ApiManager.getInstance(context).sendRequest(listener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);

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

    /**
     * Returns true only when the amount is non-empty, not below the minimum in
     * ModelStore.transferLimit and not above the session's transfer limit. Each failure sets its
     * own error and refocuses the field. For example, with minimum "100" and limit "5000", "50"
     * shows the minimum message, "6000" shows err_amt_valid and "200" clears the error.
     */
    public final boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(ModelStore.transferLimit.getMinAmount())) {
            amountLayout.setError("    " + ModelStore.transferLimit.getMinAmountMessage());
            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getEkoLimit())) {
            amountLayout.setError(getString(R.string.err_amt_valid));
            focusView(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Before leaving, each registered listener gets the same fixed arguments and the close
        // listener gets three "0" values.
        if (primaryCallback != null)
            primaryCallback.onSessionResult(session, null, "1", "2");

        if (secondaryCallback != null)
            secondaryCallback.onSessionResult(session, null, "1", "2");

        if (closeCallback != null) {
            closeCallback.onMessage("0", "0", "0");
        }

        if (tertiaryCallback != null)
            tertiaryCallback.onSessionResult(session, null, "1", "2");

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the tracker's location updates so it stops receiving them once the screen is
        // destroyed.
        if (gps != null) gps.locationManager.removeUpdates(gps);
        super.onDestroy();
    }

    /**
     * Handles the Refresh and Transfer buttons, the only views whose click listener is this
     * activity.
     */
    @Override
    public void onClick(View v) {

        try {
            int id = v.getId();
            if (id == R.id.btn_refersh) {
                try {
                    fetchLocation();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (id == R.id.btn_transfer) {
                try {
                    // The transfer is silently skipped when the extras gave no beneficiary id, the
                    // amount fails validation or no location has been stored yet; only validation
                    // shows a message.
                    if(beneficiaryId == null){
                        return;
                    }

                    if(!validateAmount()){
                        return;
                    }
                    if (locationData == null || locationData.length() == 0) {

                        return;

                    }

                    // Confirmation dialog titled with the account number and showing holder,
                    // number and trimmed amount; the request is sent only from its confirm button.
                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText(accountNumber)
                            .setContentText(accountHolderName + "( " + accountNumber + " ) <br/>  Amount " + amountInput.getText().toString().trim())
                            .setCancelText(context.getString(R.string.cancel))
                            .setConfirmText(context.getString(R.string.confirm))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();

                                    // The amount is read again when confirm is pressed, so an edit
                                    // made while the dialog was up is what gets sent, without
                                    // another validation.
                                    submitTransfer(amountInput.getText().toString().trim(), beneficiaryId, transferMode,
                                            "", "", "", locationData);

                                }
                            })
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sets up the screen, the listeners and the session, then reads the beneficiary details from
     * the intent extras. context, listener, session and progressDialog are assigned before
     * fetchLocation or any request can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        context = this;
        listener = this;
        // The AppConfig static listeners are copied once here; later changes to those fields do
        // not reach this screen.
        primaryCallback = AppConfig.listenerThree;
        secondaryCallback = AppConfig.listenerOne;
        closeCallback = AppConfig.commandListener;
        tertiaryCallback = AppConfig.listenerEight;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow notifies the listeners and then calls onBackPressed, which
        // notifies them again before the activity finishes.
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                if (primaryCallback != null) {
                    primaryCallback.onSessionResult(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onSessionResult(session, null, "1", "2");
                }
                if (closeCallback != null) {
                    closeCallback.onMessage("0", "0", "0");
                }
                onBackPressed();
            }
        });
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);

        payeeNameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);


        try {
            Bundle bundle = getIntent().getExtras();
            // The details are shown and location is fetched only when extras are present; without
            // them beneficiaryId stays null and Transfer does nothing.
            if (bundle != null) {
                this.beneficiaryId = (String) bundle.get(AppConfig.EXTRA_BENEFICIARY_ID);
                this.bankName = (String) bundle.get(AppConfig.bankKey2);
                this.accountHolderName = (String) bundle.get(AppConfig.acNameKey2);
                this.accountNumber = (String) bundle.get(AppConfig.acNoKey2);
                this.ifscCode = (String) bundle.get(AppConfig.ifscKey2);
                // Kept as the middle part of the transfer reference built in submitTransfer.
                this.transactionRef = (String) bundle.get(AppConfig.EXTRA_TRANSACTION_REF);

                payeeNameView.setText("Paying to \n" + this.accountHolderName);
                bankNameView.setText("Bank : " + this.bankName);
                accountNameView.setText("A/C Name : " + this.accountHolderName);
                accountNumberView.setText("A/C Number : " + this.accountNumber);
                ifscView.setText("IFSC Code : " + this.ifscCode);
                fetchLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        modeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the imps and neft ids change the mode; any other checked id leaves the current
        // value.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                if (i == R.id.imps) {
                    transferMode = "2";

                } else if (i == R.id.neft) {
                    transferMode = "1";

                }
            }
        });

        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);

        // Added last, so nothing set on the field during setup triggers validation.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

    }


    /**
     * Handles request code 1 from checkLocationPermission. Both permissions start as granted in
     * the map and are overwritten by the reported results, so a permission the system did not
     * report counts as granted. If either is denied, an indefinite snackbar offers to open this
     * app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {


        try {

            if (permsRequestCode == 1) {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // If the request was interrupted and both arrays are empty, both entries stay
                // granted and fetchLocation runs, which checks the real grants again and asks
                // again if needed.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);


                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // Retries the location lookup now that both grants are reported.
                    fetchLocation();

                } else {

                    Snackbar.make(coordinatorLayout, getString(R.string.deny), BaseTransientBottomBar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();

                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }


                            }).show();

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();

        }
    }

    /**
     * Receives every reply for requests sent with this activity as listener: transfer results, the
     * account refresh and any other tag. The progress dialog is always dismissed first.
     */
    @Override
    public void onStatus(String tag, String message) {

        try {
            dismissProgress();


            // "SUCCESS" ends handling with no dialog.
            if (tag.equals("SUCCESS")) {
                return;
            }else if (tag.equals("EKO")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.summary))
                        .setContentText(message)
                        .show();

                amountInput.setText("");
                fetchAccountDetails();
                LimitRequestManager.getInstance(context).sendRequest();
                return;
            }else if (tag.equals("PENDING")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.summary))
                        .setContentText(message)
                        .show();

                amountInput.setText("");
                fetchAccountDetails();
                LimitRequestManager.getInstance(context).sendRequest();
                return;
            } else if(tag.equals("FAILED")){
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(tag)
                        .setContentText(message)
                        .show();
                return;
            }
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(tag)
                    .setContentText(message)
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
