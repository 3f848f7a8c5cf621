/*
 * Shows a list of Bank items in a RecyclerView, one inflated row per bank showing its name, and
 * passes a tapped row's bank to the listener given at construction. The list can be swapped later
 * through setBanks, which makes the view rebind every row. The adapter keeps the list reference it
 * is given, so changes made to that list elsewhere appear only after a notify call.
 */
package com.lordafen.aepssdk.ui.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.Bank;

import java.util.List;

public final class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {
    public final Context context;
    public List<Bank> banks;
    public final OnBankSelectedListener listener;

    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }

    /**
     * notifyDataSetChanged tells the view that the whole list changed; without it the old rows
     * stay on screen.
     */
    public final void setBanks(List<Bank> list) {
        this.banks = list;
        notifyDataSetChanged();
    }

    public BankAdapter(Context context, List<Bank> banks, OnBankSelectedListener listener) {
        this.context = context;
        this.banks = banks;
        this.listener = listener;
    }

    public static final OnBankSelectedListener getListener(BankAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        // banks must not be null here, whether it came from the constructor or from setBanks.
        return banks.size();
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_selection, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        Bank bank = banks.get(position);
        holder.getNameView().setText(bank.getBank_name());
        // The listener captures this row's bank, so a recycled view gets a fresh listener on each
        // bind and never reports a stale item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BankAdapter.getListener(BankAdapter.this).onBankSelected(bank);
            }
        });
    }

    public static final class BankViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;

        public BankViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.bankImageView);
            nameView = (TextView) view.findViewById(R.id.bankNameTextView);
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
