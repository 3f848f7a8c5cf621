/*
 * Shows transfer transactions in a sticky-header list, one row per entry of the list passed to the
 * constructor, with no row interaction. getView fills each row with the account details, the
 * amount prefixed by the rupee symbol, the reference number, a status coloured by its value and a
 * reformatted timestamp. A binding failure is logged to Crashlytics and the row is returned as it
 * stands.
 */
package com.midadex.clare.clareadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.claremodel.ClareTransaction;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TransferAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener{

    private static final String TAG = TransferAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Both copies are filled in the constructor, but getView and getCount read transactions
     * directly.
     */
    private List<ClareTransaction> shownTransactions;
    private List<ClareTransaction> allTransactions;
    private List<ClareTransaction> transactions;
    private LayoutInflater inflater;
    private int pageIndex = 0;
    SessionManager session;
    ProgressDialog progressDialog;

    public TransferAdapter(Context context, List<ClareTransaction> transactions) {
        this.context = context;
        this.transactions = transactions;
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        shownTransactions = new ArrayList<>();
        shownTransactions.addAll(transactions);
        allTransactions = new ArrayList<>();
        allTransactions.addAll(transactions);
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TransferHeaderHolder holder;
        if (null == convertView) {
            // Every header is the same list_header layout, with no per-position data bound.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new TransferHeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (TransferHeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    // one sticky header per block of 100 rows
    @Override
    public long getHeaderId(int position) {
        // Position 99 gets header id 0 and position 100 gets id 1 (integer division by 100).
        return position / 100;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransferViewHolder holder;

        // The view lookups happen only on first inflation; recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clare_trans, parent, false);
            holder = new TransferViewHolder();
            holder.accountName = (TextView) convertView.findViewById(R.id.acname);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscCode = (TextView) convertView.findViewById(R.id.ifsc);
            holder.amount = (TextView) convertView.findViewById(R.id.amt);
            holder.totalCost = (TextView) convertView.findViewById(R.id.yourcost);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.referenceNumber = (TextView) convertView.findViewById(R.id.rrn);
            holder.timestamp = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (TransferViewHolder) convertView.getTag();
        }

        try {
            if (transactions.size() > 0 && transactions != null) {
                holder.accountName.setText(transactions.get(position).getAccountName());
                holder.accountNumber.setText(transactions.get(position).getAccountNumber());
                holder.ifscCode.setText(transactions.get(position).getIfsc());
                // Amounts are shown as the rupee symbol followed by the raw getter value, with no
                // number formatting.
                holder.amount.setText(AppConfig.rupeeSymbol+transactions.get(position).getTransferAmount());
                holder.totalCost.setText(AppConfig.rupeeSymbol+transactions.get(position).getYourCost());
                // The cost is filled in but INVISIBLE, which keeps its layout space, unlike GONE.
                holder.totalCost.setVisibility(View.INVISIBLE);
                holder.referenceNumber.setText("RRN " + transactions.get(position).getRrn());


                // SUCCESS is green, PENDING is blue, FAILED is red and any other value is black; a
                // null status throws here, and the outer catch skips the timestamp for that row.
                if (transactions.get(position).getStatus().equals("SUCCESS")) {
                    holder.status.setText(transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));

                } else if (transactions.get(position).getStatus().equals("PENDING")) {
                    holder.status.setText(transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#0093C4"));

                } else if (transactions.get(position).getStatus().equals("FAILED")) {
                    holder.status.setText(transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ffff0000"));

                } else {
                    holder.status.setText(transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.BLACK);

                }

                try {
                    // The literal text "null" is shown as-is rather than parsed.
                    if(!transactions.get(position).getTimestamp().equals("null")) {
                        // Parsing and formatting both use the default time zone, so the clock time
                        // is not shifted; parse(String) ignores any characters after the seconds.
                        Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transactions.get(position).getTimestamp());
                        // hh is a 12-hour field with no AM/PM marker, so a time of 15:30:00 is
                        // shown as 03:30:00.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        holder.timestamp.setText(sdf.format(d));
                    }else {

                        holder.timestamp.setText(transactions.get(position).getTimestamp());
                    }
                }
                catch(Exception e) {
                e.printStackTrace();
                    holder.timestamp.setText(transactions.get(position).getTimestamp());
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }


            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }


    static class TransferHeaderHolder {

    }

    static class TransferViewHolder {

        TextView ifscCode,accountNumber,amount,accountName,referenceNumber,timestamp,totalCost,status;


    }


    @Override
    public int getCount() {
        // Counts the list passed to the constructor, matching the positions that getView reads.
        return transactions.size();
    }


}
