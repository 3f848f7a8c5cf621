/*
 * Shows fund transfer report rows in a RecyclerView, with search, share-as-image for any row, and
 * server paging as the list reaches its end. The caller's items list is the one on screen, while
 * allItems gathers every row loaded so far and filter rebuilds items from it using currentQuery.
 * Binding the last row calls fetchTransactions, whose UserFundRequestManager request replies
 * through this adapter's onStatus, and onStatus appends the page from ModelStore.userFundList and
 * filters again. Paging depends on the static AppConfig.flagOn, which FundTransferAdapter also
 * reads and writes, so a reply in either adapter changes paging in both.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.FundTransferEntry;
import com.midadex.requestmanager.UserFundRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Lists FundTransferEntry rows and pages more in from the server; the adapter is its own
 * StatusListener, so onStatus appends each fetched page to items.
 */
public class FundTransferReportAdapter extends RecyclerView.Adapter<FundTransferReportAdapter.FundTransferReportViewHolder> implements StatusListener {

    /**
     * Passed to Crashlytics as the log message ahead of each recorded exception, marking reports
     * from this adapter.
     */
    public static final String TAG = "g";

    public final Context context;
    /**
     * The same list object the caller passed in: filter empties and refills it in place, so the
     * caller sees the filtered rows and getItemCount reports its size.
     */
    public List<FundTransferEntry> items;
    public LayoutInflater inflater;
    public OnModelListener listener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * Points at this adapter from the constructor on, so page replies reach onStatus below.
     */
    public StatusListener responseListener;
    /**
     * The dates are sent with every page request; serviceType decides which of the two transfer
     * statement URLs fetchTransactions calls.
     */
    public String fromDate, toDate, serviceType;
    /**
     * Filled in the constructor and extended by onStatus with each fetched page; filter rebuilds
     * items only from this list.
     */
    public List<FundTransferEntry> allItems;
    /**
     * Remembers the last query so onStatus can filter a newly appended page the same way; the
     * empty start value lets every row through.
     */
    private String currentQuery = "";

    public FundTransferReportAdapter(Context context, List<FundTransferEntry> items, OnModelListener listener, String fromDate, String toDate, String serviceType) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceType = serviceType;
        this.session = new SessionManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        // Snapshot of the initial rows, taken before any filter call empties items.
        allItems.addAll(items);
        progressDialog = new ProgressDialog(context);
        // Built once and reused for all page loads; not cancelable, so it stays up until onStatus
        // hides it.
        progressDialog.setCancelable(false);
    }

    // Filters the list by the given text
    public void filter(String charText) {
        try {
            // Both sides are lower-cased in the default locale, giving case-insensitive matching;
            // an empty query puts every loaded row back.
            charText = charText.toLowerCase(Locale.getDefault());
            currentQuery = charText;
            // After clearing, each row of allItems is tested against seven fields in turn and
            // added on the first field that contains the query, so no row appears twice; for
            // example, query "12" keeps a row whose premium is "1200". A null field throws, the
            // catch records it, and items keeps only the rows added before it.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (FundTransferEntry wp : allItems) {
                    if (wp.getStartDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getPremium().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getEndDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getDeductible().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getCoverage().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getRenewalDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getPolicyHolder().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // Rows may vanish or reappear anywhere, so the whole list is refreshed rather than
            // single positions.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of one row and shares it as an image when its share button is tapped, using
     * the outer adapter's context and createBitmapFromView.
     */
    public class FundTransferReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView firstName, userName, balance, debit, mode, transId, credit, info, time;
        public RelativeLayout fileShare;

        public FundTransferReportViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            firstName = itemView.findViewById(R.id.list_firstname);
            userName = itemView.findViewById(R.id.list_username);
            balance = itemView.findViewById(R.id.list_balance);
            debit = itemView.findViewById(R.id.list_debit);
            credit = itemView.findViewById(R.id.list_credit);
            mode = itemView.findViewById(R.id.list_mode);
            transId = itemView.findViewById(R.id.list_transid);
            info = itemView.findViewById(R.id.list_info);
            time = itemView.findViewById(R.id.list_time);
            fileShare = itemView.findViewById(R.id.file_share);
            // Enables the drawing cache up front so onClick can build it right before the capture.
            fileShare.setDrawingCacheEnabled(true);

            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            try {
                // Only R.id.share has this listener attached, so no other click reaches this
                // method.
                if (v.getId() == R.id.share) {
                    fileShare.buildDrawingCache();
                    Bitmap bitmap = createBitmapFromView(fileShare);
                    // The context is cast to Activity, so a non-Activity Context throws
                    // ClassCastException and the catch records it. The name is the current time in
                    // milliseconds, an underscore and the app name, which keeps repeated shares
                    // from colliding.
                    savebitmapandsharelib.BitmapShareHelper.saveAndShare((Activity) context, bitmap, System.currentTimeMillis()
                                    + "_" + context.getResources().getString(R.string.app_name),
                            context.getResources().getString(R.string.share_transaction_title),
                            context.getResources().getString(R.string.share_transaction), false);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws a view into a fresh ARGB_8888 bitmap the size of its current layout. The view's
     * background is painted first, or white when it has none, so the picture is opaque, and then
     * the view draws itself over it. A zero width or height makes Bitmap.createBitmap throw, and
     * the method returns null.
     */
    public final Bitmap createBitmapFromView(View v) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = v.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            v.draw(canvas);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Dismisses only a dialog that is showing; it is called at the start of every onStatus.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Issues one page request and returns right away; the response arrives later in onStatus
     * through responseListener. When offline it shows an alert only, leaving the dialog hidden and
     * the paging flag untouched.
     */
    public final void fetchTransactions(String offset, String rows, String fromDate, String toDate) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Sets the dialog at the screen's bottom edge so the loaded rows stay readable
                // during the load.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                // offset is the count of rows already in allItems, so the server is asked for the
                // rows after those; rows comes from AppConfig.defaultRows at the call site below.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.fromDateKey, fromDate);
                params.put(AppConfig.toDateKey, toDate);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Exactly "dmr" selects the DMR transfer statement URL, and anything else selects
                // the general one; a null serviceType throws before sending and is caught below.
                if (serviceType.equals("dmr")) {
                    // Remote Request
                    UserFundRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.fundTransferStatementDmrUrl, params);
                } else {
                    // Remote Request
                    UserFundRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.fundTransferStatementUrl, params);
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull FundTransferReportViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Row content is bound only when items has rows, but the paging check further down
            // runs on every bind.
            if (items.size() > 0) {
                String path = session.getFilesDomain() +
                        session.getKycProfilePicture();
                // Every row shows the same session profile picture.
                Picasso.get().load(path).into(holder.icon);

                // A numeric value like "250" goes through Double.valueOf and appears as "250.0"
                // after the rupee symbol; empty or literal "null" text blanks the field.
                // Non-numeric text throws NumberFormatException, the outer catch records it, and
                // the rest of the row is not bound.
                if (items.get(position).getPolicyHolder().length() > 0 && !items.get(position).getPolicyHolder().equals("null") && items.get(position).getPolicyHolder() != null) {
                    holder.debit.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getPolicyHolder()).toString());
                } else {
                    holder.debit.setText("");
                }

                holder.mode.setText(items.get(position).getRenewalDate());

                // Same parsing and blanking as the debit field, feeding the credit view.
                if (items.get(position).getPolicyNumber().length() > 0 && !items.get(position).getPolicyNumber().equals("null") && items.get(position).getPolicyNumber() != null) {
                    holder.credit.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getPolicyNumber()).toString());
                } else {
                    holder.credit.setText("");
                }

                holder.firstName.setText(items.get(position).getEndDate());
                holder.userName.setText(items.get(position).getStartDate());
                holder.balance.setText(AppConfig.rupeeSymbol + items.get(position).getPremium());

                // An empty value hides transId with GONE so it takes no room; both branches set
                // visibility because a recycled holder may carry the other state.
                if(items.get(position).getDeductible().length() > 0){
                    holder.transId.setVisibility(View.VISIBLE);
                    holder.transId.setText(items.get(position).getDeductible());
                }else{
                    holder.transId.setVisibility(View.GONE);
                }

                holder.info.setText(items.get(position).getCoverage());

                try {
                    // An empty value or the literal "null" is shown unchanged. A parsable
                    // ISO-style value becomes day-month-year with a 12-hour clock and an AM/PM
                    // marker, so 18:30:00 reads 06:30:00 PM. Text that does not parse is shown raw.
                    if (items.get(position).getStatus().equals("null") || items.get(position).getStatus().equals("")) {
                        holder.time.setText(items.get(position).getStatus());
                    } else {
                        // No zone is in the pattern, and both formatters use the device default
                        // zone, so only the layout of the time changes, not its value.
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                        final Date dateObj = sdf.parse(items.get(position).getStatus());
                        final SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                        holder.time.setText(sfd.format(dateObj));
                    }
                } catch (Exception e) {
                    holder.time.setText(items.get(position).getStatus());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Load the next page once the last item is bound
            if ((position == getItemCount() - 1)) {
                // Counting allItems rather than items keeps the offset right while a search is
                // active. Example: 100 rows loaded, last position bound, offset "100".
                String offset = Integer.toString(allItems.size());
                // AppConfig.flagOn is static and also read and written by FundTransferAdapter;
                // onStatus clears it on an "ELSE" reply, ending further requests here.
                if (AppConfig.flagOn) {
                    // Fewer than 50 displayed rows never starts a page load, whether the first
                    // page was short or a search cut the list below 50.
                    if (getItemCount() >= 50) {
                        fetchTransactions(offset, AppConfig.defaultRows, fromDate, toDate);
                    }
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public FundTransferReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Showing only when hidden avoids a second show call if a request starts while another is
     * still pending.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The dialog is hidden before any branch. "FUND" appends ModelStore.userFundList and
     * re-enables paging, "ELSE" disables it, "ERROR" shows the given message, and any other
     * response shows a generic server alert.
     */
    @Override
    public void onStatus(String response, String message) {
        try {
            hideProgress();
            if (response.equals("FUND")) {
                // The page is taken from the static ModelStore.userFundList rather than from the
                // callback arguments.
                if (ModelStore.userFundList.size() >= AppConfig.zeroInt) {
                    allItems.addAll(ModelStore.userFundList);
                    // Filtering again with the saved query lets only matching new rows into items,
                    // keeping the list in step with the current search.
                    filter(currentQuery);
                    AppConfig.flagOn = true;
                    notifyDataSetChanged();
                }
            } else if (response.equals("ELSE")) {
                AppConfig.flagOn = false;
            } else if (response.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
