/*
 * Runs the login screen. It first makes sure the session has its server URLs, pulling them from
 * Firebase Remote Config when hasAllUrls reports false and requesting app settings when it reports
 * true. It then validates the username and password and submits them through ApiManager. For as
 * long as the activity is started, it stays bound to LocationUpdatesService, asks for
 * fine-location permission, and checks device location settings through the Play services
 * SettingsClient before starting updates. Login, forgot-password and app-settings requests all
 * report back to onStatus, which moves the user on to CustomActivity, ProfileActivity or
 * OTPActivity, or shows a dialog.
 */
package com.midadex.activity;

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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.appsession.SessionManager;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.DefaultValueModel;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.AppSettingsRequest;
import com.midadex.requestmanager.SendRequester;
import com.midadex.service.LocationUpdatesService;
import com.midadex.utils.ModelStore;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    /**
     * Used as the Crashlytics log message in every catch block of the activity, so crash reports
     * can be traced to this screen.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate; the later casts of context to Activity rely on that.
     */
    public Context context;
    public EditText usernameInput, passwordInput;
    public TextView usernameError, passwordError,showHideLabel,eyeIcon;
    public DefaultValueModel userData;
    public ImageView logoImage;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Button loginButton;
    /**
     * Holds this activity, so every request sent from here delivers its result to onStatus.
     */
    public StatusListener responseListener;
    /**
     * Passed unchanged to ApiManager.sendRequest; nothing in this class reassigns it.
     */
    public boolean verifyFlag = true;
    /**
     * showText and hideText are the labels that the show/hide toggle in onClick writes into
     * showHideLabel.
     */
    public String addressKey="address",showText="Show",hideText="Hide";
    /**
     * True while the password field uses the masked input type; each tap on show_hide_pw flips it
     * in onClick.
     */
    public boolean passwordHidden = true;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Static, so the last back-press time lives on across instances of this activity in the same
     * process; onBackPressed compares it against a 2000 ms window.
     */
    public static long lastBackPressTime;
    public LookupHelper locationHelper;
    /**
     * Null until onServiceConnected runs; every call to requestLocationUpdates in this class
     * depends on the binding having completed by then.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Becomes true only in onServiceConnected, not when bindService is called; onStart and onStop
     * use it to decide whether to bind or unbind.
     */
    public boolean serviceBound = false;
    /**
     * Built fresh by startLocationUpdates on each call and then passed to checkLocationSettings.
     */
    public LocationSettingsRequest locationSettingsRequest;
    public SettingsClient fusedLocationClient;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * The cast below requires the service's onBind to return a LocationUpdatesService.LocalBinder,
     * which only works for an in-process binding.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service connection is lost, not after
            // unbindService, which is why onStop also clears serviceBound itself.
            locationService = null;
            serviceBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView later switches the mode to
        // ALWAYS_VISIBLE when a validation error moves focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        responseListener=this;

        // Resets two shared static fields in AppConfig each time this screen is created.
        AppConfig.oneText=null;
        AppConfig.flagEnabled=true;

        session = new SessionManager(getApplicationContext());
        locationHelper = new LookupHelper(getApplicationContext());
        // Writes AppConfig.logoutAction, with successCode in both remaining arguments, into the
        // session's login record before any login is attempted.
        session.saveUserLogin(AppConfig.logoutAction, AppConfig.successCode,AppConfig.successCode);
        userData = new DefaultValueModel();
        // Publishes a fresh, empty DefaultValueModel through ModelStore, replacing whatever model
        // was stored there before.
        ModelStore.userDetail = userData;
        progressDialog = new ProgressDialog(context);
        // Because the dialog cannot be cancelled, only dismissProgress (called from onStatus)
        // closes it; a request that never reports back leaves it showing.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator2);
        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordError = (TextView) findViewById(R.id.errorinputPassword);
        logoImage = (ImageView) findViewById(R.id.logo);
        loginButton = (Button) findViewById(R.id.btn_login);
        showHideLabel = (TextView) findViewById(R.id.show_hide);
        eyeIcon = (TextView) findViewById(R.id.eye);
        // All ten clickable views share one listener, and onClick tells them apart by view id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_tc).setOnClickListener(this);
        findViewById(R.id.help_tab).setOnClickListener(this);
        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.insta).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.youtube).setOnClickListener(this);

        try {
            // setClickable(false) has to come after the setOnClickListener calls above, because
            // setOnClickListener makes a view clickable again. The buttons stay disabled, with the
            // fetching label, until applyRemoteConfig finds all URLs present.
            if(!session.hasAllUrls()) {
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);
                initRemoteConfig();
            }
            else {
                fetchAppSettings();
            }
            // The messaging token is only logged when AppConfig.isEnabled is set; it is not stored
            // anywhere in this class.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.isEnabled) Log.w("TOKEN Failed", task.getException());
                        return;
                    }
                    String token = task.getResult();
                    if (AppConfig.isEnabled)  Log.e("TOKEN", token);
                }
            });

            // Unlike the messaging token, the installation ID is saved to the session through
            // setInstallationId once the task succeeds.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.isEnabled)  Log.w("ID Failed", task.getException());
                        return;
                    }
                    String token = task.getResult();
                    if (AppConfig.isEnabled)  Log.e("ID", token);
                    session.setInstallationId(token);
                }
            });

            // Without fine-location permission a non-cancelable dialog explains why it is needed.
            // The positive button asks for permission, or, if permission was granted meanwhile and
            // GPS is off, goes straight to the location-settings check. The negative button only
            // closes the dialog.
            if(!hasLocationPermission()) {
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
                                } else {
                                    if(!LookupHelper.isGpsEnabled(context)) {
                                        startLocationUpdates();
                                    }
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
            else {
                // Permission is already held, so the user is asked to turn location on only when
                // GPS is reported off.
                if(!LookupHelper.isGpsEnabled(context)) {
                    startLocationUpdates();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The watchers are attached outside the try block, so live validation still works even if
        // the setup above threw.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        passwordInput.addTextChangedListener(new InputWatcher(passwordInput));

    }

    /**
     * Called only when the session is missing URLs. It configures Remote Config, registers
     * defaults and, when online, starts the fetch in applyRemoteConfig.
     */
    public final void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // With a 3600 s minimum interval, a fetch within an hour of the last successful one
            // returns cached values instead of contacting the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // The mplan defaults are the values already in the session. A key the server does not
            // define therefore writes the same value back in applyRemoteConfig. The auth token and
            // key name default to empty strings.
            Map<String, Object> remoteConfigDefaults = new HashMap<>();
            remoteConfigDefaults.put(AppConfig.authTokenKey, "");
            remoteConfigDefaults.put(AppConfig.keyName, "");
            remoteConfigDefaults.put(AppConfig.mplanUrlKey, session.getMplanUrl());
            remoteConfigDefaults.put(AppConfig.mplanCircleKey, session.getMplanCircle());
            remoteConfigDefaults.put(AppConfig.mplanOpKey, session.getMplanOp());
            remoteConfigDefaults.put(AppConfig.mplanDthOpKey, session.getMplanDthOp());
            remoteConfig.setDefaultsAsync(remoteConfigDefaults);
            // When offline, only a toast is shown. Nothing in this class calls initRemoteConfig
            // again, so the disabled buttons stay disabled until the activity is created again.
            if(ComponentRegistry.NetworkChecker.isConnected(context)) {
                applyRemoteConfig();
            }
            else {
                Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.network_conn),Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches and activates Remote Config, copies six values into the session, then re-checks
     * hasAllUrls to decide whether to unlock the login, forgot and register buttons.
     */
    public final void applyRemoteConfig() {
        try {
            // Passing the activity ties the listener to its lifecycle, so Play services drops the
            // callback if the activity stops before the task completes.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    // A failed fetch changes nothing here, so the buttons keep their disabled
                    // fetching state.
                    if (task.isSuccessful()) {
                        session.setAuthToken(remoteConfig.getString(AppConfig.authTokenKey));
                        session.setKeyName(remoteConfig.getString(AppConfig.keyName));
                        session.setMplanUrl(remoteConfig.getString(AppConfig.mplanUrlKey));
                        session.setMplanCircle(remoteConfig.getString(AppConfig.mplanCircleKey));
                        session.setMplanOp(remoteConfig.getString(AppConfig.mplanOpKey));
                        session.setMplanDthOp(remoteConfig.getString(AppConfig.mplanDthOpKey));
                        // The check runs again after storing the fetched values. If any URL is
                        // still missing, the button shows the something_try text and stays
                        // disabled instead of going on to fetchAppSettings.
                        if(session.hasAllUrls()) {
                            loginButton.setText(getResources().getString(R.string.btn_login));
                            loginButton.setClickable(true);
                            findViewById(R.id.btn_forgot).setClickable(true);
                            findViewById(R.id.btn_reg).setClickable(true);
                            fetchAppSettings();
                        }
                        else {
                            loginButton.setText(getResources().getString(R.string.something_try));
                            loginButton.setClickable(false);
                            findViewById(R.id.btn_forgot).setClickable(false);
                            findViewById(R.id.btn_reg).setClickable(false);
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests ACCESS_FINE_LOCATION with request code 34, which onRequestPermissionsResult
     * matches. When Android says a rationale should be shown, the request waits until the user
     * taps OK on an indefinite snackbar.
     */
    public final void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},34);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},34);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!serviceBound) {
            // BIND_AUTO_CREATE creates the service if it is not running. serviceBound stays false
            // until onServiceConnected fires, so a restart before the connection arrives binds
            // again.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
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

    @Override
    public void onStop() {
        // The flag is reset here because unbindService does not trigger onServiceDisconnected, and
        // onStart relies on the flag to bind again.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    /**
     * Asks Play services whether the device's location settings satisfy a high-accuracy request.
     * If they do, updates start in the bound service; if not, a system dialog lets the user fix
     * them, and the outcome returns through onActivityResult with code 100.
     */
    public final void startLocationUpdates() {
        fusedLocationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        // Asks for updates about every 10000 ms but accepts them as often as every 5000 ms;
        // priority 100 is LocationRequest.PRIORITY_HIGH_ACCURACY.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(100);
        LocationSettingsRequest.Builder mLocationSettingsBuilder = new LocationSettingsRequest.Builder();
        mLocationSettingsBuilder.addLocationRequest(locationRequest);
        locationSettingsRequest = mLocationSettingsBuilder.build();
        try {
            fusedLocationClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(LoginActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Relies on locationService already being bound; it is null before
                            // onServiceConnected, and this listener runs outside the surrounding
                            // try block.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(LoginActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Assumes the failure is an ApiException. Only RESOLUTION_REQUIRED is
                            // acted on; every other status code is ignored.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Request code 100 must match the case in
                                        // onActivityResult, where a RESULT_OK starts location
                                        // updates.
                                        rae.startResolutionForResult(LoginActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; coarse location alone counts as not granted.
     */
    public final boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isEnabled)  Log.e(TAG, "onRequestPermissionResult");
        // Only request code 34, the one used by requestLocationPermission, is handled; results for
        // other codes are ignored here.
        if (requestCode == 34) {
            // An empty result array means the permission request was interrupted before the user
            // answered, so nothing is started.
            if (grantResults.length <= 0) {
                if (AppConfig.isEnabled)  Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granting permission does not start updates directly; it first runs the settings
                // check in startLocationUpdates.
                startLocationUpdates();
            } else {
                // A denial leaves an indefinite snackbar whose action opens the system app-details
                // page. That page is found by the package name written out literally in the Uri,
                // not read from the context.
                Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.midadex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Handles the result of the resolution dialog launched from startLocationUpdates. OK
            // means the user changed the settings, so updates can start; cancel leaves location
            // off.
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        try {
                            // This call is wrapped in its own try so that an unbound service is
                            // logged to Crashlytics instead of crashing the result callback.
                            locationService.requestLocationUpdates();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id; every branch runs inside the try, so a failing
            // handler is only reported.
            switch (view.getId()) {
                case R.id.btn_forgot:
                    // The forgot-password request needs only a valid username, so the password is
                    // not checked first.
                    if(validateUsername()) {
                        sendForgotPassword();
                    }
                    break;
                case R.id.show_hide_pw:
                    if (passwordHidden) {
                        // Switching input type can reset the field's typeface and cursor. Both are
                        // set again right after, so the text stays bold and the cursor sits at the
                        // end.
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordHidden = false;
                        showHideLabel.setText(showText);
                        showHideLabel.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    } else {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordHidden = true;
                        showHideLabel.setText(hideText);
                        // #40000000 is black at alpha 0x40 (about 25% opacity), which dims the
                        // label and the eye icon while the password is masked.
                        showHideLabel.setTextColor(Color.parseColor("#40000000"));
                        eyeIcon.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;
                // Login needs fine-location permission, a valid username and password, and GPS
                // switched on. With GPS off, the settings prompt appears instead. If validation
                // fails and GPS is also off, the prompt still appears so location can be fixed
                // first.
                case R.id.btn_login:
                    if(hasLocationPermission()) {
                        if(validateUsername() && validatePassword()) {
                            if(LookupHelper.isGpsEnabled(context)) {
                                // Uses the bound service directly; locationService is null if
                                // onServiceConnected has not yet run.
                                locationService.requestLocationUpdates();
                                // Stores the trimmed username followed by getUserDeviceId. For
                                // example, username 9876543210 and device id abc are saved as
                                // 9876543210abc. This runs before loginUser, which reads session
                                // device values into the request.
                                session.saveDeviceId(usernameInput.getText().toString().trim() + session.getUserDeviceId());
                                loginUser();
                                InputMethodManager imm = (InputMethodManager)
                                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                                // Closes the keyboard once the request is sent and sets the
                                // soft-input mode back to hidden, undoing any ALWAYS_VISIBLE set
                                // by focusView.
                                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                            else {
                                startLocationUpdates();
                            }
                        }
                        else if(!LookupHelper.isGpsEnabled(context)) {
                            startLocationUpdates();
                        }
                    }
                    else {
                        // Same permission dialog as in onCreate, shown when Login is tapped
                        // without fine-location permission.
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
                                        }
                                        else {
                                            if(!LookupHelper.isGpsEnabled(context)) {
                                                startLocationUpdates();
                                            }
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
                case R.id.btn_reg:
                    // Opens registration with a slide animation; this activity stays in the back
                    // stack.
                    startActivity(new Intent(context, RegisterActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_tc:
                    Intent i = new Intent(context,PolicyActivity.class);
                    i.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.title_nav_privacy_policy));
                    // The policy page address is built by appending /privacy-policy to
                    // getFilesDomain and is passed to PolicyActivity under typeKey.
                    i.putExtra(AppConfig.typeKey,session.getFilesDomain() + "/privacy-policy");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.twitter:
                    // Each social icon opens an AppConfig URL with ACTION_VIEW. If no installed
                    // app can handle it, startActivity throws, and the catch below records the
                    // error.
                    Intent twitter = new Intent(Intent.ACTION_VIEW);
                    twitter.setData(Uri.parse(AppConfig.telegramUrl));
                    startActivity(twitter);
                    break;
                case R.id.insta:
                    Intent instagram = new Intent(Intent.ACTION_VIEW);
                    instagram.setData(Uri.parse(AppConfig.instagramUrl));
                    startActivity(instagram);
                    break;
                case R.id.help_tab:
                    startActivity(new Intent(context, ContactUsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.fb:
                    Intent facebook = new Intent(Intent.ACTION_VIEW);
                    facebook.setData(Uri.parse(AppConfig.facebookUrl));
                    startActivity(facebook);
                    break;
                case R.id.youtube:
                    Intent youtube = new Intent(Intent.ACTION_VIEW);
                    youtube.setData(Uri.parse(AppConfig.youtubeUrl));
                    startActivity(youtube);
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the login parameters and hands them to ApiManager. The result comes back through
     * onStatus, which also closes the progress dialog opened here.
     */
    public final void loginUser() {
        try {
            // Connectivity is checked before the progress dialog is shown, so being offline
            // produces an error dialog rather than a spinner that never closes.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                // The request carries the trimmed username and password, three device values read
                // from the session, and the format key set to jsonKey. The credentials and
                // verifyFlag are also passed separately to sendRequest.
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put(AppConfig.uidKey,usernameInput.getText().toString().trim());
                loginParams.put(AppConfig.passwordKey,passwordInput.getText().toString().trim());
                loginParams.put(AppConfig.ipKey, session.getDeviceId());
                loginParams.put(AppConfig.locationKey, session.getDeviceLocation());
                loginParams.put(AppConfig.regIdKey, session.getDeviceInfo());
                loginParams.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(getApplicationContext()).sendRequest(responseListener,usernameInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(),verifyFlag, AppConfig.loginUrl, loginParams);
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests app settings with only the format parameter. Its outcome is also delivered to
     * onStatus, so whatever key AppSettingsRequest reports goes through the same branches as a
     * login result.
     */
    public final void fetchAppSettings() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> loginparams = new HashMap<>();
                loginparams.put(AppConfig.formatKey, AppConfig.jsonKey);
                AppSettingsRequest.getInstance(context).sendRequest(responseListener, AppConfig.getSettingsUrl, loginparams);
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Any password that is non-blank after trimming passes; a blank one shows err_msg_password and
     * moves focus to the field. Exceptions count as invalid.
     */
    public final boolean validatePassword() {
        try {
            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.err_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusView(passwordInput);
                return false;
            }
            return true;
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A blank username fails first. After that, the rule depends on the session's getIsUsername
     * string. With true, more than nine trimmed characters are required, so 987654321 fails and
     * 9876543210 passes. With false, any non-blank name passes. With null or any other value, the
     * check also passes.
     */
    public final boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
            else {
                if(session.getIsUsername() != null && session.getIsUsername().equals("true")) {
                    if (usernameInput.getText().toString().trim().length() <= 9) {
                        usernameError.setText(getString(R.string.err_v_msg_name));
                        usernameError.setVisibility(View.VISIBLE);
                        focusView(usernameInput);
                        return false;
                    }
                    else {
                        usernameError.setVisibility(View.GONE);
                        return true;
                    }
                }
                else if(session.getIsUsername() != null && session.getIsUsername().equals("false")) {
                    if (usernameInput.getText().toString().trim().length() < 1) {
                        usernameError.setText(getString(R.string.err_v_msg_name));
                        usernameError.setVisibility(View.VISIBLE);
                        focusView(usernameInput);
                        return false;
                    }
                    else {
                        usernameError.setVisibility(View.GONE);
                        return true;
                    }
                }
                else {
                    usernameError.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception during validation counts as invalid, which blocks login and the
            // forgot-password request.
            return false;
        }
    }

    /**
     * Sends the trimmed username and the format key to the forgot-password endpoint through
     * SendRequester. onStatus shows the server's message, for example as a success dialog when the
     * key is SEND.
     */
    public final void sendForgotPassword() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> forgotParams = new HashMap<>();
                forgotParams.put(AppConfig.uidKey,usernameInput.getText().toString().trim());
                forgotParams.put(AppConfig.formatKey, AppConfig.jsonKey);
                SendRequester.getInstance(getApplicationContext()).send(responseListener,
                        AppConfig.forgotUrl, forgotParams);
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receives the result key and message of every request made here. It closes the progress
     * dialog first so that every outcome, including errors, releases the screen. Keys are matched
     * exactly, and a null key throws inside the try and is only logged.
     */
    @Override
    public void onStatus(String keys, String messages) {
        try {
            dismissProgress();
            if (keys.equals("SUCCESS")) {
                // The GST branch applies only when getCheckGst and getForceGst both return the
                // string true; otherwise a successful login goes straight to CustomActivity.
                if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                    // With getAadhaarPanValidation true, both Aadhaar and PAN must be non-empty to
                    // continue, and otherwise ProfileActivity opens with panCardKey set. Example:
                    // Aadhaar stored and PAN empty opens ProfileActivity here, but opens
                    // CustomActivity in the else branch below.
                    if (session.getAadhaarPanValidation().equals("true")) {
                        if (!session.getAadhaarNumber().equals("") && !(session.getAadhaarNumber().length() < 1) && !(session.getPanCard().length() < 1) && !session.getPanCard().equals("")) {
                            startActivity(new Intent(this, CustomActivity.class));
                            finish();
                        }
                        else {
                            Intent gstIntent = new Intent(context, ProfileActivity.class);
                            gstIntent.putExtra(AppConfig.panCardKey, true);
                            ((Activity) context).startActivity(gstIntent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                    else {
                        // Without the Aadhaar/PAN validation flag, ProfileActivity opens only when
                        // both Aadhaar and PAN are empty; one stored value is enough to continue
                        // to CustomActivity.
                        if (session.getAadhaarNumber().equals("") && session.getAadhaarNumber().length() < 1 && session.getPanCard().length() < 1 && session.getPanCard().equals("")) {
                            Intent gstIntent = new Intent(context, ProfileActivity.class);
                            gstIntent.putExtra(AppConfig.panCardKey, true);
                            ((Activity) context).startActivity(gstIntent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else {
                            startActivity(new Intent(this, CustomActivity.class));
                            finish();
                        }
                    }
                }
                else {
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                }
            }
            else if (keys.equals("LOGINOTP")) {
                // The server asked for a one-time password, so OTPActivity takes over. finish()
                // removes the login screen from the back stack.
                startActivity(new Intent(this, OTPActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
            else if(keys.equals("SEND")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(messages)
                        .show();
            }
            else if(keys.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(messages)
                        .show();
            }
            else if(keys.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(messages)
                        .show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The checks on isShowing keep repeated calls from showing the dialog twice or dismissing one
     * that is not showing; fetchAppSettings results also reach dismissProgress.
     */
    public final void showProgress() {
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back closes the screen only when pressed again within 2000 ms. Example: a first
            // press at 10000 ms shows the exit snackbar, and a second press at 11500 ms passes,
            // since 10000 + 2000 > 11500. The timestamp is updated on every press.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            }
            else {
                Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
            }
            lastBackPressTime = System.currentTimeMillis();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The keyboard mode changes to ALWAYS_VISIBLE only if the view actually took focus; validation
     * failures use this to show the keyboard on the field in error.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates a field as it is edited. Each instance keeps the view it watches, and
     * afterTextChanged dispatches on that view's id.
     */
    public class InputWatcher implements TextWatcher {
        public View view;
        public InputWatcher(View view) {
            this.view = view;
        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // A non-blank username is validated on each edit. Exactly ten trimmed
                        // characters moves focus to the password field; any other length keeps it
                        // on the username. Clearing the field hides the error instead of showing
                        // one.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                            if(usernameInput.getText().toString().trim().length() == 10)
                            {
                                focusView(passwordInput);
                            }
                            else {
                                focusView(usernameInput);
                            }
                        }
                        else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_password:
                        // Clearing the password field hides its error, while any non-blank text is
                        // validated again.
                        if (!passwordInput.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        }
                        else {
                            passwordError.setVisibility(View.GONE);
                        }
                        break;
                }
            }
            catch (Exception e) {
                // Failures here are recorded without the TAG log line the other handlers add.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Only afterTextChanged does any work; this callback and onTextChanged are empty and exist
         * only because TextWatcher requires them.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }
}
