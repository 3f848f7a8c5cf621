/*
 * Fills a grid with one tile per Operator, showing the provider icon loaded through
 * ImageLoaderHelper and the provider name. getCount and getView read only the items list passed to
 * the constructor. Each tile is inflated once and then reused through an OperationViewHolder
 * stored in its tag. A non-cancelable ProgressDialog is also built in the constructor.
 */
package com.midadex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.model.Operator;
import com.midadex.utils.ImageLoaderHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Grid adapter for Operator tiles. The count and views come from items, not from the String
 * data of the ArrayAdapter base.
 */
public class OperationGridAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> {

    public final Context context;
    public static final String logTag = OperationGridAdapter.class.getSimpleName();
    public List<Operator> items;
    public LayoutInflater inflater;
    public String title;
    public ProgressDialog progressDialog;

    /**
     * setCancelable(false) stops the dialog from being dismissed by back or an outside tap, so it
     * can only be closed from code.
     */
    public OperationGridAdapter(Context context, List<Operator> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperationViewHolder holder;
        // Only a fresh inflate of gridview_layout_op creates a holder. A recycled view already
        // carries one in its tag, and the cast on the else branch relies on that.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_op, parent, false);
            holder = new OperationViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.android_gridview_image);
            holder.text = (TextView) convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(holder);
        } else {
            holder = (OperationViewHolder) convertView.getTag();
        }

        // Any exception while binding, including an index outside items, is logged to Crashlytics
        // under logTag. The view is still returned, so the grid keeps drawing.
        try {

            if (items.size() > 0 && items != null) {
                // The icon is passed to ImageLoaderHelper as provider data rather than as a
                // resource id, and the third argument is null. The text is then set from the same
                // Operator.
                ImageLoaderHelper.displayImage(holder.image, items.get(position).getProviderIcon(), null);
                holder.text.setText(items.get(position).getProviderName());
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(OperationGridAdapter.logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return convertView;
    }

    public static class OperationViewHolder {
        public ImageView image;
        public TextView text;
    }


}
