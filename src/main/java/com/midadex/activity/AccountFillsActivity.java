/*
 * Loads a wallet statement for a date range, and lets the user pick dates, filter the rows, pull
 * to refresh and switch wallets. onCreate wires the views, sets both dates to today and calls
 * fetchStatement(true). The request manager answers through onStatus, which either rebuilds the
 * list through showStatement from ModelStore.accountEntryList or shows a warning dialog. The text
 * of the two date views, not the Calendars, is what goes into the request and into the adapter.
 * Changing reportType changes the URL and the adapter's mode, so each swap fetches again from
 * offset 0.
 */
package com.midadex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.midadex.R;
import com.midadex.adapter.TransactionListAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.model.AccountEntry;
import com.midadex.requestmanager.PaymentListRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Account fills statement (report tile 104): credit, debit and balance rows of the main wallet,
 * or of the DMR wallet when the session keeps it separately, for a date range (today on open).
 * The first page is loaded here; TransactionListAdapter loads the following pages itself.
 */
public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * Tag written to the Crashlytics log before each caught exception is recorded.
     */
    public static final String TAG = AccountFillsActivity.class.getSimpleName();
    public Context context;
    public SessionManager appSession;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The two date views hold dates in AppConfig.dateFormatDMY; fetchStatement and showStatement
     * read their trimmed text as the range sent to the server.
     */
    public TextView fromDateView, toDateView, noRecordText;
    public EditText searchField;
    public RecyclerView recyclerView;
    public FloatingActionButton swapButton;
    /**
     * Stays null until the first reply reaches showStatement, and is replaced by a new adapter on
     * every later reply.
     */
    public TransactionListAdapter adapter;
    /** "main" or "dmr"; the adapter sends "dmr" statements to the DMR statement URL. */
    public String reportType = "main";
    /**
     * These back the date pickers only, so each dialog opens on the last chosen day. Both start at
     * the current moment.
     */
    public Calendar fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open, so the search field does not raise it by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_accountfills);
        context = this;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled by the user; only hideProgress in onStatus closes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.ACCOUNT_FILLS_TITLE);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        fromDateView = findViewById(R.id.date1);
        toDateView = findViewById(R.id.date2);
        fromDateView.setText(format(fromDate));
        toDateView.setText(format(toDate));
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        noRecordText = findViewById(R.id.no_record);

        swapButton = findViewById(R.id.report_swap);
        swapButton.setOnClickListener(this);
        // The swap button shows only when the session keeps a separate DMR balance; otherwise
        // reportType never leaves "main".
        swapButton.setVisibility(appSession.getSeparateDmrBalance().equals("true") ? View.VISIBLE : View.GONE);

        recyclerView = findViewById(R.id.activity_listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first reply filters nothing, because no adapter exists
                // yet.
                if (adapter != null) {
                    adapter.filter(s.toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh fetches without the dialog, because the refresh spinner
                // already shows progress; onStatus stops that spinner.
                fetchStatement(false);
            }
        });

        // The first fetch on open covers today to today, with the blocking dialog.
        fetchStatement(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A new formatter is built on each call, with the English locale, so the date text does not
     * depend on the device language.
     */
    public final String format(Calendar calendar) {
        return new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * First page (offset 0, default rows) of the statement for the shown dates; the reply
     * arrives in onStatus.
     */
    public final void fetchStatement(boolean showDialog) {
        try {
            // When offline no request goes out and onStatus never runs, so the refresh spinner is
            // stopped here instead.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                if (showDialog) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fromDateKey, fromDateView.getText().toString().trim());
                params.put(AppConfig.toDateKey, toDateView.getText().toString().trim());
                // Offset zero with the default row count asks for the first page only.
                params.put(AppConfig.offsetKey, AppConfig.zeroText);
                params.put(AppConfig.rowsKey, AppConfig.defaultRows);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // This activity is the listener, so the reply arrives in onStatus.
                PaymentListRequestManager.getInstance(context).sendRequest(this,
                        reportType.equals("dmr") ? AppConfig.myStatementNewDmrUrl : AppConfig.myStatementNewUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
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
     * Shows the rows now in ModelStore.accountEntryList; the adapter keeps paging from there.
     */
    public final void showStatement() {
        AppConfig.flagOn = true;
        // The adapter gets its own copy of the list, so its paging and filtering do not change
        // ModelStore.accountEntryList.
        adapter = new TransactionListAdapter(context, new ArrayList<AccountEntry>(ModelStore.accountEntryList),
                fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), reportType);
        recyclerView.setAdapter(adapter);
        // The no-record text shows when the new adapter has no rows, for example after an "ELSE"
        // reply.
        noRecordText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public final void pickDate(final Calendar calendar, final TextView view) {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // The picker's month is 0-based, the same as in Calendar, so it is passed on
                // unchanged. Only the text changes here; the user must tap View to fetch.
                calendar.set(year, month, day);
                view.setText(format(calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    pickDate(fromDate, fromDateView);
                    break;
                case R.id.date2:
                    pickDate(toDate, toDateView);
                    break;
                case R.id.btn_view:
                    fetchStatement(true);
                    break;
                case R.id.report_swap:
                    // Switches between the main and the DMR wallet statement.
                    reportType = reportType.equals("main") ? "dmr" : "main";
                    toolbar.setTitle(reportType.equals("dmr") ? AppConfig.DMR_ACCOUNT_FILLS_TITLE : AppConfig.ACCOUNT_FILLS_TITLE);
                    // Fetches the other wallet's first page at once, using the dates already
                    // shown.
                    fetchStatement(true);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Every reply closes the dialog and the refresh spinner, whatever its status.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            if (status.equals("PAYMENT")) {
                showStatement();
            } else if (status.equals("ELSE")) {
                // No rows for these dates: the list is emptied.
                showStatement();
            } else if (status.equals("ERROR")) {
                // "ERROR" shows the server's own message; any other unknown status falls to the
                // generic server text below.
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

    public final void showProgress() {
        // The checks in showProgress and hideProgress make repeated calls harmless.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
