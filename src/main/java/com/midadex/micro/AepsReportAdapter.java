/*
 * Shows AEPS transaction records in a sticky-header list, with a search filter and a status
 * callback that appends newly fetched rows. The adapter is its own StatusListener. When onStatus
 * gets "A101" it reads the records left in ModelStore.microRecords and appends them to both the
 * shown list and the search snapshot, then redraws. filter rebuilds the shown list from that
 * snapshot, and getCount and getView read only the shown list, so both follow filtering and
 * appends. Every other code except "ELSE" becomes a warning dialog carrying the message.
 */
package com.midadex.micro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.StatusListener;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows come from the transactions list of AepsTransaction objects, which getCount and getView read
 * directly, rather than from String items of the base adapter.
 */
public class AepsReportAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, StatusListener {
    public static final String TAG = AepsReportAdapter.class.getSimpleName();
    public final Context context;
    /**
     * transactions is the caller's own list, cleared and refilled in place by filter, so the
     * caller's reference sees the filtered rows too. allTransactions is the full set that filter
     * searches. initialTransactions keeps the rows given at construction.
     */
    public List<AepsTransaction> transactions, allTransactions, initialTransactions;
    /**
     * Points at this adapter, whose onStatus handles fetch results.
     */
    public StatusListener listener;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public String startDate, endDate;

    public AepsReportAdapter(Context context, List<AepsTransaction> transactions, String startDate, String endDate) {
        super();
        this.context = context;
        this.transactions = transactions;
        this.listener = this;
        this.startDate = startDate;
        this.endDate = endDate;
        this.session = new SessionManager(context);
        // Not cancelable, so once shown it stays up until hideProgress dismisses it; onStatus
        // calls hideProgress first.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // filter searches this snapshot, and rows appended later by onStatus are added to it as
        // well
        allTransactions = new ArrayList<>();
        allTransactions.addAll(transactions);
        initialTransactions = new ArrayList<>();
        initialTransactions.addAll(transactions);
    }

    /**
     * Matching is a case-insensitive substring test on first name, then outlet name, then amount.
     * The else-if chain stops at the first hit, so a record is added once even when several fields
     * match. An empty filter restores every row from allTransactions.
     */
    public void filter(String filter) {
        try {
            filter = filter.toLowerCase(Locale.getDefault());
            // The list is emptied first and rebuilt from allTransactions, so rows hidden by one
            // search come back on the next.
            transactions.clear();
            if (filter.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                for (AepsTransaction record : allTransactions) {
                    if (record.getFirstName().toLowerCase(Locale.getDefault()).contains(filter)) {
                        transactions.add(record);
                    } else if (record.getOutletName().toLowerCase(Locale.getDefault()).contains(filter)) {
                        transactions.add(record);
                    } else if (record.getAmount().toLowerCase(Locale.getDefault()).contains(filter)) {
                        transactions.add(record);
                    }
                }
            }
            // Tells the list to re-read getCount and getView after the in-place rebuild.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when the dialog is not showing, so onStatus can call it on every result.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();

        }
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder itemHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_aeps_report, parent, false);
            itemHolder = new ItemHolder();
            itemHolder.timeView = view.findViewById(R.id.time);
            itemHolder.statusView = view.findViewById(R.id.status);
            itemHolder.rrnView = view.findViewById(R.id.rrn);
            itemHolder.amountView = view.findViewById(R.id.amount);
            itemHolder.typeView = view.findViewById(R.id.type);
            itemHolder.mobileView = view.findViewById(R.id.mob);
            itemHolder.bankView = view.findViewById(R.id.bank);
            itemHolder.aadhaarView = view.findViewById(R.id.aadhaar_no);
            itemHolder.descriptionView = view.findViewById(R.id.desc);
            itemHolder.printView = view.findViewById(R.id.print);
            itemHolder.printView.setOnClickListener(this);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        try {
            // Skips binding when the shown list is empty, for example after a filter matched
            // nothing; the view is then returned as inflated or as last bound.
            if (transactions.size() > 0) {
                itemHolder.statusView.setText(transactions.get(position).getStatus());
                // Status text picks the color: success green, pending blue, failed red, anything
                // else black. The color is set on every bind because recycled views keep the last
                // one.
                if (transactions.get(position).getStatus().equals(AppConfig.successStatus)) {
                    itemHolder.statusView.setTextColor(Color.parseColor(AppConfig.colorGreen));
                } else if (transactions.get(position).getStatus().equals(AppConfig.pendingStatus)) {
                    itemHolder.statusView.setTextColor(Color.parseColor(AppConfig.colorBlue));
                } else if (transactions.get(position).getStatus().equals(AppConfig.failedStatus)) {
                    itemHolder.statusView.setTextColor(Color.parseColor(AppConfig.colorRed));
                } else {
                    itemHolder.statusView.setTextColor(Color.BLACK);
                }
                // Each field shows only its label when the value is empty or the text "null";
                // org.json's getString turns a JSON null into "null", so that text can arrive from
                // TransactionFetcher. For example, a null pgrefno gives "RRN: ", and pgrefno 1234
                // gives "RRN: 1234".
                if (transactions.get(position).getPgRefNo().equals("null") || transactions.get(position).getPgRefNo().equals("")) {
                    itemHolder.rrnView.setText("RRN: ");
                } else {
                    itemHolder.rrnView.setText("RRN: " + transactions.get(position).getPgRefNo());
                }
                if (transactions.get(position).getAmount().equals("null") || transactions.get(position).getAmount().equals("")) {
                    itemHolder.amountView.setText("Amount: ");
                } else {
                    itemHolder.amountView.setText("Amount: " + transactions.get(position).getAmount());
                }
                if (transactions.get(position).getType().equals("null") || transactions.get(position).getType().equals("")) {
                    itemHolder.typeView.setText("Type: ");
                } else {
                    itemHolder.typeView.setText("Type: " + transactions.get(position).getType());
                }
                if (transactions.get(position).getMobile().equals("null") || transactions.get(position).getMobile().equals("")) {
                    itemHolder.mobileView.setText("Mobile: ");
                } else {
                    itemHolder.mobileView.setText("Mobile: " + transactions.get(position).getMobile());
                }
                if (transactions.get(position).getBank().equals("null") || transactions.get(position).getBank().equals("")) {
                    itemHolder.bankView.setText("Bank: ");
                } else {
                    itemHolder.bankView.setText("Bank: " + transactions.get(position).getBank());
                }
                if (transactions.get(position).getAadhaarCard().equals("null") || transactions.get(position).getAadhaarCard().equals("")) {
                    itemHolder.aadhaarView.setText("Customer Aadhaar: ");
                } else {
                    itemHolder.aadhaarView.setText("Customer Aadhaar: " + transactions.get(position).getAadhaarCard());
                }
                if (transactions.get(position).getOutletName().equals("null") || transactions.get(position).getOutletName().equals("")) {
                    itemHolder.descriptionView.setText("Description: ");
                } else {
                    // The Description line shows the outlet name, the same field that filter
                    // searches.
                    itemHolder.descriptionView.setText("Description: " + transactions.get(position).getOutletName());
                }
                try {
                    // The timestamp is read as yyyy-MM-dd'T'HH:mm:ss and shown in 24-hour form,
                    // e.g. a time of 14:05:09 is shown as 14:05:09; a parse
                    // failure is caught and leaves the earlier text in place
                    if (!transactions.get(position).getTransactionDate().equals("null")) {
                        // The output differs from the input only in that the T separator becomes a
                        // space.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transactions.get(position).getTransactionDate());
                        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                        itemHolder.timeView.setText(dateStr);
                    } else {
                        // The literal "null" text is shown unchanged instead of being parsed.
                        itemHolder.timeView.setText(transactions.get(position).getTransactionDate());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                // The row position is stored on the print view so onClick can read it back with an
                // int cast, which needs an Integer tag.
                itemHolder.printView.setTag(Integer.valueOf(position));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void onClick(View v) {
        try {

            // The clicked position and view id are read, but no action follows
            int position = (int) v.getTag();
            v.getId();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    // Every 100 rows share one header
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give id 0, positions 100 to 199 give id 1, and so
        // on.
        return position / 100;
    }

    @Override
    public void onStatus(String statusCode, String message) {
        try {

            hideProgress();
            if (statusCode.equals("A101")) {
                if (ModelStore.microRecords.size() >= AppConfig.zeroInt) {
                    // Appends rather than replaces, so each A101 batch follows the rows already
                    // shown. Adding to allTransactions too lets later filter calls find the new
                    // rows. ModelStore.microRecords must be assigned before onStatus is called, as
                    // TransactionFetcher does.
                    transactions.addAll(ModelStore.microRecords);
                    allTransactions.addAll(ModelStore.microRecords);
                    // AppConfig.flagOn is set true after a batch and false on "ELSE"; this class
                    // only writes it.
                    AppConfig.flagOn = true;
                    notifyDataSetChanged();
                }
            } else if (statusCode.equals("ELSE")) {
                AppConfig.flagOn = false;

            } else {
                if (statusCode.equals("ERROR")) {
                    // "ERROR" and every other code, A102 included, show the same amber warning
                    // dialog with the passed message. Both button listeners are empty, so a button
                    // press takes no further action here.
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                            .setTitle(context.getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(context.getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {

                                }
                            })
                            .setNegativeListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {

                                }
                            })
                            .show();
                } else {
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                            .setTitle(context.getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(context.getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {

                                }
                            })
                            .setNegativeListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {

                                }
                            })
                            .show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Counts the shown list, so the size follows filter and the appends in onStatus.
        return transactions.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class HeaderHolder {
        public HeaderHolder() {
        }
    }

    /**
     * Caches one row's views so getView does not search the layout on every bind. printView is the
     * view that carries the position tag and the click listener.
     */
    public static class ItemHolder {
        public TextView timeView, statusView, rrnView, amountView, typeView, mobileView, bankView, aadhaarView, descriptionView;
        public TextView printView;

        public ItemHolder() {

        }

    }

}
