/*
 * Shows a money-transfer history report for a chosen date range and lets the user filter the
 * loaded rows by text. A spinner, two chained date pickers, a search icon and a pull-to-refresh
 * gesture all lead to requestHistory. That method posts the API token and the from and to dates,
 * read from the two date TextViews, to the history URL, with this activity as the StatusListener.
 * onStatus then either rebuilds the RecyclerView from DmrStore.transactions or shows an error
 * dialog. The date TextViews are the shared state every request reads, and onCreate must create
 * the progress dialog and find the views before any listener can fire.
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
import android.view.WindowManager.LayoutParams;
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
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.ipaydmr.adapter.RemitterListAdapter;
import com.midadex.ipaydmr.ipayrequestmanager.TransactionHistoryRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.StatusListener;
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
 * Acts as its own click handler for the search and date icons and as its own StatusListener, so
 * both user actions and server replies come back to this one instance.
 */
public class GetDMRHistoryActivity extends AppCompatActivity implements View.OnClickListener,
        StatusListener {
    /**
     * Logged to Crashlytics before each recorded exception, so reports can be traced to this
     * screen.
     */
    public static final String TAG = GetDMRHistoryActivity.class.getSimpleName();

    static {
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions; it runs once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Spinner dateSpinner;
    public LinearLayout searchBar;
    public EditText searchField;

    /**
     * Set to this activity in onCreate and used for the dialogs and the adapter, while appSession
     * is built with the application context instead.
     */
    public Context context;
    public SessionManager appSession;
    /**
     * Created non-cancelable in onCreate; requestHistory shows it only when its progress flag is
     * true, and onStatus hides it.
     */
    public ProgressDialog progressDialog;

    /**
     * Points at this activity, so every history response is delivered to onStatus.
     */
    public StatusListener responseListener;
    public RecyclerView recyclerView;
    /**
     * Replaced on each successful response; the search watcher reads this field at each text
     * change, so it filters whichever adapter is current.
     */
    public RemitterListAdapter historyAdapter;

    public TextView endDateView, startDateView;
    public Calendar calendar;
    public DatePickerDialog startDatePicker, endDatePicker;

    /**
     * Months are zero-based, as in Calendar.MONTH and DatePickerDialog; these initial values are
     * overwritten with today in onCreate and then with each picked date, so each picker reopens on
     * its last choice.
     */
    public int startDay = 1, startMonth = 1, startYear = 2022, endDay = 1, endMonth = 1, endYear = 2022;
    /**
     * Label of the spinner item last chosen; the spinner listener compares it with fixed English
     * labels, so an item with any other text sends no request.
     */
    public String selectedRange = "Today";

    public String selectedFilter = "ALL";

    /**
     * Sends one history request for the two date strings, which every caller reads from the date
     * TextViews; the result arrives later through onStatus.
     */
    public final void requestHistory(String sDate, String eDate, boolean progress) {
        try {
            // When offline, no request is sent, so the pull-to-refresh spinner is stopped here: no
            // onStatus call will come to stop it.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // showProgress skips the show when the dialog is already visible, so a second
                // request while one is pending does not open another dialog.
                if (progress) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }

                // The request body carries the session's API token, the two date strings
                // unchanged, and a format field set to AppConfig.jsonKey.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fromDateKey, sDate);
                params.put(AppConfig.toDateKey, eDate);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The manager is obtained with this activity as its context and replies to
                // responseListener, which is this activity.
                TransactionHistoryRequestManager.getInstance(GetDMRHistoryActivity.this).sendRequest(responseListener,
                        AppConfig.ipayDmrHistoryUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Any failure while building or sending the request is logged with TAG and recorded in
            // Crashlytics, then swallowed, so the screen stays open.
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String errorCode, String message) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "IPAYH0" marks a successful history response
            if (errorCode.equals("IPAYH0")) {
                // On success the list is rebuilt from DmrStore.transactions as it stands at this
                // moment; nothing from this callback's arguments is passed to it.
                setupRecyclerView();
            } else {
                // Any other code, unknown ones included, shows the server's message in a
                // non-cancelable dialog; both button handlers are empty, so no follow-up action is
                // taken.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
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
            // A null errorCode ends up here, because equals is called on it after the indicators
            // have already been cleared.
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that a call while the dialog is already up does nothing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so onStatus can call it whether or not requestHistory showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Used on a field that failed validation; the soft keyboard is requested with the window only
     * if the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a new adapter over DmrStore.transactions with two listeners taken from AppConfig, and
     * attaches it with a vertical linear layout and the default animator.
     */
    public void setupRecyclerView() {
        try {

            historyAdapter = new RemitterListAdapter(context, DmrStore.transactions,
                    AppConfig.listenerThree, AppConfig.listenerNine);
            // Declares that the RecyclerView's own bounds do not depend on its content, so changes
            // to the items do not force a relayout of the whole view.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(historyAdapter);

            // Live filtering: each edit to the search field re-filters the list without another
            // network request.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lower-cased with the default locale before filtering; clearing
                    // the field, as the close button does, passes an empty query.
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the start picker on the last stored start date; choosing a date writes it to the start
     * view and then opens the end picker straight away.
     */
    public final void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Date date;
                    DateFormat dateFormat;
                    // DatePicker months start at 0, and month + 1 is computed as an integer before
                    // string joining begins: month 0 with day 5 gives "1/5/" followed by the year,
                    // the month/day/year text that Date(String) parses.
                    String finalDate = month + 1 + "/" + day + "/" + year;

                    date = new Date(finalDate);
                    // Written back in the AppConfig.dateFormatDMY pattern, so showEndDatePicker
                    // can parse it again with that same pattern.
                    dateFormat = new SimpleDateFormat(AppConfig.dateFormatDMY);
                    startDateView.setText(dateFormat.format(date));

                    // Stored zero-based, so the next opening of this picker starts on the chosen
                    // date.
                    startYear = year;
                    startMonth = month;
                    startDay = day;

                    showEndDatePicker();
                }
            }, startYear, startMonth, startDay);

            // Start dates later than the present moment cannot be picked.
            startDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            startDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the end picker limited to dates from the start date up to now; choosing a date checks
     * both views and, if both pass, sends the request.
     */
    public final void showEndDatePicker() {
        try {
            // Fallback minimum: if the start text cannot be parsed, the earliest selectable end is
            // now, which leaves only today.
            long minStartTime = System.currentTimeMillis();
            endDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Date date;
                    DateFormat dateFormat;
                    // Same month + 1 construction as in the start picker.
                    String finalDate = month + 1 + "/" + day + "/" + year;
                    date = new Date(finalDate);
                    dateFormat = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH);
                    endDateView.setText(dateFormat.format(date));

                    endYear = year;
                    endMonth = month;
                    endDay = day;

                    // Because of short-circuit order, a failing start date stops the check before
                    // the end date is validated or recoloured.
                    if (validateStartDate() && validateEndDate()) {
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    }
                }
            }, endYear, endMonth, endDay);

            try {

                // The start view text, parsed with the pattern it was written in, becomes the
                // minimum, so an end date before the start cannot be picked.
                String startTime = startDateView.getText().toString()
                        .trim();
                DateFormat dateFormat = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH);
                Date date = dateFormat.parse(startTime);
                minStartTime = date.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }

            endDatePicker.getDatePicker().setMinDate(minStartTime);

            endDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            endDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails, turns the text red and focuses the view when the trimmed text is empty or
     * InputValidator.isValidDate rejects it; otherwise it resets the colour to black and passes.
     */
    public final boolean validateStartDate() {

        if (startDateView.getText().toString().trim().length() < 1) {
            startDateView.setTextColor(Color.RED);
            focusView(startDateView);
            return false;
        } else {
            if (!ComponentRegistry.InputValidator.isValidDate(
                    startDateView.getText().toString().trim())) {
                startDateView.setTextColor(Color.RED);
                focusView(startDateView);
                return false;
            } else {
                startDateView.setTextColor(Color.BLACK);
            }
        }
        return true;
    }

    /**
     * Same rules as validateStartDate, applied to the end date view.
     */
    public final boolean validateEndDate() {

        if (endDateView.getText().toString().trim().length() < 1) {
            endDateView.setTextColor(Color.RED);
            focusView(endDateView);
            return false;
        } else {
            if (!ComponentRegistry.InputValidator.isValidDate(
                    endDateView.getText().toString().trim())) {
                endDateView.setTextColor(Color.RED);
                focusView(endDateView);
                return false;
            } else {
                endDateView.setTextColor(Color.BLACK);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                // Searches with the current range, then hides the keyboard; the inner catch
                // ignores a failure there, so the soft input mode below is still reset.
                case R.id.icon_search:
                    try {
                        if (validateStartDate() && validateEndDate()) {
                            requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                    AppConfig.flagOn);
                        }

                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                // Swaps the search icon for the search bar.
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;
                // Closes the bar, hides the keyboard and clears the text; if a list has been
                // loaded, clearing fires the watcher, which filters again with an empty query.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                // The calendar icons reopen either picker on its own; the start picker still
                // chains on to the end picker.
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;
                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmr_history);

        context = GetDMRHistoryActivity.this;
        responseListener = this;
        appSession = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.moneytransfer_report));
        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so the user cannot dismiss it while a request is pending; only onStatus
        // hides it.
        progressDialog.setCancelable(false);

        // Both stored dates start at today, with the month zero-based as Calendar.MONTH returns
        // it.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        startDateView = (TextView) findViewById(R.id.inputDate1);
        endDateView = (TextView) findViewById(R.id.inputDate2);
        recyclerView = (RecyclerView) findViewById(R.id.activity_listview);

        // Both views start at today's date in the shared pattern, so a refresh or search before
        // any spinner choice asks for today only.
        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(
                new Date(System.currentTimeMillis())));
        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(
                new Date(System.currentTimeMillis())));

        dateSpinner = (Spinner) findViewById(R.id.date);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int p1, long p2) {
                try {
                    Calendar calendar;

                    // The custom date section is hidden on every choice and shown again only in
                    // the Custom branch.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));

                    selectedRange = dateSpinner.getSelectedItem()
                            .toString();

                    // The Today branch resets both date views to today's date before sending.
                    if (selectedRange.equals("Today")) {
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));
                        // flagOn is a shared AppConfig field; setting it true here also makes
                        // later requests from refresh, search and the end picker show the progress
                        // dialog.
                        AppConfig.flagOn = true;
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    } else if (selectedRange.equals("Yesterday")) {
                        // Yesterday uses the same shifted date for start and end, so exactly one
                        // day is requested.
                        calendar.add(Calendar.DATE, -1);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(calendar.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(calendar.getTime()));
                        AppConfig.flagOn = true;
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    } else if (selectedRange.equals("Last 7 days")) {

                        // Start moves back seven days while end stays at today: if today is the
                        // 10th, the range runs from the 3rd to the 10th, eight calendar days
                        // counting both ends.
                        calendar.add(Calendar.DATE, -7);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(calendar.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    } else if (selectedRange.equals("Last 30 days")) {
                        // Same pattern as the seven-day case with a 30-day offset; Calendar.add
                        // rolls over month and year boundaries as needed.
                        calendar.add(Calendar.DATE, -30);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(calendar.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    } else if (selectedRange.equals("Last 60 days")) {

                        // Same pattern again with a 60-day offset.
                        calendar.add(Calendar.DATE, -60);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(calendar.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    } else if (selectedRange.equals("Custom")) {

                        // Custom sends nothing yet: it shows the date section, resets both views
                        // to today and opens the start picker, and the request goes out only once
                        // the chained end picker returns valid dates.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis())));

                        showStartDatePicker();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance()
                            .log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        try {
            // A pull sends the current range again only when both dates pass validation; otherwise
            // the refresh spinner is stopped here, because no response will come to stop it.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (validateStartDate() && validateEndDate()) {
                        requestHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim(),
                                AppConfig.flagOn);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
