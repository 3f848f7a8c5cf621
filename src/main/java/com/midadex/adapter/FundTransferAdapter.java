/*
 * Shows fund rows in a RecyclerView, lets the user search them, shares any row as an image, and
 * pages more rows in from the server as the list is scrolled to its end. The items list passed in
 * by the caller is what is displayed, while allItems keeps every row loaded so far, and filter
 * rebuilds items from allItems using currentQuery. When the last row is bound, onBindViewHolder
 * calls fetchTransactions, whose request manager answers through onStatus on this same adapter;
 * onStatus appends the new page and re-runs the filter. Paging is gated by the static
 * AppConfig.flagOn, which onStatus sets and clears.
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
import com.midadex.model.FundEntry;
import com.midadex.requestmanager.FundListRequestManager;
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
 * Lists FundEntry rows and pages more in from the server; it passes itself as the
 * StatusListener, so onStatus appends each fetched page to items.
 */
public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.FundTransferViewHolder> implements StatusListener {

    /**
     * Sent to Crashlytics as the log message before every recorded exception, so reports from this
     * adapter carry this tag.
     */
    public static final String TAG = "f";

    public final Context context;
    /**
     * This is the caller's list itself, not a copy: filter clears and refills it in place, so the
     * caller holds the same filtered contents, and getItemCount reads its size.
     */
    public List<FundEntry> items;
    public LayoutInflater inflater;
    public OnModelListener listener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * Set to this in the constructor, so replies to fetchTransactions arrive at this adapter's
     * onStatus.
     */
    public StatusListener responseListener;
    /**
     * fromDate and toDate go out with every page request; serviceType chooses between the two
     * statement URLs in fetchTransactions.
     */
    public String fromDate, toDate, serviceType;
    /**
     * Filled in the constructor and extended by onStatus with each fetched page; filter rebuilds
     * items only from this list.
     */
    public List<FundEntry> allItems;
    /**
     * Keeps the last lower-cased query so onStatus can apply it again after a page is appended; it
     * starts empty, so a reapply before any search shows every row.
     */
    private String currentQuery = "";

    public FundTransferAdapter(Context context, List<FundEntry> items, OnModelListener listener, String fromDate, String toDate, String serviceType) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceType = serviceType;
        this.session = new SessionManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The starting rows are copied into allItems before anything filters items, because filter
        // clears items and would otherwise lose them.
        allItems = new ArrayList<>();
        allItems.addAll(items);
        // One dialog is built here and reused for every page load; it is not cancelable, so the
        // user cannot dismiss it while a request is pending.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    // Filters the list by the given text
    public void filter(String charText) {
        try {
            // Lower-casing both sides in the default locale makes the match case-insensitive; a
            // null charText throws here and is caught below, leaving items unchanged.
            charText = charText.toLowerCase(Locale.getDefault());
            currentQuery = charText;
            // items is emptied before refilling so it mirrors allItems under the current query. A
            // row is added at most once, because the else-if chain stops at the first of the six
            // fields containing the query; for example, query "50" keeps a row whose due amount is
            // "1500".
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (FundEntry wp : allItems) {
                    if (wp.getMinimumDue().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getCreditType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getTenureMonths().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getInterestRate().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getDueAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getAvailableCredit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh is used because one pass can remove and add rows anywhere in the
            // list.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views and handles its share button; as an inner class it uses the adapter's
     * context and createBitmapFromView.
     */
    public class FundTransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView firstName, userName, balance, debit, mode, transId, credit, info, time;
        public RelativeLayout fileShare;

        public FundTransferViewHolder(View itemView) {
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
            // The drawing cache is enabled once here so onClick can build it on demand before
            // capturing the card.
            fileShare.setDrawingCacheEnabled(true);

            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            try {
                // Only the share view gets this listener, so this is the single click path.
                if (v.getId() == R.id.share) {
                    fileShare.buildDrawingCache();
                    Bitmap bitmap = createBitmapFromView(fileShare);
                    // The cast needs the adapter to have been built with an Activity; any other
                    // Context throws ClassCastException, which the catch records. The file name
                    // begins with the current time in milliseconds, so repeated shares of the same
                    // row get distinct names.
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
     * Renders a view into a new ARGB_8888 bitmap at its laid-out size. The background is painted
     * first, or plain white when there is none, so the image has no transparent areas, and then
     * the view draws itself on top. A view not yet laid out has width or height 0,
     * Bitmap.createBitmap throws, and null is returned.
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
     * The isShowing check skips dismissing a dialog that is already hidden; this pairs with
     * showProgress around each request.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends one page request and returns at once; the reply comes later through responseListener
     * to onStatus, which hides the dialog. With no connection only an alert appears, so no
     * progress dialog is shown and the paging flag is left as it was.
     */
    public final void fetchTransactions(String offset, String rows, String fromDate, String toDate) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the loading dialog at the bottom of the screen, leaving the rows already
                // shown visible while the next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                // All parameters are strings; offset is the number of rows already held in
                // allItems, so the server is asked for the rows after them.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.offsetKey, offset);
                params.put(AppConfig.rowsKey, rows);
                params.put(AppConfig.fromDateKey, fromDate);
                params.put(AppConfig.toDateKey, toDate);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // A serviceType of exactly "dmr" picks the DMR statement URL, and any other value
                // uses the general one. A null serviceType throws and is caught below, so no
                // request is sent.
                if (serviceType.equals("dmr")) {
                    // Remote Request
                    FundListRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.fundReceivedStatementDmrUrl, params);
                } else {
                    // Remote Request
                    FundListRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.fundReceivedStatementUrl, params);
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
    public void onBindViewHolder(@NonNull FundTransferViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Skips row binding when items is empty; the paging check below still runs on every
            // bind.
            if (items.size() > 0) {
                String path = session.getFilesDomain() +
                        session.getKycProfilePicture();
                // The same session profile picture is loaded into the icon of every row.
                Picasso.get().load(path).into(holder.icon);

                // A value such as "1500" is parsed by Double.valueOf and printed as "1500.0" after
                // the rupee symbol, while empty text or the literal "null" leaves the field blank.
                // Text that is not a number throws NumberFormatException, and the outer catch then
                // stops binding the rest of this row.
                if (items.get(position).getAvailableCredit().length() > 0 && !items.get(position).getAvailableCredit().equals("null") && items.get(position).getAvailableCredit() != null) {
                    holder.debit.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getAvailableCredit()).toString());
                } else {
                    holder.debit.setText("");
                }

                holder.mode.setText(items.get(position).getDueAmount());

                // Same handling as the debit field, applied to the credit limit shown in the
                // credit view.
                if (items.get(position).getCreditLimit().length() > 0 && !items.get(position).getCreditLimit().equals("null") && items.get(position).getCreditLimit() != null) {
                    holder.credit.setText(AppConfig.rupeeSymbol + Double.valueOf(items.get(position).getCreditLimit()).toString());
                } else {
                    holder.credit.setText("");
                }

                holder.firstName.setText("Payment By");
                holder.userName.setText(items.get(position).getMinimumDue());
                holder.balance.setText(AppConfig.rupeeSymbol + items.get(position).getCreditType());

                // GONE rather than empty text means an empty tenure takes no space; both branches
                // set visibility because holders are reused for other rows.
                if(items.get(position).getTenureMonths().length() > 0){
                    holder.transId.setVisibility(View.VISIBLE);
                    holder.transId.setText(items.get(position).getTenureMonths());
                }else{
                    holder.transId.setVisibility(View.GONE);
                }

                holder.info.setText(items.get(position).getInterestRate());

                try {
                    // An empty value or the text "null" is shown as is. Otherwise the ISO-style
                    // input is reprinted as day-month-year with a 12-hour clock and an AM/PM
                    // marker, so 14:07:09 shows as 02:07:09 PM. Text that does not parse is shown raw
                    // by the catch.
                    if (items.get(position).getRepaymentStatus().equals("null") || items.get(position).getRepaymentStatus().equals("")) {
                        holder.time.setText(items.get(position).getRepaymentStatus());
                    } else {
                        // Both formatters use the device's default time zone and the input has no
                        // zone, so the clock reading is unchanged and only its layout differs.
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                        final Date dateObj = sdf.parse(items.get(position).getRepaymentStatus());
                        final SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                        holder.time.setText(sfd.format(dateObj));
                    }
                } catch (Exception e) {
                    holder.time.setText(items.get(position).getRepaymentStatus());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Load the next page once the last item is bound
            if ((position == getItemCount() - 1)) {
                // The offset counts every loaded row in allItems, not the filtered items, so a
                // search does not make the server resend rows. With 50 rows loaded and position 49
                // bound, offset is "50".
                String offset = Integer.toString(allItems.size());
                // AppConfig.flagOn is a static flag; onStatus clears it on an "ELSE" reply, and
                // from then on binding the last row sends no further page requests.
                if (AppConfig.flagOn) {
                    // Only a list showing at least 50 rows asks for more, so a first page shorter
                    // than 50, or a search narrowed below 50, never starts a page load.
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
    public FundTransferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false, since RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The isShowing check keeps a second request made while one is in flight from showing the
     * dialog again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Progress is hidden first on every outcome. "FUND" appends ModelStore.fundList
     * and turns paging back on, "ELSE" turns paging off, "ERROR" shows the server's message, and
     * anything else shows a generic server alert.
     */
    @Override
    public void onStatus(String response, String message) {
        try {
            hideProgress();
            if (response.equals("FUND")) {
                // The new page is read from the static ModelStore.fundList, not from the callback
                // arguments.
                if (ModelStore.fundList.size() >= AppConfig.zeroInt) {
                    allItems.addAll(ModelStore.fundList);
                    // Re-running the current query puts only the matching new rows into items, so
                    // the visible list stays consistent with the active search.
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
