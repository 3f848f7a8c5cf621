/*
 * Shows the transaction history of a user's downline, filtered by one chosen downline user and a
 * date range, with a text search over the rows already loaded. onCreate wires the views, sets both
 * date labels to today, fills the user spinner with its placeholder and asks the server for the
 * user list. Every network result comes back to onStatus through responseListener, which rebuilds
 * either the user spinner or the list. The date range spinner, the pickers, the search icon and
 * pull-to-refresh all call requestReport. They read the dates from the two date labels and the
 * user from selectedUserId, so those labels and fields are the shared filter state, and
 * AppConfig.flagOn is passed as the progress flag.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.DownlineTransactionAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.requestmanager.TransactionListRequester;
import com.midadex.requestmanager.UserListRequester;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * DownActivity - Downline Transaction History Screen
 * 
 * Purpose:
 * Displays transaction history of downline users.
 * Allows filtering by user, date range, and searching through downline transactions.
 * 
 * Key Functionality:
 * - Fetch and display downline user transaction history
 * - Filter by specific user
 * - Filter by date range (From-To)
 * - Search/filter transactions in real-time
 * - Pull-to-refresh capability
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnModelListener {

    /**
     * Written to the Crashlytics log before the exception is recorded, in most of the catch blocks
     * below.
     */
    public static final String TAG = DownActivity.class.getSimpleName();

    // UI Components
    public Context context;
    /**
     * Read only in onCreate, to set the pickers' starting day, month and year to the current date.
     */
    public Calendar calendar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Created in onCreate and not cancellable; showProgress and dismissProgress check isShowing
     * first, so calling either one twice does no harm, but both need onCreate to have run.
     */
    public ProgressDialog progressDialog;
    public SessionManager session;
    public LookupHelper prefsHelper;
    /**
     * Set to this activity in onCreate and handed to both requesters, so their results arrive in
     * onStatus.
     */
    public StatusListener responseListener;
    /**
     * Also this activity; passed to each new DownlineTransactionAdapter, and onModel ignores what
     * it sends.
     */
    public OnModelListener itemListener;
    
    // Date Picker Components
    public int fromYear = 2022, toYear = 2022;
    /**
     * Months are zero-based, as Calendar.MONTH and DatePicker use them; onCreate overwrites all
     * six fields with today before any picker opens.
     */
    public int fromMonth = 1, toMonth = 1;
    public int fromDay = 1, toDay = 1;
    /**
     * A new dialog is built each time its open method runs; these fields only keep the latest one.
     */
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    
    // Filter Components
    public ArrayList<String> userList = null;
    /**
     * validateUserSelected compares selectedUser with this same literal, so the two texts must
     * stay identical or the placeholder would count as a chosen user.
     */
    public String defaultUser = "--Select User--";
    /**
     * selectedUserId goes to the server as the user filter; it stays "0" until the user spinner
     * reports a selection while userList is non-null.
     */
    public String selectedUserId = "0", selectedUser = defaultUser;
    /**
     * dateFilter holds the text of the date range spinner item that was chosen last.
     */
    public String dateFilter = "Today", startTab = "main";
    
    // Search Components
    public EditText searchField;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout searchBar;
    public TextView fromDateView, toDateView;
    public Spinner dateSpinner, statusSpinner;
    public Toolbar toolbar;
    /**
     * Replaced by showReportList on every list result; the search watcher reads this field when it
     * fires, so it always filters the newest adapter.
     */
    public DownlineTransactionAdapter listAdapter;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables from resources in every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Hide loading indicator
     */
    public final void dismissProgress() {

        // Closes the dialog only if it is showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Load list of downline users into dropdown
     * Used for filtering transactions by specific user
     */
    public final void loadUserList() {

        try {
            // The user spinner is built from the shared ModelStore.downlineUsers list. With 2
            // users the entries are ["--Select User--", name0, name1].
            if (ModelStore.downlineUsers != null && ModelStore.downlineUsers.size() > 0) {

                userList = new ArrayList<>();
                // Index 0 is always the placeholder, so spinner position p holds downlineUsers entry p
                // - 1. The counter a always equals i + 1.
                userList.add(0, defaultUser);
                int a = 1;
                for (int i = 0; i < ModelStore.downlineUsers.size(); i++) {
                    // Add user names to dropdown list
                    userList.add(a, ModelStore.downlineUsers.get(i).getName());
                    a++;
                }

                // Setting a new adapter replaces the spinner's previous entries.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                        (context, android.R.layout.simple_list_item_1, userList);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);
                statusSpinner.setAdapter(dataAdapter);

            } else {
                // With no users, the spinner holds only the placeholder, so validateUserSelected
                // fails until a later result fills ModelStore.downlineUsers.
                userList = new ArrayList<>();
                userList.add(0, defaultUser);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                        (context, android.R.layout.simple_list_item_1, userList);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);
                statusSpinner.setAdapter(dataAdapter);

            }

        } catch (Exception e) {

            // Any failure is logged and swallowed, and the spinner keeps whatever adapter it had
            // before.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Request transaction history for downline users via API
     * 
     * @param offset Starting record offset
     * @param rows Number of rows to fetch
     * @param fromDate Start date for filtering
     * @param toDate End date for filtering
     * @param userName User ID for filtering
     * @param isProgress Show loading indicator if true
     */
    public final void requestReport(String offset, String rows, String fromDate, String toDate,
                               String userName, final boolean isProgress) {

        try {

            // When offline, no request is sent and so no onStatus call will come. That is why this
            // branch stops the refresh indicator itself and shows a warning instead.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // Every caller here passes AppConfig.flagOn, which the code in this class only
                // ever sets to true, so the dialog shows for every report request.
                if (isProgress) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                // Build API request with date range and user filter
                Map<String, String> params = new HashMap<>();
                // The API token comes from the session, and the paging values, date range, user id
                // and response format each go under their own AppConfig key.
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.fromDateKey, fromDate);
                params.put(AppConfig.toDateKey, toDate);
                params.put(AppConfig.USERNAME_KEY, userName);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Call downlineTransactionsUrl to fetch transaction history
                TransactionListRequester.getInstance(this).
                        send(responseListener, AppConfig.downlineTransactionsUrl, params);

            } else {

                // Stopped here because a pull-to-refresh may have started it and no result will
                // arrive to clear it.
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
     * Request downline user list via API
     */
    public final void requestUserList() {

        try {

            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // The user list request uses the swipe indicator rather than the progress dialog;
                // onStatus turns it off when the reply arrives.
                refreshLayout.setRefreshing(true);
                // Build API request
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Call downlineUsersUrl to fetch user list
                UserListRequester.getInstance(this).
                        sendRequest(responseListener, AppConfig.downlineUsersUrl, params);


            } else {

                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {

            // Also stopped on failure, so an exception while building the request does not leave
            // the indicator spinning.
            refreshLayout.setRefreshing(false);

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Move focus to specified view and show keyboard
     * @param view View to focus
     */
    public final void focusView(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Display downline transaction list in RecyclerView
     * Sets up data adapter and search functionality
     */
    public void showReportList() {

        try {

            // Sets the shared flag that later report requests pass as isProgress.
            AppConfig.flagOn = true;
            // Initialize RecyclerView for list display
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is built over ModelStore.downlineTransactions on every "DOWN" result, carrying the
            // dates and user id that were current then.
            listAdapter = new DownlineTransactionAdapter(this, ModelStore.downlineTransactions,
                    itemListener, fromDateView.getText().toString().trim(),
                    toDateView.getText().toString().trim(), selectedUserId);
            // The list is rebuilt with a fresh layout manager, animator and adapter each time a
            // result arrives.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(listAdapter);
            // Both row callbacks are empty, so tapping or long-pressing a row does nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // Looked up again here so the watcher is attached to the field in the current layout.
            searchField = (EditText) findViewById(R.id.search_field);
            // Add text watcher for real-time search filtering
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Filter transaction list based on search query
                    String searchText = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    listAdapter.filter(searchText);
                }
            });

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Open date picker dialog for FROM date
     * After selection, opens TO date picker
     */
    public final void openFromDatePicker() {

        try {

            // Create DatePickerDialog with callback
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                // Builds an M/d/y string from the picker values; the month is zero-based, so month
                // 0, day 5 becomes "1/5/" followed by the year. It then parses that with the
                // Date(String) constructor and writes it in AppConfig.dateFormatDMY, the same
                // format the validators and the to-picker expect.
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Update FROM date view
                    String jsDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date date1 = new Date(jsDate);
                    fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date1));
                    // Stores the zero-based month unchanged, so the next time the picker opens it
                    // starts on this date.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                    // After FROM date selected, open TO date picker
                    openToDatePicker();
                }
            }, fromYear, fromMonth, fromDay);

            // Blocks future dates. Choosing a date moves straight on to the to-picker, while
            // cancelling leaves both labels as they were.
            fromDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Open date picker dialog for TO date
     * After selection, triggers report request if both dates and user are valid
     */
    public final void openToDatePicker() {

        try {

            // The lower bound starts at now. If the from label fails to parse, the to-picker's
            // minimum and maximum are both now, so only today can be picked.
            long maxTime = System.currentTimeMillis();
            // Create DatePickerDialog for TO date
            toDatePicker = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Update TO date view
                            String jsDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                            Date date1 = new Date(jsDate);
                            toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date1));
                            toYear = year;
                            toMonth = monthOfYear;
                            toDay = dayOfMonth;

                            // If all inputs are valid, request report
                            if (validateFromDate() && validateToDate() &&
                                    validateUserSelected()) {

                                // Sends a request only when both labels are valid and a real user
                                // is chosen. Otherwise the validators mark the problem and nothing
                                // is sent.
                                requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                        toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);
                            }
                        }
                    }, toYear, toMonth, toDay);
            // Set minimum date (FROM date) for TO date
            try {
                // Parsed with the same format and locale used to write the label, so a label set
                // by this class turns back into its date.
                String fromDate = fromDateView.getText().toString().trim();
                Date FromDate = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).
                        parse(fromDate);
                maxTime = FromDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Sets the minimum first and then caps the maximum at now, so the to date can never
            // come before the from date or after today.
            toDatePicker.getDatePicker().setMinDate(maxTime);
            toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Show loading spinner/progress dialog
     */
    public final void showProgress() {

        // Shows the dialog only if it is not already showing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Validate FROM date input
     * @return true if valid, false otherwise
     */
    public final boolean validateFromDate() {

        // The label must be non-empty and pass ComponentRegistry.InputValidator.isValidDate. On
        // failure it turns red, takes focus and false is returned.
        if (fromDateView.getText().toString().trim().length() < 1) {
            fromDateView.setTextColor(Color.RED);
            focusView(fromDateView);
            return false;
        } else if (!ComponentRegistry.InputValidator.isValidDate(fromDateView.getText().toString().trim())) {
            fromDateView.setTextColor(Color.RED);
            focusView(fromDateView);
            return false;
        } else
            fromDateView.setTextColor(Color.BLACK);

        return true;
    }

    /**
     * Validate TO date input
     * @return true if valid, false otherwise
     */
    public final boolean validateToDate() {

        // Same two checks as validateFromDate, applied to the to label.
        if (toDateView.getText().toString().trim().length() < 1) {
            toDateView.setTextColor(Color.RED);
            focusView(toDateView);
            return false;
        } else if (!ComponentRegistry.InputValidator.isValidDate(toDateView.getText().toString().trim())) {
            toDateView.setTextColor(Color.RED);
            focusView(toDateView);
            return false;
        } else
            toDateView.setTextColor(Color.BLACK);

        return true;
    }

    /**
     * Validate that a user is selected from dropdown
     * @return true if user selected, false otherwise
     */
    public final boolean validateUserSelected() {

        try {

            // Compares against the placeholder text; any other spinner entry counts as a selected
            // user.
            if (selectedUser.equals("--Select User--")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_user))
                        .show();
                return false;
            } else
                return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Reached only after an exception, so a failed check counts as no user selected.
        return false;
    }

    @Override
    public void onClick(View v) {
        try {

            // Dispatches on the clicked view's id; onCreate registers this activity as the
            // listener for each id handled here.
            switch (v.getId()) {

                case R.id.date_icon1:
                    openFromDatePicker();
                    break;

                // Opens the to-picker on its own, with the from label's current date as its
                // minimum.
                case R.id.date_icon2:
                    openToDatePicker();
                    break;

                // The search button and the close icon switch between showing the button and
                // showing the search bar.
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.icon_search:
                    try {

                        // Uses the same three checks as the to-picker and pull-to-refresh, so no
                        // request goes out with a placeholder user or a malformed date.
                        if (validateFromDate() && validateToDate() && validateUserSelected()) {

                            requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                    toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);
                        }
                        // The keyboard is hidden whether or not the request was sent.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception ee) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ee);
                        ee.printStackTrace();
                    }

                    break;

                // Closes the bar and restores the search button.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }

                    // keeps the keyboard hidden
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the watcher from showReportList, if a list has been
                    // shown, which filters again with an empty query.
                    searchField.setText("");
                    break;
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

        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_down);

        // These are set before any listener or request below can run, because the requesters and
        // dialogs use them.
        context = this;
        responseListener = this;
        itemListener = this;
        session = new SessionManager(getApplicationContext());
        prefsHelper = new LookupHelper(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // Set up swipe refresh layout
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // The swipe indicator cycles through these three colours.
        refreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.downlineHistoryTitle);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above makes the action bar available here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Created before the date spinner's listener is attached, because that listener may call
        // requestReport, which shows this dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        calendar = Calendar.getInstance();
        // Get the current date
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        fromDateView = (TextView) findViewById(R.id.inputDate1);
        toDateView = (TextView) findViewById(R.id.inputDate2);
        // Both labels start at today in AppConfig.dateFormatDMY, so the validators accept them
        // before any picker has been used.
        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        dateSpinner = (Spinner) findViewById(R.id.date);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                try {

                    // The custom date row is hidden for every choice, and only the Custom branch
                    // shows it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(System.currentTimeMillis()));

                    // Matched against exact item texts; an item whose text matches none of these
                    // branches only hides the date row.
                    dateFilter = dateSpinner.getSelectedItem().toString();
                    // The preset ranges send a request right away without validateUserSelected, so
                    // they may send the starting id "0". They also leave the picker fields
                    // untouched, so a later picker still opens on its last chosen date.
                    if (dateFilter.equals("Today")) {

                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);

                    } else if (dateFilter.equals("Yesterday")) {

                        // Moves back one day and uses that day for both ends.
                        cal.add(Calendar.DATE, -1);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        AppConfig.flagOn = true;
                        requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);

                    } else if (dateFilter.equals("Last 7 days")) {

                        // The from date is seven days before today and the to date is today; on
                        // day 10 of a month the range runs from day 3 to day 10.
                        cal.add(Calendar.DATE, -7);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);

                    } else if (dateFilter.equals("Last 30 days")) {

                        // Same pattern as above, going 30 days back.
                        cal.add(Calendar.DATE, -30);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);

                    } else if (dateFilter.equals("Last 60 days")) {

                        // Same pattern, going 60 days back.
                        cal.add(Calendar.DATE, -60);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);

                    } else if (dateFilter.equals("Custom")) {

                        // Shows the date row, resets both labels to today and opens the
                        // from-picker; a request follows only after a to date is picked and all
                        // checks pass.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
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
        // Listen for date icon clicks
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        // This spinner holds the downline user names built by loadUserList.
        statusSpinner = (Spinner) findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                try {

                    // selectedUser always follows the spinner, but the id is looked up with
                    // LookupHelper.findAmountByKey only once userList exists; before that,
                    // selectedUserId keeps its previous value.
                    selectedUser = statusSpinner.getSelectedItem().toString();
                    if (userList != null) {
                        selectedUserId = LookupHelper.findAmountByKey(context, selectedUser);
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
        // Load user spinner
        loadUserList();
        // Listen for search icon
        findViewById(R.id.icon_search).setOnClickListener(this);
        // Request user list
        requestUserList();

        try {
            // Pull-to-refresh sends the current filters again. If a check fails, nothing is sent,
            // so the indicator must be stopped here.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (validateFromDate() && validateToDate() &&
                            validateUserSelected()) {

                        requestReport(AppConfig.zeroText, AppConfig.defaultRows, fromDateView.getText().toString().trim(),
                                toDateView.getText().toString().trim(), selectedUserId, AppConfig.flagOn);

                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String result, String message) {

        try {
            // Both indicators are cleared before dispatching, whatever the result.
            dismissProgress();

            refreshLayout.setRefreshing(false);

            // A switch on a String throws NullPointerException for a null result; the catch below
            // logs it and shows no dialog.
            switch (result) {

                // "DOWNUSER" rebuilds the user spinner from ModelStore.downlineUsers, and "DOWN"
                // rebuilds the list from ModelStore.downlineTransactions.
                case "DOWNUSER":
                    loadUserList();
                    break;

                case "DOWN":
                    showReportList();
                    break;

                // Both this case and ERROR show the message that came with the result, while the
                // default case shows the generic server text.
                case "ELSE":
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    break;

                case "ERROR":
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    break;

                default:
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Item events from the adapter arrive here and are ignored.
     */
    @Override
    public void onModel(TransactionHistoryEntry model) {

    }
}
