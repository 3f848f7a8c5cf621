/*
 * Shows the money-transfer customer's beneficiaries in three swipeable tabs (beneficiary list,
 * transactions, add beneficiary) and shows the session's wallet balance and transfer limit above
 * them. onCreate fills the balance texts, sends two network requests and builds the pager and tab
 * strip in that order. Both requests report back to onStatus on this activity. A reply with status
 * "0" replaces the pager adapter and redraws the tab views, so the tabs are built once at start
 * and again after each successful reply.
 */
package com.midadex.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.spdmr.dmrfragments.AddBeneficiaryFragment;
import com.midadex.spdmr.dmrfragments.BeneficiaryListFragment;
import com.midadex.spdmr.dmrfragments.TransactionListFragment;
import com.midadex.spdmr.sprequestdmr.BankListRequest;
import com.midadex.spdmr.sprequestdmr.BeneficiaryListRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * class is used to show bene list transaction list and
 * add new beneficiary
 */
public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements StatusListener {
    public static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Context context;
    public Bundle bundle;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and passed to both requests, so every reply arrives in
     * onStatus.
     */
    public StatusListener responseListener;
    public TextView cardText, limitText;
    public ImageView backImage;

    static {
        // Lets AppCompat load vector drawables from resources outside its own widgets, such as the
        // compound drawables set on the tab views in setupTabs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * initialize views
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);
        context = SPAddBeneAndBeneDataTabsActivity.this;
        bundle = savedInstanceState;
        responseListener = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);

        cardText = findViewById(R.id.card);
        // The balance goes through Double before being shown, so a whole amount such as 1500 is
        // shown as "1500.0".
        cardText.setText(AppConfig.cardBalanceMessage + Double.valueOf(session.getWalletBalanceValue()).toString());

        limitText = findViewById(R.id.limit);
        limitText.setText(AppConfig.transferLimitMessage + Double.valueOf(session.getRemitLimitAvailable()).toString());

        backImage = findViewById(R.id.back);
        backImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SPAddBeneAndBeneDataTabsActivity.this.onBackPressed();
                    }
                });
        // Any exception here is logged to Crashlytics and swallowed. The remaining steps are
        // skipped, but the activity stays open.
        try {
            // Both requests go out before the pager exists. The tabs built below show first, and
            // onStatus rebuilds them once a request replies with "0".
            loadBeneficiaries();
            loadTransactions(session.getCustomerNumber());
            viewPager = findViewById(R.id.viewpager);
            // The adapter must be set before setupWithViewPager, because the tab strip creates one
            // tab for each page the adapter reports.
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must come after setupWithViewPager: getTabAt returns null until the tabs exist, and
            // the resulting exception stops setup.
            setupTabs();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * get setup custom tabs and tabs images name define
     */
    public final void setupTabs() {
        TextView title1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        title1.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        title1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        // Tab indices 0, 1 and 2 match the order of addTab calls in setupViewPager. Reordering
        // pages there needs the same change here.
        tabLayout.getTabAt(0).setCustomView(title1);

        TextView title2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        title2.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        title2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(title2);

        TextView title3 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        title3.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        title3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(title3);

    }

    /**
     * get setup view pager list and get fragments name
     */
    public final void setupViewPager(ViewPager viewPager) {
        // Each call creates a new adapter with new fragment instances. When onStatus calls this,
        // the old adapter is replaced rather than refreshed.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addTab(new TransactionListFragment(), "Transactions");
        adapter.addTab(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * pager adapter that holds the tab fragments and their titles
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists. addTab appends to both, so index i in each
         * describes the same page.
         */
        public final List<Fragment> fragments = new ArrayList<Fragment>();
        public final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // number of pages
        @Override
        public int getCount() {
            // Three after setupViewPager, which is why setupTabs can address tabs 0 to 2.
            return fragments.size();
        }

        // title of the page at position
        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout reads these titles to label tabs. setupTabs then covers them with custom
            // views.
            return titles.get(position);
        }

        // fragment of the page at position
        @Override
        public Fragment getItem(int position) {
            // Returns the instance added by addTab rather than creating one. FragmentPagerAdapter
            // calls this only when the page's fragment is not already in the manager.
            return fragments.get(position);
        }
    }

    /**
     * @param status   get status here
     * @param response get response here and get action show according status
     *                 If status is 0 rebuild the pages and tabs, otherwise show
     *                 error dialog box according response.
     */
    @Override
    public void onStatus(String status, String response) {
        try {
            // Called first for every status. Because only loadTransactions shows the dialog, the
            // first reply from either request closes it.
            hideProgress();
            // On "0" the pager gets a new adapter, and the tab strip fills again with plain
            // titles, so setupTabs runs again to restore the icons and texts. This depends on
            // viewPager having been set in onCreate.
            if (status.equals("0")) {
                setupViewPager(viewPager);
                setupTabs();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(
                        getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * show and hide progress on demand
     */
    public final void showProgress() {
        // The isShowing checks make repeated show or hide calls do nothing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * create a method for Bank list
     */
    public void loadBeneficiaries() {
        try {
            // When offline, only a warning dialog is shown. No request is sent, so onStatus is not
            // called for this load.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Sends only the API token and format, to the banks URL. The reply still goes to
                // onStatus like the other request.
                BankListRequest.getInstance(getApplicationContext()).sendRequest
                        (responseListener, AppConfig.spaisaBanksUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(
                        getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * create a method for Beneficiary list
     */
    public void loadTransactions(String customerNumber) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // This is the only load that shows the progress dialog. It is not cancelable, so
                // the user waits until a reply calls hideProgress.
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // The session value is "d" followed by the current time in milliseconds, so each
                // call sends a different value unless two calls fall in the same millisecond.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, customerNumber);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                BeneficiaryListRequest.getInstance(getApplicationContext()).sendRequest
                        (responseListener, AppConfig.spaisaBeneficiariesUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(
                        getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
