/*
 * Shows a filterable report of past transactions, loaded from the server by date range, status and
 * an optional number, in one of two report modes. onCreate wires the toolbar, search bar, date and
 * status spinners, date pickers, swap button and swipe-to-refresh, and each of these ends in
 * fetchHistory with the current date texts and status. fetchHistory builds the request parameters
 * and sends them through one of two request managers, chosen by the shared mode field, with this
 * activity as the StatusListener. onStatus then handles the result string and, for "HISTORY",
 * calls setupList to bind the matching ModelStore list to a new adapter. The mode, status, date
 * texts and the static AppConfig.flagOn flag are state shared by all of these paths.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.HistoryAdapter;
import com.midadex.adapter.TransactionHistoryAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.requestmanager.TransactionHistoryManager;
import com.midadex.requestmanager.TransactionHistoryRequestManager;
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
 * Acts as the click handler for its own buttons, as the StatusListener that receives request
 * results, and as the OnModelListener handed to the list adapters, whose callback triggers a fresh
 * fetch.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnModelListener {

    public static final String TAG = HistoryActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public TransactionHistoryAdapter historyAdapter;
    public HistoryAdapter dmrHistoryAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public StatusListener responseListener;
    public OnModelListener responseCallback;
    public SessionManager session;
    public Calendar calendar;
    public Spinner dateSpinner;
    public Spinner statusSpinner;
    /**
     * Holds the spinner text last chosen; the date spinner listener compares it against fixed
     * labels such as "Today" and "Custom".
     */
    public String dateRange = "Today";
    /**
     * "Select Status" is the placeholder value: the status spinner skips fetching on it and
     * fetchHistory sends it as an empty string.
     */
    public String status = "Select Status";
    /**
     * Either "main" or "dmr"; it picks the request manager and URL in fetchHistory, the adapter
     * and list in setupList, and the toolbar title and icon in the swap handler.
     */
    public String mode = "main";
    public TextView fromDateText;
    public TextView toDateText;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    /**
     * These six fields seed the two DatePickerDialogs; onCreate overwrites them with today, and
     * the pickers store their zero-based month back into them.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2022;
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2022;
    public LinearLayout searchBar;
    public EditText searchField;
    public EditText numberField;
    public FloatingActionButton swapButton;

    @Override
    public void onStatus(String result, String message) {
        try {
            // Runs before the branch so the progress dialog and the refresh spinner are cleared
            // for every result, including errors.
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            if (result.equals("HISTORY")) {
                setupList();
            } else if (!result.equals("ELSE")) {
                if (result.equals("ERROR")) {
                    new SweetAlertDialog(HistoryActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops)).setContentText(message).show();
                } else {
                    new SweetAlertDialog(HistoryActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since the layout holds text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        context = HistoryActivity.this;
        // The activity stores itself in both listener fields so that anonymous inner classes and
        // the adapters can pass it on as a callback.
        responseListener = this;
        responseCallback = this;
        // session manager
        session = new SessionManager(getApplicationContext());
        // Coordinator Layout
        coordinatorLayout = findViewById(R.id.coordinator);
        // Swipe layout
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.transactionReportsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.onBackPressed();
            }
        });
        // Search Button
        findViewById(R.id.search_btn).setOnClickListener(this);
        // Search Back Button
        findViewById(R.id.search_x).setOnClickListener(this);
        // Search Bar
        searchBar = findViewById(R.id.search_bar);
        // Search EditText
        searchField = findViewById(R.id.search_field);
        // progress dialog
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request with flag
        // true is in flight; onStatus dismisses it.
        progressDialog.setCancelable(false);
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so these values
        // can be passed to the pickers unchanged.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        fromDateText = findViewById(R.id.inputDate1);
        toDateText = findViewById(R.id.inputDate2);
        // Both date fields start as today's date in AppConfig.dateFormatDMY, the same pattern the
        // to-picker later parses to set its minimum.
        fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        // Date spinner
        dateSpinner = findViewById(R.id.date);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Hides the custom date section on every choice; only the "Custom" branch
                    // shows it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));
                    dateRange = dateSpinner.getSelectedItem().toString();
                    // "Today" reuses whatever the two date fields currently hold instead of
                    // rewriting them.
                    if (dateRange.equals("Today")) {
                        AppConfig.flagOn = true;
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    } else if (dateRange.equals("Yesterday")) {
                        // "Yesterday" moves the calendar back one day and writes that same day
                        // into both fields, so the range covers exactly one day.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(calendar.getTime()));
                        toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(calendar.getTime()));
                        AppConfig.flagOn = true;
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    } else if (dateRange.equals("Last 7 days")) {
                        // The from date is today minus 7 and the to date is today, so picking this
                        // on the 15th of a month sends the 8th to the 15th.
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(calendar.getTime()));
                        toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    } else if (dateRange.equals("Last 30 days")) {
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(calendar.getTime()));
                        toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    } else if (dateRange.equals("Last 60 days")) {
                        calendar.add(Calendar.DAY_OF_MONTH, -60);
                        fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(calendar.getTime()));
                        toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    } else if (dateRange.equals("Custom")) {
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        openFromDatePicker();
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
        // Number Edit Text
        numberField = findViewById(R.id.inputnumber);
        // status spinner
        statusSpinner = findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Any status other than the placeholder refetches right away with the current
                    // dates and an empty search value.
                    status = statusSpinner.getSelectedItem().toString();
                    if (!status.equals("Select Status")) {
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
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
        // click listener
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // floating action button
        swapButton = findViewById(R.id.report_swap);
        findViewById(R.id.report_swap).setOnClickListener(this);
        // The swap button is shown only when the session value is exactly the string "true";
        // otherwise only the main report can be reached.
        if (session.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }
        // refresh list on swipe down
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Both date texts must pass validation before a fetch; otherwise the spinner
                    // is stopped here, because no request is sent and onStatus will not run to
                    // clear it.
                    if (validateFromDate() && validateToDate()) {
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    } else {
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
     * type is sent as the offset and count as the number of rows, and the spinner paths always
     * pass AppConfig.zeroText and AppConfig.defaultRows. A true flag shows the wait dialog, while
     * false fetches without it.
     */
    public final void fetchHistory(final String type, final String count, final String fromDate, final String toDate, final String searchValue, String status, boolean flag) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                if (flag) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                // The placeholder is mapped to an empty string so the server receives a blank
                // status instead of the spinner's hint text.
                if (status.equals("Select Status")) {
                    status = "";
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                map.put(AppConfig.offsetKey, type);
                map.put(AppConfig.rowsKey, count);
                map.put(AppConfig.fromDateKey, fromDate);
                map.put(AppConfig.toDateKey, toDate);
                map.put(AppConfig.mobileNumberParam, searchValue);
                map.put(AppConfig.statusKey, status);
                // Every request asks for the format given by AppConfig.jsonKey.
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                // send parameters
                if (mode.equals("dmr")) {
                    TransactionHistoryRequestManager.getInstance(HistoryActivity.this).sendRequest(responseListener, AppConfig.transactionsDmrUrl, map);
                } else {
                    TransactionHistoryManager.getInstance(HistoryActivity.this).sendRequest(responseListener, AppConfig.transactionsUrl, map);
                }
            } else {
                // With no connection no request is sent, so onStatus never runs; the refresh
                // spinner has to be stopped here and the network warning shown directly.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(HistoryActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    // visibility
                    searchBar.setVisibility(View.VISIBLE);
                    // The search button hides itself while the bar is open; search_x restores it.
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;
                case R.id.search_x:
                    // visibility
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    // keyboard hide
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // ignore
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // text clear
                    searchField.setText("");
                    break;
                case R.id.report_swap:
                    try {
                        // Toggles between the two modes and updates the icon and title to match;
                        // any other mode value is left unchanged.
                        if (mode.equals("main")) {
                            mode = "dmr";
                            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.dmrTransactionReportsTitle);
                        } else if (mode.equals("dmr")) {
                            mode = "main";
                            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.transactionReportsTitle);
                        }
                        if (validateFromDate() && validateToDate()) {
                            // Unlike the spinner and picker paths, which send an empty search
                            // value, the swap and search icon fetches send the number typed into
                            // numberField.
                            fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), numberField.getText().toString().trim(), status, AppConfig.flagOn);
                        }
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        } catch (Exception e) {
                            // ignore
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    try {
                        // Reapplied after the fetch so the keyboard stays hidden even if
                        // validation failed and focusView asked for it to be visible.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.icon_search:
                    try {
                        // Runs the same validated fetch as the swap button, but in the current
                        // mode, then closes the keyboard.
                        if (validateFromDate() && validateToDate()) {
                            fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), numberField.getText().toString().trim(), status, AppConfig.flagOn);
                        }
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        } catch (Exception e) {
                            // ignore
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon1:
                    openFromDatePicker();
                    break;
                case R.id.date_icon2:
                    openToDatePicker();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false and marks the field red with focus when the trimmed text is empty or fails
     * InputValidator.isValidDate; a valid date turns the text black and returns true.
     */
    public final boolean validateFromDate() {
        if (fromDateText.getText().toString().trim().length() < 1) {
            fromDateText.setTextColor(Color.RED);
            focusView(fromDateText);
            return false;
        } else {
            // validating date
            if (ComponentRegistry.InputValidator.isValidDate(fromDateText.getText().toString().trim())) {
                fromDateText.setTextColor(Color.BLACK);
            } else {
                fromDateText.setTextColor(Color.RED);
                focusView(fromDateText);
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same empty and isValidDate checks as validateFromDate to the to date field.
     */
    public final boolean validateToDate() {
        if (toDateText.getText().toString().trim().length() < 1) {
            toDateText.setTextColor(Color.RED);
            focusView(toDateText);
            return false;
        } else {
            // validating date
            if (ComponentRegistry.InputValidator.isValidDate(toDateText.getText().toString().trim())) {
                toDateText.setTextColor(Color.BLACK);
            } else {
                toDateText.setTextColor(Color.RED);
                focusView(toDateText);
                return false;
            }
        }
        return true;
    }

    public final void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus, drawing the user
        // to the bad field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void setupList() {
        try {
            // Sets the shared flag back to true, so later fetches that pass AppConfig.flagOn show
            // the wait dialog.
            AppConfig.flagOn = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // A new layout manager and adapter are built on every call, so each successful fetch
            // replaces the list contents.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //set data and list adapter
            if (mode.equals("dmr")) {
                // Each adapter gets the current dates, number and status along with
                // responseCallback, whose onModel triggers a refetch with the current dates and
                // status.
                dmrHistoryAdapter = new HistoryAdapter(HistoryActivity.this, ModelStore.dmrHistoryEntries, responseCallback, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), numberField.getText().toString().trim(), status);
                recyclerView.setAdapter(dmrHistoryAdapter);
            } else {
                historyAdapter = new TransactionHistoryAdapter(HistoryActivity.this, ModelStore.transferRecords, responseCallback, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), numberField.getText().toString().trim(), status);
                recyclerView.setAdapter(historyAdapter);
            }
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            // get reference to the search field
            searchField = findViewById(R.id.search_field);
            // The search text is lowercased with the default locale and passed to the active
            // adapter's filter, so any filtering of the loaded rows happens in the adapter and
            // sends no request.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // filter your list from your input
                    if (mode.equals("dmr")) {
                        // Null checks cover text changes before an adapter for the current mode
                        // has been built.
                        if (dmrHistoryAdapter != null) {
                            dmrHistoryAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                        }
                    } else if (historyAdapter != null) {
                        historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public final void openFromDatePicker() {
        try {
            // The picker opens on the last chosen from date, or on today until one is chosen.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so it is shifted by one to build a month/day/year
                    // string for the Date(String) constructor; month index 0 and day 5 become
                    // "1/5/" plus the year.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date));
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                    // Choosing a from date always opens the to-picker next, so a custom range is
                    // finished in one pass.
                    openToDatePicker();
                }
            }, fromYear, fromMonth, fromDay);
            // Dates after the current moment cannot be picked as the from date.
            fromDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void openToDatePicker() {
        try {
            // Captures the current time as the fallback minimum used if the from text cannot be
            // parsed.
            final long dateSelected = System.currentTimeMillis();
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateText.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date));
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                    // Setting the to date validates both fields and, if they pass, fetches with an
                    // empty search value.
                    if (validateFromDate() && validateToDate()) {
                        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
                    }
                }
            }, toYear, toMonth, toDay);
            // the "to" date cannot be earlier than the selected "from" date
            try {
                String date_str = fromDateText.getText().toString().trim();
                // Parses the from text with the same AppConfig.dateFormatDMY pattern used to write
                // it, so the to date can never be earlier than the from date.
                Date mDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).parse(date_str);
                long timeInMilliseconds = mDate.getTime();
                toDatePicker.getDatePicker().setMinDate(timeInMilliseconds);
            } catch (ParseException e) {
                e.printStackTrace();
                // If parsing fails, the minimum becomes now, and since the maximum is also now,
                // only today can be chosen.
                toDatePicker.getDatePicker().setMinDate(dateSelected);
            }
            toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void dismissProgress() {
        // Checked first so the dialog is dismissed only while it is showing, which lets onStatus
        // call this for every result.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        // Checked first so the same dialog is never shown twice when fetches overlap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onModel(TransactionHistoryEntry complaintItem) {
        // Adapters call this to ask for a reload, which fetches the first page again with the
        // current dates and status and an empty search value.
        fetchHistory(AppConfig.zeroText, AppConfig.defaultRows, fromDateText.getText().toString().trim(), toDateText.getText().toString().trim(), "", status, AppConfig.flagOn);
    }
}
