/*
 * Binds a list of WinnerModel records into rows for a sticky-header list, showing scheme name,
 * user, awarded amount, description and a time formatted through DateUtils. getView inflates a row
 * once, keeps its text views in a WinnerViewHolder on the view's tag, and rebinds that holder for
 * each position. Headers carry no data and change every hundred rows.
 */
package com.midadex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.model.WinnerModel;
import com.midadex.utilities.DateUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WinnerAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {

    public static final String TAG = WinnerAdapter.class.getSimpleName();

    public LayoutInflater inflater;
    public final Context context;
    public ProgressDialog progressDialog;
    public List<WinnerModel> items;

    public List<WinnerModel> filteredItems;
    public List<WinnerModel> backupItems;


    public WinnerAdapter(Context context, List<WinnerModel> itemList) {
        this.context = context;
        // items is the caller's list itself; getCount and getView read it directly, while the two
        // copies below are taken once here.
        this.items = itemList;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filteredItems = new ArrayList<WinnerModel>();
        filteredItems.addAll(itemList);
        backupItems = new ArrayList<WinnerModel>();
        backupItems.addAll(itemList);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final WinnerHeaderHolder holder;
        if (convertView == null){
            holder = new WinnerHeaderHolder();
            // Inflated only when no recycled header is offered; the empty holder means nothing is
            // ever bound to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (WinnerHeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    // One header for every hundred rows
    @Override
    public long getHeaderId(int pos) {
        // Integer division: positions 0–99 give id 0 and position 150 gives 150 / 100 = 1.
        return pos / 100;
    }


    public static class WinnerHeaderHolder {
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WinnerViewHolder holder;
        if (convertView == null) {
            // Inflation and view lookup happen only for a new row; recycled rows reuse the holder
            // from the tag.
            convertView = inflater.inflate(R.layout.list_winner, parent, false);
            holder = new WinnerViewHolder();
            holder.schemeNameView = (TextView) convertView.findViewById(R.id.schemename);
            holder.userView = (TextView) convertView.findViewById(R.id.user);
            holder.awardedAmountView = (TextView) convertView.findViewById(R.id.awardedamount);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.parentView = (TextView) convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            holder = (WinnerViewHolder) convertView.getTag();
        }

        try {
            // Rows are bound only when the list holds at least one record; otherwise the view is
            // returned unchanged.
            if (items.size() > 0 && items != null) {
                holder.schemeNameView.setText(items.get(position).getSchemeName());
                holder.userView.setText(items.get(position).getUser());
                holder.awardedAmountView.setText(items.get(position).getAwardedAmount());
                holder.descriptionView.setText(items.get(position).getDescription());
                try {
                    // The literal string "null" is shown as it is; any other value goes through
                    // DateUtils.parse and DateUtils.format.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        Date createdTime=DateUtils.parse(items.get(position).getTimestamp());
                        holder.timeView.setText(DateUtils.format(createdTime));
                    } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // If parsing or formatting throws, the raw timestamp is shown and the failure
                    // reported, so one bad value leaves the other fields intact.
                    holder.timeView.setText(items.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            // A null field throws before binding finishes, leaving the row partly filled; the view
            // is still returned.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return convertView;
    }

    public static class WinnerViewHolder {
        public TextView schemeNameView;
        public TextView userView;
        public TextView awardedAmountView;
        public TextView descriptionView;
        public TextView timeView;
        public TextView parentView;

    }


}
