/*
 * Shows a three-tab pager (add beneficiary, beneficiary list, transactions) and a label with the
 * summed Eko limit. onCreate sends two network requests, bank list and recipient list. Both report
 * back through onStatus on this activity, where a "0" status rebuilds the pager and picks the
 * starting tab from ModelStore.ekoBRecords. updateLimit totals ModelStore.ekoRecords, saves the
 * sum through a SessionManager and prints it. It runs at startup and on every onSessionResult
 * call.
 */
package com.midadex.ekodmr.eko;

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
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.ekofragment.AddBeneficiaryFragment;
import com.midadex.ekodmr.ekofragment.BeneficiaryListFragment;
import com.midadex.ekodmr.ekofragment.TransactionListFragment;
import com.midadex.ekodmr.ekorequestmanager.BankListRequestManager;
import com.midadex.ekodmr.ekorequestmanager.RecipientListRequestManager;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.utils.ModelStore;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBeneMain extends AppCompatActivity implements StatusListener, OnSessionResultListener {
    public static final String TAG = AddBeneMain.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public SessionManager sessionManager;
    public ProgressDialog progressDialog;
    public Bundle savedInstanceState;
    public StatusListener responseListener;
    public OnSessionResultListener callbackListener;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView backButton, titleText;
    public TextView limitText;
    /**
     * Pager positions of the Add and Beneficiaries pages; they match the order in which
     * setupViewPager adds fragments and the indices used by setupTabIcons.
     */
    public int tabAdd = 0;
    public int tabBeni = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);
        context = AddBeneMain.this;
        this.savedInstanceState = savedInstanceState;
        // responseListener must be set before the load calls below, because they hand it to the
        // request managers as the reply target.
        callbackListener = this;
        // Stores this activity in a static AppConfig field, through which it can be reached as an
        // OnSessionResultListener.
        AppConfig.listenerEight = this;
        responseListener = AddBeneMain.this;

        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.text);
        titleText.setText(AppConfig.transferLimitAvailableLabel);

        limitText = (TextView)findViewById(R.id.ekolimit);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Both requests are sent before viewPager is looked up, and onStatus dereferences
        // viewPager, so this relies on their replies arriving after this block finishes. An
        // exception here skips the remaining steps, such as the tab icons or the first limit
        // update, and is only logged.
        try {
            loadCustomerList();
            loadBeneficiaries();
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(tabAdd);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must follow setupWithViewPager, since tabs 0 to 2 exist only once the three-page
            // adapter is attached.
            setupTabIcons();

            updateLimit(sessionManager);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }



    @Override
    public void onSessionResult(SessionManager session, TransactionResult payeeDetails, String url, String requestbody) {
        // A null session falls back to this activity's own SessionManager, so the limit is still
        // saved and shown.
        if(session != null){
            updateLimit(session);
        }else{
            updateLimit(sessionManager);
        }
    }

    // Sums the amounts of the records flagged "1" and stores the total as the limit
    public final void updateLimit(SessionManager session){
        try {

            // With an empty list nothing is saved and the label keeps its previous text.
            if(ModelStore.ekoRecords.size()>0){
                double d = 0.0d;
                for(int i=0; i < ModelStore.ekoRecords.size(); i++){
                    // Example: records with status "1" and remaining "500" and "250.5", plus one
                    // with status "0" and remaining "100", give d = 750.5. A null status or a
                    // non-numeric remaining throws, and the catch leaves the limit unsaved.
                    if(ModelStore.ekoRecords.get(i).getStatus().equals("1")){
                        d = d + Double.parseDouble(ModelStore.ekoRecords.get(i).getRemaining());
                    }
                }
                session.saveEkoLimit(Double.toString(d));
                // The label is read back from the session, not taken from d, so it shows what
                // saveEkoLimit stored: the rupee symbol, two spaces and "750.5" in the example
                // above.
                limitText.setText(AppConfig.rupeeSymbol + "  "+ Double.valueOf(session.getEkoLimit()).toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Each tab gets an inflated custom view with its text and a top icon; getTabAt returns null if
     * the pager has fewer than three pages, and the call on it then throws.
     */
    public final void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }




    /**
     * Every call builds a new adapter and new fragment objects; the order of addFragment calls
     * fixes position 0 as Add, 1 as Beneficiaries and 2 as Transactions.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionListFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists, pages and titles, that addFragment grows together, so position i
     * in getItem and getPageTitle refers to the same page.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public final void showProgress() {
        // The isShowing checks keep a second show from stacking the dialog and a second dismiss
        // from acting on a closed one.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStatus(String requestCode, String message) {
        try {
            // The bank-list and recipient-list requests both report here, so this can run twice,
            // and the first reply already dismisses the dialog.
            hideProgress();
            if (requestCode.equals("0")) {
                // Setting a new adapter makes TabLayout rebuild its tabs from the page titles,
                // which drops the custom tab views; that is why setupTabIcons runs again below.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(tabAdd);
                // The Beneficiaries tab opens only when ekoBRecords is non-empty;
                // otherwise the Add tab stays selected.
                if(ModelStore.ekoBRecords.size()>0){
                    viewPager.setCurrentItem(tabBeni);
                }else{
                    viewPager.setCurrentItem(tabAdd);
                }
                setupTabIcons();


            } else if (requestCode.equals("ERROR")) {
                // "ERROR" and every other non-"0" code show the same warning with the server
                // message; nothing is retried.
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

    //loading Bane Data
    public void loadBeneficiaries() {
        try {
            // Without a connection only a warning appears; no request is sent and the progress
            // dialog stays closed, so onStatus does not run for this load.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Sends the token, the customer id from the session and the response format; the
                // reply goes to onStatus through responseListener.
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put(AppConfig.custIdKey, sessionManager.getCustomerIdValue());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RecipientListRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoGetAllRecipientsUrl,  params);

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

    //loading Bank List Data
    public void loadCustomerList() {
        try {
            // This load shows no progress dialog of its own and sends no customer id, only the
            // token and format.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                BankListRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.ekoBankListUrl,  params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // Unlike the other handlers, the stack trace is not printed; the failure is only
            // recorded in Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * ### Other Lifecycle Methods
     */
    @Override
    public void onRestart() {
        // Both overrides only call super, so nothing is reloaded when the activity returns to the
        // foreground.
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
