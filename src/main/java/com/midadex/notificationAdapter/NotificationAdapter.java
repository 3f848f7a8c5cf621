/*
 * RecyclerView adapter that shows rows of notification time and message and lets the user delete
 * one after confirming. Confirming calls deleteNotification, which, when online, posts the API
 * token, notification id and format through TransactionRequestManager. The reply comes back to
 * this adapter's onStatus because the adapter registers itself as the StatusListener. On success
 * the host OnResultListener is notified; failures and offline cases show a warning dialog.
 * Exceptions in binding, clicking and requests are logged to Crashlytics instead of propagating.
 */
package com.midadex.notificationAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.notificationModel.NotificationModel;
import com.midadex.requestmanager.TransactionRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements StatusListener {
    public static final String TAG = "a";

    /**
     * Held by reference, so binding and getItemCount see the caller's later edits to this list.
     */
    public List<NotificationModel> notifications;
    public OnResultListener actionListener;
    public SessionManager session;
    public StatusListener responseListener;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public final Context context;
    /**
     * Separate copies filled at construction; later changes to the passed list do not reach them.
     */
    public List<NotificationModel> originalNotifications;
    public List<NotificationModel> filteredNotifications;


    public NotificationAdapter(Context context, List<NotificationModel> notifications, OnResultListener actionListener) {
        this.context = context;
        this.notifications = notifications;
        // Makes delete results arrive at this adapter's onStatus.
        responseListener = this;
        this.actionListener = actionListener;
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalNotifications = new ArrayList<>();
        originalNotifications.addAll(notifications);
        filteredNotifications = new ArrayList<>();
        filteredNotifications.addAll(notifications);

    }

    // View LookUp cache
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeText, messageText;
        public ImageView deleteIcon;


        public NotificationViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.text_time);
            messageText = view.findViewById(R.id.text_msg);
            deleteIcon = view.findViewById(R.id.ic_delete);
            // Only the delete icon gets a click listener; tapping elsewhere in the row does
            // nothing here.
            view.findViewById(R.id.ic_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Cancel only dismisses the dialog; only confirm sends the delete request.
                if (view.getId() == R.id.ic_delete) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.delete_notifications))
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
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The position is read when the user confirms, not when the
                                    // row was bound, so the id comes from the row's current place
                                    // in the list.
                                    deleteNotification(notifications.get(getAdapterPosition()).getId());
                                }
                            })
                            .show();
                }
            } catch (Exception ex) {
                // Crashlytics gets the constant tag as a breadcrumb, followed by the exception
                // itself.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }


    public final void deleteNotification(final String pushId) {
        try {
            // When offline, no request is made and a warning dialog is shown instead.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                // Form fields: the API token from the session, the notification id and the
                // response format key.
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.idKey, pushId);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The response is delivered asynchronously to onStatus, not returned from this
                // method.
                TransactionRequestManager.getInstance(context).request(responseListener, AppConfig.clearNotificationsUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Converts a timestamp of the form yyyy-MM-ddTHH:mm:ss to day-month-year with a 12-hour clock
     * and no seconds, so 14:05:00 becomes 02:05 PM; input that fails to parse is returned
     * unchanged.
     */
    public final String formatTime(String time) {
        try {
            SimpleDateFormat formatterB = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date parsed = (Date) formatterB.parse(time);
            // Formatting uses the default locale and time zone, the same zone as parsing, so the
            // clock time is kept.
            formatterB = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return formatterB.format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, final int position) {
        try {
            if (notifications.size() > 0 && notifications != null) {
                // A null time skips formatting and sets null text directly.
                if (notifications.get(position).getTime() != null) {
                    holder.timeText.setText(formatTime(notifications.get(position).getTime()));
                } else {
                    holder.timeText.setText(notifications.get(position).getTime());
                }
                holder.messageText.setText(notifications.get(position).getMessage());
                holder.deleteIcon.setTag(position);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params of item_msg apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_msg, viewGroup, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the notifications list, not the filtered copy.
        return notifications.size();
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Any status other than exactly SUCCESS shows the accompanying message in a warning
            // dialog; a null status throws and is logged.
            if (status.equals("SUCCESS")) {
                if (actionListener != null) {
                    // The listener receives three empty strings, so it learns only that the delete
                    // succeeded.
                    actionListener.onResult("", "", "");
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
}
