/*
 * A RecyclerView adapter that shows a list of beneficiaries, filters it by text, and turns each
 * row's buttons into network requests or screen changes. Rows are bound from the mutable
 * `beneficiaries` list, and `allBeneficiaries` keeps the constructor's entries so that `filter`
 * can rebuild the visible list from them. Clicks go through BeneficiaryViewHolder.onClick.
 * Validate sends a transfer request whose reply arrives in onTransactionResult, delete sends a
 * removal request whose reply arrives in onStatus, and transfer and activate start other
 * activities. Both request paths show the shared progress dialog before sending, and both reply
 * callbacks dismiss it first.
 */
package com.midadex.ipaydmr.adapter;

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
import com.midadex.config.ResponseCodeActivity;
import com.midadex.ipaydmr.activity.IPayOTPActivity;
import com.midadex.ipaydmr.activity.IPayTabsActivity;
import com.midadex.ipaydmr.activity.IPayTransferActivity;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterOtpRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.TransactionRequestManager;
import com.midadex.ipaydmr.model.Beneficiary;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> implements StatusListener, OnTransactionResultListener {

    /**
     * Prefixed to every Crashlytics log message written by this class.
     */
    public static final String TAG = "a";
    /**
     * The list the RecyclerView draws. It is the reference passed to the constructor, so `filter`
     * clears and refills the caller's own list in place.
     */
    public List<Beneficiary> beneficiaries;
    /**
     * Used for dialogs, intents and system services. Several click and reply paths cast it to
     * Activity to start and finish screens, so those paths need an Activity here.
     */
    public final Context context;
    /**
     * Set to this adapter in the constructor and handed to TransactionRequestManager, so transfer
     * replies come back to onTransactionResult.
     */
    public OnTransactionResultListener transferListener;
    /**
     * Set to this adapter in the constructor and handed to RemitterOtpRequestManager, so removal
     * replies come back to onStatus.
     */
    public StatusListener beneficiaryListener;
    /**
     * Supplies the API token, remitter id and customer number that the requests send.
     */
    public SessionManager session;
    /**
     * One dialog is shared by both request paths. showProgress raises it before a request, and
     * each reply callback dismisses it.
     */
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    /**
     * Snapshot of the constructor's entries. `filter` always rebuilds the visible list from this
     * snapshot, so entries hidden by one query can come back on the next.
     */
    public List<Beneficiary> allBeneficiaries;
    public List<Beneficiary> copyBeneficiaries;
    public String pendingText = "";
    public Intent otpIntent;
    /**
     * Id of the row whose delete was confirmed. It is read by onStatus when the removal reply
     * arrives, and stays "" until a delete is confirmed.
     */
    public String selectedBeneficiaryId = "";
    /**
     * Passed as `sType` to sendTransferRequest, so it is sent under AppConfig.operatorKey.
     */
    public String serviceCode = "504";
    /**
     * Passed as `sCode` to sendTransferRequest, so it is sent under AppConfig.amtKey.
     */
    public String transferMode = "1";
    public OnSessionResultListener primaryListener;
    public OnSessionResultListener secondaryListener;

    /**
     * Stores the listeners and points both request listeners at this adapter. It makes the
     * progress dialog non-cancelable, so a back press cannot close it while a request is pending.
     * It then copies the initial entries into two new lists. Because these are copies, entries
     * added later to the caller's list by other code are not seen by `filter`.
     */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, OnSessionResultListener primaryListener, OnSessionResultListener secondaryListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.beneficiaryListener = this;
        this.transferListener = this;
        session = new SessionManager(context);
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Filled before any filtering. `filter` clears `beneficiaries` first, so without this copy
        // the full list would be gone after the first query.
        this.allBeneficiaries = new ArrayList<Beneficiary>();
        allBeneficiaries.addAll(this.beneficiaries);
        this.copyBeneficiaries = new ArrayList<Beneficiary>();
        copyBeneficiaries.addAll(this.beneficiaries);
    }

    // Keeps the beneficiaries whose name, bank, IFSC or account number contains the query.
    public void filter(String charText) {
        try {
            // Query and fields are lowercased with the same default locale, so matching ignores
            // case. For example, "MAIN" becomes "main" and matches a bank "City Main Branch".
            charText = charText.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            // An empty query restores every entry from allBeneficiaries in its original order.
            if (charText.length() == 0) {
                beneficiaries.addAll(allBeneficiaries);
            } else {
                // The else-if chain adds an entry at most once, even when several fields contain
                // the query. For example, "12" found in both the IFSC and the account adds that
                // entry only once, in allBeneficiaries order.
                for (Beneficiary wp : allBeneficiaries) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    } else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    } else if (wp.getAccount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(wp);
                    }
                }
            }
            // Redraws all rows, since the filter can change any number of them.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses only when the dialog is showing, so a callback can call this safely when no dialog
     * is up.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Binds row `i` from the visible list. An empty list binds nothing. A null status, or any
     * other exception, is logged, and the row keeps whatever its recycled views already held.
     */
    @Override
    public void onBindViewHolder(BeneficiaryViewHolder beneficiaryViewHolder, int i) {
        try {
            if (this.beneficiaries.size() > 0) {
                if (this.beneficiaries != null) {
                    beneficiaryViewHolder.nicknameText.setText(this.beneficiaries.get(i).getName());
                    // Status "1" means the beneficiary is active
                    if (this.beneficiaries.get(i).getStatus().equals("1")) {
                        beneficiaryViewHolder.validateButton.setVisibility(View.VISIBLE);
                        beneficiaryViewHolder.activeIcon.setVisibility(View.VISIBLE);

                        beneficiaryViewHolder.transferButton.setVisibility(View.VISIBLE);
                        beneficiaryViewHolder.activateButton.setVisibility(View.GONE);

                    } else {
                        beneficiaryViewHolder.validateButton.setVisibility(View.GONE);
                        beneficiaryViewHolder.activeIcon.setVisibility(View.GONE);

                        beneficiaryViewHolder.transferButton.setVisibility(View.GONE);
                        beneficiaryViewHolder.activateButton.setVisibility(View.VISIBLE);

                    }
                    beneficiaryViewHolder.bankText.setText(this.beneficiaries.get(i).getBank());
                    beneficiaryViewHolder.ifscText.setText(this.beneficiaries.get(i).getIfsc());
                    beneficiaryViewHolder.accountText.setText(this.beneficiaries.get(i).getAccount());
                    // Each button is tagged with the position it was bound at. onClick reads
                    // getAdapterPosition at click time instead.
                    beneficiaryViewHolder.validateButton.setTag(i);
                    beneficiaryViewHolder.deleteButton.setTag(i);
                    beneficiaryViewHolder.transferButton.setTag(i);
                    beneficiaryViewHolder.activateButton.setTag(i);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Inflates the row layout with attachToRoot false, because RecyclerView attaches the returned
     * view itself.
     */
    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_ipaybenef, viewGroup, false);
        return new BeneficiaryViewHolder(v);
    }

    /**
     * Checks connectivity, raises the progress dialog, then posts the parameter map to the
     * recharge URL through TransactionRequestManager. The reply arrives in onTransactionResult.
     * The arguments map in order to the mobile, operator, amount, request-id, field1 and field2
     * keys. When offline it only shows a warning, so no dialog is left waiting for a reply.
     */
    public final void sendTransferRequest(String customer, String sType, String sCode, String transid, String accountno, String accountifsc) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // Raised before sending, so that it is already up when the reply callback
                // dismisses it.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberParam, customer);
                params.put(AppConfig.operatorKey, sType);
                params.put(AppConfig.amtKey, sCode);
                // The validate click passes the current time in milliseconds as a string, so each
                // click sends its own request id.
                params.put(AppConfig.requestIdKey, transid);
                params.put(AppConfig.field1Key, accountno);
                params.put(AppConfig.field2Key, accountifsc);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                TransactionRequestManager.getInstance(context).sendRequest(transferListener, AppConfig.ipayRechargeUrl, params);
            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(context.getString(R.string.oops));
                alert.setContentText(context.getString(R.string.network_conn));
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guard keeps a second request from stacking a second show on a dialog that is already
     * visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Reply to sendTransferRequest. Only code "RVB0" with a non-null payeeDetails reaches the note
     * checks. "SUCCESS" shows a success alert titled by ResponseCodeActivity's message for
     * getPayeeCountry. "PENDING" shows a success alert titled Accepted. "FAILED" and any other
     * note show an error alert with the looked-up title. All of these use getPayeeCode as the
     * text. A null note throws and is logged without an alert.
     */
    @Override
    public void onTransactionResult(String CODE, String MSG, TransactionResult payeeDetails) {
        try {
            dismissProgress();
            if (CODE.equals("RVB0") && payeeDetails != null) {
                if (payeeDetails.getPayeeNote().equals("SUCCESS")) {
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alert.setTitleText(ResponseCodeActivity.getResponseMessage(context, payeeDetails.getPayeeCountry()));
                    alert.setContentText(payeeDetails.getPayeeCode());
                    alert.show();
                } else if (payeeDetails.getPayeeNote().equals("PENDING")) {
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alert.setTitleText(context.getString(R.string.Accepted));
                    alert.setContentText(payeeDetails.getPayeeCode());
                    alert.show();
                } else if (payeeDetails.getPayeeNote().equals("FAILED")) {
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alert.setTitleText(ResponseCodeActivity.getResponseMessage(context, payeeDetails.getPayeeCountry()));
                    alert.setContentText(payeeDetails.getPayeeCode());
                    alert.show();
                } else {
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alert.setTitleText(ResponseCodeActivity.getResponseMessage(context, payeeDetails.getPayeeCountry()));
                    alert.setContentText(payeeDetails.getPayeeCode());
                    alert.show();
                }
            } else if (CODE.equals("ERROR")) {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(context.getString(R.string.oops));
                alert.setContentText(MSG);
                alert.show();
            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(context.getString(R.string.oops));
                alert.setContentText(MSG);
                alert.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reply to deleteBeneficiary. "SEND" opens IPayOTPActivity for the deleted row. "0" shows a
     * success alert whose OK button opens IPayTabsActivity. Any other code shows MSG as a warning.
     * The dialog is dismissed first, whichever code arrives.
     */
    @Override
    public void onStatus(String CODE, String MSG) {
        try {
            dismissProgress();
            if (CODE.equals("SEND")) {
                // The intent carries selectedBeneficiaryId, so the delete confirm handler must set
                // it before the request goes out. The extra keyed "false" is "true" here, while
                // the activate path in onClick sends "false". The current activity is finished
                // after the start, and the slide animation is applied.
                otpIntent = new Intent(context, IPayOTPActivity.class);
                otpIntent.putExtra("beneficiary_id", selectedBeneficiaryId);
                otpIntent.putExtra("false", "true");
                ((Activity) context).startActivity(otpIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (CODE.equals("0")) {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                alert.setTitleText(context.getResources().getString(R.string.success));
                alert.setContentText(MSG);
                alert.setConfirmText(context.getResources().getString(R.string.ok));
                // This confirm listener replaces the dialog's default close, so it dismisses the
                // dialog itself before leaving this screen for IPayTabsActivity.
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        context.startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();
                    }

                });
                alert.show();

            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(context.getString(R.string.oops));
                alert.setContentText(MSG);
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Follows the same connectivity and progress pattern as sendTransferRequest. It sends the
     * token, the session's remitter id and the given beneficiary id to the removal URL through
     * RemitterOtpRequestManager, and the reply arrives in onStatus. The local lists are not
     * changed here.
     */
    public final void deleteBeneficiary(String benfID) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put("remitter_id", session.getIpayId());
                params.put("beneficiary_id", benfID);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RemitterOtpRequestManager.getInstance(context).sendRequest(beneficiaryListener, AppConfig.ipayBeneficiaryRemoveUrl, params);
            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(context.getString(R.string.oops));
                alert.setContentText(context.getString(R.string.network_conn));
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Counts the visible list, so a narrower filter gives fewer rows.
     */
    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * Looks up the row's views once and registers itself as the click listener for the four
     * buttons. onClick then switches on the clicked view's id.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nicknameText;
        public ImageView activeIcon;
        public TextView bankText;
        public TextView ifscText;
        public TextView accountText;
        public TextView validateButton;
        public TextView transferButton;
        public TextView deleteButton;
        public TextView activateButton;

        public BeneficiaryViewHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) itemView.findViewById(R.id.nickname);
            activeIcon = (ImageView) itemView.findViewById(R.id.active);
            bankText = (TextView) itemView.findViewById(R.id.bank);
            ifscText = (TextView) itemView.findViewById(R.id.ifsc);
            accountText = (TextView) itemView.findViewById(R.id.accountnumber);

            validateButton = (TextView) itemView.findViewById(R.id.btn_validate);
            transferButton = (TextView) itemView.findViewById(R.id.trans);
            deleteButton = (TextView) itemView.findViewById(R.id.del);
            activateButton = itemView.findViewById(R.id.validates);

            // The listeners go on the same four views looked up above, and each maps to one case
            // in onClick.
            itemView.findViewById(R.id.btn_validate).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.validates).setOnClickListener(this);
        }

        /**
         * Reads the entry at getAdapterPosition, and the confirm handlers read it again when
         * pressed. The row acted on is therefore the one at that position in the current filtered
         * list, not the index stored by onBindViewHolder. Exceptions thrown inside the confirm
         * handlers happen later, outside this try.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.btn_validate:
                        // Continues only when account, IFSC and name are all non-empty. Otherwise
                        // it shows a generic try-again warning and sends nothing.
                        if (beneficiaries.get(getAdapterPosition()).getAccount().length() > 0 &&
                                beneficiaries.get(getAdapterPosition()).getIfsc().length() > 0 &&
                                beneficiaries.get(getAdapterPosition()).getName().length() > 0) {

                            SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText(context.getResources().getString(R.string.title));
                            // Asks a yes/no question with AppConfig.deductFiveWarning as the text.
                            // "No" only closes the dialog.
                            alert.setContentText(AppConfig.deductFiveWarning);
                            alert.setCancelText(context.getResources().getString(R.string.no));
                            alert.setConfirmText(context.getResources().getString(R.string.yes));
                            alert.showCancelButton(true);
                            alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // On yes, it sends the validate request with the session
                                    // customer, serviceCode, transferMode, a time-based request
                                    // id, and the row's account and IFSC.
                                    sDialog.dismissWithAnimation();
                                    sendTransferRequest(session.getIpayCustomer(), serviceCode, transferMode, "" + System.currentTimeMillis(),
                                            beneficiaries.get(getAdapterPosition()).getAccount(), beneficiaries.get(getAdapterPosition()).getIfsc());
                                }
                            });
                            alert.show();
                        } else {
                            SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText(context.getString(R.string.oops));
                            alert.setContentText(context.getString(R.string.something_try));
                            alert.show();
                        }
                        break;
                    // Hands id, name, account, bank and IFSC to IPayTransferActivity under the
                    // AppConfig keys. It then finishes the current activity and applies the slide
                    // animation.
                    case R.id.trans:
                        Intent transferIntent = new Intent(context, IPayTransferActivity.class);
                        transferIntent.putExtra(AppConfig.benCodeKey3, beneficiaries.get(getAdapterPosition()).getId());
                        transferIntent.putExtra(AppConfig.acNameKey3, beneficiaries.get(getAdapterPosition()).getName());
                        transferIntent.putExtra(AppConfig.acNoKey3, beneficiaries.get(getAdapterPosition()).getAccount());
                        transferIntent.putExtra(AppConfig.bankKey3, beneficiaries.get(getAdapterPosition()).getBank());
                        transferIntent.putExtra(AppConfig.ifscKey3, beneficiaries.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(transferIntent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    // Sends nothing until the user confirms. "No" only closes the dialog.
                    case R.id.del:
                        SweetAlertDialog deleteAlert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        deleteAlert.setTitleText(context.getResources().getString(R.string.are));
                        deleteAlert.setContentText(context.getResources().getString(R.string.del));
                        deleteAlert.setCancelText(context.getResources().getString(R.string.no));
                        deleteAlert.setConfirmText(context.getResources().getString(R.string.yes));
                        deleteAlert.showCancelButton(true);
                        deleteAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });
                        deleteAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Must be stored before deleteBeneficiary runs, because onStatus
                                // reads this field when the reply arrives.
                                selectedBeneficiaryId = beneficiaries.get(getAdapterPosition()).getId();
                                deleteBeneficiary(selectedBeneficiaryId);
                            }
                        });
                        deleteAlert.show();

                        break;
                    // After confirmation, it opens IPayOTPActivity with the row's id and the
                    // "false" extra set to "false". No request is sent from this adapter for
                    // activation.
                    case R.id.validates:
                        SweetAlertDialog vrifyAlert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        vrifyAlert.setTitleText(context.getResources().getString(R.string.title));
                        vrifyAlert.setContentText("Are you sure to active this beneficiary account?");
                        vrifyAlert.setCancelText(context.getResources().getString(R.string.no));
                        vrifyAlert.setConfirmText(context.getResources().getString(R.string.yes));
                        vrifyAlert.showCancelButton(true);
                        vrifyAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });
                        vrifyAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent tranIntent = new Intent(context, IPayOTPActivity.class);
                                tranIntent.putExtra("beneficiary_id", beneficiaries.get(getAdapterPosition()).getId());
                                tranIntent.putExtra("false", "false");
                                ((Activity) context).startActivity(tranIntent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        });
                        vrifyAlert.show();

                        break;
                }
            } catch (Exception e) {
                // Errors from a click, such as a failed cast or lookup, are logged without any
                // alert to the user.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
