/*
 * Lets the user pick a DTH operator from a spinner, fetches that operator's plans and shows them
 * as tabs, with one RechargePlanFragment per plan type. The operator list comes from JSON held by
 * SessionManager. It is parsed into DthPlanOperator profiles and published in PlanStore.profiles,
 * either in full or narrowed to the operator code passed in the arguments. Choosing a spinner
 * entry maps its name to that profile's plan value, fills the session's URL template and sends it
 * through PlanListRequest with this fragment as StatusListener. onStatus then reads plan types
 * from PlanStore.entries and builds the ViewPager and its tabs.
 */
package com.midadex.plan.fragments;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.plan.adapters.PlanPagerAdapter;
import com.midadex.plan.adapters.PlanSpinnerAdapter;
import com.midadex.plan.model.IconLabel;
import com.midadex.plan.model.DthPlanOperator;
import com.midadex.plan.planutils.PlanStore;
import com.midadex.plan.requestplan.PlanListRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements StatusListener so that PlanListRequest reports its result back to onStatus on this
 * same instance.
 */
public class OperatorPlanFragment extends Fragment implements StatusListener {

    // Log tag
    public static final String TAG = OperatorPlanFragment.class.getSimpleName();

    // View
    public View rootView;

    // Array list
    public ArrayList<IconLabel> spinnerItems;
    /**
     * Distinct plan types from the last SUCCESS, in tab order: entry i is both the type given to
     * pager fragment i and its tab. Null until the first SUCCESS arrives.
     */
    public ArrayList<String> planTypes;

    // View pager adapter
    public PlanPagerAdapter pagerAdapter;

    // Progress dialog
    public ProgressDialog progressDialog;

    // Operator profiles
    public List<DthPlanOperator> operatorList;

    // Rest listener
    public StatusListener listener;

    // Session manager
    public SessionManager appSession;

    // Operator selected
    public String selectedOperator = "Select Operator", defaultOperator = "Select Operator";
    /**
     * Static, so every instance shares these; each onCreateView overwrites them from its own
     * arguments, and a missing bundle sets both to empty.
     */
    public static String opCode = "OPCODE";
    public static String opName = "OPNAME";

    // View widgets
    public ViewPager viewPager;
    public Spinner operatorSpinner;
    public TabLayout tabLayout;

    /**
     * Fragment instantiate
     */
    public static OperatorPlanFragment newInstance() {
        // Sets no arguments, so a fragment made only here takes the unfiltered path in
        // onCreateView and lists every operator that has a plan value.
        OperatorPlanFragment fragment = new OperatorPlanFragment();
        return fragment;
    }

    /**
     * Overridden method on create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen is shown; onCreateView sets the same
        // mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Session manager
        appSession = new SessionManager(getActivity());
        // Listener
        listener = this;
        // Progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until dismissProgress runs, which onStatus does first for
        // every result code.
        progressDialog.setCancelable(false);
    }

    /**
     * Overridden method create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plandth, container, false);
        try {
            // Without an argument bundle both values are empty. If a key is missing, the length
            // check below throws. The outer catch then returns the view with no adapter and no
            // selection listener.
            Bundle args = getArguments();
            opCode = args != null ? args.getString(AppConfig.opCodeKey) : "";
            opName = args != null ? args.getString(AppConfig.opNameKey) : "";
            // View pager
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // Spinner operator
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // Both values must be non-empty to narrow the spinner to one operator code; otherwise
            // every operator with a plan value is offered after the default item.
            if (opCode.length() > 0 && opName.length() > 0) {
                // Select spinner adapter
                filterOperatorsByCode(opCode);
            } else {
                // Select spinner adapter
                populateOperatorSpinner();
            }
            // Spinner item selected listener
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Reset first, so a name with no matching profile, such as the default
                        // item, drops any earlier choice and sends no request.
                        selectedOperator = defaultOperator;
                        // Operator
                        String val = spinnerItems.get(position).getName();
                        // Check for operator

                        if (PlanStore.profiles != null && PlanStore.profiles.size() > 0) {
                            // There is no break, so if several profiles share the chosen name, the
                            // last one's plan value is used.
                            for (int i = 0; i < PlanStore.profiles.size(); i++) {
                                if (PlanStore.profiles.get(i).getOperator().equals(val)) {
                                    selectedOperator = PlanStore.profiles.get(i).getPlan();
                                }
                            }
                        }
                        // Request for plans
                        if (isOperatorSelected()) {
                            // Fills the session's URL template: the token and operator
                            // placeholders become the API token and the chosen plan value, then
                            // spaces are encoded as %20.
                            String url = AppConfig.websiteBaseUrl + appSession.getUrlDth()
                                    .replaceAll(AppConfig.mplanTokenKey, appSession.getApiToken())
                                    .replaceAll(AppConfig.mplanOpCode, selectedOperator)
                                    .replaceAll(" ", "%20");
                            // Sending request
                            requestPlans(url);
                        }
                    } catch (Exception e) {
                        // Errors in the selection handler are only printed and reported; the
                        // screen keeps whatever it showed before.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Nothing to select
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * On detach
     */


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Operator's spinner auto populate mobile operators
     */
    public final void populateOperatorSpinner() {
        // Does nothing when the fragment is detached or no operator JSON is stored, leaving
        // PlanStore.profiles and the spinner as they were.
        try {
            // Get json object string
            if (getActivity() != null && (appSession.getDthOperatorJson() != null && appSession.getDthOperatorJson().length() > 0)) {
                // Array list
                operatorList = new ArrayList<>();
                // onItemSelected reads this list by spinner position, so it must stay in the same
                // order as the adapter built from it.
                spinnerItems = new ArrayList<>();
                // Add default select operator
                spinnerItems.add(0, new IconLabel(defaultOperator, R.drawable.ic_finger_right_direction));
                // Parent array
                org.json.JSONArray jsonArray = new org.json.JSONArray(appSession.getDthOperatorJson());
                // Ids count every JSON entry from 1, including entries not shown, so an id gives
                // the entry's place in the stored array rather than in the spinner.
                int index = 1;
                // Looping to get operators list
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Json object
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Plan profile
                    DthPlanOperator profile = new DthPlanOperator();
                    profile.setId(index + "");
                    // getString throws when a key is missing; the catch then skips publishing the
                    // profiles and setting the adapter.
                    profile.setOperator(jsonObject.getString("operator"));
                    profile.setCode(jsonObject.getString("code"));
                    profile.setCustInfo(jsonObject.getString("custinfo"));
                    profile.setPlan(jsonObject.getString("plan"));
                    operatorList.add(profile);
                    // Adding operator names
                    if (jsonObject.getString("plan").length() > 1) {
                        // Only plan values longer than one character are offered. Example: three
                        // entries with plans a1, empty and b2 give a spinner of the default item
                        // plus the first and third operators, while operatorList keeps all three.
                        spinnerItems.add(new IconLabel(jsonObject.getString("operator"), R.drawable.ic_tower));
                    }
                    index++;
                }
                // Set plan profile object
                PlanStore.profiles = operatorList;
                // Plan spinner adapter
                PlanSpinnerAdapter planSpinnerAdapter = new PlanSpinnerAdapter(getActivity(),
                        R.id.custome_txt,
                        spinnerItems,
                        14, getResources().getColor(R.color.white), 48);
                // Set spinner adapter
                operatorSpinner.setAdapter(planSpinnerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Request for the data plans
     */
    public final void requestPlans(String url) {
        try {
            // When offline only a warning dialog is shown; no progress dialog appears and onStatus
            // is not called.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // Shown before sending; the empty parameter map means every input travels in the
                // URL, and the result comes back through onStatus.
                showProgress();
                // Map request
                HashMap<String, String> jsonParams = new HashMap<>();
                // Request to get json object
                PlanListRequest.getInstance(getActivity()).sendRequest(listener, url, jsonParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Check operator is selected or not
     */
    public final boolean isOperatorSelected() {
        try {
            // True only once a plan value has replaced the default label; an exception during the
            // check also yields false.
            if (selectedOperator.equals(defaultOperator)) {
                // Default operator still selected
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filter operators based on operator codes
     */
    public final void filterOperatorsByCode(String opCode) {
        // Parses the same JSON as populateOperatorSpinner, but profiles get no id and the spinner
        // lists only entries whose code equals the argument and whose plan value is longer than
        // one character.
        try {
            // Get json object string
            if (getActivity() != null && (appSession.getDthOperatorJson() != null && appSession.getDthOperatorJson().length() > 0)) {
                // Array list
                operatorList = new ArrayList<>();
                spinnerItems = new ArrayList<>();
                // Parent array
                org.json.JSONArray jsonArray = new org.json.JSONArray(appSession.getDthOperatorJson());
                // Looping to get operators list
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Json object
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Plan profile
                    DthPlanOperator profile = new DthPlanOperator();
                    profile.setOperator(jsonObject.getString("operator"));
                    profile.setCode(jsonObject.getString("code"));
                    profile.setCustInfo(jsonObject.getString("custinfo"));
                    profile.setPlan(jsonObject.getString("plan"));
                    operatorList.add(profile);
                    // Adding operator names
                    if (jsonObject.getString("plan").length() > 1) {
                        if (jsonObject.getString("code").equals(opCode)) {
                            // Each match is inserted at the front, so with several matches the
                            // last one in the JSON becomes position 0, the spinner's initial item.
                            spinnerItems.add(0, new IconLabel(jsonObject.getString("operator"), R.drawable.ic_tower));
                        }
                    }
                }
                // With no match the spinner holds only the default item, whose selection sends no
                // request.
                if (spinnerItems.size() == 0) {
                    // Add default select operator
                    spinnerItems.add(0, new IconLabel(defaultOperator, R.drawable.ic_finger_right_direction));
                }
                // Set plan profile object
                PlanStore.profiles = operatorList;
                // Plan spinner adapter
                PlanSpinnerAdapter planSpinnerAdapter = new PlanSpinnerAdapter(getActivity(),
                        R.id.custome_txt,
                        spinnerItems,
                        14, getResources().getColor(R.color.white), 48);
                // Set spinner adapter
                operatorSpinner.setAdapter(planSpinnerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Create plan fragments based on types of plan
     */
    public final List<Fragment> createPlanFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        try {
            // If planTypes is still null this throws on the first pass, and the catch returns the
            // empty list.
            for (int i = 0; i < planTypes.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putString("type", planTypes.get(i));
                // Each page is a RechargePlanFragment told its index and plan type through its
                // argument bundle.
                Fragment rechargePlanFragment = Fragment.instantiate(getActivity(),
                        RechargePlanFragment.class.getName(), bundle);
                fragments.add(rechargePlanFragment);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return fragments;
    }

    /**
     * Method to show progress dialog
     */
    public final void showProgress() {
        // The isShowing guards let showProgress and dismissProgress be called repeatedly without
        // showing or dismissing twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Method to dismiss progress dialog
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStatus(String resultCode, String message) {
        try {
            // Dismissed first so the dialog closes whatever the result code is.
            dismissProgress();
            if (resultCode.equals("SUCCESS")) {
                planTypes = new ArrayList<String>();
                // Collect plan types
                if (PlanStore.entries != null && PlanStore.entries.size() > 0) {
                    for (int i = 0; i < PlanStore.entries.size(); i++) {
                        planTypes.add(PlanStore.entries.get(i).getType());
                    }
                }
                // The HashSet drops duplicate types but keeps no fixed order, which the next step
                // partly restores.
                Set<String> set = new HashSet<String>(planTypes);
                planTypes.clear();
                planTypes.addAll(set);
                // Re arrange
                ArrayList<String> rearranged = new ArrayList<String>();
                // Plan and Add-On Pack, when present, move to the front in that order and the rest
                // follow in set order. Example: types Top Up, Plan, Top Up, Add-On Pack become
                // Plan, Add-On Pack, Top Up.
                List<String> tabNames = new ArrayList<String>(Arrays.asList("Plan", "Add-On Pack"));
                for (int i = 0; i < tabNames.size(); i++) {
                    if (planTypes.contains(tabNames.get(i))) {
                        rearranged.add(tabNames.get(i));
                        planTypes.remove(tabNames.get(i));
                    }
                }
                rearranged.addAll(planTypes);
                planTypes = rearranged;
                // Create fragments for plans
                List<Fragment> fragments = createPlanFragments();
                // Set pager adapter
                pagerAdapter = new PlanPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), fragments, planTypes);
                // View pager
                viewPager.setAdapter(pagerAdapter);

                // Links the tabs to the pager, whose adapter was given planTypes alongside the
                // fragments, so tab i belongs to page i.
                tabLayout.setupWithViewPager(viewPager);

            } else if (resultCode.equals("FAILED")) {
                // FAILED shows an error dialog; ERROR and any other code show a warning dialog,
                // each with the given message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
