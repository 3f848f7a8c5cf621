/*
 * Requests the customer's history through TransactionDetailsRequest, using the session's customer
 * number, and redraws the list from the shared ModelStore.spdmrTransactions. The fragment never
 * writes to that list; it only builds adapters over it, first in onCreateView and again in
 * onStatus. onCreate must run before onCreateView, because the fetch there needs the session and
 * listener it sets.
 */
package com.midadex.spdmr.dmrfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.spdmr.spadapter.TransactionHistoryAdapter;
import com.midadex.spdmr.sprequestdmr.TransactionDetailsRequest;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shows transaction history from ModelStore.spdmrTransactions. It fetches when the view is created
 * and on each swipe, and results come back through onStatus.
 */
public class TransactionListFragment extends Fragment implements StatusListener {
    public final static String TAG = TransactionListFragment.class.getSimpleName();

    public SessionManager session;
    public SwipeRefreshLayout swipeRefresh;
    public View rootView;
    public StatusListener listener;
    /**
     * Set in onAttach and again in onCreate; used for the network check, the request singleton and
     * the warning dialogs.
     */
    public Activity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        activity = getActivity();
        session = new SessionManager(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spalltran, container, false);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        TransactionHistoryAdapter ca = new TransactionHistoryAdapter(getActivity(), ModelStore.spdmrTransactions);
        recList.setHasFixedSize(true);
        recList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recList.setItemAnimator(new DefaultItemAnimator());
        recList.setAdapter(ca);

        try {
            // The first fetch starts as soon as the view is built; the swipe listener is attached
            // afterwards and repeats the same request.
            loadTransactions(session.getCustomerNumber());

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions(session.getCustomerNumber());
                }
            });
        } catch (Exception e) {
            // Any setup failure stops the spinner so it does not keep spinning.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }

        return rootView;
    }

    public void loadTransactions(String username) {
        try {
            // When offline, no request is sent; the spinner is stopped and a warning is shown.
            if (ComponentRegistry.NetworkChecker.isConnected(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // Same session value scheme as the add-beneficiary request: "d" plus the
                // millisecond clock.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, username);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransactionDetailsRequest.getInstance(activity).sendRequest(listener, AppConfig.SPAISA_GETHISTORY, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Checked for null because the layout may not exist yet when this runs.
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
            // The spinner is stopped for every status before it is handled.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);

            if (status.equals("TD")) {
                // A new adapter is built so ModelStore.spdmrTransactions is read again at this
                // point. "ELSE" below does the same.
                RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionHistoryAdapter ca = new TransactionHistoryAdapter(getActivity(), ModelStore.spdmrTransactions);
                recList.setHasFixedSize(true);
                recList.setLayoutManager(new LinearLayoutManager(getActivity()));
                recList.setItemAnimator(new DefaultItemAnimator());
                recList.setAdapter(ca);

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionHistoryAdapter ca = new TransactionHistoryAdapter(getActivity(), ModelStore.spdmrTransactions);
                recList.setHasFixedSize(true);
                recList.setLayoutManager(new LinearLayoutManager(getActivity()));
                recList.setItemAnimator(new DefaultItemAnimator());
                recList.setAdapter(ca);

            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
