/*
 * Shows account statement entries in a RecyclerView and fetches further pages from the server as
 * the user reaches the end. onBindViewHolder fills a row and, on the last row, calls
 * fetchTransactions, which sends the request through PaymentListRequestManager with the adapter
 * itself as the StatusListener. onStatus appends ModelStore.accountEntryList to allItems and
 * reapplies the saved query. filter rebuilds the displayed items from allItems, so search and
 * paging share one source. The static AppConfig.flagOn gates paging: a PAYMENT reply sets it and
 * ELSE clears it.
 */
package com.midadex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.model.AccountEntry;
import com.midadex.requestmanager.PaymentListRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.ViewHolder> implements StatusListener {

    public static final String TAG = "a";
    public List<AccountEntry> items;
    public final Context context;
    public StatusListener listener;
    public ProgressDialog progressDialog;
    public List<AccountEntry> originalItems;
    public List<AccountEntry> allItems;
    /**
     * Last lowercased query given to filter, kept so pages that arrive later are narrowed by the
     * same search; empty means show everything.
     */
    public String currentQuery = "";

    public SessionManager appSession;
    public LayoutInflater layoutInflater;
    public String userId;
    public String userToken;
    /**
     * "dmr" selects the DMR statement URL in fetchTransactions; any other value selects the
     * regular statement URL.
     */
    public String serviceType;


    /**
     * items is kept by reference and changed in place by filter and paging, so the caller's list
     * changes too. allItems and originalItems are copies taken here; later pages are added to
     * allItems only.
     */
    public TransactionListAdapter(Context context, List<AccountEntry> items,
                                  String userId, String userToken, String serviceType) {
        this.context = context;
        this.items = items;
        // The adapter listens for its own fetch replies, so each page result reaches onStatus
        // here.
        listener = TransactionListAdapter.this;
        this.userId = userId;
        this.userToken = userToken;
        this.serviceType = serviceType;
        appSession = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(items);


        originalItems = new ArrayList<>();
        originalItems.addAll(items);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView credit, debit, balance, info, time;


        public ViewHolder(View itemView) {
            super(itemView);
            credit = (TextView) itemView.findViewById(R.id.cr);
            debit = (TextView) itemView.findViewById(R.id.dr);
            balance = (TextView) itemView.findViewById(R.id.bal);
            info = (TextView) itemView.findViewById(R.id.info);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    @Override
    public TransactionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.list_account, parent, false);
        return new ViewHolder(view);
    }


    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * When online, always shows the dialog and sends the token, both date values, offset, row
     * count and format.
     */
    public final void fetchTransactions(String offset, String rows, String fromDate, String toDate) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Moves the dialog to the bottom of the screen so the rows above stay visible
                // while the next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fromDateKey, fromDate);
                params.put(AppConfig.toDateKey, toDate);
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // A null serviceType throws here and is logged by the catch below, so no request
                // is sent.
                if (serviceType.equals("dmr")) {
                    PaymentListRequestManager.getInstance(context).sendRequest(listener,
                            AppConfig.myStatementNewDmrUrl, params);
                } else {
                    PaymentListRequestManager.getInstance(context).sendRequest(listener,
                            AppConfig.myStatementNewUrl, params);
                }
            } else {
                // Offline, nothing is sent and AppConfig.flagOn is unchanged, so binding the last
                // row again tries once more.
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

    @Override
    public void onBindViewHolder(TransactionListAdapter.ViewHolder holder, final int position) {

        try {
            if (items.size() > 0) {
                if (items != null) {

                    // Each amount string is parsed as a double and printed back, so "100" shows as
                    // "100.0"; a non-numeric value jumps to the outer catch, skipping the rest of
                    // the row and the paging check.
                    holder.credit.setText(Double.valueOf(items.get(position).getCredit()).toString());
                    holder.debit.setText(Double.valueOf(items.get(position).getDebit()).toString());
                    holder.balance.setText(Double.valueOf(items.get(position).getBalance()).toString());
                    holder.info.setText(items.get(position).getSummary());
                    try {
                        // The literal text "null" is shown as it is rather than parsed.
                        if (!items.get(position).getTimestamp().equals("null")) {
                            // Turns the 24-hour time into 12-hour time with a marker, so a time
                            // part "14:05:00" becomes "02:05:PM"; both formats use the default
                            // locale.
                            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date dt = postFormater.parse(items.get(position).getTimestamp());
                            SimpleDateFormat postFormater2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:aa");
                            String newDateStr = postFormater2.format(dt);
                            holder.time.setText(newDateStr);
                        } else {
                            holder.time.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        // On a parse failure the raw timestamp is shown and the error logged,
                        // leaving the rest of the row intact.
                        holder.time.setText(items.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
            // load the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The offset is the number of rows already loaded; with 50 rows, the next request
                // starts at 50.
                String offset = Integer.toString(allItems.size());
                // Paging stops once the shared flag is cleared, which onStatus does on ELSE.
                if (AppConfig.flagOn) {
                    // Uses the filtered count, so a search that leaves fewer than 50 rows also
                    // suppresses paging.
                    if (getItemCount() >= 50) {
                        fetchTransactions(offset, AppConfig.defaultRows, userId, userToken);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so both the row count and the last-row paging check follow the
        // current search.
        return items.size();
    }


    @Override
    public void onStatus(final String status, final String message) {

        try {
            hideProgress();
            if (status.equals("PAYMENT")) {
                // A page smaller than AppConfig.minListSize is dropped and the flag is left as it
                // was.
                if (ModelStore.accountEntryList.size() >= AppConfig.minListSize) {
                    // Rows are appended to allItems, so the next offset equals its new size, and
                    // the current search is applied again.
                    allItems.addAll(ModelStore.accountEntryList);
                    filter(currentQuery);
                    // Re-enables paging for the next time the last row is bound.
                    AppConfig.flagOn = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // Clearing the shared flag stops paging here and also makes
                // UserPaymentRequestActivity loads that pass AppConfig.flagOn skip their dialog
                // until its setupViews raises it again.
                AppConfig.flagOn = false;
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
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


    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Saved before the list is rebuilt so onStatus can reapply it to newly appended pages.
            currentQuery = charText;

            // Clears the caller's list too, since items is that list; it is refilled from allItems
            // below.
            items.clear();

            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                // Matches the raw credit, debit and balance strings, not the formatted row text: a
                // credit of "100" displays as "100.0", so the query "100.0" does not find it. The
                // else-if chain adds each entry only once.
                for (AccountEntry list : allItems) {
                    if (list.getCredit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(list);
                    } else if (list.getDebit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(list);
                    } else if (list.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(list);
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

}
