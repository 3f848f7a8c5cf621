/*
 * Shows the session customer's beneficiaries in a sticky-header list with pull-to-refresh, and
 * reloads them from the server on demand. The adapter always reads ModelStore.clareBeneficiaries.
 * A reload sends a request through BeneficiaryLoader, and its reply arrives in onStatus, which
 * stops the spinner and rebuilds the adapter from that store. Reloads start from a swipe, from an
 * adapter callback into onResult, or from code holding the static AppConfig.listenerBridge, which
 * onCreate points at this fragment and onDetach clears. No load starts on its own, so the first
 * view shows whatever the store already holds.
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
import com.midadex.clare.clareadapter.BeneficiaryAdapter;
import com.midadex.clare.clareimps.BeneficiaryLoader;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BeneficiaryListFragment extends Fragment implements StatusListener , OnResultListener {

    /**
     * Used as the Crashlytics log message in every catch block of this class.
     */
    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    public SessionManager session;
    /**
     * Set from the attach context when it is an Activity, and set again in onCreate. onCreateView
     * and the error dialog in onStatus rely on it being non-null.
     */
    public Activity activity = null;
    /**
     * Both listener fields hold this fragment: responseListener receives loader replies in
     * onStatus, and adapterListener receives adapter callbacks in onResult.
     */
    public StatusListener responseListener;
    public OnResultListener adapterListener;

    public StickyListHeadersListView stickyListView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public View rootView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            activity=(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this screen appears. It reads the window through
        // getActivity, so the fragment must already be attached.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new SessionManager(getActivity());
        responseListener = this;
        adapterListener = this;

        // Registers this instance in a static slot so other screens can ask for a reload. After a
        // successful add, CreateBeneficiaryFragment calls onResult through it. A later instance
        // overwrites the slot.
        AppConfig.listenerBridge = this;
    }

    @Override
    public void onDetach() {
        // Clears the slot only if it still points here, so detaching an older instance does not
        // unregister a newer one that has since taken it.
        if (AppConfig.listenerBridge == this) {
            AppConfig.listenerBridge = null;
        }
        super.onDetach();
    }

    public BeneficiaryListFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clbenelist, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        stickyListView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter reads ModelStore.clareBeneficiaries directly and reports through adapterListener,
        // which is this fragment. So adapter callbacks land in onResult and trigger a reload.
        BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), ModelStore.clareBeneficiaries, adapterListener);
        stickyListView.setAdapter(adapter);

        // Swipe-Refresh
        try {
            // Pulling down only starts a reload. The spinner keeps running until onStatus, the
            // offline branch or the catch in loadBeneficiaries turns it off.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                        @Override
                                                        public void onRefresh() {
                                                            reloadFrom(BeneficiaryListFragment.this);
                                                        }
                                                    }
            );
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }


    /**
     * Receives the loader replies. The spinner stops for every tag. "BENE" and "ELSE" rebuild the
     * list from ModelStore.clareBeneficiaries as it stands at that moment, and "ERROR" shows the status
     * text. Any other tag does nothing more, and a null tag ends in the catch below.
     */
    @Override
    public void onStatus(String tagName, String status) {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (tagName.equals("BENE")) {
                // Looking the list up again and setting a fresh adapter makes it show the store's
                // current contents; the old adapter is replaced rather than updated.
                stickyListView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), ModelStore.clareBeneficiaries, adapterListener);
                stickyListView.setAdapter(adapter);

            } else if (tagName.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            } else if (tagName.equals("ELSE")) {
                stickyListView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), ModelStore.clareBeneficiaries, adapterListener);
                stickyListView.setAdapter(adapter);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String result, String result2, String tag) {
        // All three arguments are ignored. Any callback, including the null, null, null call
        // through AppConfig.listenerBridge, triggers a full reload.
        try {
            loadBeneficiaries();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**Method to make json request to populate beneficiary list
     *
     */

    public final void loadBeneficiaries() {
        try {
            // When offline, no request is sent, so no onStatus will come to stop the spinner; this
            // branch stops it itself.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.transfererKey, session.getCustomerNumber());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The loader answers on responseListener, that is onStatus, which redraws from
                // ModelStore.clareBeneficiaries. The params carry the session token, the customer
                // number and the JSON format flag.
                BeneficiaryLoader requester = BeneficiaryLoader.getInstance(this.getActivity());

                requester.sendRequest(responseListener, AppConfig.dmtGetBeneficiariesUrl, params);
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // A failure while building or sending the request stops the spinner, so the list does
            // not stay in the refreshing state.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Static helper used by the swipe listener. It only runs loadBeneficiaries on the given
     * fragment, which must not be null.
     */
    public static void reloadFrom(final BeneficiaryListFragment context) {
        context.loadBeneficiaries();
    }
}
