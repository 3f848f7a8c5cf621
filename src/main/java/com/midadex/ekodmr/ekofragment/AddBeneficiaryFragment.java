/*
 * Adds a money-transfer beneficiary: the user enters a customer id, name, account number and
 * mobile, picks a bank from the records in ModelStore.ekoARecords, and that bank's code is looked
 * up on the server. The lookup's status code in onStatus decides whether the IFSC field and the
 * validate button appear, and sets bankDetailShow, which in turn decides which checks run and what
 * onClick sends. Validation goes through RechargeRequestManager, and its reply arrives in
 * onTransactionResult, which fills the name, account and IFSC fields. Adding goes through
 * SimpleRequestManager; its reply and the bank lookup's reply both arrive in onStatus and are told
 * apart only by status code.
 */
package com.midadex.ekodmr.ekofragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.config.ResponseCodeActivity;
import com.midadex.ekodmr.eko.AddBeneMain;
import com.midadex.ekodmr.ekorequestmanager.SimpleRequestManager;
import com.midadex.ekodmr.ekorequestmanager.VerificationRequestManager;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.utils.ModelStore;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, StatusListener, OnTransactionResultListener {

    /**
     * Log tag passed to Crashlytics in every catch block of this fragment.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputUsername, inputNumber, inputName, inputBank, inputIfsc,
            inputMobile;
    public TextInputLayout layoutUsername, layoutName, layoutNumber, layoutBank, layoutIfsc, layoutMobile;

    public ProgressDialog progressDialog;
    public SessionManager appSession;
    /**
     * Holds this fragment, set in onCreate; both request managers that call back through
     * StatusListener receive it, so bank lookups and add requests end in onStatus.
     */
    public StatusListener ekoListener;
    /**
     * Also this fragment; given only to RechargeRequestManager, so account verification replies
     * end in onTransactionResult.
     */
    public OnTransactionResultListener transferListener;
    public LookupHelper configStore;
    /**
     * Bank code of the record picked in the picker. It is the value looked up by fetchBankDetails,
     * the bank part of the recipient id when no IFSC is given, and field1 of a verification while
     * the IFSC section is hidden.
     */
    public String selectedBank="";
    /**
     * Holds getBankId() of the picked record and is sent as the bank id parameter on submit.
     */
    public String selectedIfsc="";

    public AlertDialog.Builder alert;
    public EditText searchField;
    /**
     * Rebuilt from ModelStore on each loadBankNames call and replaced by the filtered list while
     * searching, so a clicked row index always refers to the list the ListView currently shows.
     */
    public ArrayList<String> bankNames;
    public ArrayAdapter<String> adapter;
    public ListView list;
    public TextView bankVText;
    /**
     * bankDetailShow is true while the IFSC section is visible; onClick uses it to choose whether
     * the IFSC is checked and sent. onStatus sets both flags together for each status code.
     */
    public boolean bankDetailShow=false,validationRequired=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; focusField switches this to visible
        // once a validation fails.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        ekoListener=this;
        transferListener=this;
        // Session, lookup helper and progress dialog are created here because onCreateView and
        // every request method read them, and the fragment lifecycle runs onCreate first.
        appSession = new SessionManager(getActivity());
        configStore=new LookupHelper(getActivity());
        progressDialog=new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideProgress in
        // the two result callbacks closes it.
        progressDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);

        layoutUsername = rootView.findViewById(R.id.input_layout_username);
        inputUsername = rootView.findViewById(R.id.input_username);

        layoutName = rootView.findViewById(R.id.input_layout_name);
        inputName = rootView.findViewById(R.id.input_name);

        layoutNumber = rootView.findViewById(R.id.input_layout_number);
        inputNumber = rootView.findViewById(R.id.input_number);

        layoutBank = rootView.findViewById(R.id.input_layout_bank);
        inputBank = rootView.findViewById(R.id.input_bank);

        layoutIfsc = rootView.findViewById(R.id.input_layout_ifsc);
        inputIfsc = rootView.findViewById(R.id.input_ifsc);
        // IFSC starts empty; onStatus clears it again after every response.
        inputIfsc.setText("");


        layoutMobile = rootView.findViewById(R.id.input_layout_mobile);
        inputMobile = rootView.findViewById(R.id.input_mobile);

        // All three clickable views route to onClick, which branches on the view id.
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_bank).setOnClickListener(this);

        // Pre-fills the customer id from the session; validateUsername still checks it, because
        // the user may edit it.
        inputUsername.setText(appSession.getCustomerIdValue());
        return rootView;
    }

    /**
     * Sends the add-recipient request when a network is present, showing the progress dialog until
     * onStatus hides it. With acc "1234", an empty ifsc and bank "ABC", the recipient id sent is
     * "1234_ABC"; with ifsc "XYZ0001" it is "1234_XYZ0001".
     */
    public final void submitBeneficiary(String custid, String name, String acc,
                                   String ifsc, String mob, String bank, String bankId) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {


                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                // account number joined with the IFSC, or with the bank when no IFSC is given
                String ref="";
                if(ifsc.length()>0)
                    ref=acc+"_"+ifsc;
                else
                    ref=acc+"_"+bank;


                Map<String, String> params = new HashMap<String, String>();
                // The API token from the session authorises the call; bankId carries the selected
                // record's id, not its code.
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.custIdKey, custid);
                params.put(AppConfig.recipientNameKey, name);
                params.put(AppConfig.recipientMobileKey, mob);
                params.put(AppConfig.recipientIdKey, ref);
                params.put(AppConfig.bankIdSnakeKey, bankId);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The reply comes back through ekoListener, i.e. onStatus, where status "0" means
                // the beneficiary was added.
                SimpleRequestManager.getInstance(getActivity())
                        .sendRequest(ekoListener, AppConfig.ekoAddRecipientUrl, params);
            } else {
                // Offline: only a warning is shown and no request or progress dialog is started.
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

    public void showBankPicker(Context ctx)
    {
        try {


            // Builds the bank picker: a search field, a list of bank names and a text view that
            // shows the chosen bank's code.
            View view = View.inflate(ctx,R.layout.abc_dialog , null);

            // Fills bankNames before the adapter is created, so the list opens with every bank
            // from ModelStore.
            loadBankNames();

            bankVText=view.findViewById(R.id.ifsc_select);
            list = view.findViewById(R.id.banklist);
            adapter=new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, bankNames);

            searchField= view.findViewById(R.id.search_field);
            // Filters on each keystroke by case-insensitive substring: typing "pha" keeps "Alpha
            // Bank" and drops "Beta Bank". The full list is reloaded first every time, so deleting
            // characters widens the results again.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sh, int a, int b, int c) {
                    // Empty search text restores the complete list.
                    if(sh.length()==0)
                    {
                        loadBankNames();
                        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    else
                    {
                        loadBankNames();
                        ArrayList<String> searchResult = new ArrayList<String>(bankNames.size());
                        for (int i = 0; i < bankNames.size();i++)
                        {
                            String pack = bankNames.get(i);
                            if (pack.toLowerCase().contains(sh.toString().toLowerCase()))
                                searchResult.add(pack);
                        }

                        // bankNames then points to the filtered list, which the new adapter shows,
                        // so click positions map to filtered rows.
                        bankNames.clear();
                        bankNames=searchResult;
                        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));

                    }
                    adapter.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence sh, int a, int b, int c) {
                }

                public void afterTextChanged(Editable sh) {
                }
            });

            list.setAdapter(adapter);
            // Maps the clicked name back to its record by exact name match. The first record with
            // that name wins, and nothing changes if ModelStore holds no records.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override

            public void onItemClick(AdapterView<?> parent, View view, final int i, long id)

            {

                if (ModelStore.ekoARecords != null && ModelStore.ekoARecords.size() > 0) {
                    for (int k = 0; k < ModelStore.ekoARecords.size(); k++) {
                        if(ModelStore.ekoARecords.get(k).getBankName().equals(bankNames.get(i)))
                        {
                            inputBank.setText(ModelStore.ekoARecords.get(k).getBankName());
                            // Code and id are kept in fields because the Done button and later
                            // submits read them after the dialog closes.
                            selectedBank=ModelStore.ekoARecords.get(k).getBankCode();
                            selectedIfsc=ModelStore.ekoARecords.get(k).getBankId();
                            bankVText.setText(ModelStore.ekoARecords.get(k).getBankCode());

                            break;
                        }
                    }
                }


            }

        });

            // Done looks up whatever selectedBank holds at that moment; if no row was clicked in
            // this dialog, that is the earlier pick or the initial empty string.
            alert = new AlertDialog.Builder(ctx).setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            fetchBankDetails(selectedBank);

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // AlertDialog buttons dismiss the dialog by default, so Cancel needs no
                        // code; it leaves selectedBank and the fields unchanged.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            alert.create().show();

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

        }

    }

    /**
     * Creates a new list on every call rather than clearing the old one, so the adapter built from
     * the earlier list keeps its own data.
     */
    public final void loadBankNames()
    {
        bankNames=new ArrayList<>();
        if (ModelStore.ekoARecords != null && ModelStore.ekoARecords.size() > 0) {
            for (int k = 0; k < ModelStore.ekoARecords.size(); k++) {
                // The index k always equals the current size, so this appends names in record
                // order.
                bankNames.add(k,ModelStore.ekoARecords.get(k).getBankName());
            }
        }
    }

    /**
     * Asks the server about the chosen bank by its code, with the type parameter fixed to
     * "bank_code". The reply goes through ekoListener to onStatus, whose status code shows or
     * hides the IFSC field and the validate button.
     */
    public final void fetchBankDetails(String mbank) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.ifscKey3, mbank);
                params.put(AppConfig.typeKey, "bank_code");
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                VerificationRequestManager.getInstance(getActivity())
                        .sendRequest(ekoListener, AppConfig.ekoBankUrl, params);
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
     * Checks run in a fixed order: customer id, name, account number, IFSC only when the IFSC
     * section is shown, then mobile. The first failure marks its field, focuses it and stops.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Validate asks for confirmation, showing AppConfig.deductThreeWarning, before
            // verifyAccount sends a verification request with fixed operator and amount values.
            if (id == R.id.btn_validate) {
                    try {
                        if (bankDetailShow) {
                            if (!validateUsername()) {
                                return;
                            }
                            if (!validateAccountName()) {
                                return;
                            }
                            if (!validateAccountNumber()) {
                                return;
                            }
                            if (!validateIfsc()) {
                                return;
                            }
                            if (!validateMobile()) {
                                return;
                            }
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.deductThreeWarning)
                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            sweetAlertDialog.dismissWithAnimation();
                                            // With the IFSC section shown, the typed IFSC is sent
                                            // as field1 and the account number as field2.
                                            verifyAccount("166", "1", inputIfsc.getText().toString().trim(), inputNumber.getText().toString().trim());

                                        }
                                    })
                                    .show();

                        } else {
                            if (!validateUsername()) {
                                return;
                            }
                            if (!validateAccountName()) {
                                return;
                            }
                            if (!validateAccountNumber()) {
                                return;
                            }
                            if (!validateMobile()) {
                                return;
                            }
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.deductThreeWarning)
                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            sweetAlertDialog.dismissWithAnimation();
                                            // With the IFSC section hidden, the bank code from the
                                            // picker stands in for the IFSC as field1.
                                            verifyAccount("166", "1", selectedBank, inputNumber.getText().toString().trim());

                                        }
                                    })
                                    .show();

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


            } else if (id == R.id.btn_addbenef) {
                    try {
                        if (bankDetailShow) {

                            if (!validateUsername()) {
                                return;
                            }
                            if (!validateAccountName()) {
                                return;
                            }
                            if (!validateAccountNumber()) {
                                return;
                            }
                            if (!validateIfsc()) {
                                return;
                            }
                            if (!validateMobile()) {
                                return;
                            }

                            // The typed IFSC is passed, so the recipient id becomes account_IFSC,
                            // or account_bank code if the IFSC field was left blank after passing
                            // validation, which it cannot be here.
                            submitBeneficiary(inputUsername.getText().toString().trim(), inputName.getText().toString().trim(),
                                    inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim(),
                                    inputMobile.getText().toString().trim(),selectedBank,selectedIfsc);

                        } else {


                            if (!validateUsername()) {
                                return;
                            }
                            if (!validateAccountName()) {
                                return;
                            }
                            if (!validateAccountNumber()) {
                                return;
                            }
                            if (!validateMobile()) {
                                return;
                            }

                            //submit
                            submitBeneficiary(inputUsername.getText().toString().trim(), inputName.getText().toString().trim(),
                                    inputNumber.getText().toString().trim(), "", inputMobile.getText().toString().trim(),selectedBank,selectedIfsc);

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


            } else if (id == R.id.mdi_bank) {
                    try{

                       // Opens the bank picker; choosing Done there starts the bank lookup.
                       showBankPicker(getActivity());

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Receives both bank-lookup and add-recipient replies; the status code alone decides the
     * branch. Each reply first hides the progress dialog and clears the IFSC field.
     */
    @Override
    public void onStatus(String statuscode, String message) {
        try {
            hideProgress();

            inputIfsc.setText("");

            // "0" is success: the fields are cleared at once, and pressing OK opens AddBeneMain
            // and finishes the current activity, so the user cannot go back to this form.
            if (statuscode.equals("0")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(getActivity().getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                getActivity().finish();

                            }
                        }).show();
                inputName.setText("");
                inputNumber.setText("");
                inputIfsc.setText("");
                inputMobile.setText("");

            } else if (statuscode.equals("41")) {
                // "41": IFSC section and validate button both shown; add and validate will then
                // require and send the typed IFSC.
                bankDetailShow=true;
                validationRequired=true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            }else if (statuscode.equals("4")) {
                // "4": IFSC section shown, but the validate button is hidden, leaving only add.
                bankDetailShow=true;
                validationRequired=false;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.GONE);
            } else if (statuscode.equals("1")) {
                // "1": IFSC section hidden and validate shown; both actions then fall back to the
                // bank code from the picker.
                bankDetailShow=false;
                validationRequired=true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            }else if (statuscode.equals("PP")) {
                // "PP" resets both flags and shows the server message, but leaves the views'
                // visibility as it was.
                bankDetailShow=false;
                validationRequired=false;
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }else if (statuscode.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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

    /**
     * Sends a verification through RechargeRequestManager with the given operator, amount and two
     * fields; the reply arrives in onTransactionResult via transferListener.
     */
    public final void verifyAccount(String operator, String amount, String field1, String field2) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                // The mobile number parameter takes the session's customer id, not the possibly
                // edited customer id field.
                params.put(AppConfig.mobileNumberParam, appSession.getCustomerIdValue());
                params.put(AppConfig.operatorKey, operator);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.field1Key, field1);
                params.put(AppConfig.field2Key, field2);
                // Request id is the API token, an underscore and the current time in milliseconds,
                // e.g. "tok_1712345678901", so repeated verifications from one session get
                // different ids.
                params.put(AppConfig.requestIdKey, appSession.getApiToken()+"_" + System.currentTimeMillis());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RechargeRequestManager.getInstance(getActivity())
                                 .sendRequest(transferListener,AppConfig.rechargeUrl,params);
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
     * Hides the progress dialog, then handles "RECHARGE" results by the status in the note.
     * SUCCESS, PENDING and FAILED each save the returned balance first, and any other note gets an
     * error dialog.
     */
    @Override
    public void onTransactionResult(String status, String message, TransactionResult details) {
        try {
            hideProgress();
            // In TransactionResult, the note holds the status, the address the new balance, and the
            // code either a JSON body or the literal text "null". The country holds the response
            // code used for the dialog title. A null details with "RECHARGE" falls through to the
            // generic warning.
            if (status.equals("RECHARGE") && details != null) {
                if (details.getPayeeNote().equals("SUCCESS")) {
                    appSession.saveUserBalance(details.getPayeeAddress());
                    if (!details.getPayeeCode().equals("null")) {
                        // A body without a "data" object throws here; the catch logs it and no
                        // dialog appears.
                        JSONObject jsonObject = new JSONObject(details.getPayeeCode());
                        JSONObject reportArray = jsonObject.getJSONObject("data");

                        // Only keys present in "data" overwrite the form, so a missing key keeps
                        // what the user typed.
                        if (reportArray.has("recipient_name"))
                            inputName.setText(reportArray.getString("recipient_name"));
                        if (reportArray.has("account"))
                            inputNumber.setText(reportArray.getString("account"));
                        if (reportArray.has("ifsc"))
                            inputIfsc.setText(reportArray.getString("ifsc"));
                        String bankName="";
                        if (reportArray.has("bank"))
                            bankName=reportArray.getString("bank");

                        // Title comes from the response-code lookup; the body joins bank, name,
                        // account number and IFSC with "<br/>" separators, reading back the fields
                        // just filled.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(ResponseCodeActivity.getResponseMessage(getActivity(),details.getPayeeCountry()))
                                .setContentText("Bank : " + bankName + " <br/> Name : " + inputName.getText().toString().trim()
                                        +" <br/> A/C No. : "+inputNumber.getText().toString().trim()
                                        +" <br/> IFSC : "+inputIfsc.getText().toString().trim())
                                .show();
                    }else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(details.getPayeeNote())
                                .setContentText(details.getPayeeCode())
                                .show();
                }else if(details.getPayeeNote().equals("PENDING"))
                {
                    appSession.saveUserBalance(details.getPayeeAddress());
                    if (!details.getPayeeCode().equals("null")) {
                        // For PENDING the JSON body's "message" text is shown, and a missing
                        // "message" key throws into the catch.
                        JSONObject jsonObject = new JSONObject(details.getPayeeCode());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(details.getPayeeNote())
                                .setContentText(jsonObject.getString("message"))
                                .show();
                    }else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(details.getPayeeNote())
                                .setContentText(details.getPayeeCode())
                                .show();
                } else if(details.getPayeeNote().equals("FAILED")){
                    appSession.saveUserBalance(details.getPayeeAddress());
                    if (!details.getPayeeCode().equals("null")) {
                        // FAILED also reads "message" from the JSON body and shows it with the
                        // note as the title.
                        JSONObject jsonObject = new JSONObject(details.getPayeeCode());

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(details.getPayeeNote())
                                .setContentText(jsonObject.getString("message"))
                                .show();
                    }else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(details.getPayeeNote())
                                .setContentText(details.getPayeeCode())
                                .show();
                }else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(details.getPayeeNote())
                            .setContentText(details.getPayeeCode())
                            .show();
                }
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            // String.valueOf keeps this log call working when details is null.
            FirebaseCrashlytics.getInstance().log(TAG+"  "+String.valueOf(details));
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checks before showing so that starting a request while one is already shown does not show
     * the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checks before dismissing so that replies arriving when nothing is shown are harmless.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fails when the trimmed name is empty, showing the error under the field and focusing it;
     * otherwise clears any earlier error. Any exception counts as a failure, so a broken check
     * blocks the request.
     */
    public final boolean validateAccountName() {
        try{
            if (inputName.getText().toString().trim().length() < 1) {
                layoutName.setError(getString(R.string.err_msg_acount_name));
                focusField(inputName);
                return false;
            } else {
                layoutName.setErrorEnabled(false);
            }

            return true;

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            return false;
        }
    }

    /**
     * Requires only a non-empty trimmed account number; length and digits are not checked here.
     */
    public final boolean validateAccountNumber() {

        try{
            if (inputNumber.getText().toString().trim().length() < 1) {
                layoutNumber.setError(getString(R.string.err_msg_acount_number));
                focusField(inputNumber);
                return false;
            } else {
                layoutNumber.setErrorEnabled(false);
            }

            return true;

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            return false;
        }
    }

    /**
     * Called only while the IFSC section is shown; it rejects an empty trimmed IFSC and checks no
     * format.
     */
    public final boolean validateIfsc() {

        try{
            if (inputIfsc.getText().toString().trim().length() < 1) {
                layoutIfsc.setError(getString(R.string.err_msg_ifsc_code));
                focusField(inputIfsc);
                return false;
            } else {
                layoutIfsc.setErrorEnabled(false);
            }

            return true;

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            return false;
        }
    }

    /**
     * Rejects an empty mobile, then anything of 9 characters or fewer after trimming, so "98765"
     * fails with the second message and a 10-character entry passes. Characters are not checked
     * for being digits.
     */
    public final boolean validateMobile() {

        try{
            if (inputMobile.getText().toString().trim().length() < 1) {
                layoutMobile.setError(getString(R.string.err_msg_mobilep));
                focusField(inputMobile);
                return false;
            } else {
                if (inputMobile.getText().toString().trim().length() <= 9) {
                layoutMobile.setError(getString(R.string.err_v_msg_mobilep));
                focusField(inputMobile);
                return false;
                }
                layoutMobile.setErrorEnabled(false);
            }

            return true;

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            return false;
        }
    }

    /**
     * Same two-step check as validateMobile for the customer id: empty gets one message, and 9 or
     * fewer trimmed characters get another.
     */
    public final boolean validateUsername() {
        try{

            if (inputUsername.getText().toString().trim().length() < 1) {
                layoutUsername.setError(getString(R.string.err_msg_usernamep));
                focusField(inputUsername);
                return false;
            } else {
                if (inputUsername.getText().toString().trim().length() <= 9) {
                    layoutUsername.setError(getString(R.string.err_v_msg_usernamep));
                    focusField(inputUsername);
                    return false;
                }
                layoutUsername.setErrorEnabled(false);
            }

            return true;

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            return false;
        }
    }

    /**
     * When the view accepts focus, the window's keyboard mode switches to always visible so the
     * user can correct the field. That mode then stays for the window.
     */
    public final void focusField(View view)
    {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
