/*
 * Shows the user's payment requests in a RecyclerView and lets a row be deleted on the server. The
 * item count and every bound row come from requests. Tapping a row's delete view opens a
 * confirmation dialog. Confirming calls sendRequest, which shows a progress dialog and posts the
 * delete through ResultRequestManager with this adapter as the StatusListener. onStatus later
 * hides the progress dialog, notifies callback on SUCCESS, and shows the server message in a
 * dialog.
 */
package com.midadex.adapter;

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
import com.midadex.model.PaymentRequestItem;
import com.midadex.requestmanager.ResultRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.RequestViewHolder> implements StatusListener {
    public final static String logTag = "j";
    public final Context context;
    public List<PaymentRequestItem> requests;
    public StatusListener listener;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    public OnResultListener callback;
    public List<PaymentRequestItem> filteredRequests;
    public List<PaymentRequestItem> allRequests;

    /**
     * filteredRequests and allRequests are filled here with the same elements as requests, but
     * they are separate lists, so adding to or removing from requests does not change them. The
     * SessionManager built here supplies the API token for deletes.
     */
    public RequestListAdapter(Context context, List<PaymentRequestItem> requests, OnResultListener callback) {
        this.context = context;
        this.requests = requests;
        // The adapter registers itself as the listener, so the result of every delete it sends
        // comes back to its own onStatus.
        this.listener = this;
        this.callback = callback;
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filteredRequests = new ArrayList<>();
        filteredRequests.addAll(requests);

        allRequests = new ArrayList<>();
        allRequests.addAll(requests);

    }


    @Override
    public int getItemCount() {
        return requests.size();
    }


    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_myreq, parent, false);

        return new RequestViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RequestViewHolder holder, final int position) {


        try {

            // Each row fills its labels from PaymentRequestItem getters as they are named: amount
            // from getGivenName, mode from getCompany, status from getPrefix, and info from
            // getNickname.
            if (requests.size() > 0 && requests != null) {


                holder.amountText.setText("Amount : " + requests.get(position).getGivenName());
                holder.modeText.setText("Payment Mode : " + requests.get(position).getCompany());
                holder.typeText.setText("Type : " + requests.get(position).getType());
                holder.statusText.setText("Status : " + requests.get(position).getPrefix());

                // The time is parsed only when the note is not the literal text "null". A value
                // such as yyyy-MM-dd'T'HH:mm:ss is reformatted to a short weekday, the day, the
                // full month name, the year and the time. If the note is null, equals throws and
                // the catch below runs.
                try {
                    if (!requests.get(position).getNote().equals("null")) {

                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(requests.get(position).getNote());
                        DateFormat newFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.timeText.setText("Time : " + newFormat.format(date));
                    } else {
                        holder.timeText.setText("Time : " + requests.get(position).getNote());
                    }
                } catch (Exception e) {

                    // If parsing fails or the note is null, the raw value is shown instead. String
                    // concatenation turns a null note into "Time : null".
                    holder.timeText.setText("Time : " + requests.get(position).getNote());
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                holder.infoText.setText("Payment Info : " + requests.get(position).getNickname());
                // The delete view's tag holds the position it was bound at. The click handler
                // reads getAdapterPosition instead.
                holder.deleteButton.setTag(position);


            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView amountText, modeText, typeText, statusText, timeText, infoText, deleteButton;

        public RequestViewHolder(View view) {
            super(view);

            amountText = (TextView) view.findViewById(R.id.amt);
            modeText = (TextView) view.findViewById(R.id.mode);
            typeText = (TextView) view.findViewById(R.id.type);
            statusText = (TextView) view.findViewById(R.id.status);
            timeText = (TextView) view.findViewById(R.id.time);
            infoText = (TextView) view.findViewById(R.id.info);
            deleteButton = (TextView) view.findViewById(R.id.delete);
            // The holder is the click listener only for the delete view, so onClick fires only for
            // taps on that view.
            view.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                if (v.getId() == R.id.delete) {

                    // The delete request is sent only from the confirm button. Cancel just closes
                    // the dialog.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.delete_my))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener((sweetAlertDialog) -> {

                                sweetAlertDialog.dismissWithAnimation();
                            })
                            .setConfirmClickListener((sweetAlertDialog) -> {

                                sweetAlertDialog.dismissWithAnimation();
                                // getAdapterPosition is read when Yes is pressed, not when the
                                // dialog opens. The item's getSurname value is sent as the request
                                // id.
                                sendRequest(requests.get(getAdapterPosition()).getSurname());

                            })
                            .show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(logTag);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a connection, only a warning dialog is shown and no progress dialog appears. With
     * one, the progress dialog stays up until onStatus hides it.
     */
    public final void sendRequest(String prid) {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The request carries three parameters: the session's API token, the request id
                // under prIdKey, and the response format set to jsonKey.
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.prIdKey, prid);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ResultRequestManager.getInstance(context).sendRequest(listener, AppConfig.deletePaymentRequestUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make showProgress and hideProgress safe to call repeatedly without
     * showing twice or dismissing a dialog that is already closed.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The progress dialog is hidden first, for every status, so a failure cannot leave the
     * non-cancelable dialog blocking the screen. FAILED, ERROR and any other status all produce
     * the same warning dialog with the server message.
     */
    @Override
    public void onStatus(String status, String message) {

        try {

            hideProgress();

            if (status.equals("SUCCESS")) {
                // On SUCCESS the callback is told with three nulls before the success dialog
                // appears, so the owner of the list can reload it.
                callback.onResult(null, null, null);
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
