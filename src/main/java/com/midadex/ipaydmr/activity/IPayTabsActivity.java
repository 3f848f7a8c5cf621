/*
 * Dashboard for a remitter, built from SessionManager values: a header with name and mobile, the
 * total, consumed and remaining limits, a KYC banner, and a three-page pager of beneficiaries,
 * transactions and add-beneficiary. loadDashboard sends the history and remitter-details requests,
 * fills the labels and builds the pager. Results come back through onStatus. onCreate also
 * publishes this activity in two static AppConfig listener fields, through which other code can
 * reach onSessionResult and onResult. These callbacks redraw the limit labels and, for some result
 * types, recreate the pager and reapply the custom tab views. The DmrStore beneficiary count
 * decides whether the pager opens on tabIndex or on the Add page.
 */
package com.midadex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ipaydmr.ipayfragment.AddBeneficiaryFragment;
import com.midadex.ipaydmr.ipayfragment.BeneficiaryListFragment;
import com.midadex.ipaydmr.ipayfragment.RemitterListFragment;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterDetailsRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.TransactionHistoryRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.rbldmr.listener.RblResultListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPayTabsActivity extends AppCompatActivity implements View.OnClickListener, StatusListener,
        OnSessionResultListener, RblResultListener {
    public static final String TAG = IPayTabsActivity.class.getSimpleName();
    /**
     * Static, so the two-second double-press window is shared by every instance and is not reset
     * when the activity is recreated.
     */
    public static long lastBackPressTime;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Context context;
    public StatusListener listener;
    public OnSessionResultListener remitterListener;
    public RblResultListener rblListener;
    public SessionManager session;
    public Bundle bundle;
    /**
     * tabIndex is the page opened when beneficiaries exist. defaultTabIndex 2 is the Add page,
     * third in the order used by setupPagerAdapter.
     */
    public int tabIndex = 0, defaultTabIndex = 2;
    public TextView senderNameView;
    public TextView totalLimitView;
    public TextView totalConsumedView;
    public TextView totalRemainingView;
    public TextView kycView;
    public String gender = "FEMALE";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Exits only when the previous press was under 2000 ms ago. Presses at t and t+1500 exit;
        // presses at t and t+2500 show the snackbar twice. The first press in the process always
        // shows the snackbar, since the stored time starts at 0.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // Stored after every press, so each press opens a new two-second window whether or not it
        // exited.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ipaykyc:
                    try {
                        // The banner opens the KYC upload screen only while status is "0" and
                        // documents are "REQUIRED"; in any other state a tap just hides it.
                        if (session.getIpayKycStatus().equals("0") &&
                                session.getIpayKycDocs().equals("REQUIRED")) {
                            startActivity(new Intent(context, IPayKycActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden. It is set before super.onCreate and before the layout is
        // inflated.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        context = this;
        bundle = savedInstanceState;
        listener = this;
        remitterListener = this;
        rblListener = this;
        // Publishing this activity in static AppConfig fields lets other screens deliver session
        // and tab results here; each new instance replaces the previous reference.
        AppConfig.listenerTen = this;
        AppConfig.rblDmrListener2 = this;
        // Reset on each creation, so the pager starts on Beneficiaries unless the beneficiary list
        // is empty or onResult later changes the index.
        tabIndex = 0;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        senderNameView = findViewById(R.id.sendername);
        totalLimitView = findViewById(R.id.totallimit);
        totalConsumedView = findViewById(R.id.totalconsumed);
        totalRemainingView = findViewById(R.id.totalremaining);

        kycView = findViewById(R.id.ipaykyc);
        findViewById(R.id.ipaykyc).setOnClickListener(this);
        // Three banner states. Documents "REQUIRED" gives a tappable upload prompt; "UPLOADED"
        // turns it into a non-clickable orange marquee; any other combination hides it.
        if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("REQUIRED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycView.setText(AppConfig.uploadKycMessage);
        } else if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("UPLOADED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycView.setBackgroundResource(R.drawable.ic_transparent);
            kycView.setClickable(false);
            kycView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycView.setHorizontallyScrolling(true);
            kycView.setSingleLine(true);
            // The name and pending message are repeated to give the marquee more text to scroll.
            // setSelected(true) below starts the scrolling, because a single-line marquee runs
            // only while its view is selected or focused.
            kycView.setText(Html.fromHtml("  " + session.getIpayName() + " " + AppConfig.kycPendingMessage + "  " + session.getIpayName() + " " + AppConfig.kycPendingMessage));
            kycView.setSelected(true);
            kycView.setTextColor(Color.parseColor("#FF9900"));
        } else {
            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
        }
        loadDashboard();
    }

    /**
     * Sends both requests and then builds the pager. The tab choice reads DmrStore.beneficiaries
     * as it stands when that check runs.
     */
    public final void loadDashboard() {
        try {
            fetchBeneficiaryList();
            fetchRemitterDetails();
            viewPager = findViewById(R.id.viewpager);
            setupPagerAdapter(viewPager);
            // This first setCurrentItem is overridden just below: a non-empty beneficiary list
            // opens tabIndex, and an empty one opens the Add page.
            viewPager.setCurrentItem(tabIndex);
            if (DmrStore.beneficiaries.size() > 0) {
                viewPager.setCurrentItem(tabIndex);
            } else {
                viewPager.setCurrentItem(defaultTabIndex);
            }
            tabLayout = findViewById(R.id.tabs);
            // Tabs are created from the adapter's three pages; this must happen before
            // setupTabIcons, which looks them up by index.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // The total limit is remaining plus consumed, parsed as whole numbers: "15000" and
            // "10000" give 25000, shown as "25000.0". A decimal string such as "100.5" makes
            // parseInt throw, and the catch leaves the labels as they were.
            int actualLimit = Integer.parseInt(session.getIpayRemainingLimit()) +
                    Integer.parseInt(session.getIpayConsumedLimit());
            senderNameView.setText(session.getIpayName() + " ( " + AppConfig.countryCodePrefix + session.getIpayCustomer() + " )");
            totalLimitView.setText(AppConfig.totalLimitLabel + Double.valueOf(actualLimit).toString());
            totalConsumedView.setText(AppConfig.consumedLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
            totalRemainingView.setText(AppConfig.remainingLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each call creates a new adapter with fresh fragment instances in a fixed order: 0
     * Beneficiaries, 1 Transactions, 2 Add. setupTabIcons and defaultTabIndex both rely on that
     * order.
     */
    public final void setupPagerAdapter(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new RemitterListFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    public final void setupTabIcons() {
        // Custom views replace the adapter titles. This must run after the TabLayout has its tabs,
        // since getTabAt returns null for a missing index. It must run again after each new
        // adapter, because a TabLayout set up with a ViewPager rebuilds its tabs when the adapter
        // changes.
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

    /**
     * Redraws the same header and limit labels as loadDashboard. It uses the session supplied with
     * the result when there is one, and this activity's own session otherwise.
     */
    @Override
    public void onSessionResult(SessionManager session, TransactionResult payeeDetails, String type, String message) {
        try {
            if (session != null) {
                int actualLimit = Integer.parseInt(session.getIpayRemainingLimit()) + Integer.parseInt(session.getIpayConsumedLimit());
                senderNameView.setText(session.getIpayName() + " ( " + AppConfig.countryCodePrefix + session.getIpayCustomer() + " )");
                totalLimitView.setText(AppConfig.totalLimitLabel + Double.valueOf(actualLimit).toString());
                totalConsumedView.setText(AppConfig.consumedLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
                totalRemainingView.setText(AppConfig.remainingLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
            } else {
                int actualLimit = Integer.parseInt(this.session.getIpayRemainingLimit()) +
                        Integer.parseInt(this.session.getIpayConsumedLimit());
                senderNameView.setText(this.session.getIpayName() + " ( " + AppConfig.countryCodePrefix + this.session.getIpayCustomer() + " )");
                totalLimitView.setText(AppConfig.totalLimitLabel + Double.valueOf(actualLimit).toString());
                totalConsumedView.setText(AppConfig.consumedLabel + Double.valueOf(this.session.getIpayConsumedLimit()).toString());
                totalRemainingView.setText(AppConfig.remainingLabel + Double.valueOf(this.session.getIpayRemainingLimit()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the API token and the customer mobile to the remitter-details URL, with this activity
     * as listener. The progress dialog opened here is closed in onStatus. Offline, a warning is
     * shown instead.
     */
    public final void fetchRemitterDetails() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                param.put("mobile", session.getIpayCustomer());
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                RemitterDetailsRequestManager.getInstance(context).sendRequest(listener,
                        AppConfig.ipayRemitterDetailsUrl, param);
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

    /**
     * Each result first closes the progress dialog. "TXN" refreshes the labels and rebuilds the
     * pager with the same tab rule as loadDashboard. "IPAYH0" rebuilds it on tabIndex without that
     * rule. "IPAYH1" and "RGH1" show the message as a toast. Any other type shows it in a warning
     * dialog.
     */
    @Override
    public void onStatus(String type, String message) {
        try {
            dismissProgress();
            if (type.equals("TXN")) {
                int actualLimit = Integer.parseInt(session.getIpayRemainingLimit()) + Integer.parseInt(session.getIpayConsumedLimit());
                senderNameView.setText(session.getIpayName() + " ( " + AppConfig.countryCodePrefix + session.getIpayCustomer() + " )");
                totalLimitView.setText(AppConfig.totalLimitLabel + Double.valueOf(actualLimit).toString());
                totalConsumedView.setText(AppConfig.consumedLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
                totalRemainingView.setText(AppConfig.remainingLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
                // Rebuilding replaces the fragments with new instances; setupTabIcons afterwards
                // restores the custom tab views that the rebuild discards.
                setupPagerAdapter(viewPager);
                viewPager.setCurrentItem(tabIndex);
                if (DmrStore.beneficiaries.size() > 0) {
                    viewPager.setCurrentItem(tabIndex);
                } else {
                    viewPager.setCurrentItem(defaultTabIndex);
                }
                setupTabIcons();
            } else if (type.equals("IPAYH0")) {
                setupPagerAdapter(viewPager);
                viewPager.setCurrentItem(tabIndex);
                setupTabIcons();
            } else if (type.equals("IPAYH1")) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else if (type.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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
     * Requests transaction history, sending the session's customer number as remitter_id, with
     * this activity as listener. It shows no progress dialog, so only the details request holds
     * the dialog open.
     */
    public void fetchBeneficiaryList() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> param = new HashMap<>();
                param.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                param.put("remitter_id", session.getIpayCustomer());
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransactionHistoryRequestManager.getInstance(context).sendRequest(listener,
                        AppConfig.ipayHistoryUrl, param);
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

    /**
     * Guarded so repeated calls neither show the shared dialog twice nor dismiss one that is not
     * showing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stores the requested page and reruns loadDashboard, which re-sends both requests and
     * rebuilds the pager. A non-empty beneficiary list then opens on this index, and an empty one
     * still opens the Add page.
     */
    @Override
    public void onResult(int tabIndex, String response, String message) {
        try {
            this.tabIndex = tabIndex;
            loadDashboard();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, where index i of each describes page i.
     * Every addFragment call must come before the adapter is attached, because ViewPager expects
     * the count to change only with notifyDataSetChanged.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one. FragmentPagerAdapter asks
            // for it only when the fragment manager holds no fragment for that position yet.
            return fragments.get(position);
        }
    }
}
