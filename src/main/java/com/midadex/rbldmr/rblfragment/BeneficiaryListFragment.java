/*
 * Shows beneficiaries in a searchable, swipe-to-refresh list built from
 * AppStore.transactionRecords, or a fallback layout when that list is empty. A swipe calls
 * loadBeneficiaries, which posts the session's token, session ID and remitter code through
 * BeneficiaryListManager with this fragment as the StatusListener. The reply comes back to
 * onStatus, which stops the spinner and either rebuilds the adapter or shows a warning dialog.
 * onCreate must run before the others because it sets session and listener.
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
import com.midadex.rbldmr.adapter.RblBeneficiaryAdapter;
import com.midadex.rbldmr.rblrequestmanager.BeneficiaryListManager;
import com.midadex.appstate.utils.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeneficiaryListFragment extends Fragment implements StatusListener {

    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    /**
     * Replaced by a fresh instance on each BDL0 reply, so don't keep a reference to an older
     * adapter.
     */
    public RblBeneficiaryAdapter adapter;
    public EditText searchBox;
    public SessionManager session;
    public StatusListener listener;
    /**
     * Stays null when onCreateView returns the fallback layout, so every use outside onCreateView
     * checks it first.
     */
    public SwipeRefreshLayout swipeRefresh;

    public void loadBeneficiaries() {
        try {
            // Connectivity is checked first, so an offline swipe shows a warning instead of
            // posting a request.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // These values are read from SessionManager at call time, so a changed session is
                // picked up on the next swipe.
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // listener is this fragment only after onCreate has run.
                BeneficiaryListManager.getInstance(getActivity()).sendRequest(listener, AppConfig.rblQueryBeneficiaryListUrl, params);
            } else {
                // When offline, no request is sent and onStatus is not called from here, so the
                // refresh indicator is stopped here.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Any failure while building or sending the request stops the spinner and is logged to
            // Crashlytics under TAG; nothing is shown to the user.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the soft keyboard hidden when the screen opens, even though the fragment has a
        // search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(bundle);
        session = new SessionManager(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With no records, the fallback layout is returned and none of the view fields below are
        // set.
        if (AppStore.transactionRecords.size() <= 0) {
            return layoutInflater.inflate(R.layout.tab2_fragment, viewGroup, false);
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_rblbeneficiarieslist, viewGroup, false);
        searchBox = (EditText) inflate.findViewById(R.id.searchtext);
        swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.activity_listview);
        // The adapter receives the shared AppStore.transactionRecords list and two listeners held
        // as statics in AppConfig.
        adapter = new RblBeneficiaryAdapter(getActivity(), AppStore.transactionRecords, AppConfig.listenerTwo, AppConfig.listenerSix);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit using text lower-cased in the default locale; clearing the
                // box passes an empty string.
                adapter.filter(searchBox.getText().toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });


        /*
         * manually swipe refresh the recipient list from the server
         */
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The widget shows its spinner when the user swipes; onStatus or the offline
                    // branch turns it off.
                    loadBeneficiaries();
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
        // A null requestTag throws in equals and ends in the catch below, which only logs it.
        try {
            //stop refreshing when a network request has been done
            if (swipeRefresh != null) {
                // Runs before the branching so the spinner stops for every reply, success or
                // error.
                swipeRefresh.setRefreshing(false);
            }

            // Only "BDL0" refreshes the adapter. Every other tag, "ERROR" included, goes to the
            // same SweetAlertDialog call with the message text.
            if (requestTag.equals("BDL0")) {
                //refresh the list
                ((RecyclerView) getView().findViewById(R.id.activity_listview)).setAdapter(adapter = new RblBeneficiaryAdapter(getActivity(), AppStore.transactionRecords, AppConfig.listenerTwo, AppConfig.listenerSix));
            } else if (requestTag.equals("ERROR")) {
                //error message
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
