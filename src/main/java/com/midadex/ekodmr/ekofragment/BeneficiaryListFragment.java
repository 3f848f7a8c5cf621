/*
 * Shows the beneficiaries held in the shared ModelStore.ekoBRecords list in a sticky-header list,
 * with a search box and pull-to-refresh, or shows a fallback layout when that list is empty at
 * view creation. Pulling to refresh calls loadBeneficiaries, which posts the session's token and
 * customer id to the all-recipients URL with this fragment as the listener. The reply comes back
 * through onStatus, which stops the spinner and, on status "0", rebuilds the adapter over the same
 * shared list. This class never writes ekoBRecords itself; it only redisplays what that list
 * holds.
 */
package com.midadex.ekodmr.ekofragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.BeneficiaryAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.ekorequestmanager.RecipientListRequestManager;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneficiaryListFragment extends Fragment implements StatusListener {

    /**
     * Written to the Crashlytics log just before each recorded exception, so crash reports show
     * which screen failed.
     */
    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    public View rootView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public StickyListHeadersListView listView;
    public BeneficiaryAdapter adapter;

    public EditText searchEditText;
    /**
     * Created in onCreate; loadBeneficiaries reads the API token and customer id from it, so it
     * depends on onCreate having run first.
     */
    public SessionManager session;

    /**
     * Set to this in onCreate and handed to the request manager, so server replies arrive in this
     * instance's onStatus.
     */
    public StatusListener responseListener;

    /**
     * Requests the beneficiary list from the server.
     */

    public void loadBeneficiaries() {

        // Any failure is logged and sent to Crashlytics rather than thrown, so a failed refresh
        // only stops the spinner and leaves the list as it was.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                // The spinner stays on until onStatus clears it, or the catch below when the
                // request cannot be sent.
                swipeRefreshLayout.setRefreshing(true);

                // The request carries three form values: the session token, the customer id, and
                // the format key set to AppConfig.jsonKey.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.custIdKey, session.getCustomerIdValue());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RecipientListRequestManager.getInstance(getActivity()).sendRequest(responseListener, AppConfig.ekoGetAllRecipientsUrl, params);
            } else {
                // The pull gesture may already have shown the spinner, so it is cleared here
                // before the offline warning appears.
                swipeRefreshLayout.setRefreshing(false);

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though this layout has a
        // search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        responseListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is decided once per view creation. With an empty list, tab2_fragment is inflated
        // and the search box, refresh layout, list and adapter are never set, which is why the
        // other methods null-check swipeRefreshLayout.
        if (ModelStore.ekoBRecords.size() > 0) {

            rootView = inflater.inflate(R.layout.fragment_ekoallbeneficiaries, container, false);

            searchEditText = (EditText) rootView.findViewById(R.id.searchtext);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
            // The adapter reads the shared list directly and is given AppConfig.listenerTwo, then
            // AppConfig.listenerOne, in that order.
            adapter = new BeneficiaryAdapter(getActivity(), ModelStore.ekoBRecords, AppConfig.listenerTwo, AppConfig.listenerOne);
            listView.setAdapter(adapter);

            searchEditText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    // Filtering is case-insensitive against the lowered query: typing "Ravi"
                    // passes "ravi". Every edit, including clearing the box, sends the current
                    // text.
                    String text = searchEditText.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filterBeneficiaries(text);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            try {
                // The refresh gesture is the only place in this class that triggers
                // loadBeneficiaries, so the list is not reloaded when the view first opens.
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadBeneficiaries();
                    }
                });
            } catch (Exception e) {
                swipeRefreshLayout.setRefreshing(false);

                e.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            // Only "0" counts as success. A null status throws here and ends in the catch below.
            if (status.equals("0")) {
                // Building a fresh adapter over ModelStore.ekoBRecords shows new rows only if the
                // request path updated that list before calling back.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new BeneficiaryAdapter(getActivity(), ModelStore.ekoBRecords, AppConfig.listenerTwo, AppConfig.listenerOne);
                listView.setAdapter(adapter);
            } else {
                // For any other status, the server's message text is shown as it is in a warning
                // dialog.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
}
