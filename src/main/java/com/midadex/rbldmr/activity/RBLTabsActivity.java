/*
 * Shows a three-page tabbed screen (beneficiaries, transactions, add beneficiary) for the remitter
 * stored in SessionManager, with the remitter's name, gender icon and monthly limit in the header.
 * onCreate registers this activity as every listener it needs, including two static AppConfig
 * fields, then calls setupViews. setupViews sends the history, bank-list and beneficiary-list
 * requests, builds the pager and tab headers, and fills the header. Replies come back through
 * onStatus, where "BDL0" rebuilds the pager and picks the page to show. onResult stores a
 * requested tab and runs setupViews again, so every request is re-sent and the pager is rebuilt.
 */
package com.midadex.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.rbldmr.listener.RblResultListener;
import com.midadex.rbldmr.rblfragment.BeneficiaryListFragment;
import com.midadex.rbldmr.rblfragment.CreateBeneficiaryFragment;
import com.midadex.rbldmr.rblfragment.TransactionListFragment;
import com.midadex.rbldmr.rblrequestmanager.BeneficiaryListManager;
import com.midadex.rbldmr.rblrequestmanager.TransactionHistoryManager;
import com.midadex.appstate.utils.AppStore;
import com.midadex.spdmr.sprequestdmr.BankListRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity implements all three callback interfaces itself, so responseListener, listener and
 * rblListener all hold this same instance.
 */
public class RBLTabsActivity extends AppCompatActivity implements StatusListener, OnSessionResultListener,
        RblResultListener {
    public static final String TAG = "RBLTabsActivity";
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ImageView genderImage;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Compared with equals against the session gender, so only an exact, case-sensitive "FEMALE"
     * switches the icon.
     */
    public String femaleCode = "FEMALE";
    public TextView backButton, limitText, senderNameText;
    public StatusListener responseListener;
    public RblResultListener rblListener;
    public SessionManager sessionManager;
    public ProgressDialog progressDialog;
    public Context context;
    public Bundle savedInstanceState;
    public OnSessionResultListener listener;
    /**
     * selectedTab is the page shown after a "BDL0" reply when transaction records exist.
     * fallbackTab 2 is the index of the "Add" page, the third fragment added in setupViewPager.
     */
    public int selectedTab = 0, fallbackTab = 2;

    static {
        // Runs once when the class loads, before any instance exists, and affects vector drawable
        // loading for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the content view is inflated so the keyboard stays hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);
        context = RBLTabsActivity.this;
        this.savedInstanceState = savedInstanceState;
        responseListener = this;
        listener = this;
        rblListener = this;
        // These static fields let other components call back into this activity; each new instance
        // overwrites the references left by an earlier one.
        AppConfig.listenerSeven = this;
        AppConfig.rblDmrListener = this;
        // Each new instance starts from AppConfig.zeroIndex; only onResult changes the tab
        // afterwards.
        selectedTab = AppConfig.zeroIndex;
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so while the beneficiary list loads only hideProgress can close it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        genderImage = findViewById(R.id.gender);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SWITCH TO PREVIOUS ACTIVITY
                onBackPressed();
            }
        });
        senderNameText = findViewById(R.id.sendername);
        limitText = findViewById(R.id.limit);
        // Must come after the findViewById calls above, because setupViews writes to the header
        // views.
        setupViews();

    }

    /**
     * The requests run asynchronously, so the pager is first built before any reply arrives. Tab
     * headers are set after setupWithViewPager because that call creates the tabs from the
     * adapter's titles. Any exception skips the remaining steps and is logged to Crashlytics.
     */
    public final void setupViews() {
        try {
            fetchRemitterProfile();
            sendSpdmrRequest();
            fetchBeneficiaryList();
            //set viewpager with tab layout
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            //find tablayout from layout
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            if (sessionManager.getGender().equals(femaleCode)) {
                // Only the female case changes the image; otherwise the layout's default drawable
                // stays.
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameText.setText((sessionManager.getSenderName()));
            // Double's toString always shows a decimal part, e.g. a limit of 25000 is shown as
            // "25000.0".
            limitText.setText("Available Monthly Limit ₹ " + (Double.valueOf(sessionManager.getSenderLimit()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSessionResult(SessionManager session, TransactionResult payeeDetails, String status, String message) {
        try {
            if (session != null) {
                senderNameText.setText((session.getSenderName()));
                limitText.setText("Available Monthly Limit ₹ " + (Double.valueOf(session.getSenderLimit()).toString()));
            } else {
                senderNameText.setText((sessionManager.getSenderName()));
                limitText.setText("Available Monthly Limit ₹ " + (Double.valueOf(sessionManager.getSenderLimit()).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Any reply, whatever its status, dismisses the dialog that fetchBeneficiaryList
            // opened.
            hideProgress();
            if (status.equals("BDL0")) {
                // Rebuilding the adapter creates fresh fragments, so the pages are rebuilt from
                // the newly loaded data.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTab);
                // The page is chosen by whether AppStore.transactionRecords has entries: with 3
                // records the stored selectedTab is shown; with 0 records page 2, the Add page, is
                // shown.
                if (AppStore.transactionRecords.size() > 0) {
                    viewPager.setCurrentItem(selectedTab);
                } else {
                    viewPager.setCurrentItem(fallbackTab);
                }
                // Repeated because connecting a new adapter recreates the tabs from its titles,
                // which drops the custom header views.
                setupTabIcons();
            } else if (status.equals("RGH0")) {

            } else if (status.equals("RGH1")) {
                // "RGH0" needs nothing beyond the dialog dismissal above, while "RGH1" shows the
                // server message as a toast.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (status.equals("ERROR")) {
                // "ERROR" and any unrecognised status show the same warning dialog with the server
                // message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests the bank list. The reply goes to responseListener, which is this activity, so it
     * arrives in onStatus. No progress dialog is shown for this request.
     */
    public void sendSpdmrRequest() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                BankListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.spaisaBanksUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public final void hideProgress() {
        // The isShowing check makes repeated calls harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void setupTabIcons() {
        // Each call inflates new header views with no parent. The code calls getTabAt for 0, 1 and
        // 2, so the tab count must match the three pages from setupViewPager.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    public final void setupViewPager(ViewPager viewPager) {
        // Every call creates a new adapter and new fragment instances. The add order fixes the
        // page indices 0, 1 and 2 that setupTabIcons and fallbackTab depend on.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionListFragment(), "Transactions");
        adapter.addFragment(new CreateBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResult(int selectedTabValue, String benValue, String userCode) {
        try {
            selectedTab = selectedTabValue;
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps fragments and titles as parallel lists; addFragment appends to both so index i always
     * pairs a page with its title.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one, so each fragment belongs to
            // the adapter built in setupViewPager.
            return fragments.get(position);
        }
    }

    /**
     * Sends the RBL session ID and remitter code to the history URL through
     * TransactionHistoryManager. The reply is delivered to onStatus like the other requests.
     */
    public void fetchRemitterProfile() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("RemitterCode", sessionManager.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransactionHistoryManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.rblHistoryUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public void fetchBeneficiaryList() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // The message is set before showing, so the dialog opens with the please-wait
                // text. This is the only request that shows progress.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("RemitterCode", sessionManager.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Its "BDL0" reply is what triggers the pager rebuild and the page choice in
                // onStatus.
                BeneficiaryListManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.rblQueryBeneficiaryListUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
