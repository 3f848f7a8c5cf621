/*
 * Form for adding a beneficiary to the session's customer, either as a bank account with IFSC
 * (transferMode "0") or as a UPI handle (transferMode "1"), switched by a radio group that also
 * swaps which inputs are visible. The verify buttons check the relevant fields and a stored device
 * location, then send a verification through UpiRequester. The add button checks the mode's fields
 * plus name and mobile, then posts through BasicRequester. Both requests show a blocking progress
 * dialog and answer in onStatus, which hides it and shows the outcome. After a successful add, it
 * also asks the beneficiary list to reload through the static AppConfig.listenerBridge.
 */
package com.midadex.clare.clarefragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clareimps.BasicRequester;
import com.midadex.clare.clareimps.UpiRequester;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class CreateBeneficiaryFragment extends Fragment implements View.OnClickListener, StatusListener {

    /**
     * Used as the Crashlytics log message by the request, reply and click handlers when they catch
     * an exception.
     */
    public static final String TAG = CreateBeneficiaryFragment.class
            .getSimpleName();
    public SessionManager session;
    public LookupHelper appPreferences;
    /**
     * Not cancelable, so it stays up from showProgress until onStatus hides it. It is created in
     * onCreate, so it exists before any click can use it.
     */
    public ProgressDialog progressDialog;
    public StatusListener responseListener;
    /**
     * "0" means bank account and "1" means UPI. It starts at "0" and changes only in the radio
     * listener and the no-payment-modes branch; verifyAccount and the add button both branch on
     * it.
     */
    public String transferMode = "0";
    //H<==RadioButton==
    public RadioGroup typeRadioGroup;
    public View rootView;
    public EditText usernameInput;
    public EditText nameInput;
    public EditText ifscInput;
    public EditText accountNumberInput;
    public EditText upiInput;
    public EditText mobileInput;
    public TextView errorUsername;
    public TextView errorName;
    public TextView errorIfsc;
    public TextView errorNumber;
    public TextView errorUpi;
    public TextView errorMobile;
    public LinearLayout dmrView;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard before the form appears. onCreateView sets this again, and only
        // focusView lifts it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Replies from both requesters come back to onStatus through this field.
        responseListener = this;

        session = new SessionManager(getActivity());
        appPreferences = new LookupHelper(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clcreatebenef, container,
                false);
        coordinatorLayout = (CoordinatorLayout) rootView
                .findViewById(R.id.coordinator);
        dmrView = (LinearLayout) rootView.findViewById(R.id.dmr_view);
        // The UPI option group is shown only when the stored payment modes contain "UPI". With an
        // empty mode list, the mode is also forced to bank. With a non-empty list that lacks UPI,
        // the mode keeps its current value.
        if (ModelStore.clareStore.getPaymentModes().length() > 0) {
            if (ModelStore.clareStore.getPaymentModes().contains("UPI")) {
                dmrView.setVisibility(View.VISIBLE);
            } else {
                dmrView.setVisibility(View.GONE);
            }
        } else {
            dmrView.setVisibility(View.GONE);
            transferMode = "0";
        }
        typeRadioGroup = (RadioGroup) rootView
                .findViewById(R.id.radiogroupdmr);
        typeRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int id) {
                        // Bank mode hides the UPI field and shows account number and IFSC; UPI
                        // mode does the reverse. Only these two ids change transferMode, so any
                        // other checked id leaves both the mode and the layout as they are.
                        if (id == R.id.bank) {
                            transferMode = "0";
                            rootView.findViewById(R.id.upiaddress).setVisibility(
                                    View.GONE);
                            rootView.findViewById(R.id.accountnumber).setVisibility(
                                    View.VISIBLE);
                            rootView.findViewById(R.id.ifsc).setVisibility(
                                    View.VISIBLE);
                        } else if (id == R.id.upi) {
                            transferMode = "1";
                            rootView.findViewById(R.id.upiaddress).setVisibility(
                                    View.VISIBLE);
                            rootView.findViewById(R.id.accountnumber).setVisibility(
                                    View.GONE);
                            rootView.findViewById(R.id.ifsc).setVisibility(
                                    View.GONE);
                        }
                    }
                });
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        errorUsername = (TextView) rootView.findViewById(R.id.errorinputusername);
        // Prefilled with the session's customer number, the same value the requests send as
        // transferer.
        usernameInput.setText(session.getCustomerNumber());
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        errorName = (TextView) rootView.findViewById(R.id.errorinputname);
        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        errorNumber = (TextView) rootView.findViewById(R.id.errorinputnumber);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        errorIfsc = (TextView) rootView.findViewById(R.id.errorinputifsc);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        errorMobile = (TextView) rootView.findViewById(R.id.errorinputmobile);
        upiInput = (EditText) rootView.findViewById(R.id.input_upi);
        errorUpi = (TextView) rootView.findViewById(R.id.errorinputupi);

        // All three buttons share onClick, which dispatches on the view id.
        rootView.findViewById(R.id.verify).setOnClickListener(this);
        rootView.findViewById(R.id.verifyupi).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        // Runs once when the form is built. With no stored device location and GPS off, it opens
        // the system location settings right away.
        checkLocationEnabled();
        return rootView;
    }

    @Override
    public void onStatus(String tagName, String status) {
        try {
            // The progress dialog is hidden first, for every tag, so any reply releases the
            // blocking dialog.
            hideProgress();
            if (tagName.equals("SUCCESS")) {
                // A successful add asks the registered list screen to reload. This is skipped when
                // the static slot is empty.
                if (AppConfig.listenerBridge != null) {
                    AppConfig.listenerBridge.onResult(null, null, null);
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(status)
                        .show();
                // Name, account, IFSC and mobile are cleared for the next entry; the username and
                // UPI fields keep their text.
                nameInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");

            } else if (tagName.equals("UPI")) {
                // The body is ignored, with no dialog, when it is the text "null", empty or "[]".
                // Otherwise status, remark and acname each default to empty. The returned name
                // fills nameInput and the verified UPI handle stays for the add request.
                if (!status.equals("null") && !status.equals("")
                        && !status.equals("[]")) {
                    // A body that is not a JSON object throws here; the catch below logs it, and
                    // no dialog appears.
                    JSONObject data = new JSONObject(status);
                    String availlimit = "";
                    String messge = "";
                    String name = "";
                    if (data.has("status")) {
                        availlimit = data.getString("status");
                    }
                    if (data.has("remark")) {
                        messge = data.getString("remark");
                    }
                    if (data.has("acname")) {
                        name = data.getString("acname");
                    }
                    nameInput.setText(name);
                    // The reply's status becomes the dialog title and its remark the body, and
                    // either may be empty. The dialog is always the success type, whatever the
                    // status says.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(availlimit)
                            .setContentText(messge)
                            .show();
                }
            }else if (tagName.equals("FAILED")) {
                // FAILED, ERROR and any unknown tag all show the same warning, with the reply text
                // as its body.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            } else if (tagName.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            }
            // Runs after every branch, success or not, as long as no earlier step threw. The three
            // nulls pass no data.
            if (AppConfig.commandListener2 != null) {
                AppConfig.commandListener2.onMessage(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only when the view actually takes focus is the window switched to keep the keyboard visible,
     * overriding the hidden state set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Checks the UPI field only in UPI mode; in bank mode it returns true without looking.
     * Whitespace-only input counts as empty. As in the other validators, an exception makes it
     * return true.
     */
    public final boolean validateUpi() {
        try {

            if (transferMode.equals("1")) {
                if (upiInput.getText().toString().trim().length() < 1) {
                    errorUpi.setText(getString(R.string.error_upi));
                    errorUpi.setVisibility(View.VISIBLE);
                    focusView(upiInput);
                    return false;
                } else {
                    errorUpi.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Fails on an empty or whitespace-only name, showing the message under the field and focusing
     * it. A later valid call hides the message again.
     */
    public final boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                errorName.setText(getString(R.string.err_msg_acount_name));
                errorName.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                errorName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Same pattern as validateName for the account number: only emptiness after trimming is
     * checked, not length or digits.
     */
    public final boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_acount_number));
                errorNumber.setVisibility(View.VISIBLE);
                focusView(accountNumberInput);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Only emptiness after trimming is checked, not the IFSC format.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                errorIfsc.setText(getString(R.string.err_msg_ifsc_code));
                errorIfsc.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                errorIfsc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }
    /**
     * Empty input and input of one to nine characters after trimming get different messages. Ten
     * or more characters pass, with no upper limit and no digit check. For example, " 98765 "
     * trims to 5 characters and fails the second test, while "9876543210" passes.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                errorMobile.setText(getString(R.string.err_msg_numberp));
                errorMobile.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                errorMobile.setText(getString(R.string.err_v_msg_numberp));
                errorMobile.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                errorMobile.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Returns false while no device location is stored; opens the location
     * settings in that case when GPS is off.
     */
    public final boolean checkLocationEnabled() {
        try {
            // The stored device location comes from the session and is never read from GPS here.
            // When GPS is already on, it still returns false, but without opening settings.
            if (session.getDeviceLocation().length()<1){
                if (!isGpsEnabled(getActivity())) {
                    openLocationSettings();
                }
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }
    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.verify:
                    try {

                        // The checks run left to right and stop at the first failure, so each
                        // press raises and focuses only one field error. Verifying a bank account
                        // sends an empty UPI handle.
                        if (validateAccountNumber() && validateIfsc() && checkLocationEnabled()) {
                            verifyAccount(accountNumberInput.getText()
                                    .toString().trim(), ifscInput.getText()
                                    .toString().trim(), "");
                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                        }

                    }
                    break;
                case R.id.verifyupi:
                    try {
                        // UPI verification needs a non-empty handle and a stored location; account
                        // and IFSC go as empty strings.
                        if (validateUpi() && checkLocationEnabled()) {

                            verifyAccount("", "", upiInput.getText()
                                    .toString().trim());
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                        }
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        // Adding does not require a stored location or a prior verification. It
                        // checks the mode's own fields first, then name and mobile. A transferMode
                        // other than "0" or "1" makes the press do nothing.
                        if (transferMode.equals("0")) {
                            if (validateAccountNumber() && validateIfsc() && validateName() && validateMobile()) {
                                // Bank mode sends an empty UPI handle; the UPI branch below sends
                                // empty account and IFSC.
                                addBeneficiary(
                                        usernameInput.getText().toString().trim(),
                                        nameInput.getText().toString().trim(),
                                        accountNumberInput.getText().toString().trim(),
                                        ifscInput.getText().toString().trim(),
                                        mobileInput.getText().toString().trim(), "");
                            }
                        } else if (transferMode.equals("1")) {
                            if (validateUpi() && validateName() && validateMobile()) {
                                addBeneficiary(
                                        usernameInput.getText().toString().trim(),
                                        nameInput.getText().toString().trim(), "", "",
                                        mobileInput.getText().toString().trim(),
                                        upiInput.getText().toString().trim());
                            }
                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                        }
                    }
                    break;


                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Builds the verification request from the session token, customer number, the given account,
     * IFSC and UPI handle, and the stored location. The endpoint is chosen by transferMode, not by
     * which arguments are filled, so a bank verify made while in UPI mode goes to the UPI URL.
     */
    public void verifyAccount(String account, String ifsc, String upi) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait...");
                // The dialog is shown before the mode is checked; onStatus is what hides it.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.transfererKey, session.getCustomerNumber());
                params.put(AppConfig.acNoKey4, account);
                params.put(AppConfig.ifscKey4, ifsc);
                params.put(AppConfig.upiHandleKey, upi);
                params.put(AppConfig.latLongKey, session.getDeviceLocation());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                if (transferMode.equals("0")) {
                    // Bank and UPI verification both go through UpiRequester. Its reply comes to
                    // onStatus, where a UPI tag fills the account name.
                    UpiRequester.getInstance(this.getActivity()).serverRequest(responseListener,
                            AppConfig.dmtVerifyBankAccountUrl, params);
                } else if (transferMode.equals("1")) {
                    UpiRequester.getInstance(this.getActivity()).serverRequest(responseListener,
                            AppConfig.dmtVerifyUpiUrl, params);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.network_conn))
                            .show();
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the new beneficiary through BasicRequester. A SUCCESS reply in onStatus clears the
     * form and triggers the list reload. Empty strings fill the fields the current mode does not
     * use.
     */
    public final void addBeneficiary(String payerMobile, String payerName, String accountNumber, String ifsc, String benemobileNumber, String upi) {

        try {

            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // the transferer is always taken from the session
                params.put(AppConfig.transfererKey, session.getCustomerNumber());
                params.put(AppConfig.beneMobileKey, benemobileNumber);
                // The payerName argument is the beneficiary's account name from nameInput, sent
                // under the account-name key.
                params.put(AppConfig.acNameKey4, payerName);
                params.put(AppConfig.acNoKey4, accountNumber);
                params.put(AppConfig.ifscKey4, ifsc);
                params.put(AppConfig.upiHandleKey, upi);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                BasicRequester requester = BasicRequester.getInstance(this.getActivity());

                requester.serverRequest(responseListener, AppConfig.dmtAddBeneficiaryUrl, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only the GPS provider, so network-based location alone counts as disabled. The caller
     * must pass a live context.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return lm
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless, for example when onStatus
     * runs with no dialog up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Opens the system location settings screen without waiting for a result. The location check
     * reads the session's stored location again on the next press.
     */
    public final void openLocationSettings() {
        try {
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsOptionsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
