/*
 * Shows bank beneficiaries in a RecyclerView and lets the user validate a row, delete it, or open
 * the transfer screen for it. The validate and delete buttons first ask for confirmation. They
 * then send a form map (API token, a time-based session value, customer number, IFSC and
 * beneficiary code) through a request singleton, with this adapter as the StatusListener. Replies
 * arrive in onStatus, which hides the shared progress dialog and then acts on the status string.
 * It notifies both session listeners, opens SPOTCActivity, shows details from
 * ModelStore.transferStore, or shows an error. An ERROR reply also starts one login refresh,
 * guarded by refreshPending.
 */
package com.midadex.spdmr.spadapter;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.spdmr.sprequestdmr.DeleteTransferRequest;
import com.midadex.spdmr.sprequestdmr.MoneyTransferDmrRequest;
import com.midadex.spdmr.sptransfer.SPOTCActivity;
import com.midadex.spdmr.sptransfer.SPTransferActivity;
import com.midadex.spdmr.transfermodel.BeneficiaryModel;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements StatusListener itself, so every request started here reports back to its own
 * onStatus.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryHolder> implements StatusListener {

    public static final String TAG = "a";
    /**
     * Must be an Activity: the transfer click and the DEL status both cast it to start screens and
     * set transitions.
     */
    public final Context context;
    /**
     * Rows are bound and counted from this list, and the validate and delete confirmations read
     * the beneficiary code and IFSC from it when tapped.
     */
    public List<BeneficiaryModel> items;
    public int selectedIndex = 0;
    public LayoutInflater inflater;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * Set to this in the constructor, so the login, validate and delete requests all call back
     * into onStatus.
     */
    public StatusListener callback;
    /**
     * True only between an ERROR-triggered refreshAccount call and the next status that arrives.
     */
    public boolean refreshPending = false;
    /**
     * Both listeners are optional and, when set, receive the same fixed arguments for every status
     * other than DEL and 101.
     */
    public OnSessionResultListener onDoneListener;
    public OnSessionResultListener onFinishListener;
    /**
     * This list and displayItems are separate ArrayList copies filled from items at construction.
     * Adding or removing rows in items later does not change them, though the element objects are
     * shared.
     */
    public List<BeneficiaryModel> cachedItems;
    public List<BeneficiaryModel> displayItems;

    public BeneficiaryAdapter(Context context, List<BeneficiaryModel> items, OnSessionResultListener doneListener, OnSessionResultListener finishListener) {
        this.context = context;
        this.items = items;
        callback = this;
        session = new SessionManager(context);
        this.onDoneListener = doneListener;
        this.onFinishListener = finishListener;
        // One dialog per adapter. It is not cancelable, so the back key cannot close it; only
        // hideProgress closes it, and onStatus calls that first for every reply.
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cachedItems = new ArrayList<>();
        cachedItems.addAll(items);
        displayItems = new ArrayList<>();
        displayItems.addAll(items);
    }

    @Override
    public void onBindViewHolder(BeneficiaryHolder holder, int position) {
        try {
            // Binding is skipped for an empty list.
            if (items.size() > 0 && items != null) {

                holder.bankName.setText("Bank : " + items.get(position).getBankName());
                holder.nickName.setText("Nick Name : " + items.get(position).getNickName());
                holder.accountNumber.setText("A/C Number : " + items.get(position).getAccountNumber());
                holder.ifscCode.setText("IFSC Code : " + items.get(position).getIfsc());
                holder.accountType.setText("A/C Type : " + items.get(position).getAccountType());

                // These tags hold the bind-time position, but the click handlers in this file use
                // getAdapterPosition instead.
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
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BeneficiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spbenef, parent, false);
        return new BeneficiaryHolder(view);
    }

    public class BeneficiaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bankName;
        public TextView nickName;
        public TextView accountNumber;
        public TextView ifscCode;
        public TextView accountType;
        public TextView validateButton;
        public TextView transferButton;
        public TextView deleteButton;

        public BeneficiaryHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bank);
            nickName = (TextView) itemView.findViewById(R.id.nickname);
            accountNumber = (TextView) itemView.findViewById(R.id.accountnumber);
            ifscCode = (TextView) itemView.findViewById(R.id.ifsc);
            accountType = (TextView) itemView.findViewById(R.id.type);
            validateButton = (TextView) itemView.findViewById(R.id.validates);
            transferButton = (TextView) itemView.findViewById(R.id.trans);
            deleteButton = (TextView) itemView.findViewById(R.id.del);

            // These are the same three views found above. The holder is the single listener for
            // all of them, and onClick tells them apart by view id.
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.validates:    //VALIDATE
                        // dialog type 3: warning
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.title))
                                .setContentText(AppConfig.validateBeneficiaryWarning)
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The holder's adapter position is read when Yes is tapped, not
                                // when the dialog opened.
                                sendRequest(session.getCustomerNumber(), items.get(getAdapterPosition()).getBeneficiaryCode(), items.get(getAdapterPosition()).getIfsc());

                            }
                        }).show();
                        break;

                    case R.id.trans:    //TRANSFER
                        Intent transIntent = new Intent(context, SPTransferActivity.class);
                        // Reads ModelStore.transferListRecords rather than items at this position,
                        // so that list must match items row for row for the right beneficiary to
                        // be passed.
                        transIntent.putExtra(AppConfig.EXTRA_BENEFICIARY_ID, ModelStore.transferListRecords.get(getAdapterPosition()).getBeneficiaryCode());
                        transIntent.putExtra(AppConfig.acNameKey2, ModelStore.transferListRecords.get(getAdapterPosition()).getNickName());
                        transIntent.putExtra(AppConfig.acNoKey2, ModelStore.transferListRecords.get(getAdapterPosition()).getAccountNumber());
                        transIntent.putExtra(AppConfig.ifscKey2, ModelStore.transferListRecords.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(transIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;

                    case R.id.del:      //DELETE
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // sendTransfer posts to the delete-beneficiary URL, so confirming
                                // here removes the beneficiary rather than transferring money.
                                sendTransfer(session.getCustomerNumber(), items.get(getAdapterPosition()).getBeneficiaryCode(), items.get(getAdapterPosition()).getIfsc());

                            }
                        }).show();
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
     * Re-sends the stored user name, password, device id and device info to the login URL, with
     * this adapter as the callback. Unlike the other two requests, it shows no progress dialog.
     * When offline, only a warning dialog appears and no status reaches onStatus.
     */
    public final void refreshAccount() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.uidKey, session.getUserName());
                map.put(AppConfig.passwordKey, session.getUserPassword());
                map.put(AppConfig.ipKey, session.getDeviceId());
                map.put(AppConfig.regIdKey, session.getDeviceInfo());
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The credentials go both in the form map and as separate arguments to ApiManager.
                ApiManager.getInstance(context).sendRequest(callback, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(com.midadex.R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Shows the progress dialog and posts the six-key form to the delete-beneficiary URL through
     * DeleteTransferRequest. The reply comes back via onStatus, which dismisses the dialog. When
     * offline, a warning is shown and nothing is sent.
     */
    public final void sendTransfer(String number, String benId, String ifsc) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // The session value is the letter d followed by the current time in milliseconds,
                // so two requests made in the same millisecond carry the same value.
                map.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                map.put(AppConfig.numberKey, number);
                map.put(AppConfig.beneIfscKey, ifsc);
                map.put(AppConfig.beneCodeKey, benId);
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                DeleteTransferRequest.getInstance(context).sendRequest(callback, AppConfig.spaisaDeleteBeneficiaryUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(com.midadex.R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Builds the same map as sendTransfer, but sends it through MoneyTransferDmrRequest to the
     * validate-beneficiary URL. A 101 reply then shows the validated account details.
     */
    public final void sendRequest(String number, String benId, String ifsc) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                map.put(AppConfig.sessionKey, "d" + System.currentTimeMillis());
                map.put(AppConfig.numberKey, number);
                map.put(AppConfig.beneIfscKey, ifsc);
                map.put(AppConfig.beneCodeKey, benId);
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                MoneyTransferDmrRequest.getInstance(context).sendRequest(callback, AppConfig.spaisaValidateBeneficiaryUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(com.midadex.R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The isShowing check makes repeated calls harmless while the dialog is already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which happens for refresh replies because
     * refreshAccount never shows the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStatus(String reqId, String message) {
        try {
            // Runs before any branch, so a failure inside a branch still leaves the progress
            // dialog closed.
            hideProgress();
            // The flag is read and cleared before branching. For example, a first ERROR sets it to
            // true and starts a refresh. If the refresh reply is also ERROR, afterRefresh is true
            // and no second refresh starts, so errors cannot loop.
            boolean afterRefresh = refreshPending;
            refreshPending = false;
            if (reqId.equals("SUCCESS")) {
                if (onDoneListener != null) {
                    // The listeners always get the session, a null value and the fixed strings "1"
                    // and "2", whatever the reply said.
                    onDoneListener.onSessionResult(session, null, "1", "2");
                }

                if (onFinishListener != null) {
                    onFinishListener.onSessionResult(session, null, "1", "2");
                }

            } else if (reqId.equals("DEL")) {
                // The reply message is passed as the otcMode extra, with an empty ifscMode and the
                // session's customer number. CLEAR_TOP plus finish closes the current activity, so
                // no listener is called on this path.
                Intent transIntent = new Intent(context, SPOTCActivity.class);
                transIntent.putExtra(AppConfig.otcMode, message);
                transIntent.putExtra(AppConfig.ifscMode, "");
                transIntent.putExtra(AppConfig.custMode, session.getCustomerNumber());
                transIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(transIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (reqId.equals("101")) {
                // dialog type 2: success
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(message)
                        .setContentText("Account Name : " + ModelStore.transferStore.getAccountName() + AppConfig.lineBreakHtml +
                                "Account No : " + ModelStore.transferStore.getAccountNo() + AppConfig.lineBreakHtml +
                                "IFSC : " + ModelStore.transferStore.getIfsc() + AppConfig.lineBreakHtml +
                                "Bank : " + ModelStore.transferStore.getBank() + AppConfig.lineBreakHtml +
                                "Branch : " + ModelStore.transferStore.getBranch() + AppConfig.lineBreakHtml +
                                "Address : " + ModelStore.transferStore.getAddress() + AppConfig.lineBreakHtml +
                                "State : " + ModelStore.transferStore.getState() + AppConfig.lineBreakHtml +
                                "City : " + ModelStore.transferStore.getCity() + AppConfig.lineBreakHtml +
                                "Message : " + ModelStore.transferStore.getMessage())
                        .show();
            } else if (reqId.equals("ERROR")) {
                // Runs before the error dialog is shown, unless this reply answers such a refresh.
                // Its own reply comes back through this method as a separate status.
                if (!afterRefresh) {
                    refreshPending = true;
                    refreshAccount();
                }
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (onDoneListener != null) {
                    onDoneListener.onSessionResult(session, null, "1", "2");
                }

                if (onFinishListener != null) {
                    onFinishListener.onSessionResult(session, null, "1", "2");
                }

            } else {
                // Any other status is treated like ERROR but without a refresh. The message is
                // shown as is, and both listeners are notified.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (onDoneListener != null) {
                    onDoneListener.onSessionResult(session, null, "1", "2");
                }

                if (onFinishListener != null) {
                    onFinishListener.onSessionResult(session, null, "1", "2");
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
