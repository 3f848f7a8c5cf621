/*
 * Shows transaction history in a searchable, swipe-to-refresh list built from
 * AppStore.recipientRecords, or a fallback layout when that list is empty. Building the list view
 * also sends a keep-alive request through SessionRefreshManager. A swipe calls loadTransactions,
 * which posts to the history URL through TransactionHistoryManager. Both requests pass this
 * fragment as the StatusListener, so every reply lands in onStatus, which stops the spinner and
 * then rebuilds the adapter on RGH0, shows a toast on RGH1 or shows a warning dialog otherwise.
 * onCreate must run first to set session and listener.
 */
package com.midadex.rbldmr.rblfragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.view.WindowManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.midadex.listener.StatusListener;
import com.midadex.rbldmr.adapter.TransactionAdapter;
import com.midadex.rbldmr.rblrequestmanager.SessionRefreshManager;
import com.midadex.rbldmr.rblrequestmanager.TransactionHistoryManager;
import com.midadex.appstate.utils.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransactionListFragment extends Fragment implements StatusListener {

    public static final String TAG = TransactionListFragment.class.getSimpleName();
    public TransactionAdapter adapter;
    public EditText searchBox;
    public SessionManager session;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Kept so onStatus can find the list; it is assigned only when the list layout is inflated.
     */
    public View rootView;
    public StatusListener listener;

    /**
     * Uses the same request shape as the beneficiary list: token, session ID, remitter code and
     * the JSON format key.
     */
    public void loadTransactions() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply arrives in onStatus, and on RGH0 the list is rebuilt from
                // AppStore.recipientRecords.
                TransactionHistoryManager.getInstance(getActivity()).sendRequest(listener, AppConfig.rblHistoryUrl, params);
            } else {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts only the token, session ID and format key to rblKeepAliveUrl through
     * SessionRefreshManager, without the remitter code.
     */
    public final void loadTransferStatus() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SessionRefreshManager.getInstance(getActivity()).sendRequest(listener, AppConfig.rblKeepAliveUrl, params);
            } else {
                // Unlike loadTransactions, the offline branch leaves the spinner alone; this
                // method is called only from onCreateView, not from a swipe.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getString(R.string.oops)).setContentText(getActivity().getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            // Catching here lets onCreateView go on to install the refresh listener even if this
            // request fails to send.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the soft keyboard hidden on entry, as the beneficiary list does.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(bundle);
        session = new SessionManager(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The empty check uses recipientRecords, the same list the adapter shows. With no records
        // the fallback layout is returned, and rootView, swipeRefresh and searchBox stay null.
        if (AppStore.recipientRecords.size() <= 0) {
            return layoutInflater.inflate(R.layout.tab3_fragment, viewGroup, false);
        }
        // Reuses the beneficiary list layout, so the ids searchtext, swirefersh and
        // activity_listview must exist in it.
        View inflate = layoutInflater.inflate(R.layout.fragment_rblbeneficiarieslist, viewGroup, false);
        rootView = inflate;
        searchBox = (EditText) inflate.findViewById(R.id.searchtext);
        swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.activity_listview);
        adapter = new TransactionAdapter(getActivity(), AppStore.recipientRecords, AppConfig.listenerTwo, AppConfig.listenerSix);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on each edit using text lower-cased in the default locale.
                adapter.filter(searchBox.getText().toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        try {
            // Sent each time the list view is built, before the refresh listener exists; its reply
            // goes to onStatus like any other.
            loadTransferStatus();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //on Swipe Refresh
                    loadTransactions();
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
        return inflate;
    }

    @Override
    public void onStatus(String requestTag, String message) {
        try {
            //stop refreshing when a network request has been done
            if (swipeRefresh != null) {
                // Stops the spinner for every reply, including the keep-alive reply sent from
                // onCreateView.
                swipeRefresh.setRefreshing(false);
            }

            if (requestTag.equals("RGH0")) {
                // RGH0 builds a new adapter from the current recipientRecords and sets the layout
                // manager and animator again on the same RecyclerView.
                RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                adapter = new TransactionAdapter(getActivity(), AppStore.recipientRecords, AppConfig.listenerTwo, AppConfig.listenerSix);
                listView.setHasFixedSize(true);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setItemAnimator(new DefaultItemAnimator());
                listView.setAdapter(adapter);
            } else if (requestTag.equals("RGH1")) {
                // "RGH1" shows the message as a long toast rather than through the SweetAlertDialog call
                // used for the other tags.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } else if (requestTag.equals("ERROR")) {
                //error message
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                // Any other tag shows the message the same way as ERROR.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            // Exceptions, including a null requestTag, are logged and not shown to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
