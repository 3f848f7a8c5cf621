/*
 * Keeps a sticky-header list of transfer records in step with ModelStore.clareTransactions.
 * onCreate sets this fragment as the loader callback and as AppConfig.commandListener2.
 * onCreateView binds whatever the store already holds and starts a fetch. fetchTransactions posts
 * the session's token and customer number to dmtTransactionsUrl. onStatus then stops the spinner
 * and either rebinds a fresh TransferAdapter from the store or shows a warning dialog. onDetach
 * removes the commandListener2 registration, but only while it still points here.
 */
package com.midadex.clare.clarefragments;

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
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clareadapter.TransferAdapter;
import com.midadex.clare.clareimps.TransactionLoader;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.MessageListener;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shows the DMT transaction list from ModelStore.clareTransactions. It reloads the list on swipe, on
 * onMessage and each time the view is created, and it is the StatusListener that receives
 * TransactionLoader results.
 */
public class TransactionListFragment extends Fragment implements StatusListener, MessageListener {
    public static final String TAG = TransactionListFragment.class.getSimpleName();
    /**
     * Set in onAttach when the context is an Activity, then again from getActivity() in onCreate;
     * onStatus uses it to show the ERROR dialog.
     */
    public Activity activity = null;
    public StickyListHeadersListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public View rootView;
    /**
     * Always this after onCreate; fetchTransactions hands it to TransactionLoader, so replies come
     * back through onStatus.
     */
    public StatusListener resultListener;
    public SessionManager session;
    public MessageListener reloadListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity)
            this.activity = (Activity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and dereferences getActivity(), which relies on the
        // fragment already being attached, as it is once onAttach has run.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new SessionManager(getActivity());

        resultListener = this;
        reloadListener = this;
        // Registers this fragment in a shared static slot so messages sent there reach onMessage
        // and start a reload; onDetach undoes this.
        AppConfig.commandListener2 = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_cltranslist, container, false);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // Binds the list that is currently stored, so records from an earlier load show at once
        // while the new request is pending.
        TransferAdapter adapter = new TransferAdapter(getActivity(), ModelStore.clareTransactions);
        listView.setAdapter(adapter);
        try {
            // fetchTransactions catches its own exceptions, so the catch below mostly covers the
            // listener setup that follows.
            fetchTransactions();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Same path as fetchTransactions; the spinner is stopped in onStatus, or in
                    // fetchTransactions when no request is sent.
                    TransactionListFragment.reloadFrom(TransactionListFragment.this);
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    public final void fetchTransactions() {
        try {
            // When offline, no request is sent; the spinner stops and a dialog is shown.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> stringStringMap = new HashMap<>();
                // Three form fields are sent: the API token, the customer number under
                // transfererKey, and a format field whose value is jsonKey.
                stringStringMap.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                stringStringMap.put(AppConfig.transfererKey, session.getCustomerNumber());
                stringStringMap.put(AppConfig.formatKey, AppConfig.jsonKey);
                // TransactionLoader is a shared instance; passing resultListener makes this
                // request's reply arrive in this fragment's onStatus.
                TransactionLoader.getInstance(getActivity()).sendRequest(resultListener, AppConfig.dmtTransactionsUrl, stringStringMap);
            } else {
                // swipeRefresh is null until onCreateView runs, and onMessage can call this method
                // before that.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            if (swipeRefresh != null) {
                // The spinner is stopped first for every status, including any status not matched
                // below.
                swipeRefresh.setRefreshing(false);
            }
            // A null status would throw here; the catch only records it, so nothing is shown to
            // the user.
            if (status.equals("LIST")) {
                // A new adapter is needed because the loader assigns a new list object to the
                // store, and the old adapter still holds the previous list.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransferAdapter adapter = new TransferAdapter(getActivity(), ModelStore.clareTransactions);
                listView.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                // The dialog text is the loader's message, e.g. the fixed connection text for a
                // Volley error.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                // On ELSE the loader has not reassigned ModelStore.clareTransactions, so this rebinds
                // the previous list.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransferAdapter adapter = new TransferAdapter(getActivity(), ModelStore.clareTransactions);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Static entry point used by the swipe listener; it only forwards to fetchTransactions on the
     * given fragment.
     */
    public static void reloadFrom(TransactionListFragment fragment) {
        fragment.fetchTransactions();
    }


    @Override
    public void onMessage(String from, String msg, String timestamp) {
        // All three arguments are ignored; any message simply triggers a fresh fetch.
        fetchTransactions();
    }

    @Override
    public void onDetach() {
        // The identity check leaves the slot alone when a newer listener has taken it over.
        if (AppConfig.commandListener2 == this) {
            AppConfig.commandListener2 = null;
        }
        super.onDetach();
    }
}
