/*
 * Hosts three fragment pages in a ViewPager with icon tabs: a beneficiary list, a transaction list
 * and a beneficiary form. onCreate stores this activity in AppConfig.appContext, titles the
 * toolbar from ModelStore.clareStore and the session's customer number, then calls setupViewPager.
 * setupViewPager installs the adapter and picks the opening page by whether
 * ModelStore.clareBeneficiaries is empty. It then binds the TabLayout, and only after that does
 * setupTabs replace each tab's view. Exceptions during this setup are logged to Crashlytics rather
 * than thrown.
 */
package com.midadex.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clarefragments.BeneficiaryListFragment;
import com.midadex.clare.clarefragments.CreateBeneficiaryFragment;
import com.midadex.clare.clarefragments.TransactionListFragment;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements StatusListener{
    public static final String TAG = "MoneyIconTextTabsActivity";
    public StatusListener callback;
    public Context context;
    public Bundle savedState;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ProgressDialog progressDialog;
    public SessionManager appSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry, unlike the transfer screen, which forces it visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);
        context = MoneyIconTextTabsActivity.this;
        // Stores this activity in the static AppConfig.appContext, where other code can reach it.
        AppConfig.appContext = MoneyIconTextTabsActivity.this;
        savedState = savedInstanceState;
        callback = this;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // The title is the store's title followed by the customer number in brackets. For example,
        // a title "Money" and number "12345" give "Money( 12345 )".
        toolbar.setTitle("" + ModelStore.clareStore.getTitle() + "" + "( " + appSession.getCustomerNumber() + " )");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Field initializers run at construction, so both page indexes already hold values
            // here, before setupViewPager reads them.
            currentPageIndex = 0;
            setupViewPager();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void setupViewPager() {
        try {
            viewPager = findViewById(R.id.viewpager);
            setupAdapter(viewPager);
            viewPager.setCurrentItem(currentPageIndex);

            // With at least one beneficiary the first page stays. With none, defaultPageIndex 2
            // opens the form page, which setupAdapter adds third.
            if (ModelStore.clareBeneficiaries.size() > 0) {
                viewPager.setCurrentItem(currentPageIndex);
            } else {
                viewPager.setCurrentItem(defaultPageIndex);
            }

            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, so it must run after
            // setupAdapter and before setupTabs, which fetches tabs 0 to 2.
            tabLayout.setupWithViewPager(viewPager);
            setupTabs();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Expects exactly the three pages added in setupAdapter. getTabAt returns null for a missing
     * index, and the call on that null would throw into setupViewPager's catch block.
     */
    public final void setupTabs() {
        TextView tab1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab1.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab1);

        TextView tab2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab2.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab2);

        TextView tab3 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab3.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab3);
    }

    /**
     * The order of adding fixes the tab order: index 0 is the beneficiary list, 1 the transactions
     * and 2 the form, matching setupTabs and defaultPageIndex.
     */
    public final void setupAdapter(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiary");
        adapter.addFragment(new TransactionListFragment(), "Transaction");
        adapter.addFragment(new CreateBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empty, so any status delivered to this activity is ignored.
     */
    @Override
    public void onStatus(String status, String message) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public int currentPageIndex = 0;
    public int defaultPageIndex = 2;

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so one
     * position indexes both.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> pageTitles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            pageTitles.add(title);
        }

        // page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
