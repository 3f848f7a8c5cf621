/*
 * Shows transaction history from the shared ModelStore.ekoDRecords list in a sticky-header list
 * with pull-to-refresh. loadTransactions posts the session's token and customer id to the history
 * URL. It runs on every view creation, on each pull, and whenever onMessage is called through
 * AppConfig.commandListener. The fragment registers itself as that listener in onCreate and clears
 * it in onDetach. Replies reach onStatus: "TD" and "ELSE" rebuild the adapter over the shared
 * list, while "ERROR" and any other status show the server message in a warning dialog.
 */
package com.midadex.ekodmr.ekofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.EkoTransactionAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.ekorequestmanager.BeneficiaryListRequest;
import com.midadex.listener.MessageListener;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionListFragment extends Fragment implements StatusListener, MessageListener {

    public static final String TAG = TransactionListFragment.class.getSimpleName();
    public View rootView;
    public StickyListHeadersListView listView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public EkoTransactionAdapter adapter;
    public SessionManager session;

    /**
     * Set to this in onCreate; the request is sent with this listener, so replies land in
     * onStatus.
     */
    public StatusListener responseListener;
    /**
     * Set to this in onCreate but not read anywhere in this class; outside callers reach onMessage
     * through AppConfig.commandListener instead.
     */
    public MessageListener refreshListener;
    /**
     * Set in onAttach and again in onCreate. It is used for the network check, the request manager
     * and the dialogs, so loadTransactions needs the fragment to be attached.
     */
    public Activity activity = null;

    /**
     * Requests the transaction history from the server.
     */

    public void loadTransactions() {

        try {
            // Unlike the beneficiary screen, this never turns the spinner on, so the load started
            // from onCreateView shows no progress and only a user pull shows the spinner.
            if (ComponentRegistry.NetworkChecker.isConnected(activity)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.custIdKey, session.getCustomerIdValue());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Passes the history URL with the same three form values as the beneficiary
                // request: token, customer id and the JSON format key.
                BeneficiaryListRequest.getInstance(activity).sendRequest(responseListener, AppConfig.ekoHistoryUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast only happens when the context is an Activity; otherwise the field keeps its
        // previous value.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Refreshes the field from getActivity(), replacing the value set in onAttach.
        activity = getActivity();
        session = new SessionManager(getActivity());
        responseListener = this;
        refreshListener = this;
        // This registration in a static field lets other code ask this screen to reload. onDetach
        // removes it.
        AppConfig.commandListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekoalltran, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        adapter = new EkoTransactionAdapter(getActivity(), ModelStore.ekoDRecords);
        listView.setAdapter(adapter);
        try {
            // The first load starts before the refresh listener is attached. Its reply can arrive
            // only after this view is returned, so rootView and listView are already set by then.
            loadTransactions();
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions();
                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // On "TD", the list view is looked up again only when the fragment is attached and the
            // list is non-empty. Either way, a fresh adapter is built over ModelStore.ekoDRecords.
            if (status.equals("TD")) {
                if (getActivity() != null) {
                    if (ModelStore.ekoDRecords.size() > 0) {
                        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new EkoTransactionAdapter(getActivity(), ModelStore.ekoDRecords);
                listView.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                if (getActivity() != null) {
                    if (ModelStore.ekoDRecords.size() > 0) {
                        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new EkoTransactionAdapter(getActivity(), ModelStore.ekoDRecords);
                listView.setAdapter(adapter);
            } else {
                // Unknown statuses get the same warning dialog as "ERROR", showing the server's
                // message.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onDetach() {
        // Clears the field only if it still points here, so a newer fragment's registration made
        // in the meantime is kept.
        if (AppConfig.commandListener == this) {
            AppConfig.commandListener = null;
        }
        super.onDetach();

    }

    @Override
    public void onMessage(String status, String message, String code) {
        // All three arguments are ignored; any message simply starts a new history request.
        loadTransactions();
    }
}
