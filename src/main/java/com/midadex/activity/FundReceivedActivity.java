/*
 * Shows a statement of received funds for a chosen date range, and a second "dmr" statement that
 * the floating swap button switches to when the session reports a separate DMR balance. The date
 * range comes from the spinner presets or from two chained date pickers. Each change validates the
 * two date texts and calls requestFundReport, which posts the API token, paging values and dates
 * to one of two URLs, with this activity as the StatusListener. onStatus then dismisses the
 * progress UI and, on "FUND", setupList builds a FundTransferAdapter over the shared
 * ModelStore.fundList, which the search field filters. reportType and the two date TextViews are
 * read by every request path, and AppConfig.flagOn is a static flag shared with the rest of the
 * app.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.FundTransferAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.requestmanager.FundListRequestManager;
import com.midadex.utils.ModelStore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own click listener, StatusListener and OnModelListener. onCreate must run before
 * any other method, because they all read views and helpers that it assigns.
 */
public class FundReceivedActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnModelListener {

    public static final String TAG = FundReceivedActivity.class.getSimpleName();

    /**
     * Keeps one adapter slot per report type. Only the slot matching reportType is replaced on
     * each "FUND" reply, so the other slot can be null or hold a list from an earlier load.
     */
    public FundTransferAdapter mainAdapter;
    public FundTransferAdapter dmrAdapter;

    public Spinner dateSpinner;
    public TextView toDateView;
    public TextView fromDateView;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout searchBar;
    public EditText searchField;
    public Context context;
    public Calendar calendar;
    public ProgressDialog progressDialog;

    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;

    /**
     * These are the start dates for the pickers. Calendar months are zero-based, as
     * DatePickerDialog expects, so January is 0. onCreate overwrites these literals with today's
     * date before any picker can open.
     */
    public int fromYear = 2022;
    public int fromMonth = 1;
    public int fromDay = 1;
    public int toYear = 2022;
    public int toMonth = 1;
    public int toDay = 1;

    public Toolbar toolbar;

    public SessionManager sessionManager;
    public LookupHelper lookupHelper;
    /**
     * Holds the label last chosen in the spinner, which is compared against the fixed English
     * labels in the selection listener.
     */
    public String selectedRange = "Today";
    /**
     * Holds either "main" or "dmr". It selects the request URL, the adapter slot, the toolbar
     * title and the swap button icon.
     */
    public String reportType = "main";

    public SwipeRefreshLayout swipeRefresh;
    public FloatingActionButton swapButton;
    /**
     * Both fields point at this activity after onCreate. They are handed to the request manager
     * and to the adapter.
     */
    public StatusListener statusListener;
    public OnModelListener modelListener;

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though an EditText is in the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        setContentView(R.layout.activity_fundtransfer);
        context = FundReceivedActivity.this;
        statusListener = this;
        modelListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        lookupHelper = new LookupHelper(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.fundReceivedStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // A single snapshot of the current time seeds both picker dates, so from and to start on
        // the same day.
        calendar = Calendar.getInstance();

        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateView = (TextView) findViewById(R.id.inputDate1);
        toDateView = (TextView) findViewById(R.id.inputDate2);
        // Both date texts start at today in AppConfig.dateFormatDMY. showToDatePicker and the
        // validators parse this same text, so every setText must use this pattern.
        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        dateSpinner = (Spinner) findViewById(R.id.date);
        // onCreate makes no request of its own, so the initial list depends on Android delivering
        // a selection to this listener once the spinner is laid out. Each preset hides the custom
        // date row, rewrites both date texts and reloads the report from offset zero.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    // cal starts at now, and each preset moves it back by whole days to get the
                    // from date.
                    Calendar cal = Calendar.getInstance();
                    Date date = new Date(System.currentTimeMillis());
                    cal.setTime(date);
                    selectedRange = dateSpinner.getSelectedItem().toString();
                    if (selectedRange.equals("Today")) {
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        // The static flag is set to true before each request, so the progress
                        // dialog shows for every spinner-driven load.
                        AppConfig.flagOn = true;
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    } else if (selectedRange.equals("Yesterday")) {
                        cal.add(Calendar.DATE, -1);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        AppConfig.flagOn = true;
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    } else if (selectedRange.equals("Last 7 days")) {
                        // With today as 10 June, cal moves back to 3 June. The range then becomes
                        // 3 June to 10 June, which is eight calendar days counting both ends.
                        cal.add(Calendar.DATE, -7);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    } else if (selectedRange.equals("Last 30 days")) {
                        cal.add(Calendar.DATE, -30);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    } else if (selectedRange.equals("Last 60 days")) {
                        cal.add(Calendar.DATE, -60);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    } else if (selectedRange.equals("Custom")) {
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        showFromDatePicker();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        swapButton = (FloatingActionButton) findViewById(R.id.report_swap);
        findViewById(R.id.report_swap).setOnClickListener(this);
        // The swap button appears only when the session value is exactly the string "true"; any
        // other value hides it, leaving the main statement as the only one reachable by the
        // button.
        if (sessionManager.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }
        // AddMoneyActivity's DMR report button passes "false" under paymentModeIdKey, which opens
        // the DMR statement.
        if ("false".equals(getIntent().getStringExtra(AppConfig.paymentModeIdKey))) {
            reportType = "dmr";
            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bank_s));
            toolbar.setTitle(AppConfig.dmrFundReceivedStatementTitle);
        }

        try {
            // A pull-to-refresh reloads the current range and report type from the first page.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (validateFromDate() && validateToDate()) {
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    } else {
                        // No request is sent when validation fails, so nothing else would stop the
                        // refresh indicator; it must be cleared here.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Suppresses the lint warning about using R.id values as switch case labels.
     */
    @SuppressLint("NonConstantResourceId")
    public @Override
    void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;

                case R.id.report_swap:
                    // switch between the main and the DMR statement and reload it
                    try {
                        // Toggles between the two report types and updates the icon and title
                        // together, so all three always agree.
                        if (reportType.equals("main")) {
                            reportType = "dmr";
                            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.dmrFundReceivedStatementTitle);
                        } else if (reportType.equals("dmr")) {
                            reportType = "main";
                            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.fundReceivedStatementTitle);
                        }
                        // The reload uses the dates already on screen, so swapping keeps the
                        // selected range. If either date fails validation, only the title and icon
                        // change.
                        if (validateFromDate() && validateToDate()) {
                            requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                        }
                        // The keyboard-hiding step has its own empty catch, so a failure there
                        // still lets the soft-input mode below be reset.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }
                    // Puts back the always-hidden keyboard mode, because focusView may have
                    // switched it to always visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                    break;

                case R.id.search_btn:
                    // The search bar and the search button alternate, so exactly one of them is
                    // visible after either click.
                    searchBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                    // Clearing the text fires afterTextChanged with an empty string. That passes
                    // an empty filter to the shown adapter, if one exists.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one report request when the device is online. The listener passed on is this activity,
     * whose onStatus hides the dialog and the refresh indicator again. When progressFlag is false,
     * no dialog is shown.
     */
    public final void requestFundReport(final String offset, final String rows, final String from, final String to, boolean progressFlag) {
        try {
            if ((ComponentRegistry.NetworkChecker.isConnected(getApplicationContext()))) {
                // showProgress checks isShowing first, so a second request while one is pending
                // does not stack dialogs.
                if (progressFlag) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                // The request carries the session API token, the paging offset and row count, both
                // dates as shown in the TextViews, and a format value of AppConfig.jsonKey.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.fromDateKey, from);
                params.put(AppConfig.toDateKey, to);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Anything other than "dmr" goes to the main statement URL.
                if (reportType.equals("dmr")) {
                    FundListRequestManager.getInstance(context).sendRequest(statusListener, AppConfig.fundReceivedStatementDmrUrl, params);
                } else {
                    FundListRequestManager.getInstance(context).sendRequest(statusListener, AppConfig.fundReceivedStatementUrl, params);
                }
            } else {
                // The offline path sends nothing, so it must stop the refresh indicator itself
                // before showing the connection warning.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter over ModelStore.fundList for the current reportType. It is called
     * from onStatus after a "FUND" reply.
     */
    public void setupList() {
        // Each call replaces the RecyclerView's layout manager and adapter. It also adds another
        // item touch listener and another TextWatcher to the same views.
        try {
            AppConfig.flagOn = true;
            RecyclerView recList = (RecyclerView) findViewById(R.id.activity_listview);
            recList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recList.setLayoutManager(llm);
            recList.setItemAnimator(new DefaultItemAnimator());
            if (reportType.equals("dmr")) {
                // The adapter receives the current date texts and reportType along with the shared
                // list, so it is rebuilt with them on each reply.
                dmrAdapter = new FundTransferAdapter(FundReceivedActivity.this, ModelStore.fundList, modelListener, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), reportType);
                recList.setAdapter(dmrAdapter);
            } else {
                mainAdapter = new FundTransferAdapter(FundReceivedActivity.this, ModelStore.fundList, modelListener, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), reportType);
                recList.setAdapter(mainAdapter);
            }
            // Both item callbacks are empty, so taps on rows do nothing here.
            recList.addOnItemTouchListener(new RecyclerItemTouchListener(context, recList, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The adapter is chosen when the text changes, not when the watcher is
                    // attached, so it follows any later swap. It stays null for a type whose reply
                    // has not yet arrived, which the null check covers.
                    FundTransferAdapter shownAdapter = reportType.equals("dmr") ? dmrAdapter : mainAdapter;
                    if (shownAdapter != null) {
                        // The query is lowercased with the default locale before filtering. For
                        // example, typing "UPI" filters by "upi".
                        shownAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Required by OnModelListener. The adapter receives this activity as modelListener, and no
     * action is taken here.
     */
    @Override
    public void onModel(final TransactionHistoryEntry selectedObject) {
    }

    @Override
    public void onStatus(String userresponse, String message) {
        try {
            // The progress dialog and the refresh indicator are cleared first, whatever the
            // outcome, so no path leaves either one showing.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // Only "FUND" rebuilds the list. "ELSE" and "ERROR" show the message that came with
            // the callback, and any other code shows the generic server string, so an earlier list
            // stays on screen in those cases.
            if (userresponse.equals("FUND")) {
                setupList();
            } else if (userresponse.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (userresponse.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showFromDatePicker() {
        try {
            // The dialog opens on the stored from date. Setting a date updates the text and the
            // stored fields, then opens the to picker at once.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                    // The picker gives a zero-based month, so one is added to build the
                    // month/day/year text for Date's string constructor. For example, 5 March 2024
                    // arrives as month 2 and becomes "3/5/2024" before it is reformatted with
                    // dateFormatDMY.
                    Date date = new Date(String.valueOf(selectedMonth + 1) + "/" + String.valueOf(selectedDay) + "/" + String.valueOf(selectedYear));
                    fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date));
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                    showToDatePicker();
                }
            }, fromYear, fromMonth, fromDay);
            // Future from dates cannot be picked.
            fromDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showToDatePicker() {
        try {
            // minDate defaults to now. If the from text does not parse, the to picker can offer
            // only today, since its maximum is also now.
            long minDate = System.currentTimeMillis();
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                    Date date = new Date(String.valueOf(selectedMonth + 1) + "/" + String.valueOf(selectedDay) + "/" + String.valueOf(selectedYear));
                    toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date));
                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
                    // Choosing a to date is what triggers the load for Custom and for manual icon
                    // edits, and only when both texts pass validation.
                    if (validateFromDate() && validateToDate()) {
                        requestFundReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), AppConfig.flagOn);
                    }
                }
            }, toYear, toMonth, toDay);
            try {
                String inputValue = fromDateView.getText().toString().trim();
                // The parsed from date is midnight of that day in the default time zone, so the
                // earliest selectable to date is the from day itself.
                Date mDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).parse(inputValue);
                minDate = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            toDatePicker.getDatePicker().setMinDate(minDate);
            // Today is the latest selectable to date. Together with the minimum above, this keeps
            // the range ordered from the from date to today.
            toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guards against showing the dialog twice when requests overlap.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so replies for requests that had progressFlag false have
     * nothing to close.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rejects an empty text or one that InputValidator.isValidDate refuses, by marking the text
     * red and focusing it. Otherwise it resets the color to black and returns true.
     */
    public final boolean validateFromDate() {
        if (fromDateView.getText().toString().trim().length() < 1) {
            fromDateView.setTextColor(Color.RED);
            focusView(fromDateView);
            return false;
        }
        if (!ComponentRegistry.InputValidator.isValidDate(fromDateView.getText().toString().trim())) {
            fromDateView.setTextColor(Color.RED);
            focusView(fromDateView);
            return false;
        }
        fromDateView.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Mirrors validateFromDate for the to-date text. Callers use &&, so it runs only after the
     * from date has passed.
     */
    public final boolean validateToDate() {
        if (toDateView.getText().toString().trim().length() < 1) {
            toDateView.setTextColor(Color.RED);
            focusView(toDateView);
            return false;
        }
        if (!ComponentRegistry.InputValidator.isValidDate(toDateView.getText().toString().trim())) {
            toDateView.setTextColor(Color.RED);
            focusView(toDateView);
            return false;
        }
        toDateView.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Switches the keyboard to always visible only when the view actually takes focus. The swap
     * and close-search handlers later switch it back to hidden.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
