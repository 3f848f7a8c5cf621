/*
 * Shows the transactions stored in DmrStore.transactions as a searchable, pull-to-refresh list,
 * reusing the beneficiary list layout, or a fallback layout when none are stored. A pull-down
 * calls fetchRemitters, which posts the token, the session's customer value and the format key to
 * the history URL through TransactionHistoryRequestManager with this fragment as listener. The
 * reply returns through onStatus: IPAYH0 rebuilds the adapter, IPAYH1 shows a toast, and every
 * other keyword a warning dialog.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ipaydmr.adapter.RemitterListAdapter;
import com.midadex.ipaydmr.ipayrequestmanager.TransactionHistoryRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RemitterListFragment extends Fragment implements StatusListener {

    public static final String TAG = RemitterListFragment.class.getSimpleName();
    public EditText searchEditText;
    public SessionManager appSession;
    public RemitterListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Kept as a field so onStatus can attach a new adapter without a view lookup; it stays null
     * when the fallback layout is shown.
     */
    public RecyclerView recyclerView;

    /**
     * This fragment itself, set in onCreate and handed to the request manager for its callbacks.
     */
    public StatusListener listener;


    public RemitterListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard down when the screen opens, until the search field is tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        appSession = new SessionManager(getActivity());
        listener = this;

    }

    @Override
    public void onStatus(String keyword, String message) {
        try {
            // The spinner is stopped for every keyword before the reply is handled.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // IPAYH0 builds a fresh adapter over DmrStore.transactions and stores it in the field,
            // so later searches filter the new list; recyclerView is only bound on the list
            // layout, and a null here ends in the catch below.
            if (keyword.equals("IPAYH0")) {
                adapter = new RemitterListAdapter (getActivity(), DmrStore.transactions, AppConfig.listenerTwo, AppConfig.listenerNine);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);

            } else if (keyword.equals("IPAYH1")) {
                // IPAYH1 shows the message as a long toast and leaves the current list untouched.
                Toast.makeText(getActivity(),message , Toast.LENGTH_LONG).show();

            } else if (keyword.equals("ERROR")) {
                // ERROR and any unrecognised keyword show the message in the same warning dialog.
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
            // Exceptions are printed and sent to Crashlytics under TAG rather than crashing the
            // screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // At least one stored transaction selects the list layout; otherwise searchEditText,
        // swipeRefresh, recyclerView and adapter stay null.
        if (DmrStore.transactions.size() > 0) {
            // Same layout and widget ids as the list screen of BeneficiaryListFragment.
            rootView = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);

            searchEditText = (EditText) rootView.findViewById(R.id.searchtext);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            recyclerView = rootView.findViewById(R.id.activity_listview);


            adapter = new RemitterListAdapter (getActivity(), DmrStore.transactions, AppConfig.listenerTwo, AppConfig.listenerNine);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);


            // Capture Text in EditText
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The field is read on each edit, so after an IPAYH0 swap the search runs
                    // against the new adapter; text is lowercased in the device's default locale
                    // first.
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


            // Registering only stores the listener, so errors inside fetchRemitters during a later
            // pull never reach this catch.
            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchRemitters();
                    }
                });

            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else {

            // No refresh listener is set on this path, so fetchRemitters cannot be triggered from
            // the fallback view.
            rootView = inflater.inflate(R.layout.tab3_fragment, container, false);
        }


        return rootView;
    }
    /**
     * Sends the history request and returns at once; the spinner keeps turning until onStatus or
     * one of the branches below stops it.
     */
    public void fetchRemitters(){

        try {

            // Without a connection nothing is queued and no onStatus call will come, so the
            // spinner is stopped here.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

            final Map<String, String> body = new HashMap<>();
            body.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
            body.put("remitter_id", appSession.getIpayCustomer());
            body.put(AppConfig.formatKey, AppConfig.jsonKey);


            TransactionHistoryRequestManager.getInstance(getActivity())
                    .sendRequest(listener, AppConfig.ipayHistoryUrl, body);

        } else {
            swipeRefresh.setRefreshing(false);
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
    } catch (Exception e) {
        // A failure while building or queuing the request stops the spinner too, since no reply
        // will follow.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

}

}
