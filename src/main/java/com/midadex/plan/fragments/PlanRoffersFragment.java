/*
 * Looks up operator offers for one mobile number: the user picks an operator from a spinner and
 * enters a ten-character number, and the session's offer URL template is filled and sent through
 * TelPlanRequest. Operators are parsed from the session's operator JSON into MobilePlanOperator
 * entries published in PlanStore.offers, and a spinner choice maps to that entry's roffer value.
 * Both the spinner handler and NumberWatcher send the request once an operator is chosen and the
 * trimmed number is ten characters long. On SUCCESS onStatus lists PlanStore.rates in a
 * RecyclerView; other results show a dialog. A ten-character number passed in the arguments is
 * filled in and locked.
 */
package com.midadex.plan.fragments;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.plan.adapters.PlanListAdapter;
import com.midadex.plan.adapters.PlanSpinnerAdapter;
import com.midadex.plan.model.IconLabel;
import com.midadex.plan.model.MobilePlanOperator;
import com.midadex.plan.planutils.PlanStore;
import com.midadex.plan.requestplan.TelPlanRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements StatusListener so that TelPlanRequest reports its result back to onStatus on this
 * same instance.
 */
public class PlanRoffersFragment extends Fragment implements StatusListener {

    // Log tag
    public static final String TAG = PlanRoffersFragment.class.getSimpleName();

    // View
    public View rootView;

    // Array list
    public ArrayList<IconLabel> spinnerItems;

    // Progress dialog
    public ProgressDialog progressDialog;

    // List adapter
    public PlanListAdapter recyclerAdapter;

    // Operator offers
    public List<MobilePlanOperator> operatorList;

    // Rest listener
    public StatusListener listener;

    // Session manager
    public SessionManager appSession;

    // Operator selected
    public String selectedOperator = "Select Operator", defaultOperator = "Select Operator";
    /**
     * Static, so every instance shares these values; each onCreateView overwrites all three from
     * its own arguments.
     */
    public static String opCode = "OPCODE";
    public static String opName = "OPNAME";
    /**
     * A value of exactly ten characters locks the number field; any other length leaves it
     * editable.
     */
    public static String phoneNumber = "";

    // EditText
    public EditText numberInput;
    public Spinner operatorSpinner;

    /**
     * Fragment instantiate
     */
    public static PlanRoffersFragment newInstance() {
        // Sets no arguments, while onCreateView reads them with no null check, so callers need to
        // supply a bundle with the operator code, name and number keys.
        PlanRoffersFragment fragment = new PlanRoffersFragment();
        return fragment;
    }

    /**
     * Overridden method onCreate method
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
     * Overridden method onCreateView method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_planroffers, container, false);
        try {
            // Without a bundle, or when a key is missing and a null reaches a length check, the
            // exception is caught below and the view is returned with only the steps done up to
            // that point.
            opCode = getArguments().getString(AppConfig.opCodeKey);
            opName = getArguments().getString(AppConfig.opNameKey);
            phoneNumber = getArguments().getString(AppConfig.inputNumberKey);
            // Spinner operator
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // Both values must be non-empty to narrow the spinner to one operator code; otherwise
            // every operator with a roffer value is offered after the default item.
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
                        // Reset first, so a name with no matching offer entry, such as the default
                        // item, drops any earlier choice and sends no request.
                        selectedOperator = defaultOperator;
                        // Operator
                        String val = spinnerItems.get(position).getName();
                        // Check for operator
                        if (PlanStore.offers != null && PlanStore.offers.size() > 0) {
                            for (int i = 0; i < PlanStore.offers.size(); i++) {
                                // There is no break, so if several entries share the chosen name,
                                // the last one's roffer value is used.
                                if (PlanStore.offers.get(i).getOperator().equals(val)) {
                                    selectedOperator = PlanStore.offers.get(i).getRoffer();
                                }
                            }
                        }
                        // Request for plans
                        if (numberInput.getText().toString().trim().length() == 10 && isOperatorSelected()) {
                            // Fills the session's offer URL template: the token, number and
                            // operator placeholders become the API token, the trimmed number and
                            // the roffer value, then spaces are encoded as %20.
                            String url = AppConfig.websiteBaseUrl + appSession.getUrlRoffer()
                                    .replaceAll(AppConfig.mplanTokenKey, appSession.getApiToken())
                                    .replaceAll(AppConfig.mplanNumberKey, numberInput.getText().toString().trim())
                                    .replaceAll(AppConfig.mplanOpCode, selectedOperator)
                                    .replaceAll(" ", "%20");
                            // Requests for recharge plans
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
            // Mobile number text
            numberInput = (EditText) rootView.findViewById(R.id.input_number);
            // Exactly ten characters fills the field and disables it, so the passed number can't
            // be edited on this screen.
            if (phoneNumber.length() == 10) {
                numberInput.setClickable(false);
                numberInput.setFocusable(false);
                numberInput.setText(phoneNumber);
                numberInput.setSelection(numberInput.length());
                numberInput.setEnabled(false);
            }
            // Added after setText, so filling in the passed number does not run the watcher; with
            // a locked field the spinner handler alone sends the request.
            numberInput.addTextChangedListener(new NumberWatcher(numberInput));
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
        // PlanStore.offers and the spinner as they were.
        try {
            // Get json object string
            if (getActivity() != null && (appSession.getOperatorJson() != null && appSession.getOperatorJson().length() > 0)) {
                // Array list
                operatorList = new ArrayList<>();
                // onItemSelected reads this list by spinner position, so it must stay in the same
                // order as the adapter built from it.
                spinnerItems = new ArrayList<>();
                // Add default select operator
                spinnerItems.add(0, new IconLabel(defaultOperator, R.drawable.ic_finger_right_direction));
                // Parent array
                org.json.JSONArray jsonArray = new org.json.JSONArray(appSession.getOperatorJson());
                // Ids count every JSON entry from 1, including entries not shown, so an id gives
                // the entry's place in the stored array rather than in the spinner.
                int index = 1;
                // Looping to get operators list
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Json object
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Plan offer profile
                    MobilePlanOperator offer = new MobilePlanOperator();
                    offer.setId(index + "");
                    // getString throws when a key is missing; the catch then skips publishing the
                    // offers and setting the adapter.
                    offer.setOperator(jsonObject.getString("operator"));
                    offer.setCode(jsonObject.getString("code"));
                    offer.setSimple(jsonObject.getString("simple"));
                    offer.setRoffer(jsonObject.getString("roffer"));
                    operatorList.add(offer);
                    // Adding operator names
                    if (jsonObject.getString("roffer").length() > 1) {
                        // Only roffer values longer than one character are offered, while
                        // operatorList still keeps every entry. Example: entries with roffer
                        // values r1, empty and r2 give the default item plus the first and third
                        // operators.
                        spinnerItems.add(new IconLabel(jsonObject.getString("operator"), R.drawable.ic_tower));
                    }
                    index++;
                }
                // Set plan offer profile object
                PlanStore.offers = operatorList;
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
     * Filter operators based on operator codes
     */
    public final void filterOperatorsByCode(String opCode) {
        // Parses the same JSON as populateOperatorSpinner, but entries get no id and the spinner
        // lists only entries whose code equals the argument and whose roffer value is longer than
        // one character.
        try {
            // Get json object string
            if (getActivity() != null && (appSession.getOperatorJson() != null && appSession.getOperatorJson().length() > 0)) {
                // Array list
                operatorList = new ArrayList<>();
                spinnerItems = new ArrayList<>();
                // Parent array
                org.json.JSONArray jsonArray = new org.json.JSONArray(appSession.getOperatorJson());
                // Looping to get operators list
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Json object
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Plan offer profile
                    MobilePlanOperator offer = new MobilePlanOperator();
                    offer.setOperator(jsonObject.getString("operator"));
                    offer.setCode(jsonObject.getString("code"));
                    offer.setSimple(jsonObject.getString("simple"));
                    offer.setRoffer(jsonObject.getString("roffer"));
                    operatorList.add(offer);
                    // Adding operator names
                    if (jsonObject.getString("roffer").length() > 1) {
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
                // Set plan offer profile object
                PlanStore.offers = operatorList;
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
     * Method to setup recycler view
     */
    public void setupRecyclerView() {
        // Runs on each SUCCESS and builds a new PlanListAdapter over PlanStore.rates, replacing
        // the previous adapter on the same RecyclerView.
        try {
            // Recycler view to display activities
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

            // Recycler view adapter
            recyclerAdapter = new PlanListAdapter(getActivity(), PlanStore.rates, "");
            // Recycler view
            recyclerView.setHasFixedSize(true);
            // Recycler view layout manager - use a linear layout manager
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // A LinearLayoutManager built with only a context lays the rows out vertically.
            recyclerView.setLayoutManager(layoutManager);

            // Recycler view item animator
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Recycler view adapter
            recyclerView.setAdapter(recyclerAdapter);

            // Recycler view event listener
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Indicates click action

                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // Indicates long press on item
                }
            }));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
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
                TelPlanRequest.getInstance(getActivity()).request(listener, url, jsonParams);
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
            // True only once a roffer value has replaced the default label; an exception during
            // the check also yields false.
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
                // The offer list is shown only on SUCCESS; any earlier list stays on screen after
                // other results.
                setupRecyclerView();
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

    /**
     * Number text input watcher
     */
    public class NumberWatcher implements TextWatcher {
        /**
         * The view this watcher was built for; onTextChanged acts only when it is the number
         * field.
         */
        public View watchedView;

        public NumberWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Insert number
            if (watchedView.getId() == R.id.input_number) {
                try {
                    // Runs on every change that leaves exactly ten trimmed characters, so
                    // replacing one digit with another sends a new request.
                    if (!numberInput.getText().toString().trim().isEmpty() &&
                            numberInput.getText().toString().trim().length() == 10) {
                        // With no operator chosen yet only the keyboard is hidden; picking an
                        // operator later sends the request from the spinner handler.
                        if (isOperatorSelected()) {
                            // Builds the same URL as the spinner handler: token, number and
                            // operator placeholders filled, spaces encoded as %20.
                            String url = AppConfig.websiteBaseUrl + appSession.getUrlRoffer()
                                    .replaceAll(AppConfig.mplanTokenKey, appSession.getApiToken())
                                    .replaceAll(AppConfig.mplanNumberKey, numberInput.getText().toString().trim())
                                    .replaceAll(AppConfig.mplanOpCode, selectedOperator)
                                    .replaceAll(" ", "%20");
                            // Requests for recharge plans
                            requestPlans(url);
                        }
                        // The keyboard is hidden once ten characters are in, whether or not a
                        // request was sent; a failure while hiding it is ignored.
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                        } catch (Exception e) {
                            // Keyboard may already be hidden
                        }
                        // Keeps the keyboard hidden when the window takes focus again.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The extra suffix marks crash reports that come from this watcher.
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
