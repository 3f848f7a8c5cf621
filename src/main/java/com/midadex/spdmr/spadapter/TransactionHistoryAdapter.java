/*
 * Shows past transactions in a RecyclerView, with each label filled from a TransactionDetails
 * getter as mapped in onBindViewHolder. A row's re-initiate button is visible only when its status
 * field is exactly FAILED. Tapping the button opens SPReTransferActivity with the agent and amount
 * read from ModelStore.spdmrTransactions at the row's current position.
 */
package com.midadex.spdmr.spadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.spdmr.sptransfer.SPReTransferActivity;
import com.midadex.spdmr.transfermodel.TransactionDetails;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionHolder> {

    public static final String TAG = "b";
    public final Context context;
    public List<TransactionDetails> items;
    public int selectedIndex = 0;
    public LayoutInflater inflater;
    public SessionManager session;
    public ProgressDialog progressDialog;

    /**
     * Sets up a session, a non-cancelable progress dialog and an inflater. onCreateViewHolder
     * inflates from the parent's context instead.
     */
    public TransactionHistoryAdapter(Context context, List<TransactionDetails> items) {
        this.context = context;
        this.items = items;
        session = new SessionManager(context);
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        try {
            // Nothing is bound when the list is empty.
            if (items.size() > 0 && items != null) {

                // Labels and getter names do not match. The getter on each line decides what the
                // label shows, so any change to how TransactionDetails is filled for history must
                // keep this mapping.
                holder.mrTransId.setText("MrTransId : " + items.get(position).getAccountNo());
                holder.topupTransId.setText("TopupTransId : " + items.get(position).getBankCode());
                holder.transDateTime.setText("TransDateTime : " + items.get(position).getIfsc());
                // The amount text is the rupee symbol from AppConfig followed directly by the raw
                // getMobile value, with no formatting.
                holder.amount.setText("Amount : " + AppConfig.rupeeSymbol + items.get(position).getMobile());
                holder.status.setText("Status : " + items.get(position).getBranch());
                holder.reinitiate.setText("Reinitiate : " + items.get(position).getEmail());
                holder.benefAccNo.setText("BenefAccNo : " + items.get(position).getAddress());
                holder.originalTransId.setText("OriginalTransId : " + items.get(position).getCity());
                holder.remark.setText("Remark : " + items.get(position).getState());

                // Case-sensitive match on getBranch, the value shown as Status. For example,
                // FAILED shows the button, while Failed or SUCCESS hides it. Both branches set
                // visibility because recycled holders keep the previous row's state.
                if (items.get(position).getBranch().equals("FAILED")) {
                    holder.reInitiateButton.setVisibility(View.VISIBLE);
                } else {
                    holder.reInitiateButton.setVisibility(View.GONE);
                }

                // onClick does not read this tag; it uses getAdapterPosition.
                holder.reInitiateButton.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sptranshistory, parent, false);
        return new TransactionHolder(view);
    }

    public class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mrTransId;
        public TextView topupTransId;
        public TextView transDateTime;
        public TextView amount;
        public TextView status;
        public TextView reinitiate;
        public TextView benefAccNo;
        public TextView originalTransId;
        public TextView remark;
        public TextView reInitiateButton;

        public TransactionHolder(View itemView) {
            super(itemView);
            mrTransId = (TextView) itemView.findViewById(R.id.MrTransId);
            topupTransId = (TextView) itemView.findViewById(R.id.TopupTransId);
            transDateTime = (TextView) itemView.findViewById(R.id.TransDateTime);
            amount = (TextView) itemView.findViewById(R.id.Amount);
            status = (TextView) itemView.findViewById(R.id.Status);
            reinitiate = (TextView) itemView.findViewById(R.id.Reinitiate);
            benefAccNo = (TextView) itemView.findViewById(R.id.BenefAccNo);
            originalTransId = (TextView) itemView.findViewById(R.id.OriginalTransId);
            remark = (TextView) itemView.findViewById(R.id.Remark);
            reInitiateButton = (TextView) itemView.findViewById(R.id.re_initi);

            // Only the re-initiate view gets a listener, so onClick's switch has a single case.
            itemView.findViewById(R.id.re_initi).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {

                    // Reads ModelStore.spdmrTransactions, not items, at the current adapter
                    // position, so that list must match items row for row. Only the agent and
                    // amount are passed on, and the context must be an Activity.
                    case R.id.re_initi:
                        Intent transIntent = new Intent(context, SPReTransferActivity.class);
                        transIntent.putExtra(AppConfig.agentKey, ModelStore.spdmrTransactions.get(getAdapterPosition()).getName());
                        transIntent.putExtra(AppConfig.amountShortKey, ModelStore.spdmrTransactions.get(getAdapterPosition()).getMobile());
                        ((Activity) context).startActivity(transIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;

                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
