/*
 * Shows a list of remittance beneficiaries and runs the per-row actions: validate, transfer and
 * delete. Each row shows name, bank, IFSC and account number, plus either a transfer or a validate
 * button depending on the row's status. Confirming validate or delete stores the row's transaction
 * reference and beneficiary code in adapter fields, then posts a request whose callback is the
 * adapter itself. onStatus reads those stored fields to open the OTP screen, or shows the server
 * message, and then calls fetchBeneficiaries. filter rebuilds the displayed list from a snapshot
 * taken at construction.
 */
package com.midadex.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.rbldmr.activity.RBLOTPActivity;
import com.midadex.rbldmr.activity.RBLTransferActivity;
import com.midadex.rbldmr.model.BeneficiaryDetails;
import com.midadex.rbldmr.rblrequestmanager.DeleteBeneficiaryManager;
import com.midadex.rbldmr.rblrequestmanager.SessionRefreshManager;
import com.midadex.rbldmr.rblrequestmanager.SessionStatusManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The adapter is its own StatusListener, so all three request managers report back to onStatus
 * here rather than to the hosting screen.
 */
public class RblBeneficiaryAdapter extends RecyclerView.Adapter<com.midadex.rbldmr.adapter.RblBeneficiaryAdapter.BeneficiaryViewHolder> implements StatusListener {

    /**
     * Used as the Crashlytics log message in every catch block, so crash reports can be traced to
     * this adapter.
     */
    public static final String TAG = com.midadex.rbldmr.adapter.RblBeneficiaryAdapter.class.getSimpleName();
    public final Context context;
    /**
     * beneficiaries is the caller's own list instance, so filter clears and refills the caller's
     * list too; fullList is a copy taken at construction and is the source every search draws
     * from.
     */
    public List<BeneficiaryDetails> beneficiaries, fullList, backupList;
    /**
     * Always this adapter; passed to each request manager so responses arrive in onStatus.
     */
    public StatusListener callback;
    public SessionManager session;
    public LayoutInflater inflater;
    public OnSessionResultListener primaryListener;
    public OnSessionResultListener secondaryListener;
    /**
     * Non-cancelable, so the user cannot dismiss it while an activate or delete request is in
     * flight; onStatus hides it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by the validate and delete confirm handlers just before a request, and read by onStatus
     * to build the OTP intent; a second confirm before the first response overwrites both values.
     */
    public String transactionRefNo = "";
    public String beneficiaryCode = "";
    /**
     * Holds the last intent built in onStatus; the transfer click builds a separate local intent
     * of the same name.
     */
    public Intent navIntent;

    /**
     * context must be an Activity, because onStatus and the transfer click cast it to start and
     * finish screens.
     */
    public RblBeneficiaryAdapter(Context context, List<BeneficiaryDetails> beneficiaries, OnSessionResultListener primaryListener, OnSessionResultListener secondaryListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.callback = this;
        session = new SessionManager(context);
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Snapshot of the initial rows; later changes to the caller's list made outside filter are
        // not seen by searches.
        fullList = new ArrayList<>();
        fullList.addAll(this.beneficiaries);
        backupList = new ArrayList<>();
        backupList.addAll(this.beneficiaries);
    }

    /**
     * Despite its name, this sends a keep-alive with the API token and RBL session id rather than
     * loading rows; unlike the other two requests it shows no progress dialog.
     */
    public final void fetchBeneficiaries() {
        try {
            // check if network is available
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SessionRefreshManager.getInstance(context).sendRequest(callback, AppConfig.rblKeepAliveUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // Exceptions are logged to Crashlytics and swallowed, so callers never see a failure.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the transaction reference, beneficiary code and the session's remitter code to the
     * resend-beneficiary-OTP URL; the progress dialog shown here stays up until onStatus hides it.
     */
    public final void activateBeneficiary(String transactionRefNo, String beneficiaryCode) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("TransactionRefNo", transactionRefNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                SessionStatusManager.getInstance(context).sendRequest(callback, AppConfig.rblResendBeneficiaryOtpUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Case-insensitive substring search over name, bank, IFSC and account number; the else-if
     * chain adds each item at most once even when several fields match.
     */
    public void filter(String searchTerm) {
        try {
            // Lowercasing both sides with the same locale makes "SBI" match bank "sbi main" and
            // IFSC "SBIN0001"; that item is added once, through the bank branch.
            searchTerm = searchTerm.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            // An empty term restores every row from the snapshot.
            if (searchTerm.length() == 0) {
                beneficiaries.addAll(fullList);
            } else {
                // If any getter here returns null, the exception is caught mid-loop, beneficiaries
                // keeps only the items added so far, and notifyDataSetChanged is skipped.
                for (BeneficiaryDetails item : fullList) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        beneficiaries.add(item);
                    } else if (item.getBank().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        beneficiaries.add(item);
                    } else if (item.getIfsc().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        beneficiaries.add(item);
                    } else if (item.getAccountNumber().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        beneficiaries.add(item);
                    }
                }
            }
            // The whole list is rebuilt, so a full refresh is signalled rather than per-item
            // changes.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded by isShowing, so it can be called whether or not the dialog is up.
     */
    public final void hideProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    public void onBindViewHolder(BeneficiaryViewHolder holder, int position) {
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                holder.nicknameText.setText(beneficiaries.get(position).getName());

                // Only the exact string "ACTIVE" shows the active icon and transfer button; any
                // other status, including other casing, shows the validate button instead.
                if (beneficiaries.get(position).getStatus().equals("ACTIVE")) {
                    holder.activeIcon.setVisibility(View.VISIBLE);
                    holder.transferButton.setVisibility(View.VISIBLE);
                    holder.validateButton.setVisibility(View.GONE);
                } else {
                    holder.activeIcon.setVisibility(View.GONE);
                    holder.transferButton.setVisibility(View.GONE);
                    holder.validateButton.setVisibility(View.VISIBLE);
                }
                holder.bankText.setText(beneficiaries.get(position).getBank());
                holder.ifscText.setText(beneficiaries.get(position).getIfsc());
                holder.accountNumberText.setText(beneficiaries.get(position).getAccountNumber());

                // Tags record the bind-time position; the click handlers use getAdapterPosition
                // instead.
                holder.validateButton.setTag(position);
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still gives the layout params from the row XML.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rblbenef, parent, false);

        return new BeneficiaryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so hidden rows are not laid out.
        return beneficiaries.size();
    }

    /**
     * The isShowing guard keeps repeated calls from showing the dialog twice.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Handles the results of the activate, delete and keep-alive requests, routing on the type
     * code that each manager passes back.
     */
    @Override
    public void onStatus(String type, String message) {
        try {
            // Hidden first, so the dialog is dismissed whatever type arrives.
            hideProgress();
            if (type.equals("RSBR0")) {

                // For "RSBR0", the OTP screen gets the stored reference and code, and this screen
                // finishes with the slide animation.
                navIntent = new Intent(context, RBLOTPActivity.class);
                navIntent.putExtra("TransactionRefNo", transactionRefNo);
                navIntent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(navIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (type.equals("DB0")) {
                navIntent = new Intent(context, RBLOTPActivity.class);
                // For "DB0", the reference is passed as the literal "0" rather than the stored
                // transactionRefNo; only the beneficiary code comes from the row.
                navIntent.putExtra("TransactionRefNo", "0");
                navIntent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(navIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();

            // Runs after every branch, including after finish() has been called on the screen.
            fetchBeneficiaries();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Looks up the row views once, and registers itself as click listener on the validate,
     * transfer and delete views, dispatching clicks by view id.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nicknameText, bankText, ifscText, accountNumberText, transferButton, validateButton, deleteButton;
        public ImageView activeIcon;

        public BeneficiaryViewHolder(View view) {
            super(view);
            nicknameText = (TextView) view.findViewById(com.midadex.R.id.nickname);
            activeIcon = (ImageView) view.findViewById(com.midadex.R.id.active);
            bankText = (TextView) view.findViewById(com.midadex.R.id.bank);
            ifscText = (TextView) view.findViewById(com.midadex.R.id.ifsc);
            accountNumberText = (TextView) view.findViewById(com.midadex.R.id.accountnumber);
            validateButton = (TextView) view.findViewById(com.midadex.R.id.validates);
            transferButton = (TextView) view.findViewById(com.midadex.R.id.trans);
            deleteButton = (TextView) view.findViewById(com.midadex.R.id.del);
            view.findViewById(com.midadex.R.id.validates).setOnClickListener(this);
            view.findViewById(com.midadex.R.id.trans).setOnClickListener(this);
            view.findViewById(com.midadex.R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // The three cases match the ids registered in the constructor; any other id falls
                // to default and does nothing.
                switch (v.getId()) {
                    case com.midadex.R.id.validates:
                        final SweetAlertDialog validateDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(com.midadex.R.string.title))
                                .setContentText("Are you sure to active this beneficiary account?");
                        validateDialog.setCancelText(context.getResources().getString(com.midadex.R.string.no));
                        validateDialog.setConfirmText(context.getResources().getString(com.midadex.R.string.yes));
                        validateDialog.showCancelButton(true);
                        validateDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        });
                        validateDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The row is looked up with getAdapterPosition when confirm is
                                // tapped, not when the dialog opened, so a list refreshed
                                // meanwhile yields the row now at that position.
                                transactionRefNo = beneficiaries.get(getAdapterPosition()).getTransactionRefNo();
                                beneficiaryCode = beneficiaries.get(getAdapterPosition()).getBeneficiaryCode();
                                activateBeneficiary(transactionRefNo, beneficiaryCode);
                            }
                        });
                        validateDialog.show();

                        break;
                    case com.midadex.R.id.trans:
                        // Passes the row's beneficiary code, acknowledgement number, name, account
                        // number, bank and IFSC under AppConfig keys, then finishes this screen,
                        // so no request or onStatus is involved.
                        Intent navIntent = new Intent(context, RBLTransferActivity.class);
                        navIntent.putExtra(AppConfig.benCodeKey, beneficiaries.get(getAdapterPosition()).getBeneficiaryCode());
                        navIntent.putExtra(AppConfig.orgAckNoKey, beneficiaries.get(getAdapterPosition()).getOrgAckNo());
                        navIntent.putExtra(AppConfig.acNameKey, beneficiaries.get(getAdapterPosition()).getName());
                        navIntent.putExtra(AppConfig.acNoKey, beneficiaries.get(getAdapterPosition()).getAccountNumber());
                        navIntent.putExtra(AppConfig.bankKey, beneficiaries.get(getAdapterPosition()).getBank());
                        navIntent.putExtra(AppConfig.ifscKey, beneficiaries.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(navIntent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(com.midadex.R.anim.slide_right, com.midadex.R.anim.abc_anim);
                        break;
                    case com.midadex.R.id.del:

                        final SweetAlertDialog delDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(com.midadex.R.string.are))
                                .setContentText(context.getResources().getString(com.midadex.R.string.del));
                        delDialog.setCancelText(context.getResources().getString(com.midadex.R.string.no));
                        delDialog.setConfirmText(context.getResources().getString(com.midadex.R.string.yes));
                        delDialog.showCancelButton(true);
                        delDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        });
                        delDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // transactionRefNo is stored here even though only the code is
                                // sent, and the "DB0" branch of onStatus ignores it.
                                transactionRefNo = beneficiaries.get(getAdapterPosition()).getTransactionRefNo();
                                beneficiaryCode = beneficiaries.get(getAdapterPosition()).getBeneficiaryCode();
                                deleteBeneficiary(beneficiaryCode);
                            }
                        });
                        delDialog.show();
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the beneficiary code and the session's remitter code to the deactivate-beneficiary
     * URL; the progress dialog stays up until onStatus handles the response.
     */
    public final void deleteBeneficiary(String benCode) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("BeneficiaryCode", benCode);
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                DeleteBeneficiaryManager.getInstance(context).sendRequest(callback, AppConfig.rblDeactivateBeneficiaryUrl, params);
            } else {
                // Offline: only a warning is shown, and the confirm dialog is already gone, so the
                // user must tap delete again.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
