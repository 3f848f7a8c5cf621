/*
 * Binds a list of PaymentModel records into labelled rows for a sticky-header list, and opens
 * ResendRf when a row's refund view is tapped. getView reuses each row's TransactionViewHolder,
 * writes the status, transaction, bank, IFSC, account, amount and time texts, and stores the row
 * position as the refund view's tag. onClick reads that tag back but looks the record up in
 * ModelStore.ekoDRecords rather than in transactions. Both lists must therefore hold the same
 * records in the same order for the extras to describe the tapped row.
 */
package com.midadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.ekodmr.eko.ResendRf;
import com.midadex.ekodmr.ekomodel.PaymentModel;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EkoTransactionAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {

    public static final String TAG = EkoTransactionAdapter.class.getSimpleName();

    public LayoutInflater inflater;

    /**
     * Used to inflate headers and to start ResendRf; onClick casts it to Activity, so refunds open
     * only when the adapter is built with an Activity context.
     */
    public final Context context;
    public List<PaymentModel> transactions;

    public int selectedPosition = 0;


    public EkoTransactionAdapter(Context context, List<PaymentModel> itemList) {
        this.context = context;
        this.transactions = itemList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderHolder holder;
        if (convertView == null){
            holder = new HeaderHolder();
            // The empty holder means a recycled header is returned with no binding at all.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    // One header for every hundred rows
    @Override
    public long getHeaderId(int pos) {
        // Integer division: positions 0–99 give id 0, 100–199 give 1, and position 250 gives 250 /
        // 100 = 2.
        return pos / 100;
    }


    public static class HeaderHolder {
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TransactionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_ekotransactions, parent, false);
            holder = new TransactionViewHolder();
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.optxnView = (TextView) convertView.findViewById(R.id.optxn);
            holder.bankView = (TextView) convertView.findViewById(R.id.bank);
            holder.accountNoView = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
            holder.refundView = (TextView) convertView.findViewById(R.id.refund);
            // The listener is attached once per inflated view; the position it needs comes from
            // the tag refreshed on each bind.
            holder.refundView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }

        try {
            // Rows are bound only when the list holds at least one record; otherwise the view is
            // returned as inflated or recycled.
            if (transactions.size() > 0 && transactions != null) {
                // The status comes from getReceiverAccount. "FAILED" is red, while "SUCCESS" and
                // any other value share the dark green. Every branch sets a colour, so a recycled
                // row never keeps the previous colour.
                if (transactions.get(position).getReceiverAccount().equals("SUCCESS")) {
                    holder.statusView.setText("Status : " + transactions.get(position).getReceiverAccount());
                    holder.statusView.setTextColor(Color.parseColor("#ff007700"));
                } else if (transactions.get(position).getReceiverAccount().equals("FAILED")) {
                    holder.statusView.setText("Status : " + transactions.get(position).getReceiverAccount());
                    holder.statusView.setTextColor(Color.RED);
                } else {
                    holder.statusView.setText("Status : " + transactions.get(position).getReceiverAccount());
                    holder.statusView.setTextColor(Color.parseColor("#ff007700"));
                }
                holder.optxnView.setText("OP Txn. : " + transactions.get(position).getReceiverName());
                holder.bankView.setText("Bank : " + transactions.get(position).getSenderName());
                holder.ifscView.setText("IFSC : " + transactions.get(position).getSenderMobile());
                holder.accountNoView.setText("Account No. : " + transactions.get(position).getOrderId());
                holder.amountView.setText("Amount : " + AppConfig.rupeeSymbol + transactions.get(position).getReceiverMobile());
                // Set on every bind because views are recycled; without it a reused refund view
                // would report the first row it showed.
                holder.refundView.setTag(position);
                try {
                    // The time text is read from getAmount; the literal string "null" is shown as
                    // it is instead of parsed.
                    if (!transactions.get(position).getAmount().equals("null")) {
                        // Rewrites the 24-hour pattern with a 12-hour clock and AM/PM marker, so a
                        // time of 14:30:00 becomes 02:30:00 PM.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        String string = transactions.get(position).getAmount();
                        Date d = simpleDateFormat.parse(string);
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                        String output = formatter1.format(d);
                        holder.timeView.setText("Time : " + output);
                    } else {
                        holder.timeView.setText("Time : " + transactions.get(position).getAmount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timeView.setText("Time : " + transactions.get(position).getAmount());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }


                return convertView;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;


    }

    @Override
    public void onClick(View v) {

        try {
            // The tag is the position stored by getView; a view without an Integer tag throws into
            // the catch below.
            int selectPosition = (Integer) v.getTag();
            if (v.getId() == R.id.refund) {
                // A non-Activity context makes the casts below throw ClassCastException, which is
                // reported in the catch.
                Intent intent = new Intent(context, ResendRf.class);
                intent.putExtra(AppConfig.tidKey, ModelStore.ekoDRecords.get(selectPosition).getRemark());
                intent.putExtra(AppConfig.txnKey, ModelStore.ekoDRecords.get(selectPosition).getReceiverName());

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Kept on the row's tag so findViewById runs only when a row is first inflated.
     */
    public static class TransactionViewHolder {
        public TextView optxnView;
        public TextView statusView;
        public TextView bankView;
        public TextView accountNoView;
        public TextView ifscView;
        public TextView amountView;
        public TextView timeView;
        public TextView refundView;

    }


}
