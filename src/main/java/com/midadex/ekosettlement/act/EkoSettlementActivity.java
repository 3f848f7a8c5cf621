/*
 * Shows the signed-in user's Eko settlement accounts and balance, and lets them add a new
 * settlement account once fine-location permission is granted and device location is on. onCreate
 * sends two server requests, one to the bank list URL and one to the settlement accounts URL.
 * Replies come back through onStatus because callbackListener is this activity; a "SETTLEMENT"
 * status fills the balance and the account list. The add button opens a form whose bank picker
 * sets bankCode from ModelStore.ekoARecords, and submitting posts the account with the stored
 * device location; onResult reloads the list. A LocationUpdatesService is bound in onStart and
 * released in onStop, and it is asked for location updates once the location settings check
 * passes.
 */
package com.midadex.ekosettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.midadex.config.LookupHelper;
import com.midadex.ekodmr.ekorequestmanager.BankListRequestManager;
import com.midadex.ekosettlement.adapter.SettlementAccountAdapter;
import com.midadex.ekosettlement.request.SettlementRequest;
import com.midadex.ekosettlement.request.StatusRequest;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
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
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Deprecation is suppressed for the whole class, which covers ProgressDialog, the no-argument
 * LocationRequest constructor, Resources.getDrawable(int) and onActivityResult.
 */
@SuppressWarnings("deprecation")
public class EkoSettlementActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnResultListener {
    private static final String LOG_TAG = EkoSettlementActivity.class.getSimpleName();
    /**
     * Filled from session.getEkoStBalanceStr() each time a "SETTLEMENT" status arrives.
     */
    TextView balanceView;
    LinearLayout settlementAmountLayout;
    /**
     * Non-cancelable once shown. fetchSettlements(true) and submitSettlement show it, and onStatus
     * hides it on every status.
     */
    private ProgressDialog progressDialog;
    private SessionManager session;
    private Context context;
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private String pendingText = "";
    /**
     * Set to this in onCreate before any request is sent, and passed to every request manager so
     * each reply lands in onStatus.
     */
    private StatusListener callbackListener;
    private SettlementAccountAdapter settlementAdapter;
    /**
     * Replaced rather than edited by loadBankNames and by the search filter. The picker's item
     * click indexes into it by position, so it must always hold the same names, in the same order,
     * as the list on screen.
     */
    private ArrayList<String> bankNames;
    private ListView bankListView;
    private AlertDialog.Builder bankPickerDialog;
    private TextView ifscSelectView;
    private EditText bankSearchField;
    private ArrayAdapter<String> bankAdapter;
    /**
     * Empty until a bank is picked in the picker. It keeps the last pick across dialogs, and the
     * add form won't submit while it is empty.
     */
    private String bankCode = "";
    /**
     * The values from the last submitted form. showAddAccountDialog uses them to prefill its
     * fields, so a form reopened after a "FAILED" reply shows what was entered before.
     */
    private String accountNumber, bankName, ifscCode;
    /**
     * Rebound every time showAddAccountDialog runs. The bank picker writes into bankInputField, so
     * the picker must only be opened from inside that dialog.
     */
    private EditText bankInputField, ifscInputField;
    /**
     * Settings client for location checks
     */
    private SettingsClient locationClient;
    /**
     * Location settings request
     */
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Location Service
     */
    private LocationUpdatesService locationService = null;
    /**
     * Flag for location service status
     */
    private boolean serviceBound = false;
    /**
     * Location service connection object
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // locationService is null until this callback runs. Every call to
        // locationService.requestLocationUpdates() depends on the bind started in onStart having
        // completed.
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast requires the service's binder to be a LocationUpdatesService.LocalBinder;
            // any other binder type throws ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        // Android calls this only when the bound service is lost unexpectedly, so the reference is
        // cleared to stop calls reaching a dead service.
        public void onServiceDisconnected(ComponentName className) {
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * Shows a searchable list of the bank names in ModelStore.ekoARecords. Picking a name fills
     * the bank field, bankCode and the IFSC text inside the picker. The list is empty if no bank
     * records are loaded.
     */
    public void showBankPicker(Context context) {
        try {
            // The view is inflated without a parent because the AlertDialog built below becomes
            // its host.
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            // The list is loaded before the adapter is created, so the adapter wraps the newly
            // built list.
            loadBankNames();
            ifscSelectView = (TextView) dialogView.findViewById(R.id.ifsc_select);
            bankListView = (ListView) dialogView.findViewById(R.id.banklist);
            // This first adapter is tied to this particular bankNames instance. Once a search
            // runs, the filter sets a new adapter on the list view.
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);

            bankSearchField = (EditText) dialogView.findViewById(R.id.search_field);
            bankSearchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                // Each keystroke reloads bankNames from ModelStore.ekoARecords first, so the
                // filter always runs on the full list and not on the previous result. Clearing the
                // text restores every name.
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    if (cs.length() == 0) {
                        refreshBankNameList();
                        bankListView.setAdapter(new ArrayAdapter<String>(EkoSettlementActivity.this.context, android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Example: with records "Alpha Bank" and "Beta Credit", typing "BANK"
                        // gives query "bank". Only "alpha bank" contains it, so the list shows
                        // just "Alpha Bank". The match is a case-insensitive substring test.
                        refreshBankNameList();
                        ArrayList<String> myNewList = new ArrayList<String>(bankNames.size());
                        String query = cs.toString().toLowerCase();
                        for (int i = 0; i < bankNames.size(); i++) {
                            String prod = bankNames.get(i);
                            if (prod.toLowerCase().contains(query)) {
                                myNewList.add(prod);
                            }
                        }
                        // This clears only the list that refreshBankNameList just built;
                        // ModelStore.ekoARecords is untouched. bankNames then points at the
                        // filtered list so item clicks index the names actually shown.
                        bankNames.clear();
                        bankNames = myNewList;
                        bankListView.setAdapter(new ArrayAdapter<String>(EkoSettlementActivity.this.context, android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            });

            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The tapped position is mapped back to a record by matching its name, because
                    // the filtered list no longer lines up with record indexes. If two records
                    // share a name, the first one wins. The IFSC goes into the picker's own
                    // ifsc_select view; the add form's IFSC field is not changed.
                    if (ModelStore.ekoARecords != null && ModelStore.ekoARecords.size() > 0) {
                        for (int i = 0; i < ModelStore.ekoARecords.size(); i++) {
                            if (ModelStore.ekoARecords.get(i).getBankName().equals(bankNames.get(position))) {
                                bankInputField.setText(ModelStore.ekoARecords.get(i).getBankName());
                                bankCode = ModelStore.ekoARecords.get(i).getBankCode();
                                ifscSelectView.setText(ModelStore.ekoARecords.get(i).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });

            // Done and Cancel both just close the dialog. The bank choice was already applied on
            // item click, so Cancel does not undo it.
            bankPickerDialog = new AlertDialog.Builder(context).setView(dialogView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            bankPickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the picker is logged to Crashlytics under the class tag
            // and not rethrown, so the picker simply does not appear.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A thin wrapper over loadBankNames, used by the search filter to start every keystroke from
     * the full list.
     */
    private void refreshBankNameList() {
        loadBankNames();
    }

    /**
     * Builds a new list on each call instead of clearing the old one, so an adapter still holding
     * the old list keeps its data. A null or empty ekoARecords gives an empty list. add(p, ...)
     * with p equal to the current size appends, keeping record order.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<String>();
        if (ModelStore.ekoARecords != null && ModelStore.ekoARecords.size() > 0) {
            for (int p = 0; p < ModelStore.ekoARecords.size(); p++) {
                bankNames.add(p, ModelStore.ekoARecords.get(p).getBankName());
            }
        }
    }

    /**
     * Posts the API token and response format to AppConfig.ekoBankListUrl through
     * BankListRequestManager. Whatever the reply reports arrives in onStatus through
     * callbackListener.
     */
    public void requestBalance() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // make a server request
                BankListRequestManager.getInstance(getApplicationContext()).sendRequest(callbackListener, AppConfig.ekoBankListUrl, params);
            } else {
                // When offline, only a warning is shown; nothing retries the request later.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guard matters because onStatus calls this on every reply, including replies to
     * refresh-triggered requests that never showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * show is true only on the first load from onCreate, where a blocking dialog is wanted. Swipe
     * refresh and onResult pass false, leaving the refresh spinner, or nothing, as the only
     * progress sign.
     */
    private void fetchSettlements(boolean show) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                if (show) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // make a server request
                SettlementRequest.getInstance(getApplicationContext()).sendRequest(callbackListener, AppConfig.ekoGetSettlementAccountsUrl, params);
            } else {
                // No reply will reach onStatus when offline, so the swipe spinner has to be
                // stopped here or it would spin forever.
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The request always uses code 34, which onRequestPermissionsResult checks. The rationale flag
     * is read, but it does not change what is sent.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {
            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Called on each "SETTLEMENT" reply. It builds a new adapter over the current
     * ModelStore.ekoSettlementRecords and also sets the shared AppConfig.flagOn to true.
     */
    void showSettlementList() {
        try {
            AppConfig.flagOn = true;
            RecyclerView recycle = (RecyclerView) findViewById(R.id.activity_listview);
            settlementAdapter = new SettlementAccountAdapter(this, ModelStore.ekoSettlementRecords);
            recycle.setHasFixedSize(true);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
            recycle.setLayoutManager(manager);
            recycle.setItemAnimator(new DefaultItemAnimator());
            recycle.setAdapter(settlementAdapter);
            // Both item callbacks are empty, so tapping or long-pressing an account row does
            // nothing.
            recycle.addOnItemTouchListener(new RecyclerItemTouchListener(context, recycle, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check stops a second show when a request starts while the dialog is already
     * up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * The request (10 s interval, 5 s fastest, high accuracy) is built only to check whether
     * device settings can meet it. If they can, the bound service is asked for updates. If the
     * check fails with RESOLUTION_REQUIRED, the system dialog opens with code 100 and its answer
     * comes back in onActivityResult. Any other failure code is ignored.
     */
    private void startLocationUpdates() {
        // Location request parameters used to check the device location settings
        this.locationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest
                .setInterval(10000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();

        try {

            Task<LocationSettingsResponse> locationSettingsResponseTask =
                    locationClient
                            .checkLocationSettings(locationSettingsRequest);


            locationSettingsResponseTask
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                                    // This call depends on the bind started in onStart having
                                    // completed; see the note on serviceConnection.
                                    locationService.requestLocationUpdates();
                                }
                            }
                    )
                    .addOnFailureListener(this, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // The cast assumes every failure from the settings client is
                                    // an ApiException; any other type throws inside the listener.
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {
                                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                // Show the dialog by calling startResolutionForResult(), and check the
                                                // result in onActivityResult().
                                                ResolvableApiException rae = (ResolvableApiException) e;
                                                rae.startResolutionForResult(EkoSettlementActivity.this, 100);
                                            } catch (IntentSender.SendIntentException sie) {
                                            }
                                            break;
                                    }
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only code 100, from the settings resolution dialog, is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 100) {
            switch (resultCode) {
                // The user turned location on from the system dialog, so updates can start right
                // away.
                case Activity.RESULT_OK: {
                    try {
                        locationService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                // If the user dismissed the dialog but location is on anyway, nothing more is
                // needed. Otherwise the settings check runs again and shows the dialog again, so
                // it keeps coming back while location stays off.
                case Activity.RESULT_CANCELED:
                    try {
                        if (LookupHelper.isGpsEnabled(context))
                            return;
                        else
                            startLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }

    /**
     * Adding an account needs three things in turn: permission, then location on, then the form.
     * If permission is missing, an explanation dialog is shown and the method returns. If location
     * is off, only the settings check runs, so the user has to tap add again after turning it on
     * to see the form.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.add) {
                if (!hasLocationPermission()) {
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))  // Don't pass R.color.colorvalue
                            .setTitle(getString(R.string.location_permission))
                            .setMessage(getString(R.string.location_des))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                            .setPositiveText(getResources().getString(R.string.grant_permission))
                            .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(EkoSettlementActivity.this.context, R.drawable.location), IconVisibility.Visible)
                            .setPositiveListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {
                                    // Tapping grant first asks for the permission. If it is
                                    // already granted, the button runs the settings check instead,
                                    // but only while location is off.
                                    if (!hasLocationPermission())
                                        requestLocationPermission();
                                    else if (!LookupHelper.isGpsEnabled(context))
                                        startLocationUpdates();
                                }
                            })
                            .setNegativeListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {

                                }
                            })
                            .show();
                    return;
                }
                if (LookupHelper.isGpsEnabled(context)) {
                    // The form opens before updates are requested, so the location is being
                    // refreshed while the user fills it in; submitSettlement sends the location
                    // stored in session.
                    showAddAccountDialog();
                    locationService.requestLocationUpdates();
                } else if (!LookupHelper.isGpsEnabled(context)) {
                    startLocationUpdates();
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The order matters: context and callbackListener must be set before requestBalance and
     * fetchSettlements, which pass them on, and progressDialog must exist before
     * fetchSettlements(true) shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        context = this;
        callbackListener = this;
        // Stores this activity in the shared static AppConfig.listenerBridge, so other code
        // reading that field reaches this instance.
        AppConfig.listenerBridge = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.settlementLabel);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow goes through onBackPressed, which finishes the activity.
                onBackPressed();
            }
        });
        settlementAmountLayout = (LinearLayout) findViewById(R.id.settlement_amt);
        balanceView = (TextView) findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        requestBalance();
        fetchSettlements(true);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads only the account list, not the bank list, and shows
                    // no blocking dialog.
                    fetchSettlements(false);
                }
            });

            // The same permission explanation and follow-up as the add button, shown once at
            // startup so location can be ready before the user taps add.
            if (!hasLocationPermission()) {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))  // Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.grant_permission))
                        .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(EkoSettlementActivity.this.context, R.drawable.location), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                if (!hasLocationPermission())
                                    requestLocationPermission();
                                else if (!LookupHelper.isGpsEnabled(context))
                                    startLocationUpdates();
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            } else {
                // When permission is already granted, location settings are checked only if
                // location is off; with location on, nothing is started here.
                if (!LookupHelper.isGpsEnabled(context)) {
                    startLocationUpdates();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 34, from requestLocationPermission, is handled below; other codes are
        // ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConfig.isEnabled) Log.e(LOG_TAG, "onRequestPermissionResult");

        if (requestCode == 34) {
            // If user interaction was interrupted, the permission request is cancelled and you
            // receive empty arrays.
            if (grantResults.length <= 0) {
                if (AppConfig.isEnabled) Log.e(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!LookupHelper.isGpsEnabled(context))
                    startLocationUpdates();

            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The app details screen is opened for a fixed package string, and
                                // FLAG_ACTIVITY_NEW_TASK starts it as its own task.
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

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. bindService reports only whether
     * binding started; locationService stays null until onServiceConnected runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Initialize and bind location service
        Intent intent = new Intent(this, LocationUpdatesService.class);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // unbindService does not call onServiceDisconnected, so serviceBound and locationService
        // are cleared here. The service is bound again in onStart when the activity restarts.
        if (serviceBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
        }
        super.onStop();
    }

    /**
     * Every reply first hides the progress dialog and stops the refresh spinner, whatever its
     * status. A null status throws on equals, is logged to Crashlytics, and shows no alert.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            refreshLayout.setRefreshing(false);
            // A "SETTLEMENT" reply means the account list was fetched: the balance is read from
            // session and the list is rebuilt from ModelStore.ekoSettlementRecords.
            if (status.equals("SETTLEMENT")) {
                balanceView.setText(session.getEkoStBalanceStr());
                showSettlementList();
            } else if (status.equals("SUCCESS")) {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                // After a failed add, confirming the alert reopens the add form, prefilled from
                // accountNumber, bankName and ifscCode, so the user can correct and resubmit.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                showAddAccountDialog();
                            }
                        })
                        .show();
            } else if (status.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any status not matched above gets a generic server error with no server message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; coarse location alone counts as not granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A new dialog is built on each call. Fields start from the last submitted values; before the
     * first submit these are null, which an EditText shows as empty. setSelection puts the cursor
     * at the end of the text.
     */
    private void showAddAccountDialog() {
        try {
            final Dialog dialogBox = new Dialog(context);
            dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The form is not cancelable, so only Cancel or a valid submit closes it.
            dialogBox.setCancelable(false);
            Window window = dialogBox.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialogBox.setContentView(R.layout.settlement_add_eko);
            TextView title = (TextView) dialogBox.findViewById(R.id.title);
            final EditText input = (EditText) dialogBox.findViewById(R.id.ac_no);
            input.setText(accountNumber);
            input.setSelection(input.length());

            final TextView errorText = (TextView) dialogBox.findViewById(R.id.errorac_no);
            bankInputField = (EditText) dialogBox.findViewById(R.id.input_bank);
            bankInputField.setText(bankName);
            bankInputField.setSelection(bankInputField.length());

            ifscInputField = (EditText) dialogBox.findViewById(R.id.ifsc);
            ifscInputField.setText(ifscCode);
            ifscInputField.setSelection(ifscInputField.length());

            final TextView ifscErrorText = (TextView) dialogBox.findViewById(R.id.errorifsc);


            // The search icon is the only way to set bankCode; typing into the bank field alone
            // does not change it.
            ImageView searchBank = (ImageView) dialogBox.findViewById(R.id.search);
            searchBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBankPicker(context);
                }
            });

            Button cancelBtn = (Button) dialogBox.findViewById(R.id.cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();

                }
            });
            Button btnSubmit = (Button) dialogBox.findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The account and IFSC errors are checked separately, so both can show at once
                    // after a single tap.
                    if (input.getText().toString().trim().length() < 1) {
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        errorText.setVisibility(View.GONE);
                    }

                    if (ifscInputField.getText().toString().trim().length() < 1) {
                        ifscErrorText.setVisibility(View.VISIBLE);
                    } else {
                        ifscErrorText.setVisibility(View.GONE);
                    }
                    // Submission also needs a bank picked earlier (non-empty bankCode). No error
                    // text is shown for that case, so with fields filled but no bank picked, the
                    // tap does nothing.
                    if (input.getText().toString().trim().length() > 0 && ifscInputField.getText().toString().trim().length() > 0 && bankCode.length() > 0) {
                        dialogBox.dismiss();
                        // These values are saved before the request, so a "FAILED" reply can
                        // reopen the form with them.
                        accountNumber = input.getText().toString().trim();
                        bankName = bankInputField.getText().toString().trim();
                        ifscCode = ifscInputField.getText().toString().trim();
                        submitSettlement(input.getText().toString().trim(), ifscInputField.getText().toString().trim(), bankCode);

                    }


                }
            });
            dialogBox.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the account number, IFSC, bank id and the device location stored in session, along
     * with token and format, to AppConfig.ekoAddSettlementAccountUrl. The reply reaches onStatus
     * through callbackListener. When offline, only a warning is shown.
     */
    public void submitSettlement(String ac_no, String ifsc, String bankId) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.accountNoKey, ac_no);
                params.put(AppConfig.ifscKey4, ifsc);
                params.put(AppConfig.latLongKey, session.getDeviceLocation());
                params.put(AppConfig.bankIdKey, bankId);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // make a server request
                StatusRequest.getInstance(context).sendRequest(callbackListener, AppConfig.ekoAddSettlementAccountUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Any result, whatever its message, header or status, reloads the account list without a
     * blocking dialog.
     */
    @Override
    public void onResult(String message, String header, String status) {
        fetchSettlements(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back, from the device or the toolbar arrow, finishes this activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
