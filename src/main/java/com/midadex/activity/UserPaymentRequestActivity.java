/*
 * Loads payment requests from the server with the session's API token and lists them in a
 * RecyclerView with pull-to-refresh and a search bar. onCreate wires the views and calls
 * loadRequests, which hands the request to UserPaymentRequestManager with this activity as the
 * StatusListener. onStatus clears the progress indicators and, on REQ or ELSE, setupViews builds a
 * RequestAdapter over ModelStore.paymentRequestList. The adapter reports back through onResult,
 * which reloads. The static AppConfig.flagOn decides whether a load shows the blocking dialog, and
 * setupViews sets it to true.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.RequestAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.UserPaymentRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnResultListener {

    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();

    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RequestAdapter paymentRequestAdapter;
    public EditText searchField;
    public LinearLayout searchBar;
    public SessionManager appSession;
    /**
     * Both this and resultListener point at this activity; the request manager and the adapter
     * call back through them.
     */
    public StatusListener requestListener;
    public OnResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds an
        // EditText.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        context = UserPaymentRequestActivity.this;
        resultListener = UserPaymentRequestActivity.this;
        requestListener = UserPaymentRequestActivity.this;
        // Built on the application context; loadRequests reads the API token from it for every
        // request.
        appSession = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout)
                findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable
                .abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both search buttons go to onClick below, which tells them apart by view id.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(UserPaymentRequestActivity.this);
        // Not cancelable, so the user can't dismiss it while a load is pending; onStatus dismisses
        // it first thing for any reply.
        progressDialog.setCancelable(false);
        // Passes the shared AppConfig.flagOn, so the dialog appears on this first load only if
        // that flag is true at this point.
        loadRequests(AppConfig.flagOn);
        try {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull-to-refresh reloads with AppConfig.flagOff; onStatus or the
                            // offline branch of loadRequests stops the spinner.
                            loadRequests(AppConfig.flagOff);
                        }
                    }
            );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * flag only decides whether the blocking dialog is shown; the request is sent either way. When
     * offline nothing is sent, the spinner is stopped and a warning is shown, so no onStatus call
     * follows.
     */
    public void loadRequests(boolean flag) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                if (flag) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                // The API token and the response format are the only parameters sent.
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply arrives through onStatus on requestListener; setupViews then reads
                // ModelStore.paymentRequestList.
                UserPaymentRequestManager.getInstance(context).sendRequest(requestListener,
                        AppConfig.paymentRequestsUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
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
     * Checks isShowing first, so onStatus can call it on every reply whether or not a dialog was
     * opened.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Runs on each REQ or ELSE status, so every reload builds a fresh adapter over the current
     * ModelStore.paymentRequestList.
     */
    public void setupViews() {

        try {
            // Raises the shared flag read by later loadRequests(AppConfig.flagOn) calls, such as
            // the one in onResult.
            AppConfig.flagOn = true;
            View rootView = findViewById(R.id.activity_listview);
            RecyclerView rv = (RecyclerView) rootView;
            // The adapter gets this activity as its result listener, so whatever it reports comes
            // back to onResult and triggers a full reload.
            paymentRequestAdapter = new RequestAdapter(UserPaymentRequestActivity.this,
                    ModelStore.paymentRequestList, resultListener);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(paymentRequestAdapter);
            rv.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                    rv, new RecyclerItemTouchListener.OnItemClickListener() {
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
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Runs after every edit, including the setText("") in onClick, and passes the
                    // whole lowercased field text; the adapter does the matching.
                    paymentRequestAdapter.filter(searchField.getText().toString()
                            .toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing so a second load while one is pending doesn't show the dialog again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    public void onClick(View view) {

        try {
            int id = view.getId();
            // search_btn only reveals the bar; filtering happens as text is typed.
            if (id == R.id.search_btn) {
                searchBar.setVisibility(LinearLayout.VISIBLE);
            } else if (id == R.id.search_x) {
                searchBar.setVisibility(LinearLayout.GONE);
                // Hiding the keyboard is best effort; any error is ignored so the bar still closes
                // and the field is still cleared.
                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e) {
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing the text fires the watcher added in setupViews, which passes an empty
                // query to the adapter's filter.
                searchField.setText("");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(final String status, final String message) {

        try {
            // Both progress indicators are cleared before the status is checked, for every status
            // including unknown ones.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // REQ and ELSE both rebuild the list from ModelStore.paymentRequestList; ERROR shows
            // the server's message and any other status a generic server text. A null status
            // throws here and is only logged.
            if (status.equals("REQ")) {
                setupViews();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(
                        context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                setupViews();
            } else {
                new SweetAlertDialog(context,
                        SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onResult(String status, String message, String value) {

        // Ignores all three arguments: any result from the adapter refetches the whole list, with
        // the dialog shown only if AppConfig.flagOn is true then.
        loadRequests(AppConfig.flagOn);
    }
}
