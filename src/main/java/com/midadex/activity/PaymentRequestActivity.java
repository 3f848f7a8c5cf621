/*
 * Hosts two swipeable tabs for payment requests, a form page and a list page, each a fragment
 * served by FragmentTitleAdapter. onCreate builds the toolbar, fills the ViewPager through
 * setupViewPager, links the TabLayout to it and then replaces each tab's view in setupTabIcons.
 * That order is needed because the tabs exist only after setupWithViewPager reads the adapter. A
 * failure in that chain is caught and logged, so the screen stays open without working tabs rather
 * than crashing.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.midadex.fragments.PaymentRequestFragment;
import com.midadex.fragments.PaymentRequestFormFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestActivity extends AppCompatActivity {

    public static final String TAG = "PaymentRequestActivity";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Context context;
    /**
     * Keeps the Bundle passed to onCreate; it is null on a fresh start.
     */
    public Bundle savedState;


    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager appSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_and_list_tabs);
        context = this;
        savedState = savedInstanceState;

        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The navigation arrow calls onBackPressed, so it behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);

            e1.printStackTrace();
        }
    }

    /**
     * getTabAt(0) and getTabAt(1) return null unless the adapter has at least two pages, and then
     * this method throws into the catch in onCreate; the tab labels come from string resources,
     * not from the adapter titles.
     */
    public final void setupTabIcons() {
        // With a null parent, the root of custom_tab must itself be a TextView for this cast to
        // hold; the icon is drawn above the text.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    public final void setupViewPager(ViewPager viewPager) {
        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager());
        // The order of addFragment sets the page order: PaymentRequestFormFragment is page 0 and
        // PaymentRequestFragment is page 1. Reordering these calls means swapping the tab labels
        // in setupTabIcons too.
        adapter.addFragment(new PaymentRequestFormFragment(), "Payment Request");

        adapter.addFragment(new PaymentRequestFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps fragments and titles in two parallel lists, so the page and title at position n both
     * come from the nth addFragment call, and getCount follows the number of fragments added.
     */
    public class FragmentTitleAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public FragmentTitleAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when its FragmentManager holds no
            // fragment for it yet, so after the activity is recreated an existing fragment can be
            // shown instead of the new instance stored in this list.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
