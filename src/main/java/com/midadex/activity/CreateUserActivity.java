/*
 * Collects a new user's role, package and personal details, then submits them to the create-user
 * endpoint. In onCreate, the role choices come from session flags, and both spinners get listeners
 * that translate the displayed label into a role key or package id. Picking a role either takes a
 * preset package from the session or fetches the package list over the network. Both network
 * requests report back through onStatus, which hides the shared progress dialog and reacts to the
 * returned status code. Field validation runs live through InputWatcher and again, in a fixed
 * order, when the add button is pressed.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.UserRole;
import com.midadex.requestmanager.PayeeListRequestManager;
import com.midadex.requestmanager.StatusCodeRequestManager;
import com.midadex.utilities.ValidationUtils;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as both the click handler for the add button and the StatusListener passed to the request
 * managers, so every server reply for this screen arrives in onStatus.
 */
public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * Used as the breadcrumb text logged to Crashlytics before recorded exceptions, so reports can
     * be traced to this screen.
     */
    private static final String TAG = CreateUserActivity.class.getSimpleName();
    private Toolbar toolbar;
    private EditText firstNameInput, gstInput, emailInput, aadhaarInput,
            mobileInput, pincodeInput, addressInput, districtInput, pancardInput;
    private TextView firstNameError, gstError, emailError, aadhaarError,
            mobileError, pincodeError, addressError, districtError, pancardError;
    private CoordinatorLayout coordinatorLayout;
    private SessionManager session;
    /**
     * A single non-cancelable dialog shared by the package fetch and the create-user request; only
     * onStatus hides it after a request is sent.
     */
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Holds this activity as a StatusListener so the request managers can call onStatus when a
     * response arrives.
     */
    private StatusListener listener;
    Spinner packageSpinner, roleSpinner;
    LinearLayout packageLayout, roleLayout;
    ArrayList<String> packageNames, roleNames;
    /**
     * packageCode holds the package id that will be sent; selectedPackage starts as the package
     * placeholder text and later holds the chosen package name, which populatePackageSpinner puts
     * at index 0.
     */
    String packageCode = "", selectedPackage = "Select Package", selectedRole = "Select User Type";
    /**
     * roleCode starts as "Vendor", but submission still depends on selectedRole moving off
     * rolePlaceholder, because validateUserType checks selectedRole and not roleCode.
     */
    String roleCode = "Vendor", rolePlaceholder = "Select User Type";

    static {
        // Runs once per class load, before any instance inflates its layout, so vector drawables
        // referenced from resources can be used by the compat widgets.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Only delegates to the superclass; no form fields, role or package choice are restored beyond
     * what the framework does by default.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Only delegates; roleCode, packageCode and the selections are not written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusView later switches the mode to always visible
        // when a failing field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);

        context = CreateUserActivity.this;
        listener = this;
        // Non-cancelable so the user cannot dismiss it and act on the form while a request is in
        // flight; onStatus is what dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);
        mobileInput = findViewById(R.id.input_number);
        mobileError = findViewById(R.id.errorinputMobile);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);

        emailInput = findViewById(R.id.input_email);
        emailError = findViewById(R.id.errorinputEmail);

        gstInput = findViewById(R.id.input_gst);
        gstError = findViewById(R.id.errorinputgst);

        pincodeInput = findViewById(R.id.input_pincode);
        pincodeError = findViewById(R.id.errorinputpincode);

        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);

        districtInput = findViewById(R.id.input_district);
        districtError = findViewById(R.id.error_district);

        pancardInput = findViewById(R.id.input_pancard);
        pancardError = findViewById(R.id.errorinputpancard);

        aadhaarInput = findViewById(R.id.input_aadhaar);
        aadhaarError = findViewById(R.id.errorinputaadhaar);

        // Each watcher knows its own field and re-validates it as the user types. districtInput
        // gets no watcher, so its error only changes when the add button is pressed.
        mobileInput.addTextChangedListener(new InputWatcher(mobileInput));
        firstNameInput.addTextChangedListener(new InputWatcher(firstNameInput));
        emailInput.addTextChangedListener(new InputWatcher(emailInput));
        gstInput.addTextChangedListener(new InputWatcher(gstInput));
        pincodeInput.addTextChangedListener(new InputWatcher(pincodeInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));
        pancardInput.addTextChangedListener(new InputWatcher(pancardInput));
        aadhaarInput.addTextChangedListener(new InputWatcher(aadhaarInput));

        roleLayout = findViewById(R.id.hide_view_role);
        roleSpinner = findViewById(R.id.role);

        packageLayout = findViewById(R.id.hide_view);
        packageSpinner = findViewById(R.id.packages);



        // Builds the role list in a fixed order, including each role only when its session flag is
        // the exact string "true". The key, such as "MDealer", is what gets sent; the AppConfig
        // label is what the spinner shows.
        List<UserRole> roles = new ArrayList<>();
        if (session.getAllowSuperDealer().equals("true")) {
            roles.add(new UserRole("SDealer", AppConfig.superDistributorPanelLabel));
        }
        if (session.getAllowMasterDealer().equals("true")) {
            roles.add(new UserRole("MDealer", AppConfig.masterDistributorPanelLabel));
        }
        if (session.getAllowDealer().equals("true")) {
            roles.add(new UserRole("Dealer", AppConfig.distributorPanelLabel));
        }
        if (session.getAllowVendor().equals("true")) {
            roles.add(new UserRole("Vendor", AppConfig.retailerPanelLabel));
        }

        // Hides the role row only when all four flags are exactly "false"; in that case roles is
        // empty and populateRoleSpinner leaves the spinner without an adapter.
        if (session.getAllowSuperDealer().equals("false") && session.getAllowMasterDealer().equals("false") && session.getAllowDealer().equals("false") &&
                session.getAllowVendor().equals("false")) {
            roleLayout.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        }

        // The role list is published through the static ModelStore so the spinner listener can map
        // a displayed label back to its key.
        ModelStore.roleList = roles;
        populateRoleSpinner();

        // Turns the chosen label into roleCode, then decides where packageCode comes from. For
        // example, choosing AppConfig.distributorPanelLabel gives roleCode "Dealer". If
        // session.getDistributorPackage() is "null" or empty, the package row is shown and
        // packages are fetched; otherwise the row is hidden and that session value becomes
        // packageCode.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedRole = roleSpinner.getSelectedItem().toString();
                    if (selectedRole != null && !selectedRole.equals(rolePlaceholder)) {
                        // Scans every role, not just the first match, so if two roles shared a
                        // label the last one would decide roleCode.
                        if (ModelStore.roleList != null && ModelStore.roleList.size() > 0) {
                            for (int i = 0; i < ModelStore.roleList.size(); i++) {
                                if (ModelStore.roleList.get(i).getValue().equals(selectedRole)) {
                                    roleCode = ModelStore.roleList.get(i).getKey();
                                    if (roleCode.equals("MDealer")) {
                                        // The session value is checked for both the literal string
                                        // "null" and an empty string; either one means no preset
                                        // package, so the user has to pick one.
                                        if (session.getMasterPackage().equals("null") || session.getMasterPackage().length() == 0) {
                                            packageLayout.setVisibility(View.VISIBLE);
                                            loadPackages();
                                        } else {
                                            packageLayout.setVisibility(View.GONE);
                                            packageCode = session.getMasterPackage();
                                        }
                                    } else if (roleCode.equals("Dealer")) {
                                        if (session.getDistributorPackage().equals("null") || session.getDistributorPackage().length() == 0) {
                                            packageLayout.setVisibility(View.VISIBLE);
                                            loadPackages();
                                        } else {
                                            packageLayout.setVisibility(View.GONE);
                                            packageCode = session.getDistributorPackage();
                                        }
                                    } else if (roleCode.equals("Vendor")) {
                                        if (session.getRetailerPackage().equals("null") || session.getRetailerPackage().length() == 0) {
                                            packageLayout.setVisibility(View.VISIBLE);
                                            loadPackages();
                                        } else {
                                            packageLayout.setVisibility(View.GONE);
                                            packageCode = session.getRetailerPackage();
                                        }
                                    } else {
                                        // Any other key, which here can only be "SDealer", has no
                                        // preset package in the session, so it always shows the
                                        // picker and fetches packages.
                                        packageLayout.setVisibility(View.VISIBLE);
                                        loadPackages();
                                    }
                                }
                            }
                        } else {
                            // An empty role list or choosing the placeholder clears roleCode.
                            // Submission is still blocked by validateUserType, because
                            // selectedRole equals the placeholder.
                            roleCode = "";
                        }
                    } else {
                        roleCode = "";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the chosen package name to its id through ModelStore.packageList. If the package
        // placeholder or an unknown name is chosen, no name matches, packageCode stays empty, and
        // validatePackage then rejects the form.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedPackage = packageSpinner.getSelectedItem().toString();
                    if (selectedPackage != null && selectedPackage.length() > 0) {
                        if (ModelStore.packageList != null && ModelStore.packageList.size() > 0) {
                            // Reset before scanning, so a previous package id cannot survive a
                            // selection that matches no package.
                            packageCode = "";
                            for (int i = 0; i < ModelStore.packageList.size(); i++) {
                                if (ModelStore.packageList.get(i).getName().equals(selectedPackage)) {
                                    packageCode = ModelStore.packageList.get(i).getId();
                                }
                            }
                        } else {
                            packageCode = "";
                        }
                    } else {
                        packageCode = "";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only the add button is routed to onClick; the switch there handles no other id.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Requests the package list with the API token and the JSON format flag. The reply comes back
     * through onStatus, where code "PK" rebuilds the package spinner. When offline, it shows a
     * warning and sends nothing, so the progress dialog never opens.
     */
    private void loadPackages() {
        try {
            if (com.midadex.config.ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                map.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Passes listener, so the response goes to this activity's onStatus rather than
                // being returned here.
                PayeeListRequestManager.getInstance(context).sendRequest(listener, AppConfig.packagesUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds the create-user form map from the values onClick has already validated and trimmed,
     * and posts it to createUserUrl. The result arrives asynchronously in onStatus. The pvc
     * argument is not put into the map.
     */
    private void createUser(String roleCode, String packageCode, String pvc, String fname, String mobile,
                            String address, String email, String district, String pincode, String pancard, String aadhaar) {


        try {
            if (com.midadex.config.ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                map.put(AppConfig.roleKey, roleCode);
                // packageCode is either the session preset for the role or the id matched from the
                // package spinner; validatePackage has already rejected empty and "null".
                map.put(AppConfig.packageIdKey, packageCode);
                map.put(AppConfig.mobileKey, mobile);
                map.put(AppConfig.nameKey, fname);
                map.put(AppConfig.EMAIL_KEY, email);
                map.put(AppConfig.addressLabel, address);
                map.put(AppConfig.pinKey, pincode);
                map.put(AppConfig.districtKey, district);
                map.put(AppConfig.aadhaarNumberKey, aadhaar);
                map.put(AppConfig.panCardKey, pancard);
                map.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Uses a different request manager from loadPackages, but the same listener, so
                // onStatus has to tell the two replies apart by their status code.
                StatusCodeRequestManager.getInstance(context).sendRequest(listener, AppConfig.createUserUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The isShowing checks let showProgress and hideProgress be called repeatedly without stacking
     * or failing on an already dismissed dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the package adapter from ModelStore.packageList, with selectedPackage at index 0
     * followed by each package name in list order. If the list is null or empty, the existing
     * adapter is left as it is.
     */
    private void populatePackageSpinner() {
        try {
            if (context != null) {
                if (ModelStore.packageList != null) {
                    if (ModelStore.packageList.size() > 0) {
                        packageNames = new ArrayList<>();
                        // Index 0 takes the current selectedPackage rather than a fixed string. On
                        // first load that is "Select Package"; after a selection it is the chosen
                        // name, which then also appears again among the package names.
                        packageNames.add(0, selectedPackage);

                        int index = 1;
                        for (int i = 0; i < ModelStore.packageList.size(); i++) {
                            packageNames.add(index, ModelStore.packageList.get(i).getName());
                            index++;
                        }

                        // The same single-choice row layout is used for the closed view and the
                        // drop-down.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, packageNames);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                        packageSpinner.setAdapter(dataAdapter);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the role adapter with rolePlaceholder first and then each role's display label. For
     * example, with the Dealer and Vendor flags on, the list becomes placeholder, distributor
     * label, retailer label.
     */
    private void populateRoleSpinner() {
        try {
            if (context != null) {
                if (ModelStore.roleList != null) {
                    if (ModelStore.roleList.size() > 0) {
                        roleNames = new ArrayList<>();
                        roleNames.add(0, rolePlaceholder);

                        int index = 1;
                        for (int i = 0; i < ModelStore.roleList.size(); i++) {
                            roleNames.add(index, ModelStore.roleList.get(i).getValue());
                            index++;
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, roleNames);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                        roleSpinner.setAdapter(dataAdapter);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the checks in a fixed order and sends the request only when every one passes. Because
     * && short-circuits, only the first failing field shows its error and takes focus.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_add:
                    try {
                        // validateUserType and validatePackage show a warning dialog for their own
                        // failures; the null checks fail silently.
                        if (roleCode != null && validateUserType()) {
                            if (packageCode != null) {
                                if (validatePackage()) {
                                    // Mobile, name, email, district, pincode, address and Aadhaar
                                    // are checked in that order. GST and PAN are not part of this
                                    // chain, and their text is sent as typed.
                                    if (validateMobile() && validateUsername() && validateEmail() && validateDistrict() && validatePincode() && validateAddress() && validateAadhaar()) {
                                        // Every field is trimmed before sending, matching the
                                        // trimmed lengths the validators checked.
                                        createUser(roleCode, packageCode, "", firstNameInput.getText().toString().trim(),
                                                mobileInput.getText().toString().trim(), addressInput.getText().toString().trim(),
                                                emailInput.getText().toString().trim(),
                                                districtInput.getText().toString().trim(), pincodeInput.getText().toString().trim(),
                                                pancardInput.getText().toString().trim(), aadhaarInput.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /***
     * This method is invoked in case of change in status
     */
    @Override
    public void onStatus(final String code, String message) {
        // The progress dialog is hidden first for any code, so both the package fetch and the
        // create-user request end the same way. "PK" refreshes the package spinner; "SUCCESS",
        // "FAILED" and "ERROR" show the server's message; any other code shows a generic server
        // error.
        try {
            hideProgress();
            if (code.equals("PK")) {
                populatePackageSpinner();
            } else if (code.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
                populatePackageSpinner();
                populateRoleSpinner();
                gstInput.setText("");
                pincodeInput.setText("");
                firstNameInput.setText("");
                mobileInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                packageLayout.setVisibility(View.GONE);
            } else if (code.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Compares selectedRole, the displayed label, with the placeholder. A failure shows a dialog
     * rather than an inline error, because there is no error TextView for the role spinner.
     */
    private boolean validateUserType() {
        try {
            if (selectedRole.equals(rolePlaceholder)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_user_type)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * The trimmed length has to be at least 1, so an address made only of spaces fails.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            }
            addressError.setVisibility(View.GONE);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Only checks that something other than whitespace was entered; length and digits are not
     * checked. The error text reuses the pincode hint string.
     */
    private boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.hint_pincode));
                pincodeError.setVisibility(View.VISIBLE);
                focusView(pincodeInput);
                return false;
            }
            pincodeError.setVisibility(View.GONE);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Unlike the other field checks, this one does not call focusView on failure, so the keyboard
     * mode and focus stay as they were.
     */
    private boolean validateDistrict() {
        try {
            if (districtInput.getText().toString().trim().length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);
                return false;
            }
            districtError.setVisibility(View.GONE);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Only called from InputWatcher, so it shows or hides the GST error while typing but never
     * affects submission.
     */
    private boolean validateGst() {
        try {
            if (gstInput.getText().toString().trim().length() < 1) {
                gstError.setText(getString(R.string.hint_gstin));
                gstError.setVisibility(View.VISIBLE);
                focusView(gstInput);
                return false;
            }
            gstError.setVisibility(View.GONE);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Rejects an empty packageCode and the literal string "null", which a session preset may hold.
     * The warning dialog asks the user to select a package.
     */
    private boolean validatePackage() {
        try {
            if (packageCode.length() == 0 || packageCode.equals("") || packageCode.equals("null")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_package)).show();
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    private boolean validateUsername() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_username));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            }
            firstNameError.setVisibility(View.GONE);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Empty input gets the "required" message; 1 to 9 characters gets the invalid-number message.
     * For example, "98765" has length 5, which is at most 9, so it is rejected; "9876543210" has
     * length 10 and passes. Only length is checked here, not digits.
     */
    private boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_v_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * An empty email and a malformed email share one message. Email is required here, since an
     * empty value fails isValidEmail as well.
     */
    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusView(emailInput);
                return false;
            }
            emailError.setVisibility(View.GONE);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Empty input gets the required message; non-empty input must pass ValidationUtils.isValidPan.
     * Unlike the other validators, there is no try/catch, so any exception reaches
     * afterTextChanged's handler.
     */
    private boolean validatePan() {
        if (pancardInput.getText().toString().trim().length() < 1) {
            pancardError.setText(getString(R.string.err_msg_pan));
            pancardError.setVisibility(View.VISIBLE);
            focusView(pancardInput);
            return false;
        } else {
            if (ValidationUtils.isValidPan(pancardInput.getText().toString().trim())) {
                pancardError.setVisibility(View.GONE);
                return true;
            } else {
                pancardError.setText(getString(R.string.err_msg_v_pan));
                pancardError.setVisibility(View.VISIBLE);
                focusView(pancardInput);
                return false;
            }
        }
    }

    /**
     * A value must pass ValidationUtils.isValidAadhaar and also be at least 12 trimmed characters.
     * For example, an 11-character value that the util accepts still fails the length check. Both
     * failure paths show the same invalid-Aadhaar message.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else {

            if (ValidationUtils.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
                if (aadhaarInput.getText().toString().trim().length() < 12) {
                    aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
                    aadhaarError.setVisibility(View.VISIBLE);
                    focusView(aadhaarInput);
                    return false;
                }
                aadhaarError.setVisibility(View.GONE);
                return true;
            } else {
                aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
                aadhaarError.setVisibility(View.VISIBLE);
                focusView(aadhaarInput);
                return false;
            }

        }
    }


    /**
     * Requires a non-empty string whose whole text matches Android's built-in EMAIL_ADDRESS
     * pattern, not just a substring of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Switches the keyboard to always visible only when focus was actually granted. That mode then
     * stays in place for the rest of the screen's life.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One instance per field, keyed by the view it was created with, so a single class can route
     * each edit to the right validator.
     */
    private class InputWatcher implements TextWatcher {

        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Validates a field only when its trimmed text is non-empty; clearing a field hides its
         * error instead of showing the required message. For example, typing "98" into mobile
         * shows the invalid-number error until the tenth character.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {

                    case R.id.input_number:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        }else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        }else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        }else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_gst:
                        if (!gstInput.getText().toString().trim().isEmpty()) {
                            validateGst();
                        }else {
                            gstError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_pincode:
                        if (!pincodeInput.getText().toString().trim().isEmpty()) {
                            validatePincode();
                        }else {
                            pincodeError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        }else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_pancard:
                        if (!pancardInput.getText().toString().trim().isEmpty()) {
                            validatePan();
                        }else {
                            pancardError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        }else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
}
