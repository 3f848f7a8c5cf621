/*
 * Binds DTH plan entries into cards that show one price each for one month, three months, six
 * months and one year, and hides every duration whose price string is "0". Tapping a visible card
 * sends that duration's price string to the listener stored in AppConfig.planListenerTwo and then
 * finishes the hosting Activity. The view holder reads the adapter's items list and context, so
 * the list must not change between binding and tapping.
 */
package com.midadex.plan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.plan.model.PlanEntry;
import com.midadex.plan.planlistener.PlanListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class DthPlanAdapter extends RecyclerView.Adapter<DthPlanAdapter.DthPlanViewHolder> {

    /**
     * Used only as the Crashlytics log message before an exception is recorded.
     */
    public static final String TAG = "b";
    public SessionManager session;
    public LayoutInflater inflater;
    public List<PlanEntry> items;
    public final Context context;
    public String type;
    public PlanListener listener;

    public DthPlanAdapter(Context context, List<PlanEntry> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
        session = new SessionManager(context);
        // A snapshot taken at construction; onClick reads AppConfig.planListenerTwo again, so the
        // listener current at tap time is the one that is called.
        this.listener = AppConfig.planListenerTwo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(DthPlanViewHolder holder, int position) {
        try {
            if (items.size() > 0) {
                holder.planName.setText(items.get(position).getPlanName());
                // A price of "0" marks a duration with no offer, so its card is hidden. Both
                // branches set visibility because recycled rows keep earlier state. For example,
                // oneMonth "199" and threeMonths "0" show the one-month card with rupeeSymbol +
                // "199" and hide the three-month card. A null price throws, and the row is left
                // partly bound after the catch.
                if (!items.get(position).getOneMonth().equals("0")) {
                    holder.oneCard.setVisibility(View.VISIBLE);
                    holder.oneMonth.setText("1 MONTHS");
                    holder.oneMonthPrice.setText(AppConfig.rupeeSymbol + items.get(position).getOneMonth());
                } else {
                    holder.oneCard.setVisibility(View.GONE);
                }
                if (!items.get(position).getThreeMonths().equals("0")) {
                    holder.threeCard.setVisibility(View.VISIBLE);
                    holder.threeMonth.setText("3 MONTHS");
                    holder.threeMonthPrice.setText(AppConfig.rupeeSymbol + items.get(position).getThreeMonths());
                } else {
                    holder.threeCard.setVisibility(View.GONE);
                }
                if (!items.get(position).getSixMonths().equals("0")) {
                    holder.sixCard.setVisibility(View.VISIBLE);
                    holder.sixMonth.setText("6 MONTHS");
                    holder.sixMonthPrice.setText(AppConfig.rupeeSymbol + items.get(position).getSixMonths());
                } else {
                    holder.sixCard.setVisibility(View.GONE);
                }
                if (!items.get(position).getOneYear().equals("0")) {
                    holder.yearCard.setVisibility(View.VISIBLE);
                    holder.oneYear.setText("1 YEAR");
                    holder.oneYearPrice.setText(AppConfig.rupeeSymbol + items.get(position).getOneYear());
                } else {
                    holder.yearCard.setVisibility(View.GONE);
                }
                // Description and last-update text are set for every row, whichever cards are
                // visible.
                holder.description.setText(items.get(position).getDescription());
                holder.lastUpdate.setText(items.get(position).getLastUpdate());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public DthPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dthplan, parent, false);
        return new DthPlanViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since size() is called without a check.
        return items.size();
    }

    public class DthPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView oneCard, threeCard, sixCard, yearCard;
        public TextView oneMonth, oneMonthPrice, threeMonth, threeMonthPrice, sixMonth, sixMonthPrice, oneYear, oneYearPrice, planName, description, lastUpdate;

        public DthPlanViewHolder(View itemView) {
            super(itemView);
            oneCard = (CardView) itemView.findViewById(R.id.one);
            oneMonth = (TextView) itemView.findViewById(R.id.one_month);
            oneMonthPrice = (TextView) itemView.findViewById(R.id.one_month_rs);
            threeCard = (CardView) itemView.findViewById(R.id.three);
            threeMonth = (TextView) itemView.findViewById(R.id.three_month);
            threeMonthPrice = (TextView) itemView.findViewById(R.id.three_month_rs);
            sixCard = (CardView) itemView.findViewById(R.id.six);
            sixMonth = (TextView) itemView.findViewById(R.id.six_month);
            sixMonthPrice = (TextView) itemView.findViewById(R.id.six_month_rs);
            yearCard = (CardView) itemView.findViewById(R.id.oneyear);
            oneYear = (TextView) itemView.findViewById(R.id.one_year);
            oneYearPrice = (TextView) itemView.findViewById(R.id.one_year_rs);
            planName = (TextView) itemView.findViewById(R.id.plan_name);
            description = (TextView) itemView.findViewById(R.id.desc);
            lastUpdate = (TextView) itemView.findViewById(R.id.last_update);
            // Only the four duration cards are clickable; the plan name and description do not
            // respond to taps.
            itemView.findViewById(R.id.one).setOnClickListener(this);
            itemView.findViewById(R.id.three).setOnClickListener(this);
            itemView.findViewById(R.id.six).setOnClickListener(this);
            itemView.findViewById(R.id.oneyear).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                // The id of the tapped card selects which duration's price is returned.
                switch (v.getId()) {
                    case R.id.one:
                        if (items != null && items.size() > 0) {
                            // The current static listener is read again at tap time. It receives
                            // the raw price string, such as "199", followed by two empty strings.
                            listener = AppConfig.planListenerTwo;
                            if (listener != null)
                                listener.onResult(items.get(getAdapterPosition()).getOneMonth(), "", "");
                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.oneyear:
                        if (items != null && items.size() > 0) {
                            listener = AppConfig.planListenerTwo;
                            // getAdapterPosition returns -1 while the row is being removed;
                            // get(-1) then throws and lands in the catch below without finishing.
                            if (listener != null)
                                listener.onResult(items.get(getAdapterPosition()).getOneYear(), "", "");
                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.six:
                        if (items != null && items.size() > 0) {
                            listener = AppConfig.planListenerTwo;
                            // After the callback, or when no listener is set, the context is cast
                            // to Activity and finished; a context that is not an Activity throws
                            // ClassCastException, which is caught and logged.
                            if (listener != null)
                                listener.onResult(items.get(getAdapterPosition()).getSixMonths(), "", "");
                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.three:
                        if (items != null && items.size() > 0) {
                            listener = AppConfig.planListenerTwo;
                            // Each case repeats the same steps: reload the listener, report the
                            // price, then close the screen.
                            if (listener != null)
                                listener.onResult(items.get(getAdapterPosition()).getThreeMonths(), "", "");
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
