/*
 * Lists transaction records in a RecyclerView, filters them by text, and lets the user share a
 * picture of one row. Each bind loads an icon from a URL built from session values and the
 * record's customer name, then fills the row's text views. The print button draws the row's
 * file_share layout into a bitmap through captureView and hands it to BitmapShareHelper to save
 * and share. filter works on the list given to the constructor and refills it from a snapshot
 * taken at construction.
 */
package com.midadex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.model.TransactionRecord;
import com.midadex.utilities.DateUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private static final String TAG = "m";

    private LayoutInflater inflater;
    private final Context context;
    /**
     * The caller's own list, shown by the RecyclerView and cleared and refilled in place by
     * filter.
     */
    private List<TransactionRecord> items;
    /**
     * Snapshot of items from construction; filter searches it and an empty query restores it.
     * Records added to the caller's list later are dropped on the next filter.
     */
    private List<TransactionRecord> copyItems;
    private SessionManager session;
    private ProgressDialog progressDialog;

    public TransactionAdapter(Context context, List<TransactionRecord> items) {
        this.context = context;
        this.items = items;
        this.session = new SessionManager(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        copyItems = new ArrayList<>();
        copyItems.addAll(items);

        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);

    }

    /**
     * Keeps records whose email, mobile, customer name, city, status code or status text contains
     * the query, lowercased in the default locale. The else-if chain adds a record at most once. A
     * null field throws mid-loop, leaving items partly filled without notifyDataSetChanged.
     */
    public void filter(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (query.length() == 0) {
                items.addAll(copyItems);
            } else {
                for (TransactionRecord item : copyItems) {
                    if (item.getEmail().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getMobile().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getCustomerName().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getCity().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getStatusCode().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    } else if (item.getStatusText().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, final int position) {
        try {
            if (items.size() > 0) {
                // The icon URL is plain concatenation: files domain "d/", icon name "i/" and
                // customer name "X" give "d/i/X" followed by PNG_EXTENSION. Picasso then loads it
                // into the icon view.
                String iconUrl = session.getFilesDomain()
                        + session.getIconName()
                        + items.get(position).getCustomerName()
                        + AppConfig.PNG_EXTENSION;

                Picasso.get().load(iconUrl).into(holder.providerIcon);
                holder.providerName.setText(items.get(position).getCustomerName());
                holder.mobileNo.setText(items.get(position).getMobile());
                // The amount view shows rupeeSymbol followed by the record's email value. The next
                // views take address, city, status text and status code, in that order.
                holder.amountText.setText(AppConfig.rupeeSymbol + items.get(position).getEmail());
                holder.opTransId.setText(items.get(position).getAddress());
                holder.transStatus.setText(items.get(position).getCity());
                holder.tranId.setText(items.get(position).getStatusText());
                holder.reqId.setText(items.get(position).getStatusCode());
                try {
                    // Whether to parse depends on the session's transaction time setting, not on
                    // the record. Unless that setting is the text "null", the record's customer id
                    // is parsed and formatted by DateUtils. Otherwise, or on any failure, the raw
                    // customer id is shown.
                    if (!session.getTransactionTime().equals("null")) {
                        Date date = DateUtils.parse(items.get(position).getCustomerId());
                        holder.timeText.setText(DateUtils.format(date));
                    } else {
                        holder.timeText.setText(items.get(position).getCustomerId());
                    }
                } catch (Exception e) {
                    holder.timeText.setText(items.get(position).getCustomerId());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView providerIcon;
        private TextView providerName, mobileNo, amountText, opTransId, transStatus, tranId, reqId, timeText;
        private RelativeLayout fileShare;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            providerIcon = itemView.findViewById(R.id.provider_icon);
            providerName = itemView.findViewById(R.id.provider_name);
            mobileNo = itemView.findViewById(R.id.mobile_no);
            amountText = itemView.findViewById(R.id.amount);
            opTransId = itemView.findViewById(R.id.op_transid);
            transStatus = itemView.findViewById(R.id.trans_status);
            reqId = itemView.findViewById(R.id.reqid);
            tranId = itemView.findViewById(R.id.tranid);
            timeText = itemView.findViewById(R.id.time);
            fileShare = itemView.findViewById(R.id.file_share);

            // Enables the drawing cache on the layout that print captures; onClick rebuilds that
            // cache before capturing.
            fileShare.setDrawingCacheEnabled(true);

            // Only the print view is wired to onClick; the row itself has no click handling.
            itemView.findViewById(R.id.print).setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.print:
                        // The share call casts context to Activity, so the adapter must be built
                        // with an Activity; otherwise the ClassCastException is only logged and
                        // nothing is shared. The file name is the current time in milliseconds, an
                        // underscore and the app name.
                        fileShare.buildDrawingCache();
                        Bitmap b = captureView(fileShare);
                        savebitmapandsharelib.BitmapShareHelper.saveAndShare((Activity) context, b, System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.share_transaction_title), context.getResources().getString(R.string.share_transaction), false);
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of v's current width and height. The background drawable
     * is painted first, or solid white when there is none, and then the view itself. If the view
     * has zero width or height, createBitmap throws, the error is logged and null is returned.
     */
    private Bitmap captureView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Drawable bgDrawable = v.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(c);
            } else {
                c.drawColor(Color.WHITE);
            }
            v.draw(c);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return b;
    }

}
