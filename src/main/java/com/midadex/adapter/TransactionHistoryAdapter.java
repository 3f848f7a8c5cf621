/*
 * Shows a list of transaction history rows in a RecyclerView, styles each row by a status value,
 * and loads more rows from the server as the user scrolls. The adapter keeps two lists:
 * transactions, which is displayed and rebuilt by filter(), and allTransactions, the full set that
 * filter() searches and that grows as pages arrive. fetchHistory and submitRefund send requests
 * with the adapter itself as the StatusListener, so their results come back through onStatus.
 * onStatus reads new rows from ModelStore.transferRecords and sets the static AppConfig.flagOn,
 * which gates paging. Row controls lead to a complaint flow (confirmation, reason dialog,
 * submitRefund), an image share of the row, or a repeat-recharge screen chosen from
 * ModelStore.accountRecords.
 */
package com.midadex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.midadex.activity.DthActivity;
import com.midadex.activity.PrepaidActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.requestmanager.CompletionRequestManager;
import com.midadex.requestmanager.TransactionHistoryManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import savebitmapandsharelib.BitmapShareHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> implements StatusListener {
    /**
     * Used as the Crashlytics log message in the adapter's catch blocks.
     */
    public static final String TAG = TransactionHistoryAdapter.class.getSimpleName();
    public LayoutInflater inflater;

    public final Context context;
    /**
     * The list that RecyclerView shows. getItemCount and every bind read it, and filter() rewrites
     * it in place.
     */
    public List<TransactionHistoryEntry> transactions;
    /**
     * Copied in the constructor and extended by onStatus with each fetched page. filter() rebuilds
     * the visible list from this copy.
     */
    public List<TransactionHistoryEntry> allTransactions;
    /**
     * Lowercased text of the last search, empty until filter() runs. onStatus passes it back to
     * filter() so that newly loaded pages follow the same search.
     */
    public String currentQuery = "";
    public SessionManager session;
    public OnModelListener listener;
    /**
     * One non-cancelable dialog shared by fetchHistory and submitRefund. It is shown through
     * showProgress and hidden through hideProgress.
     */
    public ProgressDialog progressDialog;
    /**
     * rechargeNumber, operatorCode, circleCode, providerId and accountType start as empty strings.
     * repeatRecharge writes them just before it builds an intent.
     */
    public String rechargeNumber = "";
    public String operatorCode = "";
    public String circleCode = "";
    public String providerId = "";
    public String accountType = "";
    /**
     * Filter values from the constructor, reused for every page request sent from
     * onBindViewHolder.
     */
    public String fromDate;
    public String toDate;
    public String statusFilter;
    public String typeFilter;
    /**
     * Set to this adapter in the constructor and passed to both request managers, so their results
     * reach onStatus.
     */
    public StatusListener callback;

    /**
     * Keeps transactions by reference, so when filter() clears and refills that list object, the
     * caller's list changes too. Makes the adapter its own StatusListener, so every response from
     * fetchHistory or submitRefund is handled in onStatus.
     */
    public TransactionHistoryAdapter(Context context, List<TransactionHistoryEntry> transactions, OnModelListener listener, String fromDate, String toDate, String statusFilter, String typeFilter) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.statusFilter = statusFilter;
        this.typeFilter = typeFilter;
        // SessionManager supplies the API token for requests and the files domain and icon name
        // for the row icon URL.
        session = new SessionManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Filled element by element instead of sharing the reference, so clearing transactions in
        // filter() does not empty the full set.
        this.allTransactions = new ArrayList<>();
        this.allTransactions.addAll(transactions);
        // setCancelable(false) means the back key does not close it. It stays up until
        // hideProgress runs at the start of onStatus.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

    }

    /**
     * Turns a server timestamp (year-month-day, a literal T, 24-hour time with seconds) into
     * day-month-year, a line break, then 12-hour time with an AM/PM marker, for the two-line time
     * label. DateFormat.parse(String) reads from the start and may leave trailing text unread, so
     * a suffix after the seconds does not make it fail. On any failure the exception is logged and
     * the input is returned unchanged.
     */
    public final String formatDate(String dateString) {
        try {
            // Locale.ENGLISH keeps parsing independent of the device language. The formatters are
            // created on each call, so no formatter instance is shared between calls.
            final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            final Date date = inputFormat.parse(dateString);

            // The newline inside the pattern splits date and time onto two lines of the time
            // TextView. With Locale.ENGLISH, the aa marker prints as AM or PM.
            final SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa", Locale.ENGLISH);
            return outputFormat.format(date);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return dateString;
        }
    }

    /**
     * Case-insensitive search on category name, phone number and resolution note. The else-if
     * chain adds a row at most once, even when several fields match. Empty text restores every row
     * from allTransactions. A null argument throws before clear(), so the list stays as it was. A
     * null field throws after clear(), which leaves the list partly rebuilt and skips notifyDataSetChanged().
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Saved after lowercasing, so reapplying it from onStatus gives the same matches as
            // the user's search.
            currentQuery = charText;
            // Clears the displayed list, which is the same object passed to the constructor.
            // allTransactions is left untouched.
            transactions.clear();
            if (charText.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                for (TransactionHistoryEntry c : allTransactions) {
                    // Both sides are lowercased with the default locale. For example, the query
                    // "ab" matches a category name "TAB".
                    if (c.getCategoryName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        transactions.add(c);
                    } else if (c.getPhoneNumber().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        transactions.add(c);
                    } else if (c.getResolutionNote().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        transactions.add(c);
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

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current width and height. If either
     * size is zero, Bitmap.createBitmap throws, the catch logs it, and null is returned.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is drawn first and the view is drawn on top of it. A view with no
            // background gets a white fill instead, so the shared image has a solid backdrop.
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                drawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Checks isShowing first, so calling it when nothing is shown, as onStatus does on every
     * response, does nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests one page of transactions, starting at offset, with the given row count and date
     * range. The progress dialog is shown at the bottom of the screen while the request runs. The
     * request goes through TransactionHistoryManager with callback, so the page is delivered to
     * onStatus. With no network connection, only a warning dialog appears and no request is sent.
     */
    public final void fetchHistory(final String offset, final String rows, final String fromData1, final String toDate1, final String mobile, final String status) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage("Please wait loading...");
                // A Dialog's window exists from construction, so the gravity can be set here and
                // applies when the dialog appears.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                // "Select Status" is sent as an empty status value. Any other value is sent unchanged.
                String mStatus = status;
                if (status.equals("Select Status")) {
                    mStatus = "";
                }

                // Every key name comes from AppConfig. The token comes from the session, so each
                // request carries the logged-in user's API token.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.fromDateKey, fromData1);
                params.put(AppConfig.toDateKey, toDate1);
                params.put(AppConfig.mobileNumberParam, mobile);
                params.put(AppConfig.statusKey, mStatus);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Returns right after sending. The dialog stays up until onStatus hides it.
                TransactionHistoryManager.getInstance(context).sendRequest(callback, AppConfig.transactionsUrl, params);
            } else {
                // Offline path: the progress dialog was never shown here, so nothing has to be
                // hidden.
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
     * Fills one row. The row's getPhoneNumber() value is compared with AppConfig.successStatus,
     * pendingStatus, failedStatus, refundCode and rechargeComCode in that order. The first equal
     * value picks the branch, and any other value uses the last branch. Every branch sets the
     * visibility of each view it toggles, because a recycled holder still shows the previous row's
     * state. After binding, reaching the last position may start the next page load.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, int position) {
        try {

            // Row data is bound only when the list has rows. The paging check further down runs
            // either way.
            if (transactions.size() > 0 && transactions != null) {

                // The icon URL is the files domain, then the icon name, then the row's
                // getPriorityLevel() value, then AppConfig.PNG_EXTENSION. Picasso loads it
                // asynchronously and replaces any pending load for the same ImageView from a
                // recycled row.
                String imgurl = session.getFilesDomain() + session.getIconName() + transactions.get(position).getPriorityLevel() + AppConfig.PNG_EXTENSION;
                Picasso.get()
                        .load(imgurl)
                        .into(holder.providerIcon);

                // successStatus branch: no spinner, the amount has a minus after the sign, the
                // status text is green, and the deduction and balance lines are shown. Both the
                // refund and repeat controls are visible.
                if (transactions.get(position).getPhoneNumber().equals(AppConfig.successStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    // The amount appears only when getMessage() is non-empty and not "0". For "0"
                    // it is set INVISIBLE, which keeps its space so the row layout does not shift.
                    // A message "150" renders as the ruppe_sign string followed by "-150".
                    if (transactions.get(position).getMessage().length() > 0 && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0")) {
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(context.getResources().getString(R.string.ruppe_sign) + "-" + transactions.get(position).getMessage());
                    } else {
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.merchantName.setText(transactions.get(position).getAttachmentUrl());
                    holder.statusFirstText.setText(transactions.get(position).getPhoneNumber());
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read. The outer catch would then log it, and the rest of this row would not
                    // be filled.
                    holder.statusFirstText.setTextColor(Color.parseColor(AppConfig.colorGreen));
                    holder.providerName.setText(transactions.get(position).getPriorityLevel());

                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);

                    // The deduction line shows getReply(). Only the success and rechargeComCode
                    // branches fill it, since only they make deductionLayout visible.
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getReply());

                    // An empty getCategoryName() hides just the balance text. balanceLayout itself
                    // stays visible in every branch.
                    if (transactions.get(position).getCategoryName().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getCategoryName());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }

                    // An empty getResolutionNote() hides the whole transaction-id block, not only
                    // its text.
                    if (transactions.get(position).getResolutionNote().length() > 0) {
                        holder.transactionDetailsLayout.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getResolutionNote());
                    } else {
                        holder.transactionDetailsLayout.setVisibility(View.GONE);
                    }

                    // The time label goes through formatDate unless getId() equals
                    // AppConfig.nullString, in which case that raw value is shown. formatDate
                    // catches its own errors, so this catch is reached when getId() returns null
                    // or the comparison throws. It then shows the raw value and records the
                    // exception.
                    try {
                        if (!transactions.get(position).getId().equals(AppConfig.nullString)) {
                            String dateString = formatDate(transactions.get(position).getId());
                            holder.timeText.setText(dateString);
                        } else {
                            holder.timeText.setText(transactions.get(position).getId());
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        holder.timeText.setText(transactions.get(position).getId());
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    holder.summaryText.setText(transactions.get(position).getSubject());

                    // The label comes from getStatusText(). onClick later compares that same value
                    // with "Complain" to decide whether a tap does anything.
                    holder.requestRefundButton.setText(transactions.get(position).getStatusText());
                    holder.requestRefundCard.setVisibility(View.VISIBLE);
                    holder.requestRefundButton.setVisibility(View.VISIBLE);
                    holder.repeatRechargeButton.setVisibility(View.VISIBLE);
                } else if (transactions.get(position).getPhoneNumber().equals(AppConfig.pendingStatus)) {
                    // pendingStatus branch: the spinner is visible, the status text is blue and
                    // the deduction line is hidden. The action controls match the success branch.
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    if (transactions.get(position).getMessage().length() > 0 && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0")) {
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(context.getResources().getString(R.string.ruppe_sign) + "-" + transactions.get(position).getMessage());
                    } else {
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.merchantName.setText(transactions.get(position).getAttachmentUrl());
                    holder.statusFirstText.setText(transactions.get(position).getPhoneNumber());
                    holder.statusFirstText.setTextColor(Color.parseColor(AppConfig.colorBlue));
                    holder.providerName.setText(transactions.get(position).getPriorityLevel());

                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);

                    if (transactions.get(position).getCategoryName().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getCategoryName());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }

                    if (transactions.get(position).getResolutionNote().length() > 0) {
                        holder.transactionDetailsLayout.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getResolutionNote());
                    } else {
                        holder.transactionDetailsLayout.setVisibility(View.GONE);
                    }

                    try {
                        if (!transactions.get(position).getId().equals(AppConfig.nullString)) {
                            String o = formatDate(transactions.get(position).getId());
                            holder.timeText.setText(o);
                        } else {
                            holder.timeText.setText(transactions.get(position).getId());
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        holder.timeText.setText(transactions.get(position).getId());
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    holder.summaryText.setText(transactions.get(position).getSubject());


                    holder.requestRefundButton.setText(transactions.get(position).getStatusText());
                    holder.requestRefundCard.setVisibility(View.VISIBLE);
                    holder.requestRefundButton.setVisibility(View.VISIBLE);
                    holder.repeatRechargeButton.setVisibility(View.VISIBLE);

                } else if (transactions.get(position).getPhoneNumber().equals(AppConfig.failedStatus)) {
                    // failedStatus branch: red status text, and a space instead of a sign before
                    // the amount. The refund controls are hidden and only the repeat control is
                    // shown.
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.merchantName.setText(transactions.get(position).getAttachmentUrl());
                    if (transactions.get(position).getMessage().length() > 0 && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0")) {
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getMessage());
                    } else {
                        holder.amountText.setVisibility(View.INVISIBLE);

                    }

                    holder.statusFirstText.setText(transactions.get(position).getPhoneNumber());
                    holder.statusFirstText.setTextColor(Color.parseColor(AppConfig.colorRed));
                    holder.providerName.setText(transactions.get(position).getPriorityLevel());

                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);

                    if (transactions.get(position).getCategoryName().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getCategoryName());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }

                    if (transactions.get(position).getResolutionNote().length() > 0) {
                        holder.transactionDetailsLayout.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getResolutionNote());
                    } else {
                        holder.transactionDetailsLayout.setVisibility(View.GONE);
                    }

                    try {
                        if (!transactions.get(position).getId().equals(AppConfig.nullString)) {
                            String o = formatDate(transactions.get(position).getId());
                            holder.timeText.setText(o);
                        } else {
                            holder.timeText.setText(transactions.get(position).getId());
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        holder.timeText.setText(transactions.get(position).getId());
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    holder.summaryText.setText(transactions.get(position).getSubject());
                    holder.requestRefundButton.setText(transactions.get(position).getStatusText());
                    holder.requestRefundCard.setVisibility(View.GONE);
                    holder.requestRefundButton.setVisibility(View.GONE);
                    holder.repeatRechargeButton.setVisibility(View.VISIBLE);
                } else if (transactions.get(position).getPhoneNumber().equals(AppConfig.refundCode)) {
                    // refundCode branch: a plus after the sign on the amount and black status
                    // text. The refund controls are hidden and the repeat control is shown.
                    holder.loadingBar.setVisibility(View.GONE);
                    if (transactions.get(position).getMessage().length() > 0 && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0") && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0")) {
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(context.getResources().getString(R.string.ruppe_sign) + "+" + transactions.get(position).getMessage());
                    } else {
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }

                    holder.merchantName.setText(transactions.get(position).getAttachmentUrl());

                    holder.statusFirstText.setText(transactions.get(position).getPhoneNumber());
                    holder.statusFirstText.setTextColor(Color.BLACK);
                    holder.providerName.setText(transactions.get(position).getPriorityLevel());

                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);

                    if (transactions.get(position).getCategoryName().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getCategoryName());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }

                    if (transactions.get(position).getResolutionNote().length() > 0) {
                        holder.transactionDetailsLayout.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getResolutionNote());
                    } else {
                        holder.transactionDetailsLayout.setVisibility(View.GONE);
                    }

                    try {
                        if (!transactions.get(position).getId().equals(AppConfig.nullString)) {
                            String o = formatDate(transactions.get(position).getId());
                            holder.timeText.setText(o);
                        } else {
                            holder.timeText.setText(transactions.get(position).getId());
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        holder.timeText.setText(transactions.get(position).getId());
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    holder.summaryText.setText(transactions.get(position).getSubject());
                    holder.requestRefundButton.setText(transactions.get(position).getStatusText());
                    holder.requestRefundCard.setVisibility(View.GONE);
                    holder.requestRefundButton.setVisibility(View.GONE);
                    holder.repeatRechargeButton.setVisibility(View.VISIBLE);

                } else if (transactions.get(position).getPhoneNumber().equals(AppConfig.rechargeComCode)) {
                    // rechargeComCode branch: green status text and a deduction line, as in the
                    // success branch. The refund controls are shown but the repeat control is
                    // hidden.
                    holder.loadingBar.setVisibility(View.GONE);
                    if (transactions.get(position).getMessage().length() > 0 && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0")) {
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getMessage());
                    } else {
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }

                    holder.merchantName.setText(transactions.get(position).getAttachmentUrl());

                    holder.statusFirstText.setText(transactions.get(position).getPhoneNumber());
                    holder.statusFirstText.setTextColor(Color.parseColor(AppConfig.colorGreen));
                    holder.providerName.setText(transactions.get(position).getPriorityLevel());

                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getReply());
                    if (transactions.get(position).getCategoryName().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getCategoryName());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }

                    if (transactions.get(position).getResolutionNote().length() > 0) {
                        holder.transactionDetailsLayout.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getResolutionNote());
                    } else {
                        holder.transactionDetailsLayout.setVisibility(View.GONE);
                    }

                    try {
                        if (!transactions.get(position).getId().equals(AppConfig.nullString)) {
                            String o = formatDate(transactions.get(position).getId());
                            holder.timeText.setText(o);
                        } else {
                            holder.timeText.setText(transactions.get(position).getId());
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        holder.timeText.setText(transactions.get(position).getId());
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    holder.summaryText.setText(transactions.get(position).getSubject());
                    holder.requestRefundButton.setText(transactions.get(position).getStatusText());
                    holder.requestRefundCard.setVisibility(View.VISIBLE);
                    holder.requestRefundButton.setVisibility(View.VISIBLE);
                    holder.repeatRechargeButton.setVisibility(View.GONE);
                } else {
                    // Any other getPhoneNumber() value: black status text, no deduction line, and
                    // the refund and repeat controls all hidden.
                    holder.loadingBar.setVisibility(View.GONE);
                    if (transactions.get(position).getMessage().length() > 0 && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0") && !transactions.get(position).getMessage().equals("") && !transactions.get(position).getMessage().equals("0")) {
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getMessage());
                    } else {
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }

                    holder.merchantName.setText(transactions.get(position).getAttachmentUrl());
                    holder.statusFirstText.setText(transactions.get(position).getPhoneNumber());
                    holder.statusFirstText.setTextColor(Color.BLACK);
                    holder.providerName.setText(transactions.get(position).getPriorityLevel());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (transactions.get(position).getCategoryName().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + transactions.get(position).getCategoryName());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }

                    if (transactions.get(position).getResolutionNote().length() > 0) {
                        holder.transactionDetailsLayout.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getResolutionNote());
                    } else {
                        holder.transactionDetailsLayout.setVisibility(View.GONE);
                    }

                    try {
                        if (!transactions.get(position).getId().equals(AppConfig.nullString)) {
                            String o = formatDate(transactions.get(position).getId());
                            holder.timeText.setText(o);
                        } else {
                            holder.timeText.setText(transactions.get(position).getId());
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        holder.timeText.setText(transactions.get(position).getId());
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    holder.summaryText.setText(transactions.get(position).getSubject());
                    holder.requestRefundButton.setText(transactions.get(position).getStatusText());
                    holder.requestRefundCard.setVisibility(View.GONE);
                    holder.requestRefundButton.setVisibility(View.GONE);
                    holder.repeatRechargeButton.setVisibility(View.GONE);
                }
            }
            // Binding the last row loads the next page
            if (position == getItemCount() - 1) {
                // The offset counts all loaded rows, not the filtered ones, so a search does not
                // shift the server offset. Example: with 50 rows loaded and no search, binding
                // position 49 sends offset "50". If a search leaves 5 rows, binding position 4
                // also computes "50", but no request is sent because getItemCount() is 5.
                int page = allTransactions.size();
                String mPage = Integer.toString(page);
                // Both conditions must hold. AppConfig.flagOn is a static flag that onStatus sets
                // true after a page arrives and false on "ELSE", and at least 50 rows must be
                // visible.
                if (AppConfig.flagOn && getItemCount() >= 50) {
                    // statusFilter fills fetchHistory's mobile parameter and typeFilter fills its
                    // status parameter, so a typeFilter of "Select Status" is sent as an empty
                    // status.
                    fetchHistory(mPage, AppConfig.defaultRows, this.fromDate, this.toDate, this.statusFilter, this.typeFilter);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a complaint for one transaction. requestId is the row's assignee name taken in
     * onClick, and reason is the trimmed text from showComplainDialog. The reply reaches onStatus
     * through callback: "COMP" shows the message and notifies listener, and "ERROR" shows the
     * message as a warning. With no network connection, only a warning dialog appears.
     */
    public final void submitRefund(final String requestId, final String reason) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // Unlike fetchHistory, this does not set the gravity, so the dialog keeps whatever
                // gravity its shared window last had.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.requestIdKey, requestId);
                params.put(AppConfig.reasonKey, reason);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // CompletionRequestManager gets the same callback as the history request, so
                // onStatus tells the two apart only by the status string.
                CompletionRequestManager.getInstance(context).sendRequest(callback, AppConfig.complaintUrl, params);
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
     * Inflates R.layout.list_history with the parent for layout params but does not attach it,
     * since RecyclerView attaches item views itself. Every row uses this one layout, and viewType
     * is not read.
     */
    @Override
    public TransactionHistoryAdapter.TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);
        return new TransactionViewHolder(view);
    }

    /**
     * Shows the dialog only if it is not already visible, so a second request while one is running
     * leaves the dialog as it is.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Receives the results of both the history and complaint requests, and status picks how each
     * is handled. The progress dialog is hidden first on every path, including errors, so it never
     * outlives a response.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            if (status.equals("HISTORY")) {
                // The size is compared with AppConfig.zeroInt. New rows are read from the static
                // ModelStore.transferRecords, which must hold the new page by the time this
                // callback runs.
                if (ModelStore.transferRecords.size() >= AppConfig.zeroInt) {
                    // New rows are appended to allTransactions and the current search is applied
                    // again. Setting flagOn lets the next bind of the last row ask for another page.
                    allTransactions.addAll(ModelStore.transferRecords);
                    filter(currentQuery);
                    AppConfig.flagOn = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // Clearing flagOn makes the last-row check in onBindViewHolder skip further
                // fetches until a later "HISTORY" response sets it again.
                AppConfig.flagOn = false;
            } else if (status.equals("COMP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
                if (listener != null) {
                    // The listener receives a new, empty TransactionHistoryEntry as a signal that the
                    // complaint went through. No row data is passed.
                    listener.onModel(new TransactionHistoryEntry());
                }
            } else if (status.equals("ERROR")) {
                // The message from the response is shown unchanged as the warning text.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Unknown status values fall back to the generic R.string.server text and ignore
                // message.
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

    /**
     * Shows a custom dialog with the transaction summary and a reason field. Cancel only closes
     * it. Submit with an empty reason keeps the dialog open and shows a toast; otherwise Submit
     * closes the dialog and calls submitRefund with requestId and the trimmed reason.
     */
    public final void showComplainDialog(String summary, final String requestId) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps do not close it, so Cancel or a valid Submit are the
            // only ways out.
            dialog.setCancelable(false);
            // A transparent window background lets the complain layout's own shape show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView title = (TextView) dialog.findViewById(R.id.summary);
            title.setText(summary);
            final EditText reason = (EditText) dialog.findViewById(R.id.reason);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reason.getText().toString().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is dismissed before the request starts, so only the shared
                        // progress dialog is on screen while it runs.
                        dialog.dismiss();
                        submitRefund(requestId, reason.getText().toString().trim());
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

    /**
     * Counts the visible, possibly filtered list. RecyclerView and the last-row check in
     * onBindViewHolder both rely on this count.
     */
    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Holds the views of one list_history row and handles taps on its refund, share and
     * repeat-recharge controls. As an inner class, it reads the adapter's transactions and context
     * and writes the adapter's recharge fields.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView providerIcon;
        public TextView merchantName;
        public TextView providerName;
        public TextView amountText;
        public TextView statusFirstText;
        public ProgressBar loadingBar;
        public TextView timeText;
        public LinearLayout transactionDetailsLayout;
        public TextView txnIdText;
        public LinearLayout deductionLayout;
        public TextView deductionText;
        public LinearLayout balanceLayout;
        public TextView balanceText;
        public TextView summaryText;
        public CardView requestRefundCard;
        public TextView requestRefundButton;
        public RelativeLayout fileShareLayout;
        public TextView repeatRechargeButton;

        public TransactionViewHolder(View v) {
            super(v);
            providerIcon = (ImageView) v.findViewById(R.id.provider_icon);
            merchantName = (TextView) v.findViewById(R.id.mn);
            providerName = (TextView) v.findViewById(R.id.provider);
            amountText = (TextView) v.findViewById(R.id.amt);
            statusFirstText = (TextView) v.findViewById(R.id.status_first);
            loadingBar = (ProgressBar) v.findViewById(R.id.loading);
            timeText = (TextView) v.findViewById(R.id.time);

            transactionDetailsLayout = (LinearLayout) v.findViewById(R.id.trans_hide);
            txnIdText = (TextView) v.findViewById(R.id.txnid);
            deductionLayout = (LinearLayout) v.findViewById(R.id.deductionview);
            deductionText = (TextView) v.findViewById(R.id.deduction);
            balanceLayout = (LinearLayout) v.findViewById(R.id.balanceview);
            balanceText = (TextView) v.findViewById(R.id.balance);
            summaryText = (TextView) v.findViewById(R.id.summary);
            requestRefundCard = (CardView) v.findViewById(R.id.request_refund_card);
            requestRefundButton = (TextView) v.findViewById(R.id.request_refund);
            // The refund, share and repeat views all send clicks to this holder's onClick, which
            // tells them apart by view id.
            v.findViewById(R.id.request_refund).setOnClickListener(this);

            fileShareLayout = (RelativeLayout) v.findViewById(R.id.file_share);
            // Drawing cache is enabled on the share area. A share tap also calls buildDrawingCache
            // before captureView draws the layout into its own bitmap.
            fileShareLayout.setDrawingCacheEnabled(true);
            v.findViewById(R.id.share).setOnClickListener(this);

            repeatRechargeButton = (TextView) v.findViewById(R.id.repeat_rech);
            v.findViewById(R.id.repeat_rech).setOnClickListener(this);
        }

        /**
         * Looks for account records whose provider service equals s, whose provider type equals
         * rechNumber and whose enabled flag is "true". rechNumber then chooses between the prepaid and DTH screens; any other
         * value starts nothing. The loop does not stop at the first match, so each match starts
         * its own screen. A null or empty record list does nothing.
         */
        public final void repeatRecharge(String rechNumber, String s, String id, String accType) {
            try {
                if (ModelStore.accountRecords != null) {
                    if (ModelStore.accountRecords.size() > 0) {
                        for (int j = 0; j < ModelStore.accountRecords.size(); j++) {
                            // All three fields must match. If a record's getter returns null, the
                            // equals call throws and the catch ends the whole scan.
                            if (ModelStore.accountRecords.get(j).getProviderService().equals(s) &&
                                    ModelStore.accountRecords.get(j).getProviderType().equals(rechNumber) &&
                                    ModelStore.accountRecords.get(j).getIsEnabled().equals("true")) {
                                // Copies the matched record into adapter fields: provider code
                                // into rechargeNumber, provider icon into operatorCode, and
                                // provider name into circleCode. The row's attachment URL and
                                // message go into providerId and accountType.
                                rechargeNumber = ModelStore.accountRecords.get(j).getProviderCode();
                                operatorCode = ModelStore.accountRecords.get(j).getProviderIcon();
                                circleCode = ModelStore.accountRecords.get(j).getProviderName();
                                providerId = id;
                                accountType = accType;
                                if (rechNumber.equals(AppConfig.prepaidLabel)) {
                                    // Both screens get the same six extras. The casts need the
                                    // adapter's context to be an Activity; otherwise the
                                    // ClassCastException goes to the catch.
                                    // overridePendingTransition applies the slide animation to
                                    // this launch.
                                    Intent intent = new Intent(context, PrepaidActivity.class);
                                    intent.putExtra(AppConfig.planTypeKey, rechNumber);
                                    intent.putExtra(AppConfig.opCodeKey, rechargeNumber);
                                    intent.putExtra(AppConfig.opIconKey, operatorCode);
                                    intent.putExtra(AppConfig.opNameKey, circleCode);
                                    intent.putExtra(AppConfig.numberKey, providerId);
                                    intent.putExtra(AppConfig.amountFieldKey, accountType);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (rechNumber.equals(AppConfig.dthLabel)) {
                                    Intent intent = new Intent(context, DthActivity.class);
                                    intent.putExtra(AppConfig.planTypeKey, rechNumber);
                                    intent.putExtra(AppConfig.opCodeKey, rechargeNumber);
                                    intent.putExtra(AppConfig.opIconKey, operatorCode);
                                    intent.putExtra(AppConfig.opNameKey, circleCode);
                                    intent.putExtra(AppConfig.numberKey, providerId);
                                    intent.putExtra(AppConfig.amountFieldKey, accountType);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Dispatches by view id, and each branch reads the row at getAdapterPosition(). If the
         * holder has no position, that value is -1, transactions.get throws, and the catch logs
         * it.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.repeat_rech) {
                    // The row fields are passed in this order: close reason, department name,
                    // attachment URL, message. This order matches the parameters of
                    // repeatRecharge.
                    repeatRecharge(transactions.get(getAdapterPosition()).getCloseReason(), transactions.get(getAdapterPosition()).getDepartmentName(), transactions.get(getAdapterPosition()).getAttachmentUrl(), transactions.get(getAdapterPosition()).getMessage());
                } else if (view.getId() == R.id.share) {
                    // Captures the file_share area and passes the bitmap to BitmapShareHelper. The
                    // name is the current time in milliseconds, an underscore and the app name, so
                    // shares made at different milliseconds get different names.
                    fileShareLayout.buildDrawingCache();
                    Bitmap bitmap = captureView(fileShareLayout);
                    BitmapShareHelper.saveAndShare((Activity) context, bitmap, System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.share_transaction_title), context.getResources().getString(R.string.share_transaction), false);
                } else if (view.getId() == R.id.request_refund) {
                    // The assignee name is used as the complaint's request id, and the subject
                    // becomes the summary text in the complain dialog.
                    String assignName = transactions.get(getAdapterPosition()).getAssigneeName();
                    String statusCode = transactions.get(getAdapterPosition()).getStatusText();
                    final String summary = transactions.get(getAdapterPosition()).getSubject();
                    // Only a status text exactly equal to "Complain" starts the flow. Any other
                    // label makes the tap do nothing.
                    if (statusCode.equals("Complain")) {
                        // A null or empty assignee name means there is no request id, so a warning
                        // is shown instead of the complaint flow.
                        if (assignName != null && assignName.length() > 0) {
                            final String requestId = assignName;
                            // Ask for confirmation before opening the complaint form
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.are))
                                    .setContentText(context.getResources().getString(R.string.refund))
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
                                            showComplainDialog(summary, requestId);
                                        }
                                    })
                                    .show();
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.oops))
                                    .setContentText(context.getResources().getString(R.string.req_not))
                                    .show();
                        }
                    }

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
