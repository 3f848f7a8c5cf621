/*
 * Lets the user enter or scan a UPI payee ID, checks it with a server, and then opens
 * UPIQRScanActivity with the payee name, the ID and the payment data. onCreate sets up the views
 * and either asks for location permission or checks the GPS settings. onStart binds
 * LocationUpdatesService and onStop unbinds it, tracked by mService and mBound. A scan runs
 * through the storage and camera permission checks, then starts QrCodeActivity with request 101,
 * and onActivityResult parses the result. The verify button starts location updates on the bound
 * service and calls verifyUpiId, whose reply comes back to onStatus because this activity is
 * passed as the StatusListener.
 */
package com.midadex.upiqrcode;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.activity.QRCodeActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.StatusListener;
import com.midadex.qrcodescanner.QrCodeActivity;
import com.midadex.service.LocationUpdatesService;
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
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for the scan image, the verify button and the my-QR button, and acts as the
 * StatusListener for its own verification request, so one class holds both the UI and the reply
 * handling.
 */
public class UPIPayActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {


    /**
     * Used both as the Log tag and as the breadcrumb written to Crashlytics before each recorded
     * exception.
     */
    public final String LOG_TAG = "QRCScanner-MainActivity";
    /**
     * The scanner's text is read from the result intent under this key in request 101, so it has
     * to match the key under which the scanner stores its decoded text.
     */
    public final String QR_RESULT_EXTRA = "got_qr_scan_relult";
    /**
     * Supplies the API token, user name and stored device location that verifyUpiId puts into the
     * request parameters.
     */
    public SessionManager appSession;
    public LookupHelper appConfig;
    public Context context;
    /**
     * Set to this in onCreate and handed to the request manager, so verification replies arrive in
     * onStatus.
     */
    public StatusListener responseListener;
    /**
     * Filled either by parsing a scanned QR code or from a successful verification reply, and then
     * forwarded as intent extras to UPIQRScanActivity.
     */
    public String payeeName, upiId;
    public EditText upiIdInput;
    /**
     * Made non-cancelable in onCreate, shown while a verification request is in flight, and hidden
     * as the first step of onStatus.
     */
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public TextView payToText, errorText;
    public final String ERROR_DECODING_IMAGE = "error_decoding_image";

    //location

    public SettingsClient locationClient;
    /**
     * Built inside checkLocationSettings and kept on the activity, and used only for the settings
     * check there.
     */
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Stays null until onServiceConnected runs, and every mService.requestLocationUpdates call
     * here depends on the binding having completed.
     */
    public LocationUpdatesService mService = null;
    /**
     * Guards the bind in onStart and the unbind in onStop, so the service is bound at most once
     * per start/stop cycle.
     */
    public boolean mBound = false;


    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocationUpdatesService.LocalBinder to reach the service object
            // directly rather than going through messages.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference and the flag so that onStart will bind again.
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onCreate(Bundle _bundle) {
        super.onCreate(_bundle);
        setContentView(R.layout.activity_upiscan);
        context = UPIPayActivity.this;
        // Registers this activity as the callback that verifyUpiId passes on with each request.
        responseListener = this;
        appSession = new SessionManager(context);
        appConfig = new LookupHelper(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        payToText = findViewById(R.id.payto);
        upiIdInput = findViewById(R.id.input_upiid);
        // The soft input mode set here is replaced at the setSoftInputMode call a few lines below,
        // so the later ALWAYS_HIDDEN setting is the one in force after onCreate.
        focusAndShowKeyboard(upiIdInput);
        errorText = findViewById(R.id.errorNumber);
        // The tick stays hidden until onStatus receives a SUCCESS status.
        findViewById(R.id.success_tick).setVisibility(View.GONE);
        findViewById(R.id.verify).setOnClickListener(this);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);
        // Watches the UPI field so that clearing or retyping it updates the error label.
        upiIdInput.addTextChangedListener(new UpiIdTextWatcher(upiIdInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // When fine location is not granted, an explanation dialog is shown, and its positive
        // button asks for the permission. When permission is held but GPS is off, only the
        // settings check runs, and when both are satisfied nothing happens here.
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
                            // Checked again at click time because the permission may have changed
                            // while the dialog was on screen.
                            if (!hasLocationPermission())
                                requestLocationPermission();
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {

                        }
                    })
                    .show();
        } else if (!LookupHelper.isGpsEnabled(UPIPayActivity.this)) {
            // Asks Play services whether high-accuracy location is available, which may bring up
            // the system dialog handled as request 100.
            checkLocationSettings();
        }

    }

    /**
     * The keyboard mode is switched to always visible only when the view actually accepts focus.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Only onTextChanged does any work, and it checks the id of the view it was built with, so it
     * acts only when attached to the UPI input field.
     */
    public class UpiIdTextWatcher implements TextWatcher {

        public View view;

        public UpiIdTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (view.getId() == R.id.input_upiid) {
                try {
                    // Both branches end with the error hidden while typing, because isUpiIdValid
                    // hides it for any non-empty trimmed text. For example, typing "a" trims to
                    // length 1 and hides it, and clearing the field hides it directly, so the
                    // error label is only ever shown through the verify button.
                    if (!upiIdInput.getText().toString().trim().isEmpty())
                        isUpiIdValid();
                    else
                        errorText.setVisibility(View.GONE);
                } catch (Exception _e) {
                    _e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(LOG_TAG);
                    FirebaseCrashlytics.getInstance().recordException(_e);
                }
            }
        }
    }

    /**
     * The only rule is that the trimmed text is non-empty. For example, "   " trims to "", so the
     * error text is shown, focus returns to the field and false is returned. If an exception is
     * caught, the method still returns true.
     */
    public final boolean isUpiIdValid() {
        boolean _isValid = true;

        try {
            String _checkUpiID = upiIdInput.getText().toString().trim();
            if (_checkUpiID.length() < 1) {
                errorText.setText(getString(R.string.err_msg_upi));
                errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(upiIdInput);
                _isValid = false;
            } else {
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception _e) {
            _e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(_e);
        }

        return _isValid;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _intentData) {
        super.onActivityResult(_requestCode, _resultCode, _intentData);
        try {
            switch (_requestCode) {

                // Location updates start only if the user accepted the system dialog that enables
                // location. A cancelled dialog returns without doing anything.
                case 100:
                    if (_resultCode != RESULT_OK) {
                        return;
                    }
                    mService.requestLocationUpdates();
                    break;

                // Only a RESULT_OK result with a non-null intent is parsed, and anything else
                // falls through to the break with no message.
                case 101:
                    if (_resultCode == UPIPayActivity.RESULT_OK) {
                        if (null == _intentData) {
                            break;
                        }

                        try {
                            String qr = _intentData.getStringExtra(QR_RESULT_EXTRA);
                            try {

                                if (qr != null && qr.contains("upi://pay?")) {
                                    String _qrData;
                                    // The untouched QR text is kept before the prefix is stripped,
                                    // because it is forwarded whole under upiDataKey.
                                    _qrData = qr;
                                    qr = qr.replace("upi://pay?", "");
                                    String[] vals = qr.split("&");
                                    // Both fields are reset so that values from an earlier scan or
                                    // verification don't carry into this one.
                                    upiId = "";
                                    payeeName = "";

                                    for (String val : vals) {
                                        // The check uses contains rather than a prefix test, so
                                        // any part containing "pa=" matches and a later match
                                        // overwrites an earlier one. replaceFirst removes only the
                                        // first "pa=" in that part.
                                        if (val.contains("pa=")) {
                                            upiId = val.replaceFirst("pa=", "");
                                        }
                                        if (val.contains("pn=")) {
                                            payeeName = val.replaceFirst("pn=", "");
                                            // Only "%20" is turned back into a space, and other
                                            // percent escapes stay as they are in the name.
                                            payeeName = payeeName.replace("%20", " ");
                                        }
                                    }

                                    // The scanned ID is placed in the field with the cursor at the
                                    // end, so the user can still edit it or verify it by hand.
                                    if (upiId.length() > 0) {
                                        upiIdInput.setText(upiId);
                                        upiIdInput.setSelection(upiIdInput.length());
                                    }

                                    if (payeeName.length() > 0) {
                                        // The "Pay to" label is updated only when the QR code
                                        // carried a payee name.
                                        payToText.setText("Pay to " + payeeName);
                                    }

                                    // Navigation needs both an ID and a name, and _qrData is never
                                    // empty here because it contains the prefix. A QR code without
                                    // "pn=" therefore fills the field but stays on this screen.
                                    if (upiId.length() > 0 && payeeName.length() > 0 && _qrData.length() > 0) {
                                        Intent intent = new Intent(context, UPIQRScanActivity.class);
                                        intent.putExtra(AppConfig.acNameKey4, payeeName);
                                        intent.putExtra(AppConfig.upiHandleKey, upiId);
                                        intent.putExtra(AppConfig.upiDataKey, _qrData);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                } else if (qr == null) {
                                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any failure while parsing the scanned text shows the same
                                // generic toast as a null result.
                                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View _view) {
        try {
            switch (_view.getId()) {

                // Storage permission is checked first, then camera. Each tap shows at most one
                // permission dialog, so a user with neither permission needs separate taps before
                // the scanner opens.
                case R.id.QRCODE_IMG:
                    try {
                        if (!hasStoragePermission()) {
                            new FancyAlertDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                                    .setTitle(getString(R.string.storage_permission))
                                    .setMessage(getString(R.string.storage_des))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.grant_permission))
                                    .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.files), IconVisibility.Visible)
                                    .setPositiveListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                            if (!hasStoragePermission())
                                                requestStoragePermission();
                                        }
                                    })
                                    .setNegativeListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {

                                        }
                                    })
                                    .show();

                        } else if (!hasCameraPermission()) {
                            new FancyAlertDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                                    .setTitle(getString(R.string.camera_permission))
                                    .setMessage(getString(R.string.camera_des))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.grant_permission))
                                    .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.camera), IconVisibility.Visible)
                                    .setPositiveListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                            if (!hasCameraPermission())
                                                requestCameraPermission();
                                        }
                                    })
                                    .setNegativeListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {

                                        }
                                    })
                                    .show();
                        } else if (hasStoragePermission() && hasCameraPermission()) {
                            // Request code 101 ties this launch to the QR parsing branch in
                            // onActivityResult.
                            startActivityForResult(new Intent(this, QrCodeActivity.class), 101);
                        }
                    } catch (Exception _e) {
                        _e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG);
                        FirebaseCrashlytics.getInstance().recordException(_e);
                    }
                    break;
                // With location permission held, a valid ID and GPS on, location updates start and
                // the ID is sent for verification. If GPS is off, the settings check runs instead.
                // isUpiIdValid is evaluated first, so an empty field shows its error even when GPS
                // is also off.
                case R.id.verify:
                    try {
                        if (hasLocationPermission()) {
                            if (isUpiIdValid() && LookupHelper.isGpsEnabled(UPIPayActivity.this)) {
                                // Location updates are requested on the bound service just before
                                // the request is built, and the request reads the stored device
                                // location from the session.
                                mService.requestLocationUpdates();
                                String vba = upiIdInput.getText().toString().trim();
                                verifyUpiId(vba);
                            } else if (!LookupHelper.isGpsEnabled(UPIPayActivity.this)) {
                                checkLocationSettings();
                            }
                        } else {
                            // The same explanation dialog as in onCreate is shown, so a user who
                            // refused earlier can grant fine location from the verify button.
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
                                            if (!hasLocationPermission())
                                                requestLocationPermission();
                                        }
                                    })
                                    .setNegativeListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {

                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception _e) {
                        _e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG);
                        FirebaseCrashlytics.getInstance().recordException(_e);
                    }

                    break;

                case R.id.my_QRCode:
                    try {
                        // Opens QRCodeActivity, a different class from the QrCodeActivity scanner
                        // used for request 101.
                        Intent intent = new Intent(context, QRCodeActivity.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
            }
        } catch (Exception _e) {
            _e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(_e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binding happens here and unbinding in onStop, so the service is only held while the activity
     * is started. BIND_AUTO_CREATE creates the service if it isn't already running.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mBound)
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
    }

    /**
     * Dismisses only when showing, so calling it from onStatus after an already-hidden dialog is
     * harmless.
     */
    public final void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    public final boolean hasCameraPermission() {//it will check camera permission
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasStoragePermission() {//it will check storage permission
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only ACCESS_FINE_LOCATION counts here, so a grant of coarse location alone still makes this
     * return false.
     */
    public final boolean hasLocationPermission() {//it will check location permission
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same request with code 34, so the rationale check does not change
     * behaviour. The answer arrives in onRequestPermissionsResult under 34.
     */
    public final void requestLocationPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(UPIPayActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(UPIPayActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {
            ActivityCompat.requestPermissions(UPIPayActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }

    }

    /**
     * Requests the camera permission under code 2, which onRequestPermissionsResult matches to
     * show the settings Snackbar on denial.
     */
    public final void requestCameraPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(UPIPayActivity.this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(UPIPayActivity.this, new String[]{Manifest.permission.CAMERA},
                    2);
        } else {
            ActivityCompat.requestPermissions(UPIPayActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
        }

    }

    /**
     * Requests read access to storage under code 1, which onRequestPermissionsResult matches to
     * show the settings Snackbar on denial.
     */
    public final void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(UPIPayActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(UPIPayActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            ActivityCompat.requestPermissions(UPIPayActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * When online, shows the wait dialog and sends the token, user name, the ID, the stored
     * location and the response format to dmtVerifyUpiUrl, and the reply comes back through
     * onStatus. When offline, a warning dialog appears and no progress dialog is shown.
     */
    public void verifyUpiId(String vpaID) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgressDialog();


                Map<String, String> _paramsMap = new HashMap<>();
                // The API token and user name come from SessionManager, so the session must hold
                // them before verification can be accepted.
                _paramsMap.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                _paramsMap.put(AppConfig.transfererKey, appSession.getUserName());
                _paramsMap.put(AppConfig.upiHandleKey, vpaID);
                // Sends whatever location the session last stored, which is why verify starts
                // location updates first.
                _paramsMap.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                _paramsMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                UpiPaymentRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.dmtVerifyUpiUrl, _paramsMap);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The progress dialog is hidden first for every reply type. "UPI" carries a JSON body,
     * "FAILED" shows an error dialog, and "ERROR" or any other type shows a warning dialog with
     * the message.
     */
    @Override
    public void onStatus(String type, String message) {
        String acName = "";
        try {
            hideProgressDialog();
            if (type.equals("UPI")) {
                // Bodies of "null", "" and "[]" are skipped without any dialog or toast.
                if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(message);
                    // Missing fields stay empty, and the status must equal "SUCCESS" exactly. For
                    // example, {"status":"SUCCESS","acname":"X"} sets payeeName to X, shows the
                    // tick and opens the next screen, while {"status":"FAILED","remark":"R"} only
                    // toasts R.
                    String status = "", remark = "";
                    if (jsonObject.has("status"))
                        status = jsonObject.getString("status");
                    if (jsonObject.has("remark"))
                        remark = jsonObject.getString("remark");
                    if (jsonObject.has("acname"))
                        acName = jsonObject.getString("acname");

                    if (status.equals("SUCCESS")) {
                        // The ID is read again from the field, so it reflects what was typed at
                        // reply time, not what was sent.
                        upiId = upiIdInput.getText().toString().trim();
                        payeeName = acName;
                        payToText.setText("Pay to " + payeeName);
                        findViewById(R.id.success_tick).setVisibility(View.VISIBLE);
                        // If "acname" is missing, the tick and "Pay to " label still appear, but
                        // the screen does not change.
                        if (upiId.length() > 0 && payeeName.length() > 0) {
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(AppConfig.acNameKey4, payeeName);
                            intent.putExtra(AppConfig.upiHandleKey, upiId);
                            // There is no scanned text on this path, so the ID itself is sent in
                            // the upiDataKey slot where a scan would put the full QR text.
                            intent.putExtra(AppConfig.upiDataKey, upiId);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else
                        Toast.makeText(context, remark, Toast.LENGTH_LONG).show();
                }

            } else if (type.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConfig.isEnabled)
            Log.e(LOG_TAG, "onRequestPermissionResult");

        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled)
                    Log.e(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A fresh location grant starts updates at once through the bound service, without
                // waiting for the verify button.
                mService.requestLocationUpdates();
            } else {
                // Permission denied.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation,
                        -2).setAction(R.string.settings, new View.OnClickListener() {
                    // The Snackbar action opens the system app-details page, where the user can
                    // grant the permission by hand.
                    @Override
                    public void onClick(View v) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is written out as a literal, so this opens the settings
                        // page for "com.midadex" whatever the running package is.
                        Uri uri = Uri.fromParts("package",
                                "com.midadex", null);
                        intent.setData(uri);
                        // NEW_TASK opens the settings page in its own task, separate from this
                        // activity's back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();

            }
        }
        // A storage grant does nothing further, so the user has to tap the scan image again to
        // move on to the camera check.
        if (requestCode == 1) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled)
                    Log.e(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation,
                        -2).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Uses the same literal package name as the location branch, so it opens
                        // the same settings page.
                        Uri uri = Uri.fromParts("package",
                                "com.midadex", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();

            }
        }
        // A camera grant also triggers nothing, so one more tap on the scan image is needed to
        // open the scanner.
        if (requestCode == 2) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled)
                    Log.e(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation,
                        -2).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.midadex", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();

            }
        }
    }

    /**
     * Builds a high-accuracy location request, asks the Play services settings client whether the
     * device meets it, and does nothing on success. On RESOLUTION_REQUIRED it starts the system
     * enable-location dialog with request 100, which onActivityResult turns into location updates.
     * Other status codes are ignored.
     */
    public final void checkLocationSettings() {
        // Check gps enable
        locationClient = LocationServices.getSettingsClient(
                UPIPayActivity.this);

        // This request only describes the settings to check, and it is not used to receive
        // locations in this class.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(10000);
        locationRequest.setInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder();
        locationSettingsBuilder.addLocationRequest(locationRequest);
        locationSettingsRequest = locationSettingsBuilder.build();
        try {
            Task<LocationSettingsResponse> task1 = locationClient.checkLocationSettings(locationSettingsRequest);
            task1.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse _locationSettingsResponse) {
                    // Location settings are already satisfied.
                }
            });
            task1.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception _e) {
                    // The failure's status code drives the switch, and only RESOLUTION_REQUIRED
                    // gets handled.
                    int statusCode = ((ApiException) _e).getStatusCode();
                    switch (statusCode) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ((ResolvableApiException) _e)
                                        .startResolutionForResult(UPIPayActivity.this, 100);
                            } catch (IntentSender.SendIntentException i) {
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStop() {
        // Unbinds before super.onStop and clears mBound so that the next onStart binds again.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }
}
