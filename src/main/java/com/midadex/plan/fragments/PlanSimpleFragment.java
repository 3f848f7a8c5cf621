/*
 * Lets the user pick a mobile operator and a circle from two spinners built from JSON lists held
 * by SessionManager, then fetches simple plans and shows them in a ViewPager with one tab per plan
 * type. onCreateView fills the operator spinner (either the full list or only the operator
 * matching the code passed in the arguments) and the circle spinner, and publishes the parsed
 * lists to PlanStore.offers and PlanStore.summaries. Each spinner selection maps the chosen label
 * back through those lists. Once both selections resolve, the circle listener builds the plan URL
 * and calls requestPlans with this fragment as its StatusListener. onStatus then groups
 * PlanStore.rates by type and creates one PlanTypeFragment per type.
 */
package com.midadex.plan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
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
import com.midadex.plan.model.MobilePlanOperator;
import com.midadex.plan.model.PlanCircle;
import com.midadex.plan.planutils.PlanStore;
import com.midadex.plan.requestplan.PlanCategoryRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements StatusListener so that the plan request can report its outcome back to onStatus on
 * this fragment.
 */
public class PlanSimpleFragment extends Fragment implements StatusListener {
    View rootView;
    PlanPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Distinct plan types in tab order; rebuilt on every SUCCESS status, and index i always
     * matches fragment i from createTypeFragments.
     */
    ArrayList<String> typeList;
    public static final String TAG = PlanSimpleFragment.class.getSimpleName();
    private Spinner operatorSpinner;
    private ArrayList<IconLabel> operatorItems;
    private Spinner circleSpinner;
    private ArrayList<IconLabel> circleItems;
    List<MobilePlanOperator> operatorList;
    List<PlanCircle> circleList;


    /**
     * Each name holds its placeholder until a spinner selection resolves it; the isXSelected
     * checks treat equality with the placeholder as "nothing chosen".
     */
    private String circleName = "Select Circle", operatorName = "Select Operator", defaultCircle = "Select Circle", defaultOperator = "Select Operator";
    SessionManager sessionManager;
    /**
     * These are static, so they are shared by every instance and overwritten from the arguments
     * each time onCreateView runs.
     */
    private static String opCode = "OPCODE", opName = "OPNAME";
    private ProgressDialog progressDialog;
    /**
     * Set to this fragment in onCreate and handed to PlanCategoryRequest, so request results
     * arrive in onStatus.
     */
    StatusListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        listener = PlanSimpleFragment.this;
        // Not cancelable, so the user cannot close it while a request is pending; onStatus closes
        // it through dismissProgress.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);
        try {

            // With no arguments bundle, or a missing key, this throws or yields null; the outer
            // catch then skips the rest of the setup, but the inflated view is still returned.
            opCode = getArguments().getString(AppConfig.opCodeKey);
            opName = getArguments().getString(AppConfig.opNameKey);


            viewPager = rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = rootView.findViewById(R.id.tabs);


            // The spinner must be found before loadOperators or loadOperatorsForCode runs, because
            // both methods set its adapter.
            operatorSpinner = rootView.findViewById(R.id.select_op);

            // Both values non-empty narrows the spinner to the single operator whose code matches;
            // otherwise every operator that has a simple-plan value is listed.
            if (opCode.length() > 0 && opName.length() > 0) {
                loadOperatorsForCode(opCode);

            } else {

                loadOperators();
            }


            // Only records the operator mapping; no request is sent from here, so a new plan fetch
            // needs a circle selection as well.
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    try {

                        // Reset first, so a label with no match in PlanStore.offers (such as the
                        // placeholder) counts as unselected.
                        operatorName = defaultOperator;
                        String selectedOperatorCode = operatorItems.get(position).getName();
                        if (PlanStore.offers != null && PlanStore.offers.size() > 0) {

                            for (int i = 0; i < PlanStore.offers.size(); i++) {

                                // The loop does not stop at a match, so if several entries share
                                // the operator label, the last one's simple value wins.
                                if (PlanStore.offers.get(i).getOperator().equals(selectedOperatorCode)) {
                                    operatorName = PlanStore.offers.get(i).getSimple();

                                }
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            circleSpinner = rootView.findViewById(R.id.select_circle);
            // Runs after circleSpinner is found, because loadCircles sets the adapter on it.
            loadCircles();

            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    try {

                        // Reset first, so a label that has no matching summary title leaves the
                        // circle unselected.
                        circleName = defaultCircle;
                        String selectedCircleCode = circleItems.get(position).getName();
                        if (PlanStore.summaries != null && PlanStore.summaries.size() > 0) {

                            for (int i = 0; i < PlanStore.summaries.size(); i++) {

                                // Maps the displayed title to its circle code; as with operators,
                                // the last matching summary wins.
                                if (PlanStore.summaries.get(i).getTitle().equals(selectedCircleCode)) {
                                    circleName = PlanStore.summaries.get(i).getCode();

                                }
                            }


                        }


                        // Both names must have been resolved away from their placeholders. The URL
                        // template's token, circle and operator keys are replaced through
                        // String.replaceAll, so the keys act as regular expressions, and any '$'
                        // or '\' in the substituted values would be read as replacement syntax.
                        if (isOperatorSelected() && isCircleSelected()) {

                            // Fill the plan URL template with the token, circle and operator
                            String urlspec = AppConfig.websiteBaseUrl + sessionManager.getUrlSimple().replaceAll(AppConfig.mplanTokenKey, sessionManager.getApiToken()).replaceAll(AppConfig.mplanCircleCode, circleName).replaceAll(AppConfig.mplanOpCode, operatorName).replaceAll(" ", "%20");

                            // Spinners report their initial selection once an adapter is set, so
                            // this can fire without any user action when the starting circle entry
                            // resolves and an operator is already selected.
                            requestPlans(urlspec);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } catch (Exception e) {
            // Any failure during setup lands here and skips the remaining steps, including
            // listener registration.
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

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Creates the fragment without an arguments bundle; onCreateView needs one holding
     * AppConfig.opCodeKey and opNameKey for its setup to run.
     */
    public static PlanSimpleFragment newInstance() {
        return new PlanSimpleFragment();
    }

    @Override
    public void onStatus(String flag, String message) {


        try {

            // Dismissed before the flag is checked, so the spinner closes on success and on every
            // failure path alike.
            dismissProgress();


            if (flag.equals("SUCCESS")) {


                typeList = new ArrayList<>();

                // Reads whatever PlanStore.rates holds when the status arrives; if it is empty,
                // typeList stays empty and the pager is given no tabs.
                if (PlanStore.rates != null && PlanStore.rates.size() > 0) {


                    for (int i = 0; i < PlanStore.rates.size(); i++) {

                        typeList.add(PlanStore.rates.get(i).getType());

                    }

                }


                // Removes duplicate types, for example rates typed [SMS, TOPUP, SMS] leave {SMS,
                // TOPUP}; the set's iteration order is not defined.
                Set<String> strings = new HashSet<>(typeList);
                typeList.clear();
                typeList.addAll(strings);


                ArrayList<String> customList = new ArrayList<>();


                // Known plan types come first, in this order; the rest follow
                String[] types = {"FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"};

                List<String> list = new ArrayList<String>(Arrays.asList(types));

                // Moves known types out in the fixed order, matched by exact string. For example,
                // {DATA, SMS, TOPUP} gives customList [TOPUP, SMS] and leaves [DATA] behind.
                for (int k = 0; k < list.size(); k++) {


                    if (typeList.contains(list.get(k))) {

                        customList.add(list.get(k));
                        typeList.remove(list.get(k));

                    }


                }


                // Unknown types follow the known ones in HashSet order, so their relative order
                // can differ between runs; continuing the example gives [TOPUP, SMS, DATA].
                customList.addAll(typeList);


                typeList = customList;


                List<Fragment> fragments = createTypeFragments();
                // typeList is passed in the same order that createTypeFragments used, so each type
                // stays paired with its fragment.
                pagerAdapter = new PlanPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), fragments, typeList);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);


            } else if (flag.equals("FAILED")) {
                // FAILED shows an error-style dialog; every other non-success flag shows a warning
                // dialog with the same title.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            } else if (flag.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }


    /**
     * Builds one PlanTypeFragment per entry in typeList, passing its index as "position" and the
     * type string as "type", which the child uses to filter PlanStore.rates. An empty typeList
     * yields an empty list.
     */
    private List<Fragment> createTypeFragments() {

        List<Fragment> fragmentList = new ArrayList<>();

        try {


            for (int i = 0; i < typeList.size(); i++) {


                Bundle bundle = new Bundle();

                bundle.putInt("position", i);

                bundle.putString("type", typeList.get(i));


                // The bundle becomes the child's arguments, which PlanTypeFragment reads in its
                // onCreateView.
                fragmentList.add(Fragment.instantiate(getActivity(), PlanTypeFragment.class.getName(), bundle));


            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return fragmentList;
    }

    /**
     * Guarded so that calling it while no dialog is showing does nothing.
     */
    private void dismissProgress() {

        if(progressDialog.isShowing())
        {

            progressDialog.dismiss();
        }


    }


    
    /**
     * Parses the circle JSON array from SessionManager into PlanCircle entries and spinner labels.
     * It does nothing if there is no activity or the stored string is null or empty; a malformed
     * entry aborts parsing and the spinner keeps its old adapter.
     */
    public void loadCircles() {

        try {


            if (getActivity() != null) {


                if (sessionManager.getMplanCircle() != null && sessionManager.getMplanCircle().length() > 0) {


                    circleList = new ArrayList<>();
                    circleItems = new ArrayList<>();


                    // Position 0 is a fixed "Tamil Nadu" label; choosing it resolves only if some
                    // circle in the JSON has that exact title.
                    circleItems.add(0, new IconLabel("Tamil Nadu", R.drawable.ic_finger_right_direction));


                    org.json.JSONArray jsonArray = new org.json.JSONArray(sessionManager.getMplanCircle());
                    int k = 1;
                    for (int i = 0; i < jsonArray.length(); i++) {


                        org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PlanCircle planSummary = new PlanCircle();
                        // k starts at 1, so each circle's id equals its spinner position; with two
                        // JSON entries the labels are [Tamil Nadu, title0, title1] and the ids are
                        // "1" and "2".
                        planSummary.setId("" + (k));
                        planSummary.setTitle(jsonObject.getString("title"));
                        planSummary.setCode(jsonObject.getString("code"));
                        circleList.add(planSummary);


                        circleItems.add(k, new IconLabel(jsonObject.getString("title"), R.drawable.ic_india_republic));
                        k++;
                    }


                    // Published for the circle listener, which looks up codes by title in this
                    // list.
                    PlanStore.summaries = circleList;

                    PlanSpinnerAdapter planSpinnerAdapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, circleItems, 14, getResources().getColor(R.color.white), Gravity.TOP);


                    circleSpinner.setAdapter(planSpinnerAdapter);


                }


            }
        } catch (Exception e) {


            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }


    /**
     * Parses the operator JSON from SessionManager into MobilePlanOperator entries, with the
     * placeholder at position 0. It has the same guards as loadCircles and publishes every
     * operator to PlanStore.offers, including those the spinner omits.
     */
    public void loadOperators() {

        try {

            if (getActivity() != null) {


                if (sessionManager.getOperatorJson() != null && sessionManager.getOperatorJson().length() > 0) {


                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();


                    operatorItems.add(0, new IconLabel(defaultOperator, R.drawable.ic_finger_right_direction));


                    org.json.JSONArray jsonArray = new org.json.JSONArray(sessionManager.getOperatorJson());
                    int k = 1;
                    for (int i = 0; i < jsonArray.length(); i++) {


                        org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);

                        MobilePlanOperator planOffer = new MobilePlanOperator();


                        // k advances for every entry, including those left out of the spinner, so
                        // an id can differ from the spinner position.
                        planOffer.setId("" + (k));
                        planOffer.setOperator(jsonObject.getString("operator"));
                        planOffer.setCode(jsonObject.getString("code"));
                        planOffer.setSimple(jsonObject.getString("simple"));
                        planOffer.setRoffer(jsonObject.getString("roffer"));

                        operatorList.add(planOffer);
                        // Only operators with simple plans are listed in the spinner
                        if (jsonObject.getString("simple").length() > 1) {


                            // A "simple" value of one character or less counts as having no simple
                            // plans; such an operator is stored but not shown.
                            operatorItems.add(new IconLabel(jsonObject.getString("operator"), R.drawable.ic_tower));
                        }

                        k++;
                    }


                    PlanStore.offers = operatorList;

                    PlanSpinnerAdapter planSpinnerAdapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);


                    operatorSpinner.setAdapter(planSpinnerAdapter);


                }


            }
        } catch (Exception e) {


            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }


    /**
     * Like loadOperators, but the spinner shows no placeholder and only operators whose code
     * equals opCode and whose "simple" value is longer than one character. No ids are assigned
     * here.
     */
    public void loadOperatorsForCode(String opCode) {

        try {

            if (getActivity() != null) {


                if (sessionManager.getOperatorJson() != null && sessionManager.getOperatorJson().length() > 0) {


                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();


                    org.json.JSONArray jsonArray = new org.json.JSONArray(sessionManager.getOperatorJson());

                    for (int i = 0; i < jsonArray.length(); i++) {


                        org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);

                        MobilePlanOperator planOffer = new MobilePlanOperator();


                        planOffer.setOperator(jsonObject.getString("operator"));
                        planOffer.setCode(jsonObject.getString("code"));
                        planOffer.setSimple(jsonObject.getString("simple"));
                        planOffer.setRoffer(jsonObject.getString("roffer"));

                        operatorList.add(planOffer);


                        if (jsonObject.getString("simple").length() > 1) {

                            if (jsonObject.getString("code").equals(opCode)) {


                                // Inserted at index 0 so that the match is preselected; if several
                                // entries match, the last one parsed ends up first.
                                operatorItems.add(0, new IconLabel(jsonObject.getString("operator"), R.drawable.ic_tower));
                            }

                        }


                    }

                    // With no match, the spinner falls back to the placeholder alone, which never
                    // resolves to an operator.
                    if (operatorItems.size() == 0) {

                        operatorItems.add(0, new IconLabel(defaultOperator, R.drawable.ic_finger_right_direction));
                    }


                    PlanStore.offers = operatorList;

                    PlanSpinnerAdapter planSpinnerAdapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);


                    operatorSpinner.setAdapter(planSpinnerAdapter);


                }


            }
        } catch (Exception e) {


            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }


    /**
     * Guarded so that a second call while the dialog is visible does not show it again.
     */
    private void showProgress() {


        if(!progressDialog.isShowing())
        {

            progressDialog.show();
        }

    }


    /**
     * Sends the request only when a network connection is available; otherwise it shows a warning
     * and leaves the progress dialog untouched.
     */
    private void requestPlans(String urlSpec) {

        try {


            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {


                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                HashMap<String, String> params = new HashMap<>();

                // Sent with an empty parameter map; all inputs travel in the URL.
                PlanCategoryRequest.getInstance(getActivity()).request(listener, urlSpec, params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.oops)).setContentText("" + getActivity().getResources().getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }


    /**
     * A null operatorName (for example from a null simple value) throws inside equals and is
     * reported as not selected; isCircleSelected behaves the same way for circleName.
     */
    private boolean isOperatorSelected() {
        boolean isSelect = true;
        try {
            isSelect = !operatorName.equals(defaultOperator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
        return isSelect;
    }

    private boolean isCircleSelected() {
        boolean isSelect = true;
        try {
            isSelect = !circleName.equals(defaultCircle);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
        return isSelect;
    }


}
