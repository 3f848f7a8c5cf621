/*
 * Shows a list of plan options, each row holding a price, an optional validity, a description and
 * a last-update date. Tapping a row passes that option's price to the listener held in
 * AppConfig.planListenerOne and finishes the hosting Activity, so the caller gets the chosen price
 * when this screen closes. The view holder reads the adapter's items and context directly.
 */
package com.midadex.plan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.plan.model.PlanOption;
import com.midadex.plan.planlistener.PlanListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.PlanViewHolder> {

    /**
     * Used only as the Crashlytics log message before an exception is recorded.
     */
    public static final String TAG = "d";

    public SessionManager session;
    public LayoutInflater inflater;
    public List<PlanOption> items;
    public final Context context;
    public String type;
    public PlanListener listener;
    public PlanListener itemListener;

    public PlanListAdapter(Context context, List<PlanOption> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;


        // Session manager
        session = new SessionManager(context);
        // A construction-time snapshot; onClick reads AppConfig.planListenerOne again when a row
        // is tapped.
        this.listener = AppConfig.planListenerOne;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        try {
            if (items.size() > 0) {
                if (items != null) {

                    // The price field shows getPrice(), and the same value is returned on tap.
                    holder.price.setText(items.get(position).getPrice());
                    // An empty validity hides the divider, the validity label and the validity value
                    // together. Both branches set visibility because rows are recycled. getValidity()
                    // must be non-null here.
                    if (items.get(position).getValidity().length() > 0) {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.validityText.setVisibility(View.VISIBLE);
                        holder.validity.setVisibility(View.VISIBLE);
                        holder.validity.setText(items.get(position).getValidity());
                    } else {
                        holder.divider.setVisibility(View.GONE);
                        holder.validityText.setVisibility(View.GONE);
                        holder.validity.setVisibility(View.GONE);
                    }
                    holder.details.setText(items.get(position).getDescription());
                    holder.date.setText(items.get(position).getLastUpdate());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_plan, parent, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since size() is called without a check.
        return items.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView price, validity, details, date, validityText;
        public LinearLayout container;
        public View divider;

        public PlanViewHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.price);
            divider = itemView.findViewById(R.id.view_line);
            validityText = (TextView) itemView.findViewById(R.id.validity_text);
            validity = (TextView) itemView.findViewById(R.id.validity);
            details = (TextView) itemView.findViewById(R.id.details);
            date = (TextView) itemView.findViewById(R.id.date);
            container = (LinearLayout) itemView.findViewById(R.id.liner);
            // Only the liner container handles taps, so a tap outside it does nothing.
            itemView.findViewById(R.id.liner).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.liner:
                        if (items != null && items.size() > 0) {
                            // The listener is read from AppConfig at tap time, so one set after
                            // this adapter was built is still reached.
                            listener = AppConfig.planListenerOne;
                            itemListener = AppConfig.planListenerOne;
                            // The price string goes first, with two empty strings; the Activity is
                            // then finished even when no listener is set. The context must be an
                            // Activity, and a position of -1 during removal throws into the catch.
                            if (listener != null)
                                listener.onResult(items.get(getAdapterPosition()).getPrice(), "", "");
                            ((Activity) context).finish();
                        }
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
