/*
 * Shows a downline transaction list in a RecyclerView, with text search and paging as the user
 * scrolls. Rows are bound from the transactions list. filter rebuilds that list from
 * allTransactions, which holds every row loaded so far. When the last row is bound,
 * fetchTransactions sends a request through TransactionListRequester with this adapter as the
 * listener. onStatus then appends ModelStore.downlineTransactions to allTransactions and runs the
 * current search again. The static AppConfig.flagOn is shared with the rest of the app and decides
 * whether scrolling may request another page: onStatus sets it true after a page arrives and false
 * on the "ELSE" code.
 */
package com.midadex.adapter;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.DownlineTransaction;
import com.midadex.requestmanager.TransactionListRequester;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements StatusListener so it can receive the result of its own page requests; the constructor
 * sets responseListener to this object.
 */
public class DownlineTransactionAdapter extends RecyclerView.Adapter<DownlineTransactionAdapter.TransactionViewHolder> implements StatusListener {

    public static final String TAG = "e";
    public OnModelListener listener;
    /**
     * transactions is the caller's list and is changed in place: filter clears and refills it.
     * allTransactions and snapshotTransactions are copies taken at construction; onStatus appends
     * each later page to allTransactions.
     */
    public List<DownlineTransaction> transactions, allTransactions, snapshotTransactions;
    /**
     * Holds the last search, already lower-cased, so onStatus can apply it again after a new page
     * arrives and the new rows still follow the active search.
     */
    public String currentQuery = "";
    public SessionManager session;
    public StatusListener responseListener;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public final Context context;
    /**
     * fromDate, toDate and status are stored from the constructor so each later page request sends
     * the same filters as the first load.
     */
    public String fromDate;
    public String toDate;
    public String status;
    public int pageIndex=0;


    public DownlineTransactionAdapter(Context context, List<DownlineTransaction> transactions, OnModelListener listener, String fromDate, String toDate, String status) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
        // Passed to TransactionListRequester in fetchTransactions, so every response is routed
        // back to onStatus on this adapter.
        this.responseListener = this;
        this.fromDate=fromDate;
        this.toDate=toDate;
        this.status=status;
        session = new SessionManager(context);
        // The dialog cannot be cancelled by the user; it is only hidden through hideProgress,
        // which onStatus calls first on every response.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // filter reads only this copy. onStatus appends each later page to it as well, so a search
        // covers every row loaded so far.
        allTransactions=new ArrayList<DownlineTransaction>();
        allTransactions.addAll(transactions);
        snapshotTransactions=new ArrayList<DownlineTransaction>();
        snapshotTransactions.addAll(transactions);
    }

    /**
     * Turns a 24-hour "yyyy-MM-dd'T'HH:mm:ss" value into "dd-MM-yyyy hh:mm aa", dropping the
     * seconds; for example, hour 14 and minute 05 become "02:05 PM". Both formats use the default
     * locale because none is given. The share text uses it.
     */
    public final String formatTimestamp(String timestamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(timestamp);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return outputFormat.format(date);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return timestamp; // return original if parsing fails
        }
    }

    // Shows only the transactions whose fields contain the given text
    public void filter(String charText) {
        try {
            // If charText is null, this throws before transactions is cleared, so the catch logs
            // the error and the visible list stays as it was.
            charText = charText.toLowerCase(Locale.getDefault());
            currentQuery = charText;
            // Clears the list that getItemCount and onBindViewHolder read, in place, and refills
            // it from allTransactions. An empty query restores every loaded row.
            transactions.clear();
            if (charText.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                // Checks the fields in order: name, status, amount charged, txn id, operator txn
                // id, request id and number. The else-if chain stops at the first match, so a row
                // matching several fields is added only once. Example: the query "AB1" becomes
                // "ab1" and matches a row whose txn id is "XAB12".
                for (DownlineTransaction an : allTransactions) {

                    if (an.getName().toLowerCase(
                            Locale.getDefault()).contains(charText)) {
                        transactions.add(an);
                    } else if (an.getStatus().toLowerCase(
                            Locale.getDefault()).contains(
                            charText)) {
                        transactions.add(an);
                    }
                    else if (an.getAmountCharged().toLowerCase(
                            Locale.getDefault()).contains(
                                    charText)) {
                        transactions.add(an);
                    }else if (an.getTxnId().toLowerCase(
                            Locale.getDefault()).contains(
                                    charText)) {
                        transactions.add(an);
                    }
                    else if (an.getOpTxnId().toLowerCase(
                            Locale.getDefault()).contains(
                                    charText)) {
                        transactions.add(an);
                    }else if (an.getReqId().toLowerCase(
                            Locale.getDefault()).contains(
                                    charText)) {
                        transactions.add(an);
                    }else if (an.getNumber().toLowerCase(
                            Locale.getDefault()).contains(
                                    charText)) {
                        transactions.add(an);
                    }
                }

            }
            // Redraws every row, because the list contents may have changed anywhere.
            notifyDataSetChanged();
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when showing, so repeated calls after a response do nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    public final void showProgress() {

        // Shows only when not already showing, so a second page request during a load does not
        // show the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }



    /**
     * Builds the form parameters and sends them through the singleton requester. The answer comes
     * back in onStatus, not as a return value. With no network, it shows a warning dialog and
     * sends nothing, so no response arrives and AppConfig.flagOn stays as it was.
     */
    public final void fetchTransactions(String pageIndex, String rowCount, String fromDate, String toDate, String statusValue) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the loading dialog at the bottom of the screen, where new rows are about
                // to appear.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                // pageIndex is a row offset, not a page number: onBindViewHolder passes the count
                // of rows loaded so far.
                requestParams.put(AppConfig.offsetKey, pageIndex);
                requestParams.put(AppConfig.rowsKey, rowCount);
                requestParams.put(AppConfig.fromDateKey, fromDate);
                requestParams.put(AppConfig.toDateKey, toDate);
                // The status filter is sent under AppConfig.USERNAME_KEY.
                requestParams.put(AppConfig.USERNAME_KEY, statusValue);
                requestParams.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransactionListRequester.getInstance(context).send(responseListener, AppConfig.downlineTransactionsUrl, requestParams);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current search, not all loaded rows.
        return transactions.size();
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from R.layout.list_down; the holder caches its child views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        try {

            // Row data is set only when the visible list is non-empty; the paging check below runs
            // either way.
            if (transactions.size()>0) {
                if (transactions!=null) {
                    holder.usernameText.setText(transactions.get(position).getName());
                    holder.providerText.setText(transactions.get(position).getProvider()+" ( "+transactions.get(position).getProviderType()+" ) ");
                    holder.numberText.setText(transactions.get(position).getNumber());
                    // The charged amount is parsed as a Double and printed with Double.toString,
                    // so "10" shows as "10.0". Text that is not a number throws here, and the
                    // outer catch logs it. The rest of this row is then not set, and the paging
                    // check is not reached for this bind.
                    holder.chargedText.setText(AppConfig.rupeeSymbol+Double.valueOf(transactions.get(position).getAmountCharged()).toString());
                    holder.statusText.setText(transactions.get(position).getStatus());

                    // Visibility is set in both branches because holders are reused. A row without
                    // an operator txn id must hide a view that an earlier row may have shown.
                    if(transactions.get(position).getOpTxnId().length()>0) {
                        holder.opTxnText.setVisibility(View.VISIBLE);
                        holder.opTxnText.setText(transactions.get(position).getOpTxnId()+" ( OP Txn. ID )");
                    }
                    else {
                        holder.opTxnText.setVisibility(View.GONE);
                    }
                    if(transactions.get(position).getTxnId().length()>0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText(transactions.get(position).getTxnId()+" ( Txn. ID )");
                    }
                    else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    if(transactions.get(position).getReqId().length()>0) {
                        holder.reqIdText.setVisibility(View.VISIBLE);
                        holder.reqIdText.setText(transactions.get(position).getReqId()+" ( Req. ID )");
                    }
                    else {
                        holder.reqIdText.setVisibility(View.GONE);
                    }
                    // Uses the same Double formatting as the charged amount, so "250" shows as
                    // "250.0".
                    holder.amountText.setText(AppConfig.rupeeSymbol+Double.valueOf(transactions.get(position).getAmount()).toString());


                    try {
                        // The icon URL joins the session's files domain, the icon name, the
                        // provider value and AppConfig.PNG_EXTENSION.
                        ImageLoaderHelper.displayImage(holder.iconView, session.getFilesDomain()+session.getIconName()+transactions.get(position).getProvider()+AppConfig.PNG_EXTENSION, null);
                        // The literal text "null" or an empty string is shown as it is, without
                        // parsing.
                        if (transactions.get(position).getTimestamp().equals("null")||transactions.get(position).getTimestamp().equals("")) {
                            holder.timeText.setText(transactions.get(position).getTimestamp());
                        } else {
                            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date inputDate = inputDateFormat.parse(transactions.get(position).getTimestamp());
                            // Date and time go on two lines, with a 12-hour clock and an AM/PM
                            // marker.
                            SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss a");
                            String outputDate = outputDateFormat.format(inputDate);
                            holder.timeText.setText(outputDate);
                        }
                    } catch (Exception e) {
                        // If the icon or the date fails, the raw timestamp is shown so the time
                        // view does not keep a recycled row's text.
                        holder.timeText.setText(transactions.get(position).getTimestamp());
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                }
            }

            // Loads the next page when the last row is bound
            if (position == getItemCount() - 1) {
                // The next offset equals the number of rows loaded so far. For example, with 50
                // rows loaded, the request starts at offset "50".
                String offset = Integer.toString(allTransactions.size());
                // A new page is requested only while AppConfig.flagOn is true and at least 50 rows
                // are visible. getItemCount counts filtered rows, so a search that leaves fewer
                // than 50 stops paging. The offset still comes from allTransactions.
                if (AppConfig.flagOn) {
                    if (getItemCount() >= 50) {
                        fetchTransactions(offset, AppConfig.defaultRows,fromDate,toDate,status);
                    }
                }
            }

        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String statusCode, String message) {
        try {
            hideProgress();

            if (statusCode.equals("DOWN")) {
                if (ModelStore.transferRecords.size() >= AppConfig.zeroInt) {
                    // Appends ModelStore.downlineTransactions to allTransactions and applies the current search
                    // again. The size check above reads ModelStore.transferRecords.
                    allTransactions.addAll(ModelStore.downlineTransactions);
                    // Rebuilds transactions from the enlarged allTransactions using the stored
                    // query, so new rows appear only if they match the search.
                    filter(currentQuery);
                    // Turns paging back on, so binding the new last row can request the next page.
                    AppConfig.flagOn = true;
                    notifyDataSetChanged();
                }
            } else if (statusCode.equals("ELSE")) {
                // Turns off further page requests from onBindViewHolder until a "DOWN" response
                // sets the flag again.
                AppConfig.flagOn = false;
            } else if (statusCode.equals("ERROR")) {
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
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so its click handler reads the adapter's current transactions
     * list, context and formatTimestamp directly.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView usernameText;
        public TextView providerText;
        public TextView numberText;
        public TextView chargedText;
        public TextView statusText;
        public TextView opTxnText;
        public TextView txnIdText;
        public TextView reqIdText;
        public TextView amountText;
        public TextView timeText;
        public ImageView iconView;
        public TextView shareButton;

        public TransactionViewHolder(View itemView) {
            super(itemView);


            usernameText = itemView.findViewById(R.id.list_username);
            providerText = itemView.findViewById(R.id.list_provider);
            iconView = itemView.findViewById(R.id.icon);
            numberText = itemView.findViewById(R.id.list_mn);
            chargedText = itemView.findViewById(R.id.list_charged);
            opTxnText = itemView.findViewById(R.id.list_optrans);
            txnIdText = itemView.findViewById(R.id.list_transid);
            reqIdText = itemView.findViewById(R.id.list_reqid);
            timeText = itemView.findViewById(R.id.list_time);
            statusText = itemView.findViewById(R.id.list_status);
            amountText = itemView.findViewById(R.id.list_amt);
            shareButton = itemView.findViewById(R.id.share);
            // Only the share view gets a click listener; the rest of the row does not respond to
            // taps.
            itemView.findViewById(R.id.share).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {


                if (v.getId() == R.id.share) {
                    try {

                        // If the holder is not bound, getAdapterPosition returns
                        // RecyclerView.NO_POSITION (-1). get then throws, and the inner catch
                        // shows the toast.
                        String username = transactions.get(getAdapterPosition()).getName();
                        String providerName0 = transactions.get(getAdapterPosition()).getProvider();
                        String providerName1 = transactions.get(getAdapterPosition()).getProviderType();
                        String txnNumber = transactions.get(getAdapterPosition()).getNumber();
                        String txnStatus = transactions.get(getAdapterPosition()).getStatus();
                        // Amounts are shared as the raw strings with the rupee symbol in front,
                        // without the Double formatting used on screen, so "250" stays "250".
                        String txnAmount = AppConfig.rupeeSymbol+transactions.get(getAdapterPosition()).getAmount();
                        String chargedAmount = AppConfig.rupeeSymbol+transactions.get(getAdapterPosition()).getAmountCharged();
                        String opTransId = transactions.get(getAdapterPosition()).getOpTxnId();
                        String transId = transactions.get(getAdapterPosition()).getTxnId();
                        String reqId = transactions.get(getAdapterPosition()).getReqId();
                        // The shared time is a single line with no seconds, unlike the two-line
                        // row text that includes seconds.
                        String timeStamp = formatTimestamp(transactions.get(getAdapterPosition()).getTimestamp());


                        String msg = "Name ( ID ) : " + username + "\n" +
                                "Provider ( Type ) : " + providerName0 + " ( "+providerName1+" ) \n" +
                                "Number : " + txnNumber + "\n" +
                                "Status : " + txnStatus + "\n" +
                                "Amount : " + txnAmount + "\n" +
                                "Amount Charged : " + chargedAmount + "\n" +
                                "OP Txn ID : " + opTransId + "\n" +
                                "Txn ID : " + transId + "\n" +
                                "Req ID : " + reqId + "\n" +
                                "Timestamp : " + timeStamp + "\n";

/** here is the code for share */

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                        // Opens the system chooser so the user picks the app that receives the
                        // text, starting from the adapter's context.
                        context.startActivity(Intent.createChooser(intent, "Share via"));

/** till here */

                    } catch (Exception ex) {
                        // Failures while building or sending the share text show a short centered
                        // toast. Unlike the other handlers, this one does not report to
                        // Crashlytics.
                        ex.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }


            }
            catch (Exception e){
                // Catches anything thrown outside the inner share block, such as a failure in
                // getId, and logs it to Crashlytics.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

}
