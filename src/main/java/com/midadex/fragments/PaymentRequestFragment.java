/*
 * Shows the user's payment requests in a pull-to-refresh list and reloads them from the server.
 * loadRequests sends the session API token and a format parameter to the payment-requests URL
 * through PaymentRequestManager, passing this fragment as the status listener. onStatus then stops
 * the spinner and either rebuilds the list from ModelStore.paymentRequests or shows a warning
 * dialog. The fragment also acts as the result listener for list rows and as
 * AppConfig.listenerBridge, and any result reported to onResult starts a fresh load. Exceptions
 * are logged to Crashlytics rather than rethrown.
 */
package com.midadex.fragments;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import com.midadex.adapter.RequestListAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.PaymentRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/***
 * Lists the user's payment requests.
 */
public class PaymentRequestFragment extends Fragment implements StatusListener,OnResultListener {

        public static final String TAG = PaymentRequestFragment.class.getSimpleName();
        /**
         * Both point to this fragment once onCreate has run. One goes to the adapter and the other
         * to the request manager, so their callbacks land in onResult and onStatus.
         */
        public OnResultListener resultListener;
        public RecyclerView recyclerView;
        public View rootView;
        public SessionManager session;
        public SwipeRefreshLayout swipeRefresh;
        public StatusListener requestListener;
        /**
         * Set in onAttach and again in onCreate. It is the context for the connectivity check, the
         * request and the dialogs, so loadRequests needs it to be non-null.
         */
        public Activity activity = null;

        /**
         * Called on view creation, on every swipe refresh and on every row result. Each call sends
         * a new request when the device is online.
         */
        public void loadRequests() {
            try {
                if (ComponentRegistry.NetworkChecker.isConnected(activity)) {
                    Map<String, String> params = new HashMap<String, String>();
                    // The request carries two entries: the session API token under
                    // AppConfig.API_TOKEN_KEY, and AppConfig.formatKey set to AppConfig.jsonKey.
                    params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                    params.put(AppConfig.formatKey, AppConfig.jsonKey);

                    // requestListener is this fragment, so the manager can report back through
                    // onStatus.
                    PaymentRequestManager.getInstance(activity).request(requestListener, AppConfig.myPaymentRequestsUrl, params);
                } else {
                    // No request goes out, so the spinner is stopped here and a network warning is
                    // shown instead.
                    swipeRefresh.setRefreshing(false);
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.network_conn))
                            .show();
                }
            } catch (Exception e) {
                // Exceptions are tagged with TAG and recorded in Crashlytics, not rethrown, so
                // neither onCreateView nor a refresh gesture fails because of them.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored. Any other context leaves the field unchanged.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            super.onCreate(savedInstanceState);
            // Reassigned from getActivity(), so the field is set even when onAttach received a
            // non-Activity context.
            activity = getActivity();
            session = new SessionManager(getActivity());
            requestListener = this;
            resultListener = this;
            // Publishes this fragment through a static AppConfig field so that other code can call
            // back into it.
            AppConfig.listenerBridge = this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            /*
            Inflate the layout for this fragment.
             */
            rootView = inflater.inflate(R.layout.fragment_paymentrequest_my, container, false);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
                swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                // The first adapter shows whatever ModelStore.paymentRequests holds at this
                // moment, before the load below has reported back.
                RequestListAdapter mAdapter = new RequestListAdapter(getActivity(), ModelStore.paymentRequests, resultListener);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            try {
                // The initial load, followed by wiring the same method to the pull-to-refresh
                // gesture.
                loadRequests();
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadRequests();
                    }
                });
            } catch (Exception e) {
                // Stops the spinner if setup throws, so the refresh indicator does not stay
                // visible.
                swipeRefresh.setRefreshing(false);
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            return rootView;
        }

    @Override
        public void onStatus(String response, String message) {
            try {
                // The spinner stops for every status, success or failure. The null check covers a
                // callback arriving before onCreateView has set the field.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                // REQ and ELSE both rebuild the list, ERROR shows the message that came with it,
                // and any other value gets the generic server warning. A null response throws here
                // and is logged by the catch below.
                if (response.equals("REQ")) {
                    // A new adapter and layout manager replace the old ones, so the list shows the
                    // current contents of ModelStore.paymentRequests.
                    recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                    RequestListAdapter mAdapter = new RequestListAdapter(getActivity(), ModelStore.paymentRequests, resultListener);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                } else if (response.equals("ERROR")) {
                    // The message parameter is shown as it is, as the dialog body.
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                } else if (response.equals("ELSE")) {
                    recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                    RequestListAdapter mAdapter = new RequestListAdapter(getActivity(), ModelStore.paymentRequests, resultListener);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(String status, String message, String model) {
            // Any row result starts a full reload, whatever its status, message or model, none of
            // which are inspected.
            loadRequests();
        }

        @Override
        public void onDetach() {
            // Only delegates to the superclass. The activity field and AppConfig.listenerBridge
            // keep their values after detach.
            super.onDetach();
        }

}
