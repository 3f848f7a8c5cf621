/*
 * Shows a list of settlement bank accounts in a RecyclerView and lets the user start a payout to
 * one of them. Tapping a row's transfer view opens a dialog: a radio group writes the shared
 * paymentMode field, and an amount is typed in. Submitting passes the bene id, the amount and the
 * mode to submitTransfer, which checks connectivity, shows the progress dialog and posts the
 * parameters through BackupStatusRequest. The adapter registers itself as the StatusListener, so
 * the reply comes back to onStatus, which hides the progress dialog, shows an alert and then calls
 * AppConfig.listenerBridge when it is set. One ProgressDialog and one paymentMode value are shared
 * by every dialog this adapter opens.
 */
package com.midadex.ekosettlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekosettlement.model.SettlementAccount;
import com.midadex.ekosettlement.request.BackupStatusRequest;
import com.midadex.appsession.SessionManager;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementAccountAdapter extends RecyclerView.Adapter<SettlementAccountAdapter.AccountViewHolder> implements StatusListener {
    public static final String TAG = "a";
    public final Context context;
    public List<SettlementAccount> accounts;
    /**
     * One non-cancelable progress dialog is reused for every submission. showProgress and
     * hideProgress check isShowing, so repeated calls neither stack it nor dismiss it twice.
     */
    public ProgressDialog progressDialog;
    /**
     * Set to this adapter in the constructor, so submitTransfer hands over a listener whose
     * onStatus is this class's own method.
     */
    public StatusListener listener;
    public SessionManager session;
    public LayoutInflater inflater;
    /**
     * Both lists are copies taken in the constructor. Binding and getItemCount read only accounts,
     * so these copies do not change what the list shows.
     */
    public List<SettlementAccount> allAccounts;
    public List<SettlementAccount> filteredAccounts;

    /**
     * This holds the choice of the open dialog. It is reset when a dialog opens, so a new dialog
     * starts with the default choice.
     */
    public String paymentMode = "IMPS";

    /**
     * The given list is kept by reference as accounts. The rows therefore reflect that same list
     * object, while allAccounts and filteredAccounts hold separate copies.
     */
    public SettlementAccountAdapter(Context context, List<SettlementAccount> accountList) {
        this.context = context;
        this.accounts = accountList;
        this.listener = this;
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot back out of it while a request is pending. It closes
        // only through hideProgress, which onStatus calls.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allAccounts = new ArrayList<>();
        allAccounts.addAll(accounts);
        filteredAccounts = new ArrayList<>();
        filteredAccounts.addAll(accounts);
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView accountName;
        public TextView accountNumber;
        public TextView ifsc;
        public TextView transferButton;
        public TextView deleteButton;

        public AccountViewHolder(View view) {
            super(view);
            accountName = (TextView) view.findViewById(R.id.accountname);
            accountNumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            transferButton = (TextView) view.findViewById(R.id.transfer);
            deleteButton = (TextView) view.findViewById(R.id.del);
            view.findViewById(R.id.transfer).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
            // The delete view is given a click listener but then hidden, so in this layout only
            // the transfer view can reach onClick.
            view.findViewById(R.id.del).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.transfer) {
                    // getAdapterPosition returns the row's current position. If the row is no
                    // longer bound it returns -1, and get(-1) throws; the catch below then records
                    // the exception and no dialog opens.
                    openTransferDialog(accounts.get(getAdapterPosition()).getBeneId());
                }

            } catch (Exception e) {
                // Exceptions are logged with the tag, recorded to Crashlytics and printed, but not
                // rethrown, so a failed tap has no visible effect.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);
        return new AccountViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        try {
            if (accounts.size() > 0 && accounts != null) {
                holder.accountName.setText(accounts.get(position).getAccountName());
                holder.accountNumber.setText(accounts.get(position).getAccountNumber());
                holder.ifsc.setText(accounts.get(position).getIfsc());
                // The position is stored as a tag on both views. onClick does not read these tags;
                // it uses getAdapterPosition instead.
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public final void openTransferDialog(final String beneId) {
        try {
            paymentMode = "IMPS";
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setContentView(R.layout.settlement_transfer);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
            // Maps the checked radio id to a mode string. An id outside the four listed leaves the
            // previous mode, which is "IMPS" for a freshly opened dialog.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.imps) {
                        paymentMode = "IMPS";
                    } else if (checkedId == R.id.neft) {
                        paymentMode = "NEFT";
                    } else if (checkedId == R.id.rtgs) {
                        paymentMode = "RTGS";
                    } else if (checkedId == R.id.upi) {
                        paymentMode = "UPI";
                    }

                }
            });


            final EditText amountInput = (EditText) dialog.findViewById(R.id.amt);
            final TextView errorAmount = (TextView) dialog.findViewById(R.id.erroramt);

            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness after trimming is checked. For example, "  " shows the error,
                    // while "abc" or "0" is sent as typed.
                    if (amountInput.getText().toString().trim().length() < 1) {
                        errorAmount.setVisibility(View.VISIBLE);
                    } else {
                        // The input dialog is dismissed before submitTransfer runs, so the
                        // progress dialog it shows is not covered.
                        dialog.dismiss();
                        errorAmount.setVisibility(View.GONE);
                        // paymentMode is read at click time, so the mode sent is whichever radio
                        // was checked last in this dialog.
                        submitTransfer(beneId,
                                amountInput.getText().toString().trim(),
                                paymentMode);

                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Receives the status and message from the request layer. "SUCCESS" gives a success alert;
     * "FAILED" and every other status give a warning alert that carries the status as its title.
     */
    @Override
    public void onStatus(String status, String message) {

        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(status).setContentText(message).show();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(status).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(status).setContentText(message).show();
            }

            // Runs after the alert for every status, passing three empty strings, but only when
            // the bridge has been set.
            if (AppConfig.listenerBridge != null) {
                AppConfig.listenerBridge.onResult("", "", "");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void submitTransfer(String beneId, String amount, String paymentMode) {
        try {

            // When offline, no request is sent and the progress dialog is never shown; only a
            // warning alert appears.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The API token and device location come from the session at send time. The format
                // key is always set to AppConfig.jsonKey.
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.beneIdKey, beneId);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.latLongKey, session.getDeviceLocation());
                params.put(AppConfig.modeKey, paymentMode);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Passing listener, which is this adapter, routes the reply to onStatus above.
                BackupStatusRequest.getInstance(context).sendRequest(listener, AppConfig.ekoDoSettlementUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }
}
