/*
 * Shows one row per TransferStatus, narrows the rows by search text and turns a FAILED row's
 * refund tap into a screen change. The list passed in is shared: filter() rewrites it,
 * getItemCount and binding read it, and the refund click reads it at the tapped position. Errors
 * in filtering, binding or clicking go to Crashlytics and are swallowed, leaving the list or row
 * as far as the work got.
 */
package com.midadex.rbldmr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.rbldmr.activity.RBLRefundActivity;
import com.midadex.rbldmr.model.TransferStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row adapter for the RBL transfer history held in AppStore.recipientRecords. A FAILED row offers
 * a refund, which opens RBLRefundActivity with the row's details in the extras it reads.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    public static final String TAG = TransactionAdapter.class.getSimpleName();
    /**
     * Must be an Activity, since the refund click casts it to start, finish and animate.
     */
    public final Context context;
    /**
     * The caller's own list; filter() clears and refills it in place from fullList.
     */
    public List<TransferStatus> transactions, fullList;
    public OnSessionResultListener primaryListener;
    public OnSessionResultListener secondaryListener;

    public TransactionAdapter(Context context, List<TransferStatus> transactions, OnSessionResultListener primaryListener, OnSessionResultListener secondaryListener) {
        this.context = context;
        this.transactions = transactions;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        // Snapshot taken once; filter() reads only this copy, so entries later added to or removed
        // from the caller's list are ignored, and the next filter discards additions.
        fullList = new ArrayList<>();
        fullList.addAll(this.transactions);
    }

    /**
     * Keeps the rows whose transaction id, bank, IFSC, account number or status contains the term.
     * An empty term restores every row.
     */
    public void filter(String searchTerm) {
        // A null term throws at toLowerCase before anything is cleared, so the list stays as it
        // was.
        try {
            // Both sides are lower-cased with the default locale, so "Fail" becomes "fail" and
            // matches status "FAILED".
            searchTerm = searchTerm.toLowerCase(Locale.getDefault());
            // Cleared first: a null field in any item throws mid-loop, leaving a partly refilled
            // list with no notifyDataSetChanged.
            transactions.clear();
            if (searchTerm.length() == 0) {
                transactions.addAll(fullList);
            } else {
                // The else-if chain adds each item at most once; a term such as "ab" found in both
                // bank name and IFSC still adds the row once.
                for (TransferStatus item : fullList) {
                    if (item.getTranId().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getBankName().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getBankIfsc().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    } else if (item.getStatus().toLowerCase(Locale.getDefault()).contains(searchTerm)) {
                        transactions.add(item);
                    }
                }
            }
            // Full refresh because any subset of rows may have changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent still supplies
        // the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rbltransaction, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        try {
            // If the list lookup or a getter throws, views not yet set keep text from the item
            // this recycled holder showed before.
            TransferStatus item = transactions.get(position);
            holder.bankText.setText(item.getBankName());
            holder.accountText.setText(item.getBankAccountNumber());
            holder.ifscText.setText(item.getBankIfsc());
            // Amount is appended as is after the symbol, so a null amount reads as the symbol
            // followed by "null".
            holder.amountText.setText(AppConfig.rupeeSymbol + item.getAmount());
            holder.typeText.setText(item.getTransferType());
            holder.statusText.setText(item.getStatus());
            holder.timeText.setText(item.getTimestamp());
            holder.tranIdText.setText(item.getTranId());
            holder.utrText.setText(item.utr);
            // Set on both branches because holders are recycled.
            if (item.getStatus().equalsIgnoreCase("FAILED")) {
                holder.refundButton.setVisibility(View.VISIBLE);
            } else {
                holder.refundButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not fullList, so the visible row count follows filter().
        return transactions.size();
    }

    /**
     * Non-static so the click handler can read the adapter's transactions and context.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bankText, accountText, ifscText, amountText, typeText, statusText, timeText, tranIdText, utrText, refundButton;

        public TransactionViewHolder(View view) {
            super(view);
            bankText = (TextView) view.findViewById(R.id.bank);
            accountText = (TextView) view.findViewById(R.id.acno);
            ifscText = (TextView) view.findViewById(R.id.ifsc);
            amountText = (TextView) view.findViewById(R.id.amt);
            typeText = (TextView) view.findViewById(R.id.type);
            statusText = (TextView) view.findViewById(R.id.status);
            timeText = (TextView) view.findViewById(R.id.time);
            tranIdText = (TextView) view.findViewById(R.id.tranid);
            utrText = (TextView) view.findViewById(R.id.utr);
            refundButton = (TextView) view.findViewById(R.id.refund);
            // Only the refund view gets a click listener; tapping elsewhere on the row does
            // nothing here.
            refundButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // The item is fetched at tap time from the current, possibly filtered, list;
                // during a layout pass the position can be -1 and get() throws into the catch.
                if (v.getId() == R.id.refund) {
                    // The host screen is finished; RBLRefundActivity returns to RBLTabsActivity.
                    TransferStatus item = transactions.get(getAdapterPosition());
                    Intent intent = new Intent(context, RBLRefundActivity.class);
                    // Each extra is keyed by an AppConfig constant; a key renamed on only one side
                    // makes RBLRefundActivity read nothing for that value.
                    intent.putExtra(AppConfig.tranIdKey, item.getTranId());
                    intent.putExtra(AppConfig.orgAckNoKey, item.getAckNo());
                    intent.putExtra(AppConfig.benCodeKey, item.getBeneficiaryCode());
                    intent.putExtra(AppConfig.amountKey, item.getAmount());
                    intent.putExtra(AppConfig.transferTypeKey, item.getTransferType());
                    intent.putExtra(AppConfig.bankKey, item.getBankName());
                    intent.putExtra(AppConfig.acNoKey, item.getBankAccountNumber());
                    intent.putExtra(AppConfig.ifscKey, item.getBankIfsc());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
