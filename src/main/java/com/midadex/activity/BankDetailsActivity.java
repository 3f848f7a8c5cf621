/*
 * Fetches the bank list from the server and shows it in an animated list with sticky headers and a
 * text search. loadBankDetails shows a progress dialog and sends the session's API token to
 * BankListRequest with this activity as the listener. The result comes back through onStatus,
 * which clears the progress indicators and then either rebuilds the list with showBankList or
 * shows a message. The list content is not passed in the callback; showBankList reads the shared
 * ModelStore.banks. The search button opens a search bar, and text typed there is lowercased and
 * passed to the adapter's filter.
 */
package com.midadex.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.BankListAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.BankListRequest;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    // Progress dialog
    public ProgressDialog progressDialog;
    /**
     * Built from the application context; the bank list request reads its API token from it.
     */
    public SessionManager session;
    /**
     * Points back at this activity, so the request reports its result to onStatus.
     */
    public StatusListener listener;
    public Context context;
    /**
     * Replaced on every showBankList call. The search watcher reads this field when text changes,
     * so typing filters whichever adapter was created last.
     */
    public BankListAdapter adapter;
    /**
     * Shown by the search button and hidden again by the close button in onClick.
     */
    public LinearLayout searchBar;
    public EditText searchField;
    public com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;


    static {
        // Lets AppCompat inflate vector drawables from resources. It runs once per class load,
        // before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains a
        // search field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_bank);
        context = this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.bankDetailsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        // Must be created before loadBankDetails runs on the next lines, because that method calls
        // showProgress on it. It cannot be cancelled with the back key, so it stays up until
        // onStatus calls dismissProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        loadBankDetails();

        try {
            // A pull gesture reruns the same load. The swipe layout shows its own spinner, and
            // onStatus or the no-network branch turns it off.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadBankDetails();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Guarded so that calling it when no dialog is up, such as after a failed refresh, does
     * nothing.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Requests the bank list from the server.
     */
    public final void loadBankDetails() {
        try {

            // Sends a request only when the device reports a connection. Otherwise it stops any
            // pull-to-refresh spinner and shows a warning dialog.
            if (com.midadex.config.ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // Setting message on progress dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The request parameters are the session API token and the format value from
                // AppConfig.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                jsonParams.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Returns without waiting. The outcome arrives later through onStatus on the
                // listener passed here.
                BankListRequest.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.banksUrl, jsonParams);

            } else {
                // Stops the spinner a pull gesture may have started, since no onStatus call will
                // follow to clear it.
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
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            // Both button listeners are empty, so choosing either button triggers
                            // no further action from this activity.
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Rebuilds the list from the shared ModelStore.banks as it stands at call time. It wraps
     * a new BankListAdapter for appearance animation and sticky headers.
     */
    public void showBankList() {
        try {
            StickyListHeadersListView listView = findViewById(R.id.activity_stickylistheaders_listview);

            // With at least one bank, the list gets a white background and search is offered. With
            // zero banks, the search button is hidden and the background is left unchanged.
            if (ModelStore.banks.size() > 0) {
                listView.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }

            // Built over the current ModelStore.banks, so the list reflects whatever the latest
            // request stored there.
            adapter = new BankListAdapter(this, ModelStore.banks);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                }
            });
            // Each keystroke is lowercased with the default locale before filtering. For example,
            // typing "ABC" passes "abc" to adapter.filter.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
            // The adapter chain is BankListAdapter, then an alpha fade-in animation, then the
            // sticky-header decorator. The wrapper ties the decorator's animator to this list
            // view.
            animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(animationAdapter);
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
            // Both animators are given a 500 ms initial delay before rows begin fading in.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            listView.setAdapter(alphaAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Shows the progress dialog if it is not already visible
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            // Handles the two search controls registered in onCreate. Other ids fall through and
            // nothing happens.
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    // A failure while hiding the keyboard is ignored, so the bar still closes and
                    // the text is still cleared.
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, which calls adapter.filter with
                    // an empty string.
                    searchField.setText("");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String successCode, String msg) {
        try {

            // Both indicators are cleared before the status code is checked. A null successCode
            // makes equals throw into the catch below, but only after the dialog and spinner are
            // already gone.
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "BANK" shows the list. "ELSE" shows msg in a toast and still shows the list. "ERROR"
            // and every other code show msg in a warning dialog, and the list is left as it was.
            if (successCode.equals("BANK")) {
                showBankList();
            } else if (successCode.equals("ELSE")) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                showBankList();
            } else if (successCode.equals("ERROR")) {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            } else {
                // Any unrecognised code shows the same dialog as "ERROR", with the server message
                // as its text.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
