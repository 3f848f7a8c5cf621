/*
 * Lists the users of one role, taken from the roleKey extra and defaulting to Vendor. The screen
 * offers pull-to-refresh, a local text filter and a server-side name search; when the logged-in
 * user is an MDealer and the list is Vendor, it also offers a FOS name filter. fetchUsers and
 * searchUsers build parameter maps and hand them to one of three request managers, with this
 * activity as the listener. Every outcome returns through onStatus, which stops the progress
 * dialog and the refresh animation and then branches: USER rebuilds the RecyclerView over
 * ModelStore.userList, and FOSUSER rebuilds the spinner from ModelStore.fosList. Both local
 * filters act only on the adapter made by the latest USER status.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.UserListAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.FosUserRequestManager;
import com.midadex.requestmanager.UserListRequestManager;
import com.midadex.requestmanager.UserSearchRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks for the search-bar toggles and the search button, and receives the results of
 * every request it sends as the StatusListener.
 */
public class UserListActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = UserListActivity.class.getSimpleName();
    public Context context;
    /**
     * Holds this activity. It is passed to every request manager, so their callbacks reach
     * onStatus.
     */
    public StatusListener responseListener;
    public SessionManager appSession;

    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public EditText searchField, userNameField;
    public LinearLayout searchBar;
    public UserListAdapter adapter;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The role whose users are listed. It is replaced by the roleKey extra when the intent carries
     * extras, and it is sent as the role parameter of the initial and refresh requests.
     */
    public String userType = "Vendor";
    /**
     * The spinner entries; both branches of populateFosSpinner put defaultFosLabel at index 0.
     */
    public ArrayList<String> fosNames;
    public Spinner fosSpinner;
    /**
     * The placeholder entry that the spinner's selection listener ignores. selectedFos starts at
     * this value and then tracks the spinner's current text.
     */
    public String defaultFosLabel = "--Select Fos--";
    public String defaultDealerId = "0";
    public String selectedFos = defaultFosLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);

        context = this;
        responseListener = this;
        appSession = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);


        toolbar = findViewById(R.id.toolbar);
        appSession = new SessionManager(getApplicationContext());
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The cast to String throws if the extra has another type. That exception is only
                // printed, and the assignment does not happen, so userType stays Vendor.
                userType = (String) extras.get(AppConfig.roleKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Vendor, Dealer and MDealer each get their own title string; any other role gets
        // user_list_V.
        if (userType.equals("Vendor")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_D));
        } else if (userType.equals("Dealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_S));
        } else if (userType.equals("MDealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));
        } else
            toolbar.setTitle(getResources().getString(R.string.user_list_V));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // Non-cancelable. It is shown only when a request passes flag true, and onStatus dismisses
        // it.
        progressDialog.setCancelable(false);

        // Loads the first list with the shared AppConfig.flagOff as the flag, so that constant
        // decides whether the dialog appears. userType decides the role that is sent.
        fetchUsers(AppConfig.defaultRows, "Userlist", AppConfig.flagOff, userType);

        try {

            // On pull-to-refresh in the MDealer and Vendor case, the spinner is rebuilt first from
            // the FOS list already held in ModelStore, with no new FOS request; then the user list
            // is reloaded.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (appSession.getRole().equals("MDealer") && userType.equals("Vendor")) {
                        populateFosSpinner();
                    }
                    fetchUsers(AppConfig.defaultRows, "Userlist", AppConfig.flagOff, userType);
                }
            });
            // Only an MDealer viewing Vendors sees the spinner and sends a Dealer request. That
            // request reaches the FOS manager only if AppConfig.zeroText equals "0", which is the
            // check in fetchUsers.
            if (appSession.getRole().equals("MDealer") && userType.equals("Vendor")) {
                fetchUsers(AppConfig.defaultRows, AppConfig.zeroText, false, "Dealer");
                findViewById(R.id.spinner).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.spinner).setVisibility(View.GONE);
            }
            fosSpinner = (Spinner) findViewById(R.id.fosname);
            fosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // The selected name is lower-cased and passed to the adapter's filter.
                        // Choosing the placeholder, or choosing any entry before a USER list
                        // exists, leaves the adapter's current filter untouched.
                        selectedFos = fosSpinner.getSelectedItem().toString();
                        if (adapter != null && !selectedFos.equals(defaultFosLabel)) {
                            adapter.filter(selectedFos.toLowerCase(Locale.getDefault()));
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // userNameField feeds the server search; searchField only narrows the list already shown.
        userNameField = (EditText) findViewById(R.id.user_name);

        findViewById(R.id.search).setOnClickListener(this);

    }


    /**
     * Builds the spinner entries from ModelStore.fosList, with the placeholder first and each FOS
     * name after it. Names A and B give ["--Select Fos--", A, B], while a null or empty list gives
     * only the placeholder. A new ArrayAdapter is set on the spinner on each call.
     */
    public final void populateFosSpinner() {
        try {

            if (ModelStore.fosList != null && ModelStore.fosList.size() > 0) {
                fosNames = new ArrayList<>();
                fosNames.add(0, defaultFosLabel);

                // j runs one ahead of i, so each name lands after the placeholder at index 0: i=0
                // goes to j=1, and i=1 goes to j=2.
                for (int i = 0, j = 1; i < ModelStore.fosList.size(); i++, j++)
                    fosNames.add(j, ModelStore.fosList.get(i).getName());


                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fosNames);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                fosSpinner.setAdapter(spinnerArrayAdapter);
            } else {
                fosNames = new ArrayList<>();
                fosNames.add(0, defaultFosLabel);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fosNames);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                fosSpinner.setAdapter(spinnerArrayAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends a user list request for the given role to AppConfig.usersUrl. rows is not put into the
     * map, and did only picks the manager. For example, fetchUsers(rows, "Userlist", f, "Dealer")
     * goes to UserListRequestManager, because did is not "0". flag only decides whether the
     * blocking dialog is shown.
     */
    public final void fetchUsers(String rows, String did, final boolean flag, String role) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                if (flag) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.roleKey, role);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // a dealer list requested with did "0" fills the FOS spinner
                if (role.equals("Dealer") && did.equals("0"))
                    FosUserRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.usersUrl, params);
                else
                    UserListRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.usersUrl, params);

            } else {
                // When offline no onStatus call follows, so the pull-to-refresh animation is
                // stopped here directly.
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Searches users by name at AppConfig.searchUserUrl, with the text under inputKey. did is not
     * read, and no role is sent. As in fetchUsers, flag only controls the dialog, and any result
     * comes back through onStatus.
     */
    public final void searchUsers(String inp, String did, final boolean flag) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                if (flag) {
                    progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.inputKey, inp);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                UserSearchRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.searchUserUrl, params);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    // method responsible for user list
    public void showUserList() {
        try {
            // Sets the static AppConfig.flagOn each time a list is shown.
            AppConfig.flagOn = true;
            // get list from model class
            recyclerView = (RecyclerView) findViewById(R.id.activity_listview);

            // Rebuilt over ModelStore.userList on every USER status. The spinner and text filters
            // call filter on whichever adapter is current, and the third constructor argument is
            // passed as null.
            adapter = new UserListAdapter(this, ModelStore.userList, null);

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

            // The watcher is attached only once a list exists, since afterTextChanged calls
            // adapter.filter; before the first USER status, typing in the filter bar has no
            // effect.
            searchField = (EditText) findViewById(R.id.search_field);
            // Adding Listener
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Lower-cased with the device locale, so "Ravi" becomes "ravi" before it
                    // reaches UserListAdapter.filter.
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

    /***
     * hide progress bar
     */
    public final void hideProgress() {
        // The check lets onStatus call this for requests sent with flag false, when no dialog was
        // shown.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /***
     * show progress bar
     */
    public final void showProgress() {
        // The check stops a second request made while one is pending from showing the dialog
        // again.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    @Override
    public void onStatus(String statustype, String message) {
        try {
            hideProgress();
            // Both progress indicators are reset before branching, so any status, even an
            // unrecognised one, ends the dialog and the pull-to-refresh animation.
            swipeRefreshLayout.setRefreshing(false);
            if (statustype.equals("USER")) {
                showUserList();
            } else if (statustype.equals("FOSUSER")) {
                populateFosSpinner();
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

                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);

                    break;
                case R.id.search_x:
                    // Hiding the bar also closes the keyboard that belongs to its window; a
                    // failure there is only printed, and the rest of the step still runs.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing searchField fires its watcher, so once a list is shown the adapter
                    // is filtered with an empty string.
                    searchField.setText("");
                    break;
                case R.id.search:

                    try {
                        if (validateInput()) {
                            // Passes flag true, so the dialog blocks input until onStatus. The
                            // name field is cleared once searchUsers returns.
                            searchUsers(userNameField.getText().toString().trim(), null, true);
                            userNameField.setText("");
                        }
                        // The keyboard is hidden whether or not validation passed, using the
                        // search bar's window token.
                        InputMethodManager imn = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imn.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        try {


                            // Failures in this branch are only printed, not sent to Crashlytics.
                            e.printStackTrace();
                        } catch (Exception e1) {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                            e1.printStackTrace();
                        }

                    }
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
            // The text is trimmed first, so "  " gives length 0, shows the username warning and
            // returns false.
            if (userNameField.getText().toString().trim().length() < 1) {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.username_name)).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when the check threw, so onClick treats the input as invalid and sends no
        // search.
        return false;
    }

}
