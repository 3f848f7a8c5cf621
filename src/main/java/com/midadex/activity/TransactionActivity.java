/*
 * Lets the user search transactions by text and shows the matches in a list that can be filtered
 * locally. A tap on search_btn1 checks the input field, then fetchTransactions sends the session
 * token, the text and a format value through TransactionListRequestManager, with this activity as
 * the listener. The outcome comes back only through onStatus, which dismisses the progress dialog
 * first and, on a TRANS status, has showTransactions build a fresh adapter over
 * ModelStore.r0Records. A separate search bar, shown and hidden by two buttons, narrows the list
 * already on screen as the user types.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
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

import com.midadex.R;
import com.midadex.adapter.TransactionAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.TransactionListRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks for the three search buttons and receives request outcomes as the StatusListener.
 */
public class TransactionActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = TransactionActivity.class.getSimpleName();
    /**
     * Both context and statusListener hold this activity; statusListener is what the request
     * manager calls back, so results arrive in onStatus.
     */
    public Context context;
    public StatusListener statusListener;
    public SessionManager appSession;

    public Toolbar toolbar;
    /**
     * Created non-cancelable in onCreate, so once shown only hideProgress, reached from onStatus,
     * dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * searchField narrows the list already on screen, while searchTransField holds the text sent
     * to the server.
     */
    public EditText searchField, searchTransField;
    public LinearLayout searchBar;
    /**
     * Null until the first TRANS status arrives; each later TRANS status replaces it with a new
     * adapter.
     */
    public TransactionAdapter adapter;
    public CoordinatorLayout coordinatorLayout;


    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the keyboard stays closed when the window first gains
        // focus, even though the layout holds EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);

        context = this;
        statusListener = this;
        appSession = new SessionManager(context);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.search_trans));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the hidden-keyboard mode again before leaving the screen.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                TransactionActivity.this.onBackPressed();
            }
        });

        // search_btn and search_x only show and hide the local filter bar; search_btn1, wired
        // below, starts the server search.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        searchTransField = (EditText) findViewById(R.id.search_trans);


        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it while a request is out.
        progressDialog.setCancelable(false);
        findViewById(R.id.search_btn1).setOnClickListener(this);

    }

    /**
     * Sends the text as the search-text parameter, and the result comes back only through
     * onStatus. When offline no request goes out and the progress dialog is never shown.
     */
    public final void fetchTransactions(String inputTrans) {
        try {

            // The connectivity check comes before showProgress, so a failed check never leaves the
            // non-cancelable dialog waiting for a callback.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                // The map holds three entries: the session's API token, the trimmed text passed in
                // from onClick, and the JSON format value. All keys come from AppConfig.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.textKey, inputTrans);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                TransactionListRequestManager.getInstance(context).sendRequest(statusListener, AppConfig.transactionSearchUrl, params);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            // Exceptions are logged to Crashlytics under TAG and not rethrown, so the caller in
            // onClick goes on to clear the field and hide the keyboard.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // method responsible for transaction list
    public void showTransactions() {
        // Runs on each TRANS result. A new adapter is built over ModelStore.r0Records as it
        // is at that moment, so the list must already be filled when this status arrives.
        try {
            // Sets the static AppConfig.flagOn each time a result list is shown.
            AppConfig.flagOn = true;
            // get list from model class
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);


            adapter = new TransactionAdapter(context, ModelStore.r0Records);

            // Declares that the RecyclerView's size does not depend on its content, so changes to
            // the items do not force a relayout of the view itself.
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Both item callbacks are empty, so tapping or long-pressing a row does nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            // The watcher is attached only here, so typing in the filter bar has no effect until
            // the first TRANS result has built an adapter.
            searchField = (EditText) findViewById(R.id.search_field);
            // Adding Listener
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Lower-cased with the device locale before filtering, so "ABC12" becomes
                    // "abc12"; the matching itself is done in TransactionAdapter.filter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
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

    public final void hideProgress() {
        // The check lets onStatus call this even when no dialog is open.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        // The check stops a second request made while one is pending from showing the dialog
        // again.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    @Override
    public void onStatus(String statustype, String message) {
        try {
            // Dismissed before branching, so every status, including one that makes the code below
            // throw, ends with the dialog hidden.
            hideProgress();

            // statustype is compared exactly. TRANS shows the list, ELSE and ERROR show the
            // message text passed in, and any other value falls back to the generic server string.
            if (statustype.equals("TRANS")) {
                showTransactions();
            } else if (statustype.equals("ELSE")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (statustype.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                // Nothing is sent unless validateInput passes. The field is cleared once
                // fetchTransactions returns, so after that the text exists only in the request
                // parameters.
                case R.id.search_btn1:
                    try {
                        if (validateInput()) {
                            fetchTransactions(searchTransField.getText().toString().trim());
                            searchTransField.setText("");
                            InputMethodManager imn = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus returns null when no view holds focus; the exception
                            // this raises is caught by the inner handler below.
                            imn.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        try {
                            // The inner handler clears the text again, so the field ends up empty
                            // whichever step failed.
                            searchTransField.setText("");

                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        } catch (Exception e1) {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                            e1.printStackTrace();
                        }

                    }
                    break;

                case R.id.search_btn:

                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Hiding the bar also clears searchField. Once a list is shown, that fires the
                    // text watcher, which filters with an empty string.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } catch (Exception e) {
                        // ignored
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final boolean validateInput() {

        try {
            // The text is trimmed first, so input of only spaces counts as empty: "  " trims to
            // length 0, and the enter-search warning appears.
            if (searchTransField.getText().toString().trim().length() < 1) {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search)).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when the check itself threw, so a failure there counts as invalid input and
        // no request is sent.
        return false;
    }

}
