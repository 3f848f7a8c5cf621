/*
 * Shows balance summaries for a date range picked with two date dialogs. onCreate wires the views,
 * fills both date texts with today's date and sends a first request through
 * BalanceSummaryRequestManager. The activity is its own StatusListener, so each result comes back
 * through onStatus as a code. A code of RPM fills the main summary and, when the session's
 * separate DMR balance flag is set, sends a second request through BalanceReportRequestManager; a
 * code of RPD fills the DMR summary. Each picker stores its last choice in fields so it reopens on
 * that date, and the View button repeats the first request with the texts on screen.
 */
package com.midadex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.BalanceReportRequestManager;
import com.midadex.requestmanager.BalanceSummaryRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing both interfaces lets one object handle taps on the three date and view controls and
 * also receive every network result through onStatus.
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = ReportActivity.class.getSimpleName();

    Toolbar toolbar;
    SessionManager appSession;
    Context context;
    ProgressDialog progressDialog;
    StatusListener listener;
    Calendar calendar;
    /**
     * These starting values never reach a dialog, because onCreate overwrites all six with today's
     * date before any picker can open. Months are zero-based, as in Calendar and DatePickerDialog,
     * so each picker gets back exactly what it last reported.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2017;
    private int toDay = 1, toMonth = 1, toYear = 2017;
    /**
     * dt1 and dt2 show the from and to dates as formatted text, and that text, not the int fields,
     * is what the requests send as the date parameters.
     */
    TextView dt1, dt2, user;

    DatePickerDialog fromDatePicker;
    DatePickerDialog toDatePicker;

    /**
     * Filled by showMainSummary from ModelStore.settingsStore; the dmr_ views below are filled by
     * showDmrSummary from ModelStore.preferenceStore.
     */
    TextView main_openingbal, main_addbalance, main_baltransfer, main_addoldrefund, main_totalrecharge, main_commission,
            main_surcharge, main_closingbalance;

    TextView dmr_openingbal, dmr_addbalance, dmr_baltransfer, dmr_addoldrefund, dmr_totalrecharge, dmr_commission, dmr_surcharge, dmr_closingbalance;

    /**
     * Both layouts are switched to visible only when their summary is filled; onStatus hides
     * dmr_layout when the separate DMR balance flag is off.
     */
    LinearLayout dmr_layout, user_layout;

    static {
        // A static initializer runs once, when the class is loaded and before any instance exists.
        // It lets AppCompat load vector drawables that other resources refer to.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ReportActivity() {
    }

    /**
     * The guard makes a call with no dialog showing do nothing, which matters because onStatus
     * calls this for every result, including ones that arrive with nothing in progress.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Second request, sent only from onStatus after an RPM result when the separate DMR balance
     * flag is "true". It builds the same four parameters as requestDmrReport but sends them to
     * AppConfig.todaysReportDmrUrl through BalanceReportRequestManager. With no connection it
     * shows a warning, sends nothing and leaves the progress dialog hidden.
     */
    private void requestAccountReport(final String date1, final String date2) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // The message is set on every call because the one dialog is shared by both
                // requests.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                // Four parameters: the API token from the session, the from and to dates exactly
                // as dt1 and dt2 show them, and the format key set to AppConfig.jsonKey.
                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fromDateKey, date1);
                params.put(AppConfig.toDateKey, date2);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The answer arrives later in onStatus through listener. Until then the progress
                // dialog, which cannot be cancelled, stays up.
                BalanceReportRequestManager.getInstance(context).sendRequest(listener, AppConfig.todaysReportDmrUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // Any exception is logged with TAG and recorded to Crashlytics, and the method returns
            // without sending a request.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * First request, sent from onCreate and from the View button. It has the same shape as
     * requestAccountReport but goes to AppConfig.todaysReportUrl through
     * BalanceSummaryRequestManager.
     */
    private void requestDmrReport(final String date1, final String date2) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fromDateKey, date1);
                params.put(AppConfig.toDateKey, date2);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                BalanceSummaryRequestManager.getInstance(context).sendRequest(listener, AppConfig.todaysReportUrl, params);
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
     * Copies eight values from ModelStore.preferenceStore into the dmr_ views and makes the DMR
     * block visible. It fetches nothing itself and shows whatever the store holds when onStatus
     * gets RPD.
     */
    private void showDmrSummary() {
        try {
            dmr_layout.setVisibility(View.VISIBLE);

            dmr_openingbal.setText(ModelStore.preferenceStore.getOpeningBalance());
            dmr_closingbalance.setText(ModelStore.preferenceStore.getClosingBalance());
            dmr_addbalance.setText(ModelStore.preferenceStore.getAddBalance());
            dmr_baltransfer.setText(ModelStore.preferenceStore.getBalanceTransfer());
            dmr_totalrecharge.setText(ModelStore.preferenceStore.getTotalRecharge());
            dmr_addoldrefund.setText(ModelStore.preferenceStore.getAddOldRefund());
            dmr_commission.setText(ModelStore.preferenceStore.getCommission());
            dmr_surcharge.setText(ModelStore.preferenceStore.getSurcharge());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each tap, opened on the stored from date, so a second opening starts
     * where the last choice left off.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(ReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    // DatePicker months are zero-based, while this month/day/year string needs a
                    // one-based month, hence the +1. For example, selectedMonth 2 and selectedDay
                    // 5 give "3/5/" followed by the year.
                    Date datewithoutformat = new Date((selectedMonth + 1) + "/" + (selectedDay) + "/" + selectedYear);
                    // Reformats with AppConfig.dateFormatDMY, the same pattern onCreate uses, so
                    // dt1 keeps one format whether it was set at start or by the picker.
                    SimpleDateFormat newDateFormat = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH);
                    String date_str_output = newDateFormat.format(datewithoutformat);
                    dt1.setText(date_str_output);
                    // Stored zero-based, as received, so they can go straight back into the next
                    // DatePickerDialog.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for dt2 and the to fields. The two pickers are independent, and
     * no check here compares the from date with the to date.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(ReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    Date datewithoutformat = new Date((selectedMonth + 1) + "/" + (selectedDay) + "/" + selectedYear);
                    SimpleDateFormat newDateFormat = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH);
                    String date_str_output = newDateFormat.format(datewithoutformat);
                    dt2.setText(date_str_output);
                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Copies the user name and eight balance values from ModelStore.settingsStore into the main
     * views and shows the user block, on an RPM result.
     */
    private void showMainSummary() {
        try {

            user_layout.setVisibility(View.VISIBLE);
            user.setText(ModelStore.settingsStore.getUser());
            main_openingbal.setText(ModelStore.settingsStore.getOpeningBalance());
            main_closingbalance.setText(ModelStore.settingsStore.getClosingBalance());
            main_addbalance.setText(ModelStore.settingsStore.getAddBalance());
            main_baltransfer.setText(ModelStore.settingsStore.getBalanceTransfer());
            main_totalrecharge.setText(ModelStore.settingsStore.getTotalRecharge());
            main_addoldrefund.setText(ModelStore.settingsStore.getAddOldRefund());
            main_commission.setText(ModelStore.settingsStore.getCommission());
            main_surcharge.setText(ModelStore.settingsStore.getSurcharge());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Showing only when hidden avoids a second show call while a request is already in progress.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * date1 and date2 are the tap targets that open the pickers, while dt1 and dt2 are the texts
     * they write. Any other view id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.date1:
                    showFromDatePicker();
                    break;
                case R.id.date2:
                    showToDatePicker();
                    break;
                case R.id.btn_view:
                    // Re-sends the first request with the dates now on screen, so an RPM result
                    // can again chain the second request.
                    requestDmrReport(dt1.getText().toString().trim(), dt2.getText().toString().trim());
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_report);
        // Both fields point at this activity. listener is the callback handed to the request
        // managers, so their results come back to onStatus.
        context = this;
        listener = this;
        appSession = new SessionManager(getApplicationContext());
        // Because it cannot be cancelled, the dialog closes only through dismissProgress in
        // onStatus.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.reportsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One Calendar read sets both the from and to fields to today, with the month zero-based
        // as the pickers expect.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        // Set current date into datepicker
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        dt1 = findViewById(R.id.dt1);
        dt2 = findViewById(R.id.dt2);
        user = findViewById(R.id.user);

        user_layout = findViewById(R.id.account_main);
        main_openingbal = findViewById(R.id.main_openingbal);
        main_closingbalance = findViewById(R.id.main_closingbalance);
        main_addbalance = findViewById(R.id.main_addbalance);
        main_baltransfer = findViewById(R.id.main_baltransfer);
        main_totalrecharge = findViewById(R.id.main_totalrecharge);
        main_addoldrefund = findViewById(R.id.main_addoldrefund);
        main_commission = findViewById(R.id.main_commission);
        main_surcharge = findViewById(R.id.main_surcharge);

        dmr_layout = findViewById(R.id.account_dmr);
        dmr_openingbal = findViewById(R.id.dmr_openingbal);
        dmr_closingbalance = findViewById(R.id.dmr_closingbalance);
        dmr_addbalance = findViewById(R.id.dmr_addbalance);
        dmr_baltransfer = findViewById(R.id.dmr_baltransfer);
        dmr_totalrecharge = findViewById(R.id.dmr_totalrecharge);
        dmr_addoldrefund = findViewById(R.id.dmr_addoldrefund);
        dmr_commission = findViewById(R.id.dmr_commission);
        dmr_surcharge = findViewById(R.id.dmr_surcharge);

        // Both texts start as today's date in the DMY pattern, so the first request covers a
        // single day.
        dt1.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        dt2.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);

        // Sent during onCreate, before the user touches anything, so the screen loads today's
        // figures at once.
        requestDmrReport(dt1.getText().toString().trim(), dt2.getText().toString().trim());

    }

    /**
     * Each result first closes the progress dialog, then is routed by its exact code string. A
     * null code throws, and the exception is logged and recorded.
     */
    @Override
    public void onStatus(String code, String message) {
        try {
            dismissProgress();
            if (code.equals("RPM")) {
                showMainSummary();
                // The flag must be exactly the string "true". When it is, the DMR block is made
                // visible at once, before the second request answers; otherwise the block is
                // hidden.
                if (appSession.getSeparateDmrBalance().equals("true")) {
                    requestAccountReport(dt1.getText().toString().trim(), dt2.getText().toString().trim());
                    dmr_layout.setVisibility(View.VISIBLE);
                } else {
                    dmr_layout.setVisibility(View.GONE);
                }
            } else if (code.equals("RPD")) {
                showDmrSummary();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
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
            e.printStackTrace();
        }
    }
}
