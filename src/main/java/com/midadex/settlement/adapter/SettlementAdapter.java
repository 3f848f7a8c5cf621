/*
 * Shows the settlement bank accounts as list rows, each with a transfer action and a delete
 * action. Delete asks for confirmation and then posts a delete call. Transfer opens a dialog that
 * collects an amount and a mode, then posts a transfer call. Both calls pass the adapter itself as
 * the StatusListener, so every reply comes back to onStatus. onStatus closes the shared progress
 * dialog, shows the result and notifies AppConfig.listenerBridge. The transfer dialog and
 * submitTransfer share the transferType field, which the radio group writes and the submit button
 * reads.
 */
package com.midadex.settlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.settlement.model.Settlement;
import com.midadex.settlement.request.DeleteSettlementRequest;
import com.midadex.settlement.request.TransferRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter class for recyclerview.
 */
public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> implements StatusListener {

    public static final String TAG = "a";
    public LayoutInflater inflater;
    /**
     * settlements is the list that rows read from, and adapter positions index into it; the
     * constructor keeps the list it is given as the same object.
     */
    public List<Settlement> settlements, settlementsCopy;
    /**
     * filteredSettlements and settlementsCopy are new ArrayLists filled with the same Settlement
     * references at construction, so later changes to settlements do not reach them.
     */
    public List<Settlement> filteredSettlements;
    public final Context context;
    public StatusListener listener;
    /**
     * Supplies the API token, and for transfers the device location, that go into each request's
     * parameters.
     */
    public SessionManager session;
    /**
     * One progress dialog serves both transfer and delete calls: it is shown before a request is
     * queued and closed in onStatus.
     */
    public ProgressDialog progressDialog;
    /**
     * The chosen mode lives on the adapter. It starts as IMPS, and each transfer dialog sets it
     * from the radio selection that dialog shows.
     */
    public String transferType = "IMPS";


    public SettlementAdapter(Context context, List<Settlement> itenary) {
        this.context = context;
        this.settlements = itenary;

        // Because the adapter is its own StatusListener, replies from TransferRequest and
        // DeleteSettlementRequest arrive in onStatus below.
        listener = this;

        // session Manager
        session = new SessionManager(context);

        // Progress dialog
        progressDialog = new ProgressDialog(context);
        // The user cannot cancel it, so the wait indicator stays up until dismissProgress runs
        // from onStatus.
        progressDialog.setCancelable(false); // set cancelable to false
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.filteredSettlements = new ArrayList<Settlement>();
        this.filteredSettlements.addAll(settlements);

        this.settlementsCopy = new ArrayList<Settlement>();
        this.settlementsCopy.addAll(settlements);
    }

    @Override
    public SettlementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_list, parent, false);
        return new SettlementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettlementViewHolder holder, final int position) {
        try {
            if (settlements.size() > 0 && settlements != null) {

                holder.accountName.setText(settlements.get(position).getAccountName());
                holder.accountNumber.setText(settlements.get(position).getAccountNumber());
                holder.ifsc.setText(settlements.get(position).getIfsc());

                // These tags record the bound position, but onClick reads getAdapterPosition
                // instead of the tags.
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);

            }
        } catch (Exception e) {
            // If binding fails, the error goes to Crashlytics and the row may be left partly
            // filled instead of the list crashing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return settlements.size();
    }

    /**
     * Holds one row's views; both action views share the single onClick below, which branches on
     * the clicked view's id.
     */
    public class SettlementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView accountName, accountNumber, ifsc,
                transferButton, deleteButton;

        public SettlementViewHolder(View view) {
            super(view);
            this.accountName = (TextView) view.findViewById(R.id.accountname);
            this.accountNumber = (TextView) view.findViewById(R.id.accountnumber);
            this.ifsc = (TextView) view.findViewById(R.id.ifsc);

            this.transferButton = (TextView) view.findViewById(R.id.transfer);
            this.deleteButton = (TextView) view.findViewById(R.id.del);

            // Listeners are attached once per holder rather than on every bind, because onClick
            // looks up the row through getAdapterPosition.
            view.findViewById(R.id.transfer).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);

        }

        /**
         * Click event for all items in RecyclerView
         */
        @Override
        public void onClick(View view) {

            try {
                int id = view.getId();
                if (id == R.id.del) {
                    try {
                        // Delete waits for confirmation: the cancel button only closes the alert,
                        // and only the confirm button calls deleteSettlement.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del_settlement))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)

                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();

                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sd) {
                                        sd.dismissWithAnimation();

                                        // The position is read when confirm is tapped, so the id
                                        // comes from whatever row the holder shows at that moment.
                                        deleteSettlement(settlements.get(getAdapterPosition()).getId());

                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();

                        // If the alert cannot be built, the user gets a short toast centred on
                        // screen instead.
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else if (id == R.id.transfer) {
                    // Transfer has no confirmation step; it opens the amount dialog straight away
                    // with the row's id.
                    openTransferDialog(settlements.get(getAdapterPosition()).getId());
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Show progress bar
     */
    public final void showProgress() {
        // The isShowing guards make repeated show or dismiss calls harmless, for example a reply
        // arriving after the dialog is already closed.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismiss progress bar
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a modal transfer dialog for one account id. Cancel closes it without sending
     * anything. Submit with a non-empty amount closes it and calls submitTransfer with the mode
     * currently held in transferType.
     */
    public final void openTransferDialog(final String beneId) {

        try {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);

            final TextView title = (TextView) dialog.findViewById(R.id.title);
            // Resetting the mode on each open stops a choice made in an earlier dialog from
            // carrying over before this dialog's listener has run.
            transferType = "IMPS";
            final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
            // Only the four known button ids change the mode; any other id, including the -1 sent
            // when the group is cleared, leaves the previous value in place.
            radioGroup.setOnCheckedChangeListener(
                    (group, checkedId) -> {

                        if (checkedId == R.id.imps) {
                            transferType = "IMPS";
                        } else if (checkedId == R.id.neft) {
                            transferType = "NEFT";
                        } else if (checkedId == R.id.rtgs) {
                            transferType = "RTGS";
                        } else if (checkedId == R.id.upi) {
                            transferType = "UPI";
                        }
                    }
            );
            // Clearing the group and checking the same button again fires the listener, so
            // transferType matches whatever button the layout shows as checked. If no button is
            // checked, shownId is -1, check(-1) only clears, and transferType stays IMPS from
            // above.
            int shownId = radioGroup.getCheckedRadioButtonId();
            radioGroup.clearCheck();
            radioGroup.check(shownId);

            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);

            final Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(
                    (view) -> {

                        dialog.dismiss();
                    }
            );
            final Button btnsubmit = (Button) dialog.findViewById(R.id.btn_submit);
            btnsubmit.setOnClickListener(
                    (view) -> {

                        // Only emptiness is checked here. For example, "  250 " passes and is sent
                        // as "250", while "   " trims to empty, shows the error and keeps the
                        // dialog open.
                        if (amt.getText().toString().trim().length() < 1) {

                            erroramt.setVisibility(View.VISIBLE);

                        } else {

                            dialog.dismiss();
                            erroramt.setVisibility(View.GONE);

                            // transferType is read at tap time, so it holds the last radio
                            // selection made in this dialog.
                            submitTransfer(beneId, amt.getText().toString().trim(), transferType);
                        }
                    }
            );
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Posts a transfer for the given account, amount and mode through the TransferRequest
     * singleton. When there is no network connection, it shows a warning and queues nothing, so
     * the progress dialog is never shown.
     */
    public void submitTransfer(String beneId, String amt, String mode) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // The progress dialog goes up before the request is queued and stays up until the
                // reply reaches onStatus.
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.beneIdKey, beneId);
                params.put(AppConfig.amtKey, amt);
                params.put(AppConfig.latLongKey, session.getDeviceLocation());
                params.put(AppConfig.modeKey, mode);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Passing listener, which is this adapter, routes the server's statuscode and
                // status into onStatus.
                TransferRequest.getInstance(context).sendRequest(listener,
                        AppConfig.doSettlementUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receives the results of both transfer and delete calls, whether from the server's reply or
     * from the request classes' own error strings.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            dismissProgress();

            // Only an exact "SUCCESS" gets the success style. "FAILED", "ERROR", "ELSE" and any
            // other status all show a warning dialog, with the status as its title and the message
            // as its text.
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            }
            // The bridge is called with three empty strings after every outcome, failures
            // included, so it learns that a call finished but not how it went.
            if (AppConfig.listenerBridge != null) {
                // Notify the registered listener
                AppConfig.listenerBridge.onResult("", "", "");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts a delete for one settlement account id through the DeleteSettlementRequest singleton
     * and reports the reply to onStatus. Like submitTransfer, it shows a warning and sends nothing
     * when offline.
     */
    public void deleteSettlement(String id) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.idKey, id);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                DeleteSettlementRequest.getInstance(context).sendRequest(listener,
                        AppConfig.deleteSettlementAccountUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
