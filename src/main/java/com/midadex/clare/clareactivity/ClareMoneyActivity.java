/*
 * Screen where a user enters a customer number to load that customer's beneficiaries for a money
 * transfer, gated on fine-location permission and device location being on. On creation it shows a
 * notice marquee and a balance line from the session, asks the server for app settings, binds
 * LocationUpdatesService and prompts for permission if it is missing. Pressing validate checks the
 * number, starts location updates through the bound service, stores the number and posts it to the
 * beneficiaries URL. Server replies return through onStatus. The service binding follows onStart
 * and onStop, and the location settings check reports back through onActivityResult with request
 * code 100.
 */
package com.midadex.clare.clareactivity;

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
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clareimps.BeneficiaryLoader;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.requestmanager.AppSettingsRequest;
import com.midadex.service.LocationUpdatesService;
import com.midadex.utils.ModelStore;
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
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity serves as its own click handler, request-status listener and session-result
 * listener, so every callback shown here runs on this one instance.
 */
public class ClareMoneyActivity extends AppCompatActivity  implements View.OnClickListener,  StatusListener, OnSessionResultListener {

    public static final String TAG = ClareMoneyActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public Toolbar toolbar;

    /**
     * Points to this activity and is handed to both request senders, so settings and beneficiary
     * replies both arrive in onStatus and are told apart there by their txid.
     */
    public StatusListener balanceListener;
    public ProgressDialog progressDialog;
    public SessionManager appSession;
    public LookupHelper configHelper;
    /**
     * Stored in the static AppConfig.listenerEleven during onCreate, so whichever instance was
     * created last is the one that receives onSessionResult calls from elsewhere.
     */
    public OnSessionResultListener listener;
    public EditText customerNumberInput;
    public TextView dmrBalanceText;
    public TextView headerText;
    public TextView marqueeText;


    /**
     * Holds a reference only between onServiceConnected and either onServiceDisconnected or
     * onStop; calls to requestLocationUpdates on it depend on the binding having connected first.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Set from the bindService return value and cleared in onStop, so onStart binds again only
     * when no binding is currently held.
     */
    public boolean isBound = false;
    public SettingsClient settingsClient;
    /**
     * Rebuilt on every startLocationUpdates call from a fresh high-accuracy LocationRequest before
     * being handed to the settings client.
     */
    public LocationSettingsRequest locationRequestSettings;

    // Monitors the state of the connection to the LocationUpdatesService service.
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service handing back its LocalBinder, which a same-process
            // local bind provides.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process dies unexpectedly, not on a
            // normal unbind, which is why onStop clears these two fields itself.
            locationService = null;
            isBound = false;
        }
    };
    public TextInputLayout customerNumberLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; focusView switches it to always visible
        // once a field takes focus after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);
        context = this;
        balanceListener = this;
        listener = this;
        appSession = new SessionManager(context);
        configHelper = new LookupHelper(context);
        // Registration in a static field, so a later instance of this screen replaces this one as
        // the receiver of session results.
        AppConfig.listenerEleven = listener;

        // initialize the progress dialog
        progressDialog = new ProgressDialog(context);

        progressDialog.setCancelable(false);
        // Find the toolbar view inside the activity layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title and header text come from ModelStore.clareStore, which has to be filled before
        // this activity starts or these calls fail.
        toolbar.setTitle(ModelStore.clareStore.getTitle());
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was called on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinator);


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        final Spanned span;

        span = Html.fromHtml(appSession.buildNoticeHtml());

        marqueeText.setText(span);

        // A single-line TextView with marquee ellipsizing scrolls only while it is selected, so
        // this call is what starts the notice text moving.
        marqueeText.setSelected(true);

        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberInput = findViewById(R.id.customer_no);

        dmrBalanceText = (TextView) findViewById(R.id.dmr);
        // The flag is a string compared with "true"; any other value, including "false", shows the
        // wallet balance. For example, with the flag "true" and a DMR balance of 1250, the text is
        // the DMR prefix, the rupee symbol and "1250.0", since Double.toString keeps one decimal.
        if (appSession.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(AppConfig.dmrPrefix + "" + AppConfig.rupeeSymbol + "" + Double.valueOf(appSession.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(AppConfig.dmrPrefix + "" + AppConfig.rupeeSymbol + "" + Double.valueOf(appSession.getWalletBalance()).toString());
        }

        headerText = (TextView) findViewById(R.id.text);
        headerText.setText(ModelStore.clareStore.getDisplayMessage());

        // Starts the settings request right away; its reply is handled in onStatus, which also
        // hides the progress dialog.
        fetchBalance();

        Intent intent = new Intent(this, LocationUpdatesService.class);
        // Binds now so the service is usually connected by the time validate is pressed; onStart
        // skips a second bind while isBound is still true.
        isBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        // Without permission a dialog offers to grant it. The positive button asks for the
        // permission, or, if it was granted meanwhile, runs the settings check when location is
        // off. The negative button does nothing, so the user gets asked again on validate.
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
                            if (!hasLocationPermission()) {
                                requestLocationPermission();
                            } else {
                                if (!LookupHelper.isGpsEnabled(context)) {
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
        } else {

            // With permission already held, the settings check runs only when location is off;
            // when it is on, updates are started later from onClick instead.
            if (!LookupHelper.isGpsEnabled(context))
                startLocationUpdates();
        }

        // Only the validate button is wired to this activity's onClick.
        findViewById(R.id.validate).setOnClickListener(this);
    }


    /**
     * Sends the settings request when the activity opens
     */
    public final void fetchBalance() {
        // Checks connectivity before sending; with no network it shows a warning and sends
        // nothing. The only parameter sent is the format key set to JSON. Any exception is logged
        // to Crashlytics under TAG rather than thrown to the caller.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                AppSettingsRequest appSettingsRequest = AppSettingsRequest.getInstance(context);
                appSettingsRequest.sendRequest(balanceListener, AppConfig.getSettingsUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Judges the trimmed text by length alone, not by content. Empty text gives the missing-number
     * error, 1 to 9 characters gives the second error, and 10 or more clears the error. For
     * example, "  98765 " trims to 5 characters and fails, while "9876543210" passes. Exceptions
     * are logged and count as failure.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberInput);
                return false;
            } else {
                customerNumberLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Request focus on View
     */
    public final void focusView(View view) {
        // Shows the keyboard only if the view actually took focus; requestFocus returns false for
        // views that cannot be focused.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The progress dialog is hidden first, because submitCustomerNumber shows it and every reply
     * ends here. "DMR" clears AppConfig.flagAllowed and shows the session DMR balance without the
     * DMR prefix. "BENE" opens the beneficiary tabs screen with a slide animation. "ERROR" shows
     * param as the message, and any other code shows a generic server message. A null txid throws
     * inside the try and is only logged.
     */
    @Override
    public void onStatus(String txid, String param) {
        try {
            hideProgress();
            if (txid.equals("DMR")) {
                AppConfig.flagAllowed = false;
                dmrBalanceText.setText(AppConfig.rupeeSymbol + "" + Double.valueOf(appSession.getDmrUserBalance()).toString());
            } else if (txid.equals("BENE")) {
                startActivity(new Intent(context, MoneyIconTextTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (txid.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(param)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Permission is checked first. validateCustomerNumber runs before the location check
            // because of the short-circuit &&, so an invalid number shows its error even when
            // location is off. If location is then off, the settings check runs whether or not the
            // number was valid.
            if (v.getId() == R.id.validate) {
                try {
                    if (hasLocationPermission()) {
                        if (validateCustomerNumber() && LookupHelper.isGpsEnabled(context)) {
                            // Location updates start before the number is submitted, so the
                            // service begins tracking at the moment of the request.
                            locationService.requestLocationUpdates();
                            appSession.saveCustomerNumber(customerNumberInput.getText().toString().trim());
                            submitCustomerNumber(customerNumberInput.getText().toString().trim());
                            // The field is cleared only after the trimmed number has been saved
                            // and submitted; both reads happen before this line.
                            customerNumberInput.setText("");
                        } else if (!LookupHelper.isGpsEnabled(context)) {
                            startLocationUpdates();
                        }
                    } else {
                        // The same permission dialog as in onCreate, shown again whenever validate
                        // is pressed without the permission.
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
                                            if (!LookupHelper.isGpsEnabled(context)) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method to submit verified Customer Number on Server
     */
    public final void submitCustomerNumber(final String customerNumber) {
        // The progress dialog stays up until onStatus hides it. With no network it is never shown
        // and only a warning appears. Parameters are the session API token, the customer number
        // under the transferer key, and the JSON format key. The reply, "BENE" on success, comes
        // back through balanceListener.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                // loading message.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                    params.put(AppConfig.transfererKey, customerNumber);
                    params.put(AppConfig.formatKey, AppConfig.jsonKey);
                    BeneficiaryLoader beneLoader = BeneficiaryLoader.getInstance(context);
                    beneLoader.sendRequest(balanceListener, AppConfig.dmtGetBeneficiariesUrl, params);
                }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unbinds only when a binding is held, and clears locationService here because a normal
        // unbind does not trigger onServiceDisconnected.
        if (isBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            isBound = false;
            locationService = null;
        }
        // The superclass call comes after the unbind, so the activity is still fully started while
        // it releases the service.
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first onStart after onCreate, isBound is already true when that bind succeeded,
        // so the service is not bound twice; after onStop it binds again.
        if (!isBound) {
            isBound = bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onSessionResult(SessionManager sessionManager, TransactionResult payeeDetails, String postData, String status) {
        try {
            // Uses the passed SessionManager only when both it and payeeDetails are non-null,
            // otherwise falls back to this activity's own session. The same "true" string rule as
            // in onCreate picks between DMR and wallet balance. Parse failures are printed and
            // leave the old text on screen.
            if (sessionManager != null && payeeDetails != null) {
                if (sessionManager.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + "" + AppConfig.rupeeSymbol + "" + Double.valueOf(sessionManager.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + "" + AppConfig.rupeeSymbol + "" + Double.valueOf(sessionManager.getWalletBalance()).toString());
                }
            } else {
                if (appSession.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + "" + AppConfig.rupeeSymbol + "" + Double.valueOf(appSession.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + "" + AppConfig.rupeeSymbol + "" + Double.valueOf(appSession.getWalletBalance()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        // The isShowing check makes repeat calls harmless, since onStatus hides the dialog even
        // for replies that never showed it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        // Guarded the same way, so a second submit while one is pending does not show the dialog
        // twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final boolean hasLocationPermission() {
        // Only fine location counts; coarse location alone is treated as no permission.
        return ContextCompat.checkSelfPermission(ClareMoneyActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestLocationPermission() {
        // Both branches ask for the permission the same way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ClareMoneyActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Request code 34 is matched in onRequestPermissionsResult to recognise this request's
            // result.
            ActivityCompat.requestPermissions(ClareMoneyActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        } else {
            ActivityCompat.requestPermissions(ClareMoneyActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }

    public final void startLocationUpdates() {
        // Asks Google Play services whether the current device settings can serve a high-accuracy
        // request. Intervals are in milliseconds.
        settingsClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(10000L);
        locationRequest.setInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationRequestSettings = builder.build();
        try {
            settingsClient
                    .checkLocationSettings(locationRequestSettings)
                    .addOnSuccessListener(ClareMoneyActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // On success the device already meets the request, so updates start at
                            // once through the bound service.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(ClareMoneyActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only RESOLUTION_REQUIRED is acted on. It opens the system dialog
                            // that lets the user turn location on, with request code 100, and the
                            // answer arrives in onActivityResult. Any other status code, and a
                            // failure to launch that dialog, end here with no further action.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    ResolvableApiException resolvableApiException =
                                            (ResolvableApiException) e;
                                    try {
                                        resolvableApiException.startResolutionForResult(ClareMoneyActivity.this,
                                                100);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the location settings dialog, code 100, are handled. RESULT_OK means
        // location was turned on, so updates start. RESULT_CANCELED runs the check again while
        // location is still off, which brings the dialog back. Other result codes are ignored.
        if (requestCode == 100) {
            try {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        locationService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (!LookupHelper.isGpsEnabled(context))
                            startLocationUpdates();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logging here and below happens only when AppConfig.isEnabled is set.
        if (AppConfig.isEnabled) Log.e(TAG, "onRequestPermissionResult");

        // An empty grantResults array means the system prompt was interrupted and nothing is done.
        // A grant runs the settings check only if location is off. A denial shows an indefinite
        // snackbar whose action opens this app's details screen in system settings, where the
        // permission can be granted by hand.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!LookupHelper.isGpsEnabled(context))
                    startLocationUpdates();
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected the location permission.
                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package name is written out in the code, so the settings
                                // screen opened is for that fixed package rather than one looked
                                // up at run time.
                                Uri uri = Uri.fromParts("package",
                                        "com.midadex", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK opens the system settings screen in its
                                // own task rather than on top of this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ClareMoneyActivity.this.startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }
}
