/*
 * Shows a fund transfer statement for a chosen date range and lets the user switch between two
 * report feeds, "main" and "dmr". Dates come either from a spinner of preset ranges or from a
 * start-then-end picker chain. Each path ends in fetchReport, which posts the API token, paging
 * values and both date field strings to the URL for the current reportType. Replies return through
 * onStatus, which clears the progress and refresh indicators and, on success, rebuilds the list
 * adapter. reportType, the two date fields and the static AppConfig.flagOn are shared state read
 * by every fetch, so a change to any of them affects the next request.
 */
package com.midadex.activity;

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
import com.midadex.adapter.FundTransferReportAdapter;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.requestmanager.UserFundRequestManager;
import com.midadex.appsession.SessionManager;
import com.midadex.utils.ModelStore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Statement screen for fund transfers. It switches between the "main" and "dmr" report types, and
 * after a "FUND" status it lists ModelStore.userFundList.
 */
public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnModelListener {

    /**
     * Used as the message logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = FundTransferActivity.class.getSimpleName();
    public Context context;
    public SessionManager session;
    public LookupHelper configStore;
    /**
     * Both listener fields point at this activity: reportListener goes to the request manager and
     * responseListener goes to each adapter.
     */
    public StatusListener reportListener;
    public OnModelListener responseListener;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressDialog progressDialog;
    public EditText searchField;
    public LinearLayout searchBar;
    public TextView fromDateField, toDateField;
    /**
     * Only the adapter matching reportType is rebuilt by setupList, so the other one keeps
     * whatever it held before, or null if that type never loaded.
     */
    public FundTransferReportAdapter mainAdapter, dmrAdapter;
    public Calendar calendar;
    public DatePickerDialog startDatePicker, endDatePicker;
    public Spinner dateSpinner;
    public FloatingActionButton swapButton;
    /**
     * These defaults are replaced in onCreate with today's values; months use Calendar's
     * zero-based numbering because they are handed straight to DatePickerDialog.
     */
    public int startDay = 1, startMonth = 1, startYear = 2022, endDay = 1, endMonth = 1, endYear = 2022;
    /**
     * reportType holds only "main" or "dmr" here and decides the request URL, which adapter is
     * built, the toolbar title and the swap icon.
     */
    public String dateRange = "Today", reportType = "main";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens, even though the layout has a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);

        context = FundTransferActivity.this;
        reportListener = this;
        responseListener = this;

        session = new SessionManager(getApplicationContext());
        configStore = new LookupHelper(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.fundTransferStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // The start and end picker positions both begin at today; Calendar.MONTH is zero-based,
        // which matches what DatePickerDialog expects, so no adjustment is made.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DATE);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DATE);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        // Both fields start with today's date, so validateFromDate and validateToDate pass even
        // before any range is chosen.
        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        dateSpinner = (Spinner) findViewById(R.id.date);

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The custom date row is hidden for every choice; only the Custom branch shows
                    // it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);

                    String fromDate, toDate;
                    // c starts at the current time and is moved backwards by the chosen range to
                    // get the From date.
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date(System.currentTimeMillis()));

                    // Labels are matched exactly; a label matching none of the branches changes
                    // nothing and sends no request.
                    dateRange = dateSpinner.getSelectedItem().toString();
                    // "Today" sets both date fields to today and sends them. onCreate fills both too,
                    // and nothing else in onCreate requests the report, so the first load comes
                    // through this listener or a pull-to-refresh.
                    if (dateRange.equals("Today")) {
                        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);

                    } else if (dateRange.equals("Yesterday")) {
                        // Yesterday uses the same shifted date for both ends, so the range is one
                        // day.
                        c.add(Calendar.DATE, -1);
                        fromDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(c.getTime());
                        toDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(c.getTime());
                        fromDateField.setText(fromDate);
                        toDateField.setText(toDate);

                        AppConfig.flagOn = true;
                        fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);

                    } else if (dateRange.equals("Last 7 days")) {
                        // From is seven days before today and To is today; for example, on the
                        // 10th of a month the range is the 3rd to the 10th.
                        c.add(Calendar.DATE, -7);
                        fromDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(c.getTime());
                        toDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        fromDateField.setText(fromDate);
                        toDateField.setText(toDate);

                        AppConfig.flagOn = true;
                        fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);

                    } else if (dateRange.equals("Last 30 days")) {
                        // Same pattern as the seven-day case, moved back 30 days.
                        c.add(Calendar.DATE, -30);
                        fromDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(c.getTime());
                        toDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        fromDateField.setText(fromDate);
                        toDateField.setText(toDate);

                        AppConfig.flagOn = true;
                        fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);

                    } else if (dateRange.equals("Last 60 days")) {
                        // Same pattern again, moved back 60 days.
                        c.add(Calendar.DATE, -60);
                        fromDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(c.getTime());
                        toDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        fromDateField.setText(fromDate);
                        toDateField.setText(toDate);

                        AppConfig.flagOn = true;
                        fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);

                    } else if (dateRange.equals("Custom")) {
                        // Custom sends no request here; the request goes out only when the end
                        // picker's date is set, after the start picker chains into it.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        showStartDatePicker();
                    }
                } catch (Exception e) {
                    // Any exception in the handler is logged and recorded, and the fields keep
                    // whatever was set before the failure.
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
        // The swap button shows only when the session value is exactly the string "true";
        // otherwise the screen stays on the main report, because only this button changes
        // reportType.
        if (session.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh resends the dates currently in the fields; when either fails
                    // validation no request goes out and onStatus will not run, so the spinner is
                    // stopped here instead.
                    if (validateFromDate() && validateToDate()) {
                        fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);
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
     * Runs after each "FUND" status. It builds a new adapter over ModelStore.userFundList for the
     * current report type and passes the current date strings to it.
     */
    public void setupList() {
        try {
            // Sets the shared flag so that later fetches show the progress dialog.
            AppConfig.flagOn = true;
            final RecyclerView recyclerView = findViewById(R.id.activity_listview);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter is built for the current type and is given this activity as its model
            // listener plus the trimmed date strings as they are now.
            if (reportType.equals("dmr")) {
                dmrAdapter = new FundTransferReportAdapter(FundTransferActivity.this, ModelStore.userFundList, responseListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), reportType);
                recyclerView.setAdapter(dmrAdapter);
            } else {
                mainAdapter = new FundTransferReportAdapter(FundTransferActivity.this, ModelStore.userFundList, responseListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), reportType);
                recyclerView.setAdapter(mainAdapter);
            }

            // Both click handlers are empty, so taps and long presses on rows do nothing on this
            // screen.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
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
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                // Runs after every edit, including the programmatic clear done by the close-search
                // button.
                @Override
                public void afterTextChanged(Editable arg0) {
                    // filter the shown list by the typed text
                    FundTransferReportAdapter shownAdapter = reportType.equals("dmr") ? dmrAdapter : mainAdapter;
                    // The report type can be swapped before a list for the new type has loaded,
                    // leaving that adapter null; filtering is then skipped.
                    if (shownAdapter != null) {
                        // Text is lowercased with the device locale before filtering; an empty
                        // string is passed when the field is cleared.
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
     * offset and rows page the results, fIniDt and tIniDt are sent exactly as given, and flag
     * decides whether the progress dialog appears.
     */
    public final void fetchReport(final String offset, final String rows, final String fIniDt, final String tIniDt, final boolean flag) {
        try {
            // With no connection no request is sent, so onStatus never runs; the offline branch
            // handles the indicators itself.
            boolean isInternet = ComponentRegistry.NetworkChecker.isConnected(getApplicationContext());
            if (isInternet) {
                // loader
                if (flag) {
                    // The dialog is not cancelable, so it stays up until hideProgress runs in
                    // onStatus.
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }

                // Every request carries the session API token, the paging values, both dates and a
                // format value taken from AppConfig.jsonKey.
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                requestParams.put(AppConfig.offsetKey, offset);
                requestParams.put(AppConfig.rowsKey, rows);
                requestParams.put(AppConfig.fromDateKey, fIniDt);
                requestParams.put(AppConfig.toDateKey, tIniDt);
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The URL is chosen from reportType at send time, which is why the swap handler
                // changes the type before it calls this method.
                if (reportType.equals("dmr")) {
                    // This activity is passed as the StatusListener, so a reply reported to it
                    // arrives in onStatus.
                    UserFundRequestManager.getInstance(context).sendRequest(reportListener, AppConfig.fundTransferStatementDmrUrl, requestParams);

                } else {
                    UserFundRequestManager.getInstance(context).sendRequest(reportListener, AppConfig.fundTransferStatementUrl, requestParams);

                }

            } else {
                // Stops a pull-to-refresh spinner that would otherwise stay visible, since no
                // reply will come.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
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
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;

                case R.id.date_icon2:
                    showEndDatePicker();
                    break;

                // Toggles between the two report types and updates the icon and title to match;
                // any other reportType value is left unchanged.
                case R.id.report_swap:
                    try {
                        if (reportType.equals("main")) {
                            reportType = "dmr";
                            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.dmrFundTransferStatementTitle);

                        } else if (reportType.equals("dmr")) {
                            reportType = "main";
                            swapButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.fundTransferStatementTitle);
                        }
                        // Reloads with the same dates under the new type; when either date fails
                        // validation the type and title still change but no request is sent.
                        if (validateFromDate() && validateToDate()) {
                            fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);
                        }
                        // hide keyboard
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the keyboard in case the search field had focus; failures here
                        // are swallowed by the empty catch.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    try {
                        // Sets the soft input mode back to hidden, reversing the visible mode that
                        // focusView may have set.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_btn:
                    // The search button and the search bar are shown one at a time.
                    searchBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the watcher added in setupList, which passes an
                    // empty filter and shows the full list again.
                    searchField.setText("");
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
     * Validate From date
     *
     * @return true for Valid From date and false for Invalid From date
     */
    public final boolean validateFromDate() {
        // An empty trimmed field or one that InputValidator rejects is marked red and focused; a
        // valid one is reset to black. Refresh, swap and the end picker call this before every
        // fetch, but the spinner presets do not.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            if (ComponentRegistry.InputValidator.isValidDate(fromDateField.getText().toString().trim())) {
                fromDateField.setTextColor(Color.BLACK);
                return true;
            } else {
                fromDateField.setTextColor(Color.RED);
                focusView(fromDateField);
                return false;
            }
        }
    }

    /**
     * Validate to date
     *
     * @return true for Valid to date and false for Invalid to date
     */
    public final boolean validateToDate() {
        // Same rules as validateFromDate, applied to the To field.
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            if (ComponentRegistry.InputValidator.isValidDate(toDateField.getText().toString().trim())) {
                toDateField.setTextColor(Color.BLACK);
                return true;
            } else {
                toDateField.setTextColor(Color.RED);
                focusView(toDateField);
                return false;
            }
        }
    }

    /**
     * Opens at the last chosen start date, blocks future dates, and on selection writes the From
     * field and chains straight into the end picker.
     */
    public final void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Picker months are zero-based, so one is added; for example, monthOfYear 0
                    // and dayOfMonth 9 give "1/9/" followed by the year, which new Date(String)
                    // reads as the ninth of January before it is reformatted.
                    String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

                    // set day of month , month and year value in the text view
                    Date startDate = new Date(date);
                    fromDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(startDate));

                    // Stored so that the next time the picker opens it starts at this date.
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;

                    // show end date picker after setting start date
                    showEndDatePicker();
                }
            }, startYear, startMonth, startDay);
            startDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            startDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Bounds the end date between the start date and now, and fetches the report once a date is
     * set; it is reached both from the start picker and from the second date icon.
     */
    public final void showEndDatePicker() {
        try {
            // The current time is the fallback lower bound if the From field cannot be parsed;
            // then both bounds fall on now and only today can be picked.
            long timeNow = System.currentTimeMillis();
            // date picker dialog
            endDatePicker = new DatePickerDialog(FundTransferActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String endDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                            Date eDate = new Date(endDate);
                            toDateField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(eDate));

                            // Stored so that the next time this picker opens it starts at this
                            // date.
                            endYear = year;
                            endMonth = monthOfYear;
                            endDay = dayOfMonth;

                            // Both fields are validated here because this is the last step of the
                            // Custom path and can also be reached on its own from the second date
                            // icon.
                            if (validateFromDate() && validateToDate()) {
                                fetchReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConfig.flagOn);
                            }

                        }
                    }, endYear, endMonth, endDay);
            // the end date may not be before the start date
            try {
                String startDate = fromDateField.getText().toString().trim();
                DateFormat df = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH);
                // Parses the From text with the same pattern used to write it, so a field set by
                // the pickers or presets parses back to its day.
                Date date = df.parse(startDate);
                timeNow = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The minimum is set before the maximum; when the start date is today both bounds fall
            // on today.
            endDatePicker.getDatePicker().setMinDate(timeNow);
            endDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            endDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard only when the view actually takes focus; the swap and close-search
     * handlers set it back to hidden.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onModel(TransactionHistoryEntry complaintItem) {
    }

    /**
     * Hides the progress dialog and stops the refresh spinner before anything else, so every
     * status, expected or not, clears both indicators.
     */
    @Override
    public void onStatus(String txStatus, String message) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // "FUND" is the only status that rebuilds the list; every other status leaves the
            // current list as it is.
            if (txStatus.equals("FUND")) {
                setupList();

            } else if (txStatus.equals("ELSE")) {
                // "ELSE" and "ERROR" both show the message from the reply, while any other status
                // shows a fixed server string instead.
                new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else if (txStatus.equals("ERROR")) {
                new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(FundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            // A null txStatus throws in equals and lands here, after both indicators have already
            // been cleared.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        // Checking first avoids showing a dialog that is already visible when fetches overlap.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        // Checking first avoids dismissing a dialog that was never shown, as happens when flag was
        // false for the fetch.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
