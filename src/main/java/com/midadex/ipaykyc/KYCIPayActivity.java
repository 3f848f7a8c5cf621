/*
 * Collects a PAN, an Aadhaar number and an email address for a KYC request, prefilled from the
 * stored session, and checks each field as the user types and again when they submit. Before it
 * sends anything, the user must have granted fine-location permission and GPS must be on.
 * LocationUpdatesService is bound in onStart and unbound in onStop, and once the location-settings
 * check succeeds the bound service is asked for updates. submitKycRequest sends the fields with
 * the stored device location through KycOtpRequester. The result comes back in onStatus, which
 * either opens KycOtpIPayActivity with the returned OTP reference or shows a dialog. Results of
 * the permission request and the settings resolution come back through onRequestPermissionsResult
 * and onActivityResult, which can run the settings check again.
 */
package com.midadex.ipaykyc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.service.LocationUpdatesService;
import com.midadex.utilities.ValidationUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the submit button's click listener and as the StatusListener that receives the request
 * outcome in onStatus.
 */
public class KYCIPayActivity extends AppCompatActivity implements View.OnClickListener,
        StatusListener {
    private static final String TAG = KYCIPayActivity.class.getSimpleName();
    Context context;
    /**
     * Holds this activity itself, and is passed to KycOtpRequester so the request result is
     * delivered to onStatus.
     */
    private StatusListener responseListener;
    /**
     * Set from the static AppConfig.listenerThree in onCreate.
     */
    private OnSessionResultListener kycListener;
    private LookupHelper appConfig;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * The number field is shown but disabled; only the PAN, Aadhaar and email fields go into the
     * request parameters.
     */
    private EditText numberField, panField, aadhaarField, emailField;
    /**
     * Each label sits under its field; the validators set its text and make it VISIBLE on failure,
     * and set it to GONE when the field passes.
     */
    private TextView numberError, panError, aadhaarError, emailError;

    private SessionManager appSession;
    private ProgressDialog progressDialog;

    /**
     * Non-null only between onServiceConnected and the unbind in onStop (or a disconnect); every
     * requestLocationUpdates call below dereferences it directly.
     */
    private LocationUpdatesService locationService = null;
    /**
     * Guards onStop, so that unbindService runs only after a connection has been reported.
     */
    private boolean serviceBound = false;
    private SettingsClient settingsClient;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Casts the binder to LocationUpdatesService.LocalBinder, so this connection works only with
     * that in-process service's binder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LocationUpdatesService.LocalBinder localBinder = (LocationUpdatesService.LocalBinder) binder;
            locationService = localBinder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing serviceBound here means onStop will skip unbinding after a lost connection.
            locationService = null;
            serviceBound = false;
        }
    };

    // allow vector drawables from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard later switches the window to
        // ALWAYS_VISIBLE when a validator fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipay);
        context = KYCIPayActivity.this;
        responseListener = this;
        kycListener = AppConfig.listenerThree;
        appSession = new SessionManager(getApplicationContext());
        appConfig = new LookupHelper(getApplicationContext());
        // The dialog cannot be cancelled by the user, so it stays up from submitKycRequest until
        // onStatus calls hideProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(context, R.drawable.ic_back);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        numberError = (TextView) findViewById(R.id.errorinputNumber);
        panError = (TextView) findViewById(R.id.errorinputpancard);
        aadhaarError = (TextView) findViewById(R.id.errorinputaadhaar);
        emailError = (TextView) findViewById(R.id.errorinputEmail);
        numberField = (EditText) findViewById(R.id.input_number);
        // The number field shows the session user name and cannot be edited or focused by typing.
        numberField.setCursorVisible(false);
        numberField.setEnabled(false);
        numberField.setText(appSession.getUserName());
        panField = (EditText) findViewById(R.id.input_pancard);
        panField.setText(appSession.getPanCard());
        aadhaarField = (EditText) findViewById(R.id.input_aadhaar);
        aadhaarField.setText(appSession.getAadhaarNumber());
        emailField = (EditText) findViewById(R.id.input_email);
        emailField.setText(appSession.getUserEmail());
        // The watchers are attached only after all four fields have been prefilled, so the setText
        // calls above do not trigger validation or show error labels when the screen opens.
        numberField.addTextChangedListener(new InputWatcher(numberField));
        panField.addTextChangedListener(new InputWatcher(panField));
        aadhaarField.addTextChangedListener(new InputWatcher(aadhaarField));
        emailField.addTextChangedListener(new InputWatcher(emailField));
        // Routes the submit button to onClick; it is the only id that onClick handles.
        findViewById(R.id.btn_reg).setOnClickListener(KYCIPayActivity.this);
        // Without permission, a non-cancellable dialog explains why location is needed; with
        // permission already granted, the settings check runs only when GPS is off.
        if (!hasLocationPermission()) {
            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                    .setTitle(getString(R.string.location_permission))
                    .setMessage(getString(R.string.location_des))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                    .setPositiveText(getResources().getString(R.string.grant_permission))
                    .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.location), IconVisibility.Visible)
                    .setPositiveListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                            // The permission is checked again at click time because it may have
                            // been granted in the meantime; the system request is made only if it
                            // is still missing, otherwise the settings check runs only if GPS is
                            // still off.
                            if (!hasLocationPermission()) {
                                requestLocationPermission();
                            } else if (!LookupHelper.isGpsEnabled(context)) {
                                startLocationUpdates();
                            }
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        // Cancel only closes the dialog; pressing submit later without permission
                        // shows the same dialog again from onClick.
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .show();
        } else {
            if (!LookupHelper.isGpsEnabled(context)) {
                startLocationUpdates();
            }
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse permission alone counts as not granted.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Both branches make the same request with code 34, which is the code
        // onRequestPermissionsResult handles.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Builds a high-accuracy location request and asks the SettingsClient whether the device
     * settings satisfy it. On success, the bound service is asked to start updates. When a
     * resolution is required, the system dialog is shown, and the user's answer returns to
     * onActivityResult with code 100.
     */
    private void startLocationUpdates() {
        settingsClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(10000);
        locationRequest.setInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            settingsClient
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Relies on the service already being bound; before onServiceConnected
                            // runs, locationService is null.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The failure is cast to ApiException to read its status code; any
                            // code other than RESOLUTION_REQUIRED is ignored.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes
                                        .RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Code 100 must match the check in onActivityResult for
                                        // the user's choice to be handled.
                                        rae.startResolutionForResult(KYCIPayActivity.this, 100);
                                    } catch (IntentSender.SendIntentException si) {
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception ex) {
            // This catch covers only exceptions thrown while building the request and registering
            // the listeners, not those raised later inside the asynchronous callbacks.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * When a network is available, shows the progress dialog, builds the form parameters and posts
     * them to AppConfig.ipayKycInitiateUrl. The dialog stays up until onStatus hides it. When
     * offline, a warning dialog is shown and nothing is sent.
     */
    private void submitKycRequest() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Sends the API token, the trimmed email, Aadhaar and PAN, the stored device
                // location and the format key; the disabled number field is not included.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.EMAIL_KEY, emailField.getText().toString().trim());
                params.put(AppConfig.aadhaarNumberKey, aadhaarField.getText().toString().trim());
                params.put(AppConfig.panCardKey, panField.getText().toString().trim());
                // The location is read from the session store, not from the bound service, so it
                // is whatever value was last saved there.
                params.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The requester reports back through responseListener, that is, this activity's
                // onStatus.
                KycOtpRequester.getInstance(getApplicationContext()).sendRequest(responseListener,
                        AppConfig.ipayKycInitiateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception is recorded to Crashlytics, and logged only when AppConfig.isEnabled
            // is true.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Runs three checks in order on the trimmed text: not empty, ValidationUtils.isValidAadhaar,
     * and length at least 12. The first failure sets its message, shows the label and returns
     * false. For example, an 11-character value that isValidAadhaar accepts still fails the length
     * check. That last check does not move focus, unlike the other two.
     */
    private boolean validateAadhaar() {
        if (aadhaarField.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(aadhaarField);
            return false;
        } else {
            if (!ValidationUtils.isValidAadhaar(aadhaarField.getText().toString().trim())) {
                aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
                aadhaarError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(aadhaarField);
                return false;
            } else {
                if (aadhaarField.getText().toString().trim().length() < 12) {
                    aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
                    aadhaarError.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    aadhaarError.setVisibility(View.GONE);
                }
            }
        }
        return true;
    }

    /**
     * Returns true only for a non-empty value that matches Patterns.EMAIL_ADDRESS; any exception
     * also returns false, after it is recorded.
     */
    private boolean validateEmail() {
        try {
            String email = emailField.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(emailField);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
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
     * Requires the trimmed text to be at least 10 characters: a 5-character value fails with
     * err_v_msg_numberp, and a 10-character one passes. It runs only from the number field's
     * watcher, never from onClick.
     */
    private boolean validateNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberField);
                return false;
            } else {
                if (numberField.getText().toString().trim().length() <= 9) {
                    numberError.setText(getString(R.string.err_v_msg_numberp));
                    numberError.setVisibility(View.VISIBLE);
                    focusAndShowKeyboard(numberField);
                    return false;
                } else {
                    numberError.setVisibility(View.GONE);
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
     * Checks the trimmed PAN for emptiness first, then with ValidationUtils.isValidPan; each
     * failure shows its own message and moves focus to the field.
     */
    private boolean validatePan() {
        if (panField.getText().toString().trim().length() < 1) {
            panError.setText(getString(R.string.err_msg_pan));
            panError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(panField);
            return false;
        } else {
            if (!ValidationUtils.isValidPan(panField.getText().toString().trim())) {
                panError.setText(getString(R.string.err_msg_v_pan));
                panError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(panField);
                return false;
            } else {
                panError.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * TextUtils.isEmpty handles null and "" before the pattern is applied.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft-input mode changes only if the view actually takes focus, and it stays
     * ALWAYS_VISIBLE for the window afterwards.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checking isShowing keeps repeated submits from calling show on a dialog that is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog, so onStatus can call this for every outcome, including
     * those that never showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles only code 100 from the settings-resolution dialog. On OK, the bound service starts
     * updates. On cancel, the check runs again if GPS is still off, which can show the resolution
     * dialog once more.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // All required changes were successfully made
                    locationService.requestLocationUpdates();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // The user was asked to change settings, but chose not to
                    if (!LookupHelper.isGpsEnabled(context)) {
                        startLocationUpdates();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; this bind is paired with the
        // unbind in onStop.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * The annotation suppresses the lint warning about switching on resource ids, which are not
     * constants in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg:
                    if (hasLocationPermission()) {
                        // The && chain short-circuits in the order PAN, Aadhaar, email, GPS. If
                        // the PAN fails, the Aadhaar and email checks do not run, so only the
                        // first failing field gets focus and a fresh error.
                        if (validatePan() && validateAadhaar() && validateEmail() && LookupHelper.isGpsEnabled(context)) {
                            // Starts updates on the bound service and then submits at once; the
                            // request carries the location already stored in the session, not a
                            // fix from this call.
                            locationService.requestLocationUpdates();
                            submitKycRequest();
                        } else if (!LookupHelper.isGpsEnabled(context)) {
                            startLocationUpdates();
                        }
                    } else {
                        // The same permission dialog as in onCreate, with the same re-check when
                        // the positive button is pressed.
                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                                .setTitle(getString(R.string.location_permission))
                                .setMessage(getString(R.string.location_des))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                .setPositiveText(getResources().getString(R.string.grant_permission))
                                .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.location), IconVisibility.Visible)
                                .setPositiveListener(new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                        if (!hasLocationPermission()) {
                                            requestLocationPermission();
                                        } else if (!LookupHelper.isGpsEnabled(context)) {
                                            startLocationUpdates();
                                        }
                                    }
                                })
                                .setNegativeListener(new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                    }
                                })
                                .show();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unbinds only after a connection was reported; the fields are cleared so later code sees
        // no service.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isEnabled) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!LookupHelper.isGpsEnabled(context)) {
                    startLocationUpdates();
                }
            } else {
                // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is
                // tapped.
                Snackbar.make(findViewById(R.id.coordinatorprofile), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The details screen opened is the one for the package named in
                                // this literal.
                                Uri uri = Uri.fromParts("package",
                                        "com.midadex", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Hides the progress dialog first, whatever the outcome. "UPDATE" carries a JSON body:
     * statuscode "TXN" opens the OTP screen, and any other code shows an amber dialog with the
     * code as title and the JSON "status" as message. "SUCCESS" shows nothing, "FAILED" shows a
     * red dialog, and "ERROR" or any other status shows an amber dialog with the raw message.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            if (status.equals("UPDATE")) {
                JSONObject response = new JSONObject(message);
                // Each missing key defaults to "", so an absent field does not throw; a body
                // without "statuscode" falls to the non-TXN dialog with an empty title.
                String errorMessage = response.has("status") ? response.getString("status") : "";
                String code = response.has("statuscode") ? response.getString("statuscode") : "";
                String timestamp = response.has("timestamp") ? response.getString("timestamp") : "";
                String transactionId = response.has("ipay_uuid") ? response.getString("ipay_uuid") : "";
                String orderId = response.has("orderid") ? response.getString("orderid") : "";
                String environment = response.has("environment") ? response.getString("environment") : "";

                // For example, {"statuscode":"TXN","data":{"otpReferenceID":"R1"}} starts
                // KycOtpIPayActivity with otpReferenceID "R1" and empty aadhaar and hash. A TXN
                // response without "data" shows nothing at all.
                if (code.equals("TXN")) {
                    if (response.has("data")) {
                        JSONObject dataObject = response.getJSONObject("data");
                        String aadhaar = (dataObject.has("aadhaar")) ? dataObject.getString(
                                "aadhaar") : "";
                        String otpReferenceID = (dataObject.has("otpReferenceID")) ? dataObject.getString(
                                "otpReferenceID") : "";
                        String hash = (dataObject.has("hash")) ? dataObject.getString("hash") : "";
                        // The three values are passed as extras under the key names aadhaar,
                        // otpReferenceID and hash.
                        Intent kyc = new Intent(context, KycOtpIPayActivity.class);
                        kyc.putExtra("aadhaar", aadhaar);
                        kyc.putExtra("otpReferenceID", otpReferenceID);
                        kyc.putExtra("hash", hash);
                        ((Activity) context).startActivity(kyc);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                } else {
                    // A non-TXN statuscode: the JSON "status" value is shown as the message, and
                    // both buttons only close the dialog.
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                            .setTitle(code)
                            .setMessage(errorMessage)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {
                                }
                            })
                            .setNegativeListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {
                                }
                            })
                            .show();
                }
            } else if (status.equals("SUCCESS")) {
                // nothing to show on success
            } else if (status.equals("FAILED")) {
                // The title is the literal status and the message is the raw message string, not
                // parsed as JSON.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorRed))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .show();
            } else if (status.equals("ERROR")) {
                // An "ERROR" status uses the generic oops title with the raw message.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .show();
            } else {
                // Any status not matched above gets the same amber oops dialog as "ERROR".
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception exception) {
            // A message that is not valid JSON under "UPDATE" ends up here, after hideProgress has
            // already run, so no spinner is left showing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * One watcher is attached to each field and picks its validator by the watched view's id, so a
     * single class serves all four fields.
     */
    private class InputWatcher implements TextWatcher {

        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // After every edit the matching validator runs again; when a validator fails it
                // also moves focus and forces the keyboard visible.
                switch (view.getId()) {
                    case R.id.input_number:
                        // A blank field hides its label instead of showing the "required" message,
                        // so clearing a field silences its error; emptiness is reported only when
                        // submitting.
                        if (!numberField.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_pancard:
                        if (!panField.getText().toString().trim().isEmpty()) {
                            validatePan();
                        } else {
                            panError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_aadhaar:
                        // While a number is being typed, each partial value runs the full Aadhaar
                        // check, so the label stays visible until a value passes all three checks.
                        if (!aadhaarField.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        // A partially typed address such as "a@b" shows the error label until it
                        // matches the email pattern.
                        if (!emailField.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                // Exceptions here are recorded to Crashlytics without the TAG log line that the
                // other handlers add.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
