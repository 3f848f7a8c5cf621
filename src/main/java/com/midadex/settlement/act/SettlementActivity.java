/*
 * Shows the user's settlement balance and account list, and lets them submit a bank account number
 * and IFSC code through a dialog. Both server calls pass this activity as their StatusListener, so
 * every reply comes back through onStatus, which clears the loading state and then either redraws
 * the balance and list or shows a result dialog. Alongside this, the activity binds to
 * LocationUpdatesService between onStart and onStop and runs a chain of permission request (code
 * 34), settings check, optional resolution dialog (code 100) and onActivityResult. The
 * updatesPending flag covers the case where the settings check succeeds before the service binding
 * has connected.
 */
package com.midadex.settlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.service.LocationUpdatesService;
import com.midadex.settlement.adapter.SettlementAdapter;
import com.midadex.settlement.request.PayoutRequest;
import com.midadex.settlement.request.SettlementListRequest;
import com.midadex.utils.ModelStore;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler for the add button, its own StatusListener for request replies and
 * an OnResultListener whose callback only reloads the list.
 */
public class SettlementActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnResultListener {

    /**
     * Used both as the Log tag and as the message sent to Crashlytics before each recorded
     * exception.
     */
    public static final String TAG = SettlementActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    /**
     * Set to this activity in onCreate and handed to both request classes, so their outcomes
     * arrive in onStatus.
     */
    public StatusListener resultListener;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout settlementAmountLayout;
    public TextView balanceText;
    public ProgressDialog progressDialog;
    public SessionManager appSession;
    public SettlementAdapter adapter;
    /**
     * The last values accepted by the add dialog, used to prefill it when it reopens; before the
     * first valid submit they are null, which leaves the fields empty.
     */
    public String accountNumber, ifscCode;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; bound is set true only
     * once the connection completes, not when bindService is called.
     */
    public LocationUpdatesService locationService = null;
    public boolean bound = false;
    /**
     * Set when the settings check succeeds while no service is connected; onServiceConnected
     * consumes it and issues the deferred update request.
     */
    private boolean updatesPending = false;

    public SettingsClient fusedLocationClient;
    public LocationSettingsRequest locationSettingsRequest;


    /**
     * Closes the screen directly; the toolbar navigation icon routes here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bind to the location updates service; onStop releases it.
        if (!bound)
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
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
        // Clearing bound lets the next onStart bind again after the activity returns to the
        // foreground.
        if (bound) {
            // Unbind from the location updates service.
            unbindService(serviceConnection);
            bound = false;
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);
        context = this;
        resultListener = this;
        // Stores this instance in the static AppConfig.listenerBridge field, where it stays until
        // something else overwrites it.
        AppConfig.listenerBridge = this;

        // The session supplies the API token, the balance string and the device location used by
        // the requests below.
        appSession = new SessionManager(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.settlementLabel);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        settlementAmountLayout = findViewById(R.id.settlement_amt);
        balanceText = findViewById(R.id.bal);

        findViewById(R.id.add).setOnClickListener(this);

        // A single non-cancelable progress dialog is shared by both requests, so the user cannot
        // dismiss it while a call is in flight; onStatus closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The first load passes true so the blocking progress dialog appears; pull-to-refresh
        // passes false because the swipe indicator already shows activity.
        loadSettlement(true);

        try {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Fetching data from server
                    loadSettlement(false);
                }
            });

            // With the permission already granted, it goes straight to the settings check;
            // otherwise the grant arrives later through onRequestPermissionsResult, which then
            // calls startLocationUpdates.
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else {
                startLocationUpdates();
            }

        } catch (Exception e) {
            // Any setup failure is logged and recorded, and the screen stays open without location
            // updates.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    // To track the user permission
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isEnabled) Log.e(TAG, "onRequestPermissionResult");

        // 34 is the request code used by both branches of requestLocationPermission; only the
        // first result is read because only ACCESS_FINE_LOCATION is requested.
        if (requestCode == 34) {

            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected a core permission for the
                // app, which makes the Activity useless. In a real app, core permissions would
                // typically be best requested during a welcome-screen flow.

                // Additionally, it is important to remember that a permission might have been
                // rejected without asking the user for permission (device policy or "Never ask
                // again" prompts). Therefore, a user interface affordance is typically implemented
                // when permissions are denied. Otherwise, your app could appear unresponsive to
                // touches or interactions which have required permissions.
                Snackbar.make(findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.midadex", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own
                                // task, separate from this activity's back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    // Handles the result of the location settings resolution dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        // The user accepted the settings change, so updates are requested directly
                        // from the service; this relies on the binding made in onStart having
                        // connected, and any exception is only logged.
                        locationService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    try {
                        // Declining re-runs the settings check, and while settings stay
                        // unsatisfied it fails again with RESOLUTION_REQUIRED and shows the same
                        // dialog. For example: decline, then RESULT_CANCELED, then
                        // startLocationUpdates, then the prompt appears again.
                        startLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.add) {
                // The dialog is shown before the location call, so it still appears if that call
                // throws because no service is connected; the exception is caught and logged
                // below.
                showAddDialog();

                locationService.requestLocationUpdates();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String message, String txt_id) {
        // Ignores all three arguments and reloads quietly with refresh false, so no progress
        // dialog appears.
        loadSettlement(false);
    }

    @Override
    public void onStatus(String status, String message) {
        try {

            // Loading state is cleared before branching, so every outcome stops both the progress
            // dialog and the swipe indicator. A null status throws at the first equals and lands
            // in the catch, after that clearing.
            dismissProgress();

            swipeRefreshLayout.setRefreshing(false);

            // SETTLEMENT is the list reply: the balance is read back from the session rather than
            // the message, and the list is rebuilt.
            if (status.equals("SETTLEMENT")) {
                balanceText.setText(appSession.getStBalanceStr());
                setupRecyclerView();
            } else if (status.equals("SUCCESS")) {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(status).setContentText(message).show();
            } else if (status.equals("FAILED")) {
                // On a failed submit, confirming reopens the add dialog, prefilled with the values
                // just sent because showAddDialog stored them before submitting.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(status).setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        showAddDialog();
                    }
                }).show();
            } else if (status.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                // Any status not matched above shows a generic server error and ignores the
                // message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its LocalBinder, which holds only for a service
            // running in this process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            bound = true;
            if (updatesPending) {
                // The flag is cleared before the call so that one pending request produces exactly
                // one update request.
                updatesPending = false;
                locationService.requestLocationUpdates();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, a later settings success takes the updatesPending path instead
            // of calling a stale service.
            locationService = null;
            bound = false;
        }
    };

    /**
     * Returns the current state of the permissions needed.
     */
    public final boolean hasLocationPermission() {
        // Only the fine location permission is checked; coarse location alone counts as not
        // granted.
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    // Requests the fine location permission, showing a rationale first when needed
    public final void requestLocationPermission() {

        // When this is true, the request is postponed until the user taps OK on the indefinite
        // Snackbar; otherwise the system dialog is requested immediately.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Snackbar.make(findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(SettlementActivity.this,
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(SettlementActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Builds a high-accuracy request with a 10 000 ms interval and a 5 000 ms fastest interval,
     * then uses it only to ask the SettingsClient whether the device settings can satisfy it.
     * Updates are started afterwards by the service's parameterless requestLocationUpdates, so
     * these values reach only the settings check.
     */
    public final void startLocationUpdates() {

        // A new SettingsClient is fetched on every call, including each retry from
        // onActivityResult.
        fusedLocationClient = LocationServices.getSettingsClient(context);

        LocationRequest locationRequest = new LocationRequest();

        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);

        locationSettingsRequest = builder.build();

        try {
            fusedLocationClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Location settings are satisfied, start receiving updates
                            if (locationService != null) {
                                locationService.requestLocationUpdates();
                            } else {
                                updatesPending = true;
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only RESOLUTION_REQUIRED leads to action; any other status code
                            // leaves location updates off without telling the user.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied, but this can be fixed
                                    // by showing the user a dialog.
                                    try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The outcome of the system dialog returns to
                                        // onActivityResult with request code 100.
                                        rae.startResolutionForResult(SettlementActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
                                        // Ignore the error.
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the dialog to enter the settlement bank details
     */
    public final void showAddDialog() {

        try {

            // A fresh dialog is built on every call; being non-cancelable, it closes only through
            // Cancel or a valid submit.
            final Dialog dialog1 = new Dialog(context);

            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setCancelable(false);

            dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog1.setContentView(R.layout.settlement_add);
            TextView title = dialog1.findViewById(R.id.title);

            final EditText accountNo = dialog1.findViewById(R.id.ac_no);
            // Prefills the fields with the last accepted values and moves the cursor to the end of
            // each.
            accountNo.setText(accountNumber);
            accountNo.setSelection(accountNo.length());
            final TextView eAccountNo = dialog1.findViewById(R.id.errorac_no);

            final EditText ifsc = dialog1.findViewById(R.id.ifsc);
            ifsc.setText(ifscCode);
            ifsc.setSelection(ifsc.length());
            final TextView eIfsc = dialog1.findViewById(R.id.errorifsc);

            Button btnCancel = dialog1.findViewById(R.id.cancel);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });

            Button btnSubmit = dialog1.findViewById(R.id.btn_submit);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Inputs are trimmed before checking, so an entry of only spaces counts as
                    // empty. Each error label is toggled independently, so both can show at once.
                    if (accountNo.getText().toString().trim().length() < 1) {
                        eAccountNo.setVisibility(View.VISIBLE);
                    } else {
                        eAccountNo.setVisibility(View.GONE);
                    }

                    if (ifsc.getText().toString().trim().length() < 1) {
                        eIfsc.setVisibility(View.VISIBLE);
                    } else {
                        eIfsc.setVisibility(View.GONE);
                    }

                    // Only non-emptiness is checked; the account number and IFSC are sent as
                    // typed, apart from the trimming.
                    if (accountNo.getText().toString().trim().length() > 0 && ifsc.getText().toString().trim().length() > 0) {
                        dialog1.dismiss();

                        // Stored before submitting so that a FAILED reply can reopen the dialog
                        // with these values.
                        accountNumber = accountNo.getText().toString().trim();
                        ifscCode = ifsc.getText().toString().trim();

                        submitSettlement(accountNo.getText().toString().trim(), ifsc.getText().toString().trim());
                    }
                }
            });

            dialog1.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to submit bank details of the users
     */
    public void submitSettlement(final String ac, final String ifsc) {

        try {

            // When offline, only a warning is shown and nothing is sent; no progress dialog was
            // opened, so nothing needs closing.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The location value is whatever the session holds when the user submits; this
                // method does not wait for a fresh fix.
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.accountNoKey, ac);
                params.put(AppConfig.ifscKey4, ifsc);
                params.put(AppConfig.latLongKey, appSession.getDeviceLocation());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The reply is delivered to onStatus through resultListener, which dismisses the
                // progress dialog opened above.
                PayoutRequest.getInstance(context).sendRequest(resultListener, AppConfig.addSettlementAccountUrl, params);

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
     * Requests the settlement data from the server
     */
    public final void loadSettlement(final boolean refresh) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // The refresh flag controls only whether the progress dialog is shown; the request
                // itself is identical either way.
                if (refresh) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The request class is obtained with the application context, while
                // submitSettlement uses the activity context.
                SettlementListRequest.getInstance(getApplicationContext()).sendRequest(resultListener, AppConfig.getSettlementAccountsUrl, params);

            } else {
                // Offline, onStatus will never be called, so the swipe indicator is stopped here
                // instead.
                swipeRefreshLayout.setRefreshing(false);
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
     * Called on each SETTLEMENT reply, it builds a new adapter over the static
     * ModelStore.settlementList as it stands at that moment and attaches it to the same
     * RecyclerView.
     */
    public void setupRecyclerView() {
        try {
            AppConfig.flagOn = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            adapter = new SettlementAdapter(this, ModelStore.settlementList);
            recyclerView.setHasFixedSize(true);
            // A vertical LinearLayoutManager lays the settlement rows out as a simple list.
            final LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * displaying progress dialog
     */
    public final void showProgress() {
        // The isShowing guard makes repeated calls harmless, for example a second request starting
        // before the first reply arrives.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    /**
     * dismiss progress dialog
     */
    public final void dismissProgress() {
        // This lets onStatus call it unconditionally, including after a pull-to-refresh load where
        // no dialog was ever shown.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
