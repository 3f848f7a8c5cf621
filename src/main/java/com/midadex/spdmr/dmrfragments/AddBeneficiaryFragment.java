/*
 * Collects a beneficiary's username, account name, account number and IFSC code, checks each
 * field, and posts them to the add-beneficiary URL through TransferStatusRequest. The reply comes
 * back to onStatus because onCreate sets the fragment itself as the StatusListener. onCreate must
 * run before onCreateView or any click, since it creates the session and the progress dialog those
 * paths use. The IFSC picker dialog lists bank names from ModelStore.dRecords, filters them as the
 * user types, and copies the chosen record's IFSC into the form. A "0" status opens SPOTCActivity
 * and finishes the host activity; every other status shows a warning with the server's message.
 */
package com.midadex.spdmr.dmrfragments;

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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.StatusListener;
import com.midadex.spdmr.sprequestdmr.TransferStatusRequest;
import com.midadex.spdmr.sptransfer.SPOTCActivity;
import com.midadex.utils.ModelStore;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, StatusListener {
    public final static String TAG = AddBeneficiaryFragment.class.getSimpleName();

    /**
     * Each TextInputLayout wraps the EditText at the same position on the next line; the
     * validators set errors on the layout and move focus to the field.
     */
    public TextInputLayout usernameLayout, nameLayout, numberLayout, ifscLayout;
    public EditText usernameField, nameField, numberField, ifscField;

    public SessionManager session;
    public LookupHelper appConfig;
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this in onCreate and handed to the request, so server replies arrive in onStatus.
     */
    public StatusListener listener;
    public ProgressDialog progressDialog;

    public EditText searchField;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder dialogBuilder;
    public TextView bankNameView;
    /**
     * Rebuilt by loadBankNames and replaced by the filtered list while searching, so a clicked
     * list position indexes into whatever list this field holds at that moment.
     */
    public ArrayList<String> bankNames;

    /**
     * Sends nothing when there is no connection and only shows a warning; otherwise it shows the
     * progress dialog, and onStatus hides it when the reply arrives.
     */
    public final void addBeneficiary(String username, String name, String bankAccount, String ifscCode) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                // Stores the code in the shared AppConfig.ifscMode, which onStatus later uses as
                // an intent extra key; onCreate resets it to "IFSC".
                AppConfig.ifscMode = ifscCode;
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // "d" followed by the current millisecond clock, so requests made in different
                // milliseconds carry different values.
                params.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConfig.numberKey, username);
                params.put(AppConfig.benAccountNumberKey, bankAccount);
                // The nickname and beneficiary mobile are always sent as empty strings.
                params.put(AppConfig.benNickKey, "");
                params.put(AppConfig.benIfscKey, ifscCode);
                params.put(AppConfig.benNameKey, name);
                params.put(AppConfig.benMobileKey, "");
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransferStatusRequest.getInstance(getActivity()).sendRequest(listener, AppConfig.spaisaAddBeneficiaryUrl, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // Failures are logged to Crashlytics under TAG and swallowed, so the caller gets no
            // signal.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void showIfscDialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_dialog, null);

            // Loaded before the adapter is built so the list starts with every bank name.
            loadBankNames();

            bankNameView = (TextView) view.findViewById(R.id.ifsc_select);
            bankListView = (ListView) view.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                     // An empty query restores the full list.
                     if (s.length() == 0) {
                            loadBankNames();
                            bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                     } else {
                         // Rebuild the full list, then keep only the names that contain the search text
                         loadBankNames();
                         ArrayList<String> tempArrayList = new ArrayList<String>(bankNames.size());
                         boolean bits = false;
                         for (int i = 0; i < bankNames.size(); i++) {
                             String str = bankNames.get(i);
                             // Matching ignores case, so the query "nat" keeps "National Bank" and
                             // "NATIONAL BANK" alike.
                             bits = str.toLowerCase().contains(s.toString().toLowerCase());
                             if (bits) {
                                 tempArrayList.add(str);
                             }
                         }
                         bankNames.clear();
                         bankNames = tempArrayList;
                         bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                     }
                        bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the first record whose bank name equals the clicked name; with
                    // duplicate names, later records are never chosen, and with no match the form
                    // is left unchanged.
                    if (ModelStore.dRecords != null && ModelStore.dRecords.size() > 0) {
                        for (int i = 0; i < ModelStore.dRecords.size(); i++) {
                            if (ModelStore.dRecords.get(i).getBankName().equals(bankNames.get(position))) {
                                ifscField.setText(ModelStore.dRecords.get(i).getIfsc());
                                // The dialog label shows the IFSC code, not the bank name.
                                bankNameView.setText(ModelStore.dRecords.get(i).getIfsc());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only close the dialog; the selection has already been written to the
            // form on item click.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    });

            dialogBuilder.create().show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Always allocates a fresh list, left empty when dRecords is null or empty; position i holds
     * record i's bank name.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if (ModelStore.dRecords != null && ModelStore.dRecords.size() > 0) {
            for (int i = 0; i < ModelStore.dRecords.size(); i++) {
                bankNames.add(i, ModelStore.dRecords.get(i).getBankName());
            }
        }
    }


    public final void hideProgress() {
        // The guard keeps a second call from dismissing a dialog that is not showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void focusView(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final boolean validateAccountName() {
        try {
            // Whitespace-only input counts as empty because the text is trimmed first.
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusView(nameField);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    public final boolean validateAccountNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusView(numberField);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Two checks on the trimmed text: empty gives one error, and 1 to 9 characters gives another;
     * "98765" (5 chars) fails the second check, while a 10-character value passes.
     */
    public final boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusView(usernameField);
                return false;
            } else if (usernameField.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusView(usernameField);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

    }

    public final boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusView(ifscField);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_addbenef:
                    try {
                        // The && chain stops at the first failure, so only that field shows an
                        // error and gets focus.
                        if (validateUsername() && validateAccountName() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(usernameField.getText().toString().trim(), nameField.getText().toString().trim(), numberField.getText().toString().trim(),
                                    ifscField.getText().toString().trim());
                            // Name, number and IFSC are cleared as soon as the request is sent,
                            // before any reply; the username is kept.
                            nameField.setText("");
                            numberField.setText("");
                            ifscField.setText("");
                        }

                    } catch (Exception e) {
                    e.printStackTrace();
                        }
                    break;

                // Opens the bank picker that fills the IFSC field.
                case R.id.mdi_ifsc:
                    try {
                        showIfscDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        listener = this;

        // Resets the shared key that addBeneficiary overwrites with each submitted code.
        AppConfig.ifscMode = "IFSC";

        session = new SessionManager(getActivity());
        appConfig = new LookupHelper(getActivity());

        // Progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot close it while a request is in flight; hideProgress
        // in onStatus closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_spaddbenef, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameField = (EditText) rootView.findViewById(R.id.input_username);

        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameField = (EditText) rootView.findViewById(R.id.input_name);

        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        numberField = (EditText) rootView.findViewById(R.id.input_number);

        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscField = (EditText) rootView.findViewById(R.id.input_ifsc);

        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);

        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);

        // Prefills the username with the session's customer number.
        usernameField.setText(session.getCustomerNumber());

        return rootView;
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();

            // Success: the server message is passed as the otcMode extra together with the
            // customer number, and the host activity is finished so Back does not return here.
            if (status.equals("0")) {
                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                intent.putExtra(AppConfig.otcMode, message);
                intent.putExtra(AppConfig.custMode, session.getCustomerNumber());
                // The key here is whatever addBeneficiary last stored in AppConfig.ifscMode, i.e.
                // the submitted IFSC code.
                intent.putExtra(AppConfig.ifscMode, "");
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
