/*
 * Shows the beneficiaries stored in DmrStore.beneficiaries as a searchable, pull-to-refresh list,
 * or a fallback layout when none are stored. Each edit of the search box lowercases the text and
 * passes it to the adapter's filter. A pull-down calls fetchBeneficiaries, which posts the API
 * token, the session's customer value and the format key through RemitterDetailsRequestManager
 * with this fragment as listener. The answer comes back later through onStatus, which stops the
 * spinner and either rebuilds the adapter or shows a warning dialog.
 */
package com.midadex.ipaydmr.ipayfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ipaydmr.adapter.BeneficiaryAdapter;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterDetailsRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneficiaryListFragment extends Fragment implements  StatusListener {

    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    public EditText searchEditText;
    public SessionManager appSession;
    public BeneficiaryAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Set to this in onCreate and handed to the request manager, which calls its onStatus when the
     * reply or error arrives.
     */
    public StatusListener listener;




    public BeneficiaryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the host window to keep the soft keyboard hidden when the screen opens, so it
        // appears only once the user taps the search field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        appSession = new SessionManager(getActivity());
        listener = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Widgets are only bound when at least one beneficiary is stored; with an empty list the
        // fallback layout is inflated and searchEditText, swipeRefresh and adapter stay null,
        // which is why onStatus null-checks swipeRefresh.
        if(DmrStore.beneficiaries.size()>0)
        {
        rootView=inflater.inflate( R.layout.fragment_ipaybeneficiarieslist, container, false);


            searchEditText=(EditText)rootView. findViewById(R.id.searchtext);
            swipeRefresh =  rootView.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);

        RecyclerView recyclerView =  rootView.findViewById(R.id.activity_listview);


        // The adapter is built over DmrStore.beneficiaries; on "TXN", onStatus builds a new one over
        // the list the reply stored.
        adapter = new BeneficiaryAdapter(getActivity(), DmrStore.beneficiaries, AppConfig.listenerTwo, AppConfig.listenerNine);
        // Tells RecyclerView that content changes never alter its own size, so it can skip asking
        // its parent for a new layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);



            // Capture Text in EditText
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The watcher reads the adapter field on every edit, so once onStatus swaps in
                    // a new adapter the search filters that one; lowercasing uses the device's
                    // default locale.
                    String text = searchEditText.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });


            // Setting the listener only stores it; fetchBeneficiaries runs later on a pull, so its
            // failures reach its own catch, not this one.
            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                   fetchBeneficiaries();
                    }
                });

            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        }
        else {

            // swipeRefresh is not bound for this layout, so no refresh listener is set and
            // fetchBeneficiaries is never wired up from it.
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }


        return rootView;
    }


    @Override
    public void onStatus(String keyword, String message) {
        try {

            // The spinner is stopped first, for every keyword, so neither a success nor a failure
            // leaves it turning.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }


            // The RecyclerView is a local of onCreateView, so it is looked up again through
            // getView(); the new adapter is also stored in the field that the search watcher uses.
            if (keyword.equals("TXN")) {
                ((RecyclerView) getView().findViewById(R.id.activity_listview)).setAdapter(adapter = new BeneficiaryAdapter(getActivity(), DmrStore.beneficiaries, AppConfig.listenerTwo, AppConfig.listenerNine));


            } else if (keyword.equals("ERROR")) {

                // ERROR and any other keyword that is not TXN show the message as the text of the
                // same warning dialog.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            }


        } catch (Exception e) {
            // Failures here, for example getView() returning null once the view is gone, are
            // printed and reported to Crashlytics under TAG instead of crashing the screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }




    public final void fetchBeneficiaries(){

        try {

            // Offline no request is sent, so the spinner is stopped here because no onStatus call
            // will follow.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                final Map<String, String> body = new HashMap<>();
                body.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                body.put("mobile", appSession.getIpayCustomer());
                body.put(AppConfig.formatKey, AppConfig.jsonKey);


                RemitterDetailsRequestManager.getInstance(getActivity())
                        .sendRequest(listener, AppConfig.ipayRemitterDetailsUrl, body);

            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any failure while building or queuing the request also stops the spinner, since no
            // reply will come.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
