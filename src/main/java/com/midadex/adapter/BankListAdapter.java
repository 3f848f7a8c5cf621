/*
 * Binds each BankAccount's bank, branch, IFSC, account name and number into a row view and narrows
 * the rows by a text query. The constructor keeps the caller's list as the displayed list and
 * copies it into allBanks. filter clears the displayed list and refills it from that copy, so
 * narrowing a search never loses entries and an empty query restores them all.
 */
package com.midadex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.midadex.R;
import com.midadex.model.BankAccount;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sticky-header list of BankAccount records shown in the list_bank row layout.
 */
public class BankListAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter,
        View.OnClickListener {

    public static final String TAG = BankListAdapter.class.getSimpleName();
    /**
     * Displayed list, held by reference, so filter's clear and refill also change the list the
     * caller passed in.
     */
    public List<BankAccount> bankList;
    public final Context context;
    public ProgressDialog progressDialog;
    public List<BankAccount> unfilteredBanks;
    /**
     * Copy taken at construction and the source of every filter pass; entries added to the
     * caller's list afterwards are not searched and are dropped by the next filter.
     */
    public List<BankAccount> allBanks;
    public LayoutInflater layoutInflater;

    public BankListAdapter(Context context, List<BankAccount> bankList) {
        this.context = context;
        this.bankList = bankList;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allBanks = new ArrayList<>();
        allBanks.addAll(bankList);
        unfilteredBanks = new ArrayList<>();
        unfilteredBanks.addAll(bankList);
    }

    @Override
    public void onClick(View v) {

    }

    public static class BankViewHolder {
        public TextView bankName, branchName, ifsc, accountName, accountNumber;
        public AppCompatImageView bankLogo;
    }

    public static class HeaderViewHolder {
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups rows in blocks of 100 under one header: positions 0 to 99 give
        // id 0, position 150 gives id 1.
        return position / 100;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final BankViewHolder holder;
        // Inflates the row and caches its view lookups only for a new view; a recycled view reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R
                    .layout.list_bank, parent, false);
            holder = new BankViewHolder();
            holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
            holder.branchName = (TextView) convertView.findViewById(R.id.branch_name);
            holder.ifsc = (TextView) convertView.findViewById(R.id.ifsc);
            holder.bankLogo = convertView.findViewById(R.id.bank_svg);
            holder.accountName = (TextView) convertView.findViewById(R.id.ac_name);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.ac_number);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }

        try {
            if (bankList.size() > 0) {
                if (bankList != null) {
                    // Each view shows the BankAccount field named in its getter; filter searches
                    // these same five fields.
                    holder.bankName.setText(bankList.get(position).getBankName());
                    holder.branchName.setText(bankList.get(position).getBranchName());
                    holder.ifsc.setText(bankList.get(position).getIfsc());
                    holder.accountName.setText(bankList.get(position).getAccountName());
                    holder.accountNumber.setText(bankList.get(position).getAccountNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Each header is the plain list_header layout with no data bound, so the holder only
            // gives recycled headers a tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        // Counts the displayed, filtered list rather than allBanks, so the list view shows only
        // matches.
        return bankList.size();
    }

    public void filter(String charText) {
        try {
            // Lowercased with the default locale, like each field below, so matching ignores case.
            charText = charText.toLowerCase(Locale.getDefault());

            bankList.clear();

            if (charText.length() == 0) {
                bankList.addAll(allBanks);
            } else {
                // Fields are tried in an else-if chain, so an account matching in several fields,
                // say both IFSC and account number, is added only once.
                for (BankAccount list : allBanks) {
                    if (list.getBankName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(list);
                    } else if (list.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        bankList.add(list);
                    } else if (list.getAccountNumber().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        bankList.add(list);
                    } else if (list.getAccountName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        bankList.add(list);
                    } else if (list.getBranchName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        bankList.add(list);
                    }
                }
            }
            // An exception part-way, such as from a null field, is logged and leaves the list
            // holding only the matches found so far, with no refresh.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
