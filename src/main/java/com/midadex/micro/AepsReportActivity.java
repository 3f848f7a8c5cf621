/*
 * Screen that requests records for a date range and shows them in a sticky-header list with text
 * search. onCreate wires the views, fills both date labels with today and fetches once. The range
 * spinner, the two date pickers and swipe-to-refresh each end in fetchReport, which receives the
 * texts of the two date labels. fetchReport sends the request through TransactionFetcher with this
 * activity as the StatusListener, and onStatus then either builds the list with setupListView or
 * shows a warning dialog. The date labels are the shared state: the pickers write them, the
 * validators read and color them, and the adapter receives them when the list is built.
 */
package com.midadex.micro;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AepsReportActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = AepsReportActivity.class.getSimpleName();

    public Toolbar toolbar;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout searchBar;
    public EditText searchField;

    /**
     * Points at this activity so the fetcher reports back through onStatus. It is set in onCreate
     * before the first fetchReport call, which passes it on.
     */
    public StatusListener responseListener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Calendar calendar;
    public DatePickerDialog startDatePicker;
    public TextView startDateView;
    /**
     * Day, zero-based month and year that seed the start picker. The literal defaults are replaced
     * with today in onCreate and with the picked date on each start selection. Month uses
     * Calendar.MONTH numbering, the same the picker expects, so January is 0.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2022;
    public DatePickerDialog endDatePicker;
    public TextView endDateView;
    /**
     * Same triple for the end picker, seeded from today in onCreate and updated when an end date
     * is picked.
     */
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2022;
    /**
     * Text of the last spinner choice. The listener compares it against exact item texts, so a
     * spinner entry whose text matches none of the branches does nothing.
     */
    public String selectedRange = "Today";
    public Spinner dateSpinner;

    public AepsReportAdapter adapter;
    public com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;

    public SwipeRefreshLayout swipeRefreshLayout;

    static {
        // Lets AppCompat load vector drawables from resources. It runs once when the class loads,
        // before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry. focusView later switches this to always visible when
        // a date label fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aepsreport);

        context = AepsReportActivity.this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);

        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_aeps));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Both ranges start at today. Calendar.MONTH is zero-based, matching what the
        // DatePickerDialog constructors in the pickers take.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        startDateView = findViewById(R.id.inputDate1);
        endDateView = findViewById(R.id.inputDate2);

        // The labels hold the exact text every fetch sends, written with AppConfig.dateFormatDMY
        // in English. showEndDatePicker parses the start label back with the same pattern and
        // locale.
        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        // Date Dropdown
        dateSpinner = findViewById(R.id.date);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each selection hides the custom date section first, and only the Custom
                    // branch shows it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    // cal starts at the current time and is shifted back by the number of days
                    // each range needs.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(System.currentTimeMillis()));
                    selectedRange = dateSpinner.getSelectedItem().toString();
                    // This branch resets both date views to today before fetching.
                    if (selectedRange.equals("Today")) {
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        // Each preset branch sets the shared AppConfig.flagOn before fetching. The
                        // Custom branch leaves it unchanged.
                        AppConfig.flagOn = true;
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    } else if (selectedRange.equals("Yesterday")) {
                        // Yesterday uses the shifted date for both labels, so the request covers a
                        // single day.
                        cal.add(Calendar.DATE, -1);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        AppConfig.flagOn = true;
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    } else if (selectedRange.equals("Last 7 days")) {
                        // Start is seven days before today and end is today. For example, with
                        // today the 20th, start is the 13th and end is the 20th. The 30 and 60 day
                        // branches follow the same pattern.
                        cal.add(Calendar.DATE, -7);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    } else if (selectedRange.equals("Last 30 days")) {
                        cal.add(Calendar.DATE, -30);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    } else if (selectedRange.equals("Last 60 days")) {
                        cal.add(Calendar.DATE, -60);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(cal.getTime()));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.flagOn = true;
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    } else if (selectedRange.equals("Custom")) {
                        // Custom does not fetch here. The fetch happens only after both pickers
                        // complete, through showStartDatePicker chaining into showEndDatePicker.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        showStartDatePicker();
                    }
                } catch (Exception e) {
                    // Failures in the listener are logged to Crashlytics with the class tag and
                    // not rethrown, so the screen stays open.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        // First fetch for today, using the label texts set above.
        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh refetches the current label range. When a label fails
                    // validation the indicator is stopped here, because no request goes out and
                    // onStatus will not run to stop it. The && stops after the start check fails,
                    // so the end label is only checked once start passes.
                    if (isStartDateValid() && isEndDateValid()) {
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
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
     * Sends the report request for the given label strings when a network is available; the answer
     * arrives later in onStatus through responseListener. Without a network it stops the refresh
     * indicator at once and shows a warning dialog whose button listeners run no code of their
     * own.
     */
    public final void fetchReport(String startDate, String endDate) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // The indicator stays on until onStatus turns it off.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> request = new HashMap<>();
                request.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                request.put(AppConfig.fromDateKey, startDate);
                request.put(AppConfig.toDateKey, endDate);
                // Request keys and the format value come from AppConfig. The dates go exactly as
                // the label text, in AppConfig.dateFormatDMY.
                request.put(AppConfig.formatKey, AppConfig.jsonKey);

                TransactionFetcher.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.aepTxnsUrl, request);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the view for focus and, only if it takes it, switches the window to show the keyboard.
     * The mode stays visible until search_x sets it back to hidden.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a new adapter over ModelStore.microRecords together with the current label texts. It
     * sets that adapter on the sticky-header list, wrapped first in a fade-in animation adapter
     * and then in a sticky-header decorator. onStatus calls this on the success status, so each
     * successful fetch replaces the adapter.
     */
    public void setupListView() {
        try {
            StickyListHeadersListView listView = findViewById(R.id.activity_stickylistheaders_listview);

            adapter = new AepsReportAdapter(AepsReportActivity.this, ModelStore.microRecords, startDateView.getText().toString().trim(), endDateView.getText().toString().trim());

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                }
            });

            // Search refilters on every text change, lowercased with the device locale. The
            // watcher reads the adapter field, so after a later rebuild it filters the newest
            // adapter.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            // The report adapter is wrapped by the fade-in adapter, which is wrapped by the
            // decorator. Only the outermost adapter is set on the list, and the decorator is given
            // the list wrapper before that happens.
            animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator decoratedAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(animationAdapter);
            decoratedAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(listView));
            // Both animators wait 500 ms before the first item animates in.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            decoratedAdapter.getViewAnimator().setInitialDelayMillis(500);
            listView.setAdapter(decoratedAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Opens a picker at fromYear/fromMonth/fromDay, capped at today. Choosing a date writes the
     * start label, stores the triple and immediately opens the end picker, so a range picked
     * through this path always sets the start date first.
     */
    public final void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker month is zero-based, hence the +1 to build an M/d/yyyy text that
                    // the Date(String) constructor parses. For example, month index 0 and day 5
                    // give "1/5/" followed by the year, read as January 5, which is then
                    // reformatted into dateFormatDMY.
                    String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date date1 = new Date(date);
                    startDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date1));

                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;

                    showEndDatePicker();
                }
            }, fromYear, fromMonth, fromDay);
            startDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            startDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the end picker limited to the range from the start label's date up to today. Picking a
     * date writes the end label, stores the triple and fetches only if both labels validate.
     */
    public final void showEndDatePicker() {
        try {
            // This is the fallback minimum. If the start label cannot be parsed, the minimum stays
            // at the current time, and the only selectable end date is today.
            long startDateMS = System.currentTimeMillis();
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date date1 = new Date(date);
                    endDateView.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date1));

                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;

                    if (isStartDateValid() && isEndDateValid()) {
                        fetchReport(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                    }
                }
            }, toYear, toMonth, toDay);

            try {
                String startDate = startDateView.getText().toString().trim();
                // Parses the start label with the same pattern and locale that wrote it. A
                // ParseException leaves the fallback in place.
                startDateMS = new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).parse(startDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            endDatePicker.getDatePicker().setMinDate(startDateMS);
            endDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            endDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Empty text, or text rejected by InputValidator.isValidDate, turns the label red, moves focus
     * to it and returns false. Valid text turns the label black again. These side effects run on
     * every call, so a later passing check also clears an earlier red.
     */
    public final boolean isStartDateValid() {
        if (startDateView.getText().toString().trim().length() < 1) {
            startDateView.setTextColor(Color.RED);
            focusView(startDateView);
            return false;
        } else if (!ComponentRegistry.InputValidator.isValidDate(startDateView.getText().toString().trim())) {
            startDateView.setTextColor(Color.RED);
            focusView(startDateView);
            return false;
        } else {
            startDateView.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Works the same way for the end label. Callers check the start label first, and && skips this
     * call when start already failed, so only one label turns red at a time.
     */
    public final boolean isEndDateValid() {
        if (endDateView.getText().toString().trim().length() < 1) {
            endDateView.setTextColor(Color.RED);
            focusView(endDateView);
            return false;
        } else if (!ComponentRegistry.InputValidator.isValidDate(endDateView.getText().toString().trim())) {
            endDateView.setTextColor(Color.RED);
            focusView(endDateView);
            return false;
        } else {
            endDateView.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * The date icons open each picker on its own, so either end of the range can be changed alone.
     * The end picker still limits itself to the start label's date.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;
                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;
                // Closing search hides the bar, restores the search button, hides the keyboard,
                // resets the soft input mode to hidden and clears the field. Clearing fires the
                // text watcher once setupListView has attached one, which refilters with an empty
                // string.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        // Any failure in hiding the keyboard is caught here, so the remaining
                        // close steps still run.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e1) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

    @Override
    public void onBackPressed() {
        // Back closes this activity with finish.
        finish();
    }

    /**
     * Called by the fetcher with a status code and message. The refresh indicator is stopped first
     * for every outcome. Status A101 builds the list. Every other status, including ELSE and
     * ERROR, shows the same amber warning dialog carrying the message.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("A101")) {
                setupListView();
            } else if (status.equals("ELSE")) {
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
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            } else if (status.equals("ERROR")) {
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
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            } else {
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
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            // Errors while handling the status, such as a null status string, are logged to
            // Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
