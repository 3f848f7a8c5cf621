/*
 * Shows a list of TransactionInfo rows in a RecyclerView and narrows that list by a search term.
 * The constructor copies the caller's list into fullList once. filter rebuilds the caller's list
 * from that copy, and getItemCount and onBindViewHolder read the caller's list, so the caller sees
 * the filtered contents too. Exceptions in filtering and binding are printed, logged to
 * Crashlytics with TAG and not rethrown.
 */
package com.midadex.ipaydmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.ipaydmr.model.TransactionInfo;
import com.midadex.listener.OnSessionResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row adapter for the IPay transfer history held in DmrStore.transactions. Fields are shown by
 * the pairing TransactionHistoryRequestManager stores them in: txnId = account number,
 * txnDate = bank, message = IFSC, remarks = status, status = timestamp, mobile = transaction id.
 */
public class RemitterListAdapter extends RecyclerView.Adapter<RemitterListAdapter.TransactionViewHolder> {

    public static final String TAG = RemitterListAdapter.class.getSimpleName();
    public final Context context;
    /**
     * The caller's own list; filter() clears and refills it in place from fullList.
     */
    public List<TransactionInfo> transactions, fullList;
    public OnSessionResultListener primaryListener;
    public OnSessionResultListener secondaryListener;

    /**
     * fullList is a snapshot taken here. A row added to the passed list afterwards is shown until
     * the next filter call, which rebuilds from the snapshot and drops that row.
     */
    public RemitterListAdapter(Context context, List<TransactionInfo> transactions, OnSessionResultListener primaryListener, OnSessionResultListener secondaryListener) {
        this.context = context;
        this.transactions = transactions;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        fullList = new ArrayList<>();
        fullList.addAll(this.transactions);
    }

    /**
     * Keeps the rows whose account number, bank, IFSC, status or transaction id contains the term.
     * An empty term restores every row.
     */
    public void filter(String searchTerm) {
        try {
            // A null term throws here, before clear, so the list and the view stay as they were.
            // Locale.getDefault() makes the case folding follow the device locale.
            searchTerm = searchTerm.toLowerCase(Locale.getDefault());
            // Once the list is cleared, any exception below jumps to the catch, which skips
            // notifyDataSetChanged.
            transactions.clear();
            if (searchTerm.length() == 0) {
                transactions.addAll(fullList);
            } else {
                // The else-if chain adds each item at most once. With the term "sbi", a row whose
                // bank and IFSC both contain it is added by the bank test, and the IFSC test never
                // runs. Amount and timestamp are not searched.
                for (TransactionInfo item : fullList) {
                    if (item.getAccountNumber().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getBank().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getIfsc().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getTransferStatus().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getTranId().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    }
                }
            }
            // Any subset of rows may have changed, so the whole list is rebound rather than single
            // rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so the layout's params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaytransaction, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        try {
            // position indexes the current, possibly filtered, list, not fullList.
            TransactionInfo item = transactions.get(position);
            holder.accountText.setText(item.getAccountNumber());
            holder.bankText.setText(item.getBank());
            holder.ifscText.setText(item.getIfsc());
            // String concatenation puts the symbol before the amount, so "500" shows as the symbol
            // followed by 500. A null amount shows as the symbol followed by "null".
            holder.amountText.setText(AppConfig.rupeeSymbol + item.getAmount());
            holder.statusText.setText(item.getTransferStatus());
            holder.timeText.setText(item.getTimestamp());
            holder.tranIdText.setText(item.getTranId());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Looks up the seven TextViews once per inflated row, so binding only has to set text.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView accountText, bankText, ifscText, amountText, statusText, timeText, tranIdText;

        public TransactionViewHolder(View view) {
            super(view);
            accountText = (TextView) view.findViewById(R.id.acno);
            bankText = (TextView) view.findViewById(R.id.bank);
            ifscText = (TextView) view.findViewById(R.id.ifsc);
            amountText = (TextView) view.findViewById(R.id.amt);
            statusText = (TextView) view.findViewById(R.id.status);
            timeText = (TextView) view.findViewById(R.id.time);
            tranIdText = (TextView) view.findViewById(R.id.tranid);
        }
    }
}
