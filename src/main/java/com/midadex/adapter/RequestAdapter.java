/*
 * Shows payment requests in a RecyclerView, lets the user search them, and lets the user accept or
 * reject each one through a confirmation dialog. Accepting sends a balance credit request through
 * AcceptRequestManager. When onStatus later receives "CRDR", the adapter sends a second request
 * through updateStatus, which marks the saved request id with status "1". Rejecting sends one
 * request with status "2" through RejectRequestManager. Each network call passes this adapter as
 * the StatusListener, so results come back to onStatus. onStatus hides the shared progress dialog,
 * shows an alert or, for "ACCEPT" and "REJECT", notifies the constructor's OnResultListener.
 */
package com.midadex.adapter;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.PaymentRequest;
import com.midadex.requestmanager.AcceptRequestManager;
import com.midadex.requestmanager.RejectRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestViewHolder> implements StatusListener {

    /**
     * Crashlytics log tag; each catch block in this class logs it before recording the exception.
     */
    private static final String TAG = "l";

    private LayoutInflater inflater;
    private final Context context;
    private StatusListener listener;
    /**
     * The list the RecyclerView shows. It is the caller's own list, not a copy, so filter() clears
     * and refills the very list the caller passed in.
     */
    private List<PaymentRequest> items;
    /**
     * Snapshot of items taken in the constructor, and filter() always searches this snapshot.
     * Entries added to the caller's list afterwards are not searched and disappear on the next
     * filter call, because items is cleared and refilled from here.
     */
    private List<PaymentRequest> originalItems;
    private List<PaymentRequest> copyItems;
    private SessionManager session;
    int position = 0;
    private ProgressDialog progressDialog;
    /**
     * Request id saved when Accept is confirmed, and read by onStatus after the credit call
     * returns "CRDR". It is null until the first accept and is never cleared, so it keeps the last
     * accepted id.
     */
    String selectedId = null;
    /**
     * May be null; onStatus checks it before calling onResult with three nulls.
     */
    OnResultListener callback;

    public RequestAdapter(Context context, List<PaymentRequest> items, OnResultListener callback) {
        this.context = context;
        this.items = items;
        // submitRequest, rejectItem and updateStatus all pass this field to their request manager,
        // so every result lands in this adapter's own onStatus.
        this.listener = this;
        this.callback = callback;

        this.session = new SessionManager(context);
        // One non-cancelable dialog is shared by every request. showProgress and hideProgress
        // check isShowing, so back-to-back requests neither show it twice nor dismiss it when
        // hidden.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        originalItems = new ArrayList<>();
        originalItems.addAll(items);

        copyItems = new ArrayList<>();
        copyItems.addAll(items);

    }

    /**
     * Rebuilds items from originalItems with a case-insensitive substring match over amount,
     * account number, type, bank name, user name and name, lowercasing in the default locale. For
     * example, query "AX" becomes "ax" and keeps any item whose user name contains "ax". An empty
     * query restores every original item. A null query throws on toLowerCase before items is
     * cleared, so the list stays as it was and the error is only logged.
     */
    public void filter(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (query.length() == 0) {
                items.addAll(originalItems);
            } else {
                // The else-if chain adds each item at most once, even when several fields match. A
                // null field value throws mid-loop, leaving items partly filled, and notifyDataSetChanged() is
                // skipped.
                for (PaymentRequest item : originalItems) {
                    if (item.getAmount().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getAccountNumber().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getType().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getBankName().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getUserName().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final RequestViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {

                holder.usernameText.setText("User Name : " + items.get(position).getUserName());
                holder.nameText.setText("Name : " + items.get(position).getName());
                holder.paymentModeText.setText("Payment Mode : " + items.get(position).getPaymentMode());
                holder.amountText.setText("Amount : " + items.get(position).getAmount());
                holder.typeText.setText("Type : " + items.get(position).getType());
                holder.bankText.setText("Bank : " + items.get(position).getBankName());
                holder.accountText.setText("Account No. : " + items.get(position).getAccountNumber());
                try {
                    // The timestamp is parsed with pattern yyyy-MM-dd'T'HH:mm:ss and shown as
                    // weekday, day, full month name, year and time, both in the default locale.
                    // The literal text "null" skips parsing and is shown as is. A parse failure or
                    // a null timestamp lands in the catch, which shows the raw value, so the time
                    // view still gets text.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getTimestamp());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.timeText.setText("Time : " + timeFormat.format(date));
                    } else {
                        holder.timeText.setText("Time : " + items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeText.setText("Time : " + items.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates list_request without attaching it to parent, since RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_request, parent, false);
        return new RequestViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so positions used in binding and in the click handlers index
        // items, not originalItems.
        return items.size();
    }

    /**
     * Holds a row's text views and handles its Accept and Reject buttons. As an inner class it
     * reaches the adapter's items, context and request methods directly.
     */
    class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView usernameText;
        private TextView nameText;
        private TextView amountText;
        private TextView paymentModeText;
        private TextView typeText;
        private TextView timeText;
        private TextView bankText;
        private TextView accountText;
        private TextView acceptButton;
        private TextView rejectButton;

        public RequestViewHolder(View itemView) {
            super(itemView);
            usernameText = itemView.findViewById(R.id.username);
            nameText = itemView.findViewById(R.id.name);
            amountText = itemView.findViewById(R.id.amt);
            paymentModeText = itemView.findViewById(R.id.mode);
            typeText = itemView.findViewById(R.id.type);
            timeText = itemView.findViewById(R.id.time);
            bankText = itemView.findViewById(R.id.bank);
            accountText = itemView.findViewById(R.id.accountnumber);
            acceptButton = itemView.findViewById(R.id.accept);
            rejectButton = itemView.findViewById(R.id.reject);

            // The accept and reject views are looked up again here only to register this holder as
            // their click listener; onClick tells them apart by view id.
            itemView.findViewById(R.id.accept).setOnClickListener(this);
            itemView.findViewById(R.id.reject).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // Each case only builds and shows a confirmation dialog, and nothing is sent until
                // Yes is pressed. The try block covers building the dialog; the confirm handlers
                // run later, outside it.
                switch (view.getId()) {
                    case R.id.accept:
                        // The Yes handler reads getAdapterPosition() only when Yes is confirmed, not when the
                        // button is tapped. The row is therefore looked up in items as it stands
                        // at confirmation, after any filtering done while the dialog was open.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.accept_my))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        // Saved before submitting so the "CRDR" branch of onStatus
                                        // can mark this request once the credit succeeds.
                                        selectedId = items.get(getAdapterPosition()).getPrId();
                                        // Arguments are positional: user name goes to accountNo,
                                        // the amount to amount, the text "Accept" to bankName, the
                                        // payment mode id to ifsc and the type to fullName.
                                        // submitRequest then maps each of these to its own request
                                        // key.
                                        submitRequest(items.get(getAdapterPosition()).getUserName(), items.get(getAdapterPosition()).getAmount(),
                                                "Accept", items.get(getAdapterPosition()).getPaymentModeId(),
                                                items.get(getAdapterPosition()).getType());
                                    }
                                })
                                .show();
                        break;
                    case R.id.reject:
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.reject_my))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        // Sends the request id with status "2" straight to the
                                        // status update. No balance call comes first, and
                                        // selectedId is left unchanged.
                                        rejectItem(items.get(getAdapterPosition()).getPrId(), "2");
                                    }
                                })
                                .show();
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
     * Builds the credit request and posts it to addBalanceUrl. It sends uid from accountNo, the
     * amount, payment mode id from ifsc, payment info from bankName and type from fullName, plus
     * the session API token and a format key. With no connection it only shows a warning, and
     * neither a request nor the progress dialog is started.
     */
    private void submitRequest(String accountNo, String amount, String bankName, String ifsc, String fullName) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // The dialog is shown before sending, and onStatus hides it when the result
                // arrives.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.uidKey, accountNo);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.paymentModeIdKey, ifsc);
                params.put(AppConfig.paymentInfoKey, bankName);
                params.put(AppConfig.typeKey, fullName);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                AcceptRequestManager.getInstance(context).sendRequest(listener, AppConfig.addBalanceUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts a request id and status to updatePaymentRequestStatusUrl with the session API token.
     * The result reaches onStatus like every other call here.
     */
    private void rejectItem(String id, String status) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.prIdKey, id);
                params.put(AppConfig.statusKey, status);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RejectRequestManager.getInstance(context).sendRequest(listener, AppConfig.updatePaymentRequestStatusUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as rejectItem. It is called only from onStatus after a "CRDR"
     * result, always with status "1".
     */
    private void updateStatus(String id, String status) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.prIdKey, id);
                params.put(AppConfig.statusKey, status);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RejectRequestManager.getInstance(context).sendRequest(listener, AppConfig.updatePaymentRequestStatusUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared dialog only if it is hidden, so chained requests keep a single dialog on
     * screen.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so a result that arrives while the dialog is hidden does
     * nothing here.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            if (status.equals("CRDR")) {
                // Balance was credited; now mark the selected request as accepted
                if (selectedId != null) {
                    updateStatus(selectedId, "1");
                } else {
                    // With no accepted id saved, the status update is sent for id "0".
                    updateStatus("0", "1");
                }
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ACCEPT")) {
                if(callback != null){
                    callback.onResult(null, null, null);
                }
            } else if (status.equals("REJECT")) {
                if(callback != null){
                    callback.onResult(null, null, null);
                }
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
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
