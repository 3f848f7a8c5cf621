package com.midadex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.DmrHistoryEntry;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.requestmanager.CompletionRequestManager;
import com.midadex.requestmanager.TransactionHistoryRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Binds transaction history rows, filters them locally, pages more rows in as the end is reached,
 * and raises complaints. It also listens to its own request results through onStatus.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements StatusListener {
    public static final String TAG = "d";

    public final Context context;
    public List<DmrHistoryEntry> items;
    public List<DmrHistoryEntry> allItems;
    public String currentQuery = "";
    public String fromDate, toDate, status, type;

    // Declare a public LayoutInflater object
    public LayoutInflater inflater;

    public StatusListener responseListener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public OnModelListener callback;

    // Parameterized constructor that takes a Context, a List of DmrHistoryEntry objects,
// an OnModelListener object, and four String objects as input parameters.
    public HistoryAdapter(Context context, List<DmrHistoryEntry> items, OnModelListener callback, String fromDate, String toDate, String status, String type) {
        super();
        this.context = context; // Initialize the context class variable with the passed context.
        this.items = items; // Initialize the items class variable with the passed items.
        this.callback = callback; // Initialize the callback class variable with the passed callback.
        // Both history and complaint requests report to onStatus on this adapter.
        responseListener = this; // Set this object as the response listener for some type of communication.
        this.fromDate = fromDate; // Initialize the fromDate class variable with the passed fromDate.
        this.toDate = toDate; // Initialize the toDate class variable with the passed toDate.
        this.status = status; // Initialize the status class variable with the passed status.
        this.type = type; // Initialize the type class variable with the passed type.
        session = new SessionManager(context); // Create a new SessionManager object using the passed context.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // Get the LayoutInflater system service using the passed context.

        allItems = new ArrayList<DmrHistoryEntry>(); // Create a new ArrayList of DmrHistoryEntry objects called allItems.
        // items is the caller's own list and is changed in place by filter() and onStatus().
        // allItems is a separate copy taken now, so filter() can clear items and still restore the
        // full set.
        allItems.addAll(items); // Add all the DmrHistoryEntry objects in the passed items List to the allItems List.

        progressDialog = new ProgressDialog(context); // Create a new ProgressDialog using the passed context.
        // Non-cancelable so the user cannot dismiss it mid-request. onStatus dismisses it for
        // every response code.
        progressDialog.setCancelable(false); // Set the progressDialog to be non-cancelable.

    }

    // Method to format date and time in a specific format
    public final String formatDateTime(String dateToFormat) {
        try {
            // Define input and output date and time formats
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss";
            // The output puts the date on one line and a 12-hour time on the next. Example: an
            // input time of 14:07:09 renders as "02:07 PM" under the dd-MM-yyyy date. The English
            // locale fixes the AM/PM text.
            String outputFormat = "dd-MM-yyyy\nhh:mm aa";

            // Create a SimpleDateFormat object to parse the input date string using the inputFormat
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            // parse(String) reads from the start and does not require the whole string to be used,
            // so trailing text after the seconds is ignored. A null or non-matching input throws,
            // and the input is then returned as is.
            Date date = sdf.parse(dateToFormat);

            // Create a SimpleDateFormat object to format the Date object using the outputFormat
            sdf = new SimpleDateFormat(outputFormat, Locale.ENGLISH);

            // Return the formatted date string
            return sdf.format(date);
        } catch (Exception e) {
            // Log the exception using Firebase Crashlytics
            FirebaseCrashlytics.getInstance().log(TAG);
            // Any parse failure is recorded and falls through to return the original string.
            // Callers therefore get null back only if they passed null.
            FirebaseCrashlytics.getInstance().recordException(e);
            // Print the stack trace
            e.printStackTrace();
        }
        // Return the original date string if an exception occurs
        return dateToFormat;
    }

    public void filter(String charText) {
        try {
            // Convert the charText string to lowercase using the default locale
            charText = charText.toLowerCase(Locale.getDefault());
            currentQuery = charText;

            // Clear the items list
            items.clear();

            // If the charText is empty, add all items from allItems list to items list
            if (charText.length() == 0) {
                // An empty query restores every row loaded so far.
                items.addAll(allItems);
            } else {
                // Loop through each complaint form item in the allItems list
                for (DmrHistoryEntry cf : allItems) {
                    // Check if the balance or status or transaction id matches the charText
                    if (cf.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        // If the balance contains the charText, add the item to the items list
                        items.add(cf);
                    } else if (cf.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        // If the status contains the charText, add the item to the items list
                        items.add(cf);
                    } else if (cf.getTxnId().toLowerCase(Locale.getDefault()).contains(charText)) {
                        // If the transaction id contains the charText, add the item to the items list
                        items.add(cf);
                    }
                }
            }

            // Notify the adapter that the data set has changed
            notifyDataSetChanged();
        } catch (Exception e) {
            // Log the exception to Firebase Crashlytics
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            // Print the stack trace
            e.printStackTrace();
        }
    }

    // This method captures a View and converts it into a Bitmap
    public final Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        try {
            // Create a Bitmap with the same width and height as the View
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            // Bind a canvas to the newly created Bitmap
            Canvas canvas = new Canvas(returnedBitmap);

            // Attempt to draw the View's background onto the canvas
            Drawable bgDrawable = view.getBackground();
            // The background is painted first so view.draw() layers on top of it. Without a
            // background the bitmap is filled white instead of staying transparent.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            // Draw the View onto the canvas
            view.draw(canvas);
        } catch (Exception e) {
            // Log the exception with Firebase Crashlytics
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Return the captured Bitmap
        return returnedBitmap;
    }

    // This method dismisses the progress dialog
    public final void dismissProgress() {
        // Check if the progress dialog is currently showing
        if (progressDialog.isShowing()) {
            // Dismiss the progress dialog
            progressDialog.dismiss();
        }
    }

    // This method loads the transaction history based on the given parameters
    public final void loadHistory(String offset, String rows, String fromDate, String toDate, String mobile, String type) {
        // With no network this shows an alert and sends nothing, and the progress dialog is not
        // shown.
        try {
            // Check if there is an active network connection
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // Set the progress dialog message
                progressDialog.setMessage("Please wait loading...");

                // Set the gravity of the progress dialog to the bottom of the screen
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);

                // Show the progress dialog
                showProgress();

                // Set the request parameters
                Map<String, String> request = new HashMap<>();

                // Check if the given type of transactions is the "Select Status" placeholder
                if (type.equals("Select Status")) {
                    // Set the type parameter to an empty string
                    type = "";
                }

                // Add the request parameters to the map
                request.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // offset is the number of rows already held, as computed in onBindViewHolder.
                request.put(AppConfig.offsetKey, offset);
                request.put(AppConfig.rowsKey, rows);
                request.put(AppConfig.fromDateKey, fromDate);
                request.put(AppConfig.toDateKey, toDate);
                request.put(AppConfig.mobileNumberParam, mobile);
                // The status key carries the transaction type. "Select Status" was turned into an empty
                // string above, and a null type throws at that equals check instead.
                request.put(AppConfig.statusKey, type);
                request.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Send the transaction history request using the TransactionHistoryRequestManager
                TransactionHistoryRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.transactionsDmrUrl, request);

            } else {
                // Show an error message if there is no network connection
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Log the exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // This method is called when a ViewHolder is bound to the RecyclerView
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {
                // Set the provider icon using Picasso library
                String url = session.getFilesDomain() + session.getIconName() + items.get(position).getProvider() + AppConfig.PNG_EXTENSION;
                Picasso.get().load(url)
                        .into(holder.providerIcon);


                // Check the status of the transaction
                if (items.get(position).getStatus().equals(AppConfig.successStatus)) {
                    // Transaction is successful
                    holder.loading.setVisibility(View.GONE);

                    // Check if the transaction amount is valid
                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        // Success and pending amounts get a "-" after the currency sign. Failed,
                        // refund, completed and unmatched statuses get a space instead.
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + "-" + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    // Set the mobile number, the status and the status colour
                    holder.mobile.setText(items.get(position).getMobile());
                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.parseColor(AppConfig.colorGreen));
                    holder.provider.setText(items.get(position).getProvider());
                    holder.deductionView.setVisibility(View.VISIBLE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    // Set the transaction deduction amount
                    holder.deduction.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getDeduction());

                    // Check if the transaction has a balance
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if the transaction has an ID
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        // A time equal to AppConfig.nullString is shown as is. Anything else goes
                        // through formatDateTime, which returns its input unchanged when it cannot
                        // parse it. A null time throws here, and the catch shows it raw.
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Set the transaction summary and refund details
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    // The refund card is visible for success, pending and rechargeComCode rows. It
                    // is hidden for failed, refund and unmatched statuses.
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.requestRefund.setVisibility(View.VISIBLE);
                } else if (items.get(position).getStatus().equals(AppConfig.pendingStatus)) {
                    // Transaction is pending
                    holder.loading.setVisibility(View.VISIBLE);

                    // Show the amount if one is set
                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + "-" + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    // Set the mobile number, the status and the status colour
                    holder.mobile.setText(items.get(position).getMobile());
                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.parseColor(AppConfig.colorBlue));
                    holder.provider.setText(items.get(position).getProvider());
                    holder.deductionView.setVisibility(View.GONE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    // Check if the transaction has a balance
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if the transaction has an ID
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Set the transaction summary and refund details
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.requestRefund.setVisibility(View.VISIBLE);
                } else if (items.get(position).getStatus().equals(AppConfig.failedStatus)) {
                    // Transaction has failed
                    holder.loading.setVisibility(View.GONE);

                    // Set the mobile number
                    holder.mobile.setText(items.get(position).getMobile());

                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.parseColor(AppConfig.colorRed));
                    holder.provider.setText(items.get(position).getProvider());
                    holder.deductionView.setVisibility(View.GONE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    // Check if the transaction has a balance
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if the transaction has an ID
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    /*
                      Set the transaction summary and refund details
                     */
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.requestRefund.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConfig.refundCode)) {
                    // If the transaction has been refunded
                    holder.loading.setVisibility(View.GONE);

                    holder.mobile.setText(items.get(position).getMobile());
                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    // Set the status and the status colour
                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.parseColor(AppConfig.colorPurple));

                    holder.provider.setText(items.get(position).getProvider());

                    // Hide deduction and show balance details
                    holder.deductionView.setVisibility(View.GONE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    // Check if balance information is available
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if transaction details are available
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Set the summary and refund details
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.requestRefund.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConfig.refundCode)) {
                    // Same status as the branch above, so this branch is never reached
                    holder.loading.setVisibility(View.GONE);

                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0") && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + "+" + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    // Set the mobile number and the status, and change the text color to black
                    holder.mobile.setText(items.get(position).getMobile());
                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.BLACK);

                    holder.provider.setText(items.get(position).getProvider());

                    // Hide deduction and show balance details
                    holder.deductionView.setVisibility(View.GONE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    // Check if balance information is available
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if transaction details are available
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Set the summary and refund details
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.requestRefund.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConfig.rechargeComCode)) {
                    // If the transaction is completed
                    holder.loading.setVisibility(View.GONE);

                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    // Set the mobile number, the status and the status colour
                    holder.mobile.setText(items.get(position).getMobile());
                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.parseColor(AppConfig.colorGreen));

                    holder.provider.setText(items.get(position).getProvider());

                    // Show deduction and balance details
                    holder.deductionView.setVisibility(View.VISIBLE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    holder.deduction.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getDeduction());

                    // Check if balance information is available
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if transaction details are available
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Set the summary and refund details
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.requestRefund.setVisibility(View.VISIBLE);
                } else {
                    /*
                      Any other status
                     */
                    holder.loading.setVisibility(View.GONE);

                    if (items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0") && !items.get(position).getAmount().equals("") && !items.get(position).getAmount().equals("0")) {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setTextColor(Color.BLACK);
                        holder.amount.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getAmount());
                    } else {
                        holder.amount.setVisibility(View.INVISIBLE);
                    }

                    // Set the mobile number and the status, and change the text color to black for other statuses
                    holder.mobile.setText(items.get(position).getMobile());
                    holder.statusFirst.setText(items.get(position).getStatus());
                    holder.statusFirst.setTextColor(Color.BLACK);

                    holder.provider.setText(items.get(position).getProvider());

                    holder.deductionView.setVisibility(View.GONE);
                    holder.balanceView.setVisibility(View.VISIBLE);

                    // Check if balance information is available
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // Check if transaction details are available
                    if (items.get(position).getTxnId().length() > 0) {
                        holder.transactionDetails.setVisibility(View.VISIBLE);
                        holder.txnId.setText(items.get(position).getTxnId());
                    } else {
                        holder.transactionDetails.setVisibility(View.GONE);
                    }

                    // Set the transaction time
                    try {
                        if (!items.get(position).getTime().equals(AppConfig.nullString)) {
                            holder.time.setText(formatDateTime(items.get(position).getTime()));
                        } else {
                            holder.time.setText(items.get(position).getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(items.get(position).getTime());
                        // Log the exception
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Set the summary and refund details
                    holder.summary.setText(items.get(position).getSummary());
                    holder.requestRefund.setText(items.get(position).getRequestRefund());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.requestRefund.setVisibility(View.GONE);
                }

            }
            // If it's the last item, fetch new data
            if (position == getItemCount() - 1) {
                // offset is the number of rows loaded so far, so the next page starts right after
                // them.
                String offset = Integer.toString(allItems.size());

                // AppConfig.flagOn is static and shared by every adapter instance; onStatus sets
                // it on "HISTORY" and clears it on "ELSE", which stops further page requests.
                if (AppConfig.flagOn) {
                    if (getItemCount() >= 50) {
                        // Every page reuses the constructor's fromDate, toDate, status and type.
                        // Inside loadHistory the status field fills the mobile argument and type
                        // fills the status key.
                        loadHistory(offset, AppConfig.defaultRows, fromDate, toDate, status, type);
                    }
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

    }

    /**
     * Sends a complaint for the row id with the user's reason. The reply arrives in onStatus as
     * "COMP", "ERROR" or another code.
     */
    public final void submitRefund(String id, String reason) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> request = new HashMap<>();
                request.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                request.put(AppConfig.requestIdKey, id);
                request.put(AppConfig.reasonKey, reason);
                request.put(AppConfig.formatKey, AppConfig.jsonKey);

                CompletionRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.complaintUrl, request);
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
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate a new view for the item using the LayoutInflater
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);

        // Create a new HistoryViewHolder using the inflated view
        HistoryViewHolder vh = new HistoryViewHolder(v);

        // Return the new HistoryViewHolder instance
        return vh;
    }

    public final void showProgress() {
        // This guard keeps show() from being called on a dialog already on screen, since paging
        // and complaint requests can overlap.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onStatus(String resCode, String msg) {
        try {
            // Dismissing first means every response, including unknown codes, closes the progress
            // dialog.
            dismissProgress();

            // Response codes are matched exactly. "HISTORY" appends a page, "ELSE" stops paging,
            // "COMP" confirms a complaint, "ERROR" shows the server's message, and anything else
            // shows the generic server error.
            if (resCode.equals("HISTORY")) {
                if (ModelStore.transferRecords.size() >= AppConfig.zeroInt) {
                    // Appended pages go into allItems and the current filter is applied again, so
                    // filter() rebuilds from every row loaded so far.
                    allItems.addAll(ModelStore.dmrHistoryEntries);
                    filter(currentQuery);
                    AppConfig.flagOn = true;

                    notifyDataSetChanged();
                }
            } else if (resCode.equals("ELSE")) {
                AppConfig.flagOn = false;
            } else if (resCode.equals("COMP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(msg)
                        .show();

                if (callback != null)
                    callback.onModel(new TransactionHistoryEntry());
            } else if (resCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    public final void showComplainDialog(String info, String id) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches do not close this dialog; only the cancel and
            // submit buttons do.
            dialog.setCancelable(false);
            // The transparent window background lets the complain layout's own shape show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(info);

            final EditText reason = dialog.findViewById(R.id.reason);

            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button submit = dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty reason shows a toast and keeps the dialog open. The length is
                    // checked on the untrimmed text, and the trimmed text is what gets sent.
                    if (reason.getText().toString().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is dismissed before submitting so the progress dialog from
                        // submitRefund is not left behind it.
                        dialog.dismiss();
                        submitRefund(id, reason.getText().toString().trim());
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

    @Override
    public int getItemCount() {
        // The count follows items, so filter() and appended pages change it directly.
        return items.size();
    }

    // HistoryViewHolder is a class that extends RecyclerView.ViewHolder and implements View.OnClickListener.
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // ImageView to display the provider's logo
        public ImageView providerIcon;

        // TextView to display the user's mobile number
        public TextView mobile;

        // TextView to display the name of the provider
        public TextView provider;

        // TextView to display the transaction amount
        public TextView amount;

        // TextView to display the status of the transaction
        public TextView statusFirst;

        // ProgressBar to display the loading progress
        public ProgressBar loading;

        // TextView to display the time of the transaction
        public TextView time;

        // LinearLayout to display the transaction details
        public LinearLayout transactionDetails;

        // TextView to display the transaction ID
        public TextView txnId;

        // LinearLayout to display the deduction details
        public LinearLayout deductionView;

        // TextView to display the deduction amount
        public TextView deduction;

        // LinearLayout to display the balance details
        public LinearLayout balanceView;

        // TextView to display the available balance
        public TextView balance;

        // TextView to display a summary of the transaction
        public TextView summary;

        // CardView to display the refund request option
        public CardView refundCard;

        // TextView to display the refund request
        public TextView requestRefund;

        // Layout that is captured as an image when sharing
        public RelativeLayout fileShare;

        // Constructor for creating a new HistoryViewHolder instance
        public HistoryViewHolder(View itemView) {
            // Call the super constructor to initialize the RecyclerView ViewHolder
            super(itemView);

            // Find and assign the ImageView, TextView, ProgressBar, etc. from the item layout
            providerIcon = itemView.findViewById(R.id.provider_icon);
            mobile = itemView.findViewById(R.id.mn);
            provider = itemView.findViewById(R.id.provider);
            amount = itemView.findViewById(R.id.amt);
            statusFirst = itemView.findViewById(R.id.status_first);
            loading = itemView.findViewById(R.id.loading);
            time = itemView.findViewById(R.id.time);
            transactionDetails = itemView.findViewById(R.id.trans_hide);
            txnId = itemView.findViewById(R.id.txnid);
            deductionView = itemView.findViewById(R.id.deductionview);
            deduction = itemView.findViewById(R.id.deduction);
            balanceView = itemView.findViewById(R.id.balanceview);
            balance = itemView.findViewById(R.id.balance);
            summary = itemView.findViewById(R.id.summary);
            refundCard = itemView.findViewById(R.id.request_refund_card);
            requestRefund = itemView.findViewById(R.id.request_refund);

            /*
              Set a click listener for the request refund button
             */
            requestRefund.setOnClickListener(this);

            fileShare = itemView.findViewById(R.id.file_share);

            /*
              Enable drawing cache for the file share layout to capture the view as a bitmap
             */
            fileShare.setDrawingCacheEnabled(true);

            /*
              Set a click listener for the share button to trigger the file share action
             */
            itemView.findViewById(R.id.share).setOnClickListener(this);

        }

        /*
          This method is called when a view in the ViewHolder is clicked
          It handles two click events: sharing the transaction view and requesting a refund
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            /*
              A try-catch block is used to gracefully handle any exceptions that might occur during the click event handling
             */
            try {
                // Sharing casts context to Activity, so the adapter must be built with an Activity
                // context. Any other context throws into the catch, and nothing is shared.
                if (v.getId() == R.id.share) {
                    /*
                      If the share button is clicked, capture the contents of the file share view as a bitmap
                     */
                    fileShare.buildDrawingCache();
                    // bm is null when fileShare has no size yet.
                    Bitmap bm = captureView(fileShare);

                    /*
                      Save the captured bitmap and share it
                     */
                    savebitmapandsharelib.BitmapShareHelper.saveAndShare(
                            (Activity) context,
                            bm,
                            System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name),
                            context.getResources().getString(R.string.share_transaction_title),
                            context.getResources().getString(R.string.share_transaction),
                            false
                    );
                } else if (v.getId() == R.id.request_refund) {
                    /*
                      If the request refund button is clicked, extract the necessary data from the items list
                     */
                    final String id = items.get(getAdapterPosition()).getTxnId();
                    // getRequestRefund() must be non-null for the "Complain" check below. That
                    // match is case-sensitive, and any other text ends the click without a
                    // message.
                    final String details = items.get(getAdapterPosition()).getRequestRefund();
                    final String summary = items.get(getAdapterPosition()).getSummary();

                    /*
                      Only items marked "Complain" can raise a complaint, and only with an id
                     */
                    if (details.equals("Complain")) {
                        // A null or empty id shows the req_not dialog instead of asking for a
                        // reason.
                        if (id != null && id.length() > 0) {

                            /*
                              Show a confirmation dialog to proceed with the refund request
                             */
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.are))
                                    .setContentText(context.getResources().getString(R.string.refund))
                                    .setCancelText(context.getResources().getString(R.string.no))
                                    .setConfirmText(context.getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            /*
                                              If the user confirms the refund, show the complain dialog
                                             */
                                            showComplainDialog(summary, id);
                                        }
                                    })
                                    .show();
                        } else {
                            /*
                              If there is no id for the request, show an error dialog
                             */
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.oops))
                                    .setContentText(context.getResources().getString(R.string.req_not))
                                    .show();
                        }
                    }
                }
            } catch (Exception e) {
                /*
                  Log the exception to Crashlytics for further analysis
                 */
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);

                /*
                  Print the stack trace for debugging purposes
                 */
                e.printStackTrace();
            }
        }
    }

}
