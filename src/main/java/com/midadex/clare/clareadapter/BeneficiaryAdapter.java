/*
 * Shows a sticky-header list of saved beneficiaries, and from each row lets the user either delete
 * the beneficiary or open ClareTransferActivity with its details. getView binds each row from the
 * beneficiaries list and tags the delete and transfer buttons with the row position, so the shared
 * onClick handler knows which entry was tapped. A confirmed delete calls deleteBeneficiary, which
 * shows a blocking progress dialog and posts the request through StatusRequester with this adapter
 * as listener. The reply arrives in onStatus, which hides the dialog and, on SUCCESS, notifies the
 * OnResultListener before showing the server message.
 */
package com.midadex.clare.clareadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clareactivity.ClareTransferActivity;
import com.midadex.clare.clareimps.StatusRequester;
import com.midadex.clare.claremodel.ClareBeneficiary;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.StatusListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class BeneficiaryAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, StatusListener {

    /**
     * Logged to Crashlytics ahead of each recorded exception, so crash reports can be traced back
     * to this adapter.
     */
    private static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    private final Context context;
    /**
     * shownItems and allItems are each given the constructor's entries, but getView, getCount and
     * onClick all read beneficiaries instead.
     */
    private List<ClareBeneficiary> shownItems;
    private List<ClareBeneficiary> allItems;
    private List<ClareBeneficiary> beneficiaries;
    private LayoutInflater inflater;
    private int selectedIndex = 0;

    SessionManager session;
    /**
     * Shared by showProgress and hideProgress; it is made non-cancelable in the constructor so it
     * stays up until onStatus dismisses it.
     */
    ProgressDialog progressDialog;

    OnResultListener callback;
    /**
     * Always this adapter, so StatusRequester reports delete results back to onStatus.
     */
    StatusListener listener;


    /**
     * context must be an Activity, because onClick casts it to start the transfer screen; callback
     * is called only after a successful delete.
     */
    public BeneficiaryAdapter(Context context, List<ClareBeneficiary> beneficiaries, OnResultListener callback) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.listener = this;
        this.callback = callback;
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        shownItems = new ArrayList<>();
        shownItems.addAll(beneficiaries);
        allItems = new ArrayList<>();
        allItems.addAll(beneficiaries);
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Every header uses the same list_header layout, and its holder has no fields, so nothing
        // is bound for any position.
        BeneficiaryHeaderHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new BeneficiaryHeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryHeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    // one sticky header per block of 100 rows
    @Override
    public long getHeaderId(int position) {
        // Positions 0 to 99 get header id 0, and position 250 gets id 2 (250 / 100 with integer
        // division).
        return position / 100;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BeneficiaryViewHolder holder;

        // Click listeners are attached only when a row is first inflated; recycled rows keep them,
        // while the button tags are set again on every bind below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clbene, parent, false);
            holder = new BeneficiaryViewHolder();
            holder.accountName = (TextView) convertView.findViewById(R.id.acname);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscCode = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobile = (TextView) convertView.findViewById(R.id.mob);
            holder.bankName = (TextView) convertView.findViewById(R.id.bankname);
            holder.upi = (TextView) convertView.findViewById(R.id.upi);
            holder.activeStatus = (TextView) convertView.findViewById(R.id.active);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.ben_del);
            holder.transferButton = (TextView) convertView.findViewById(R.id.transfer);
            holder.deleteButton.setOnClickListener(this);
            holder.transferButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) convertView.getTag();
        }

        // If binding throws, for example for a position past the end of the list, the exception is
        // logged and the view is returned as it was, which for a recycled row still shows the
        // previous row's text.
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {

                // Model fields carry other data in this row: status holds the bank name, mobile
                // the account number, amount the IFSC code, message the UPI handle and reqId the
                // mobile number. Each line is hidden when its value is empty or null.
                if (!TextUtils.isEmpty(beneficiaries.get(position).getBankName())) {
                    holder.bankName.setVisibility(View.VISIBLE);
                    holder.bankName.setText("Bank Name : " + beneficiaries.get(position).getBankName());
                } else {

                    holder.bankName.setVisibility(View.GONE);

                }

                if (!TextUtils.isEmpty(beneficiaries.get(position).getAccountName())) {
                    holder.accountName.setVisibility(View.VISIBLE);
                    holder.accountName.setText("A/C Name : " + beneficiaries.get(position).getAccountName());
                } else {

                    holder.accountName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(beneficiaries.get(position).getAccountNumber())) {
                    holder.accountNumber.setVisibility(View.VISIBLE);
                    holder.accountNumber.setText("A/C No. : " + beneficiaries.get(position).getAccountNumber());
                } else {

                    holder.accountNumber.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(beneficiaries.get(position).getIfsc())) {
                    holder.ifscCode.setVisibility(View.VISIBLE);
                    holder.ifscCode.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                } else {

                    holder.ifscCode.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(beneficiaries.get(position).getUpiHandle())) {
                    holder.upi.setVisibility(View.VISIBLE);
                    holder.upi.setText("UPI Handle. : " + beneficiaries.get(position).getUpiHandle());
                } else {

                    holder.upi.setVisibility(View.GONE);
                }


                // The active-status line is hidden on every row, whatever the data holds.
                holder.activeStatus.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(beneficiaries.get(position).getMobileNumber())) {
                    holder.mobile.setVisibility(View.VISIBLE);
                    holder.mobile.setText("Mobile No. : " + beneficiaries.get(position).getMobileNumber());
                } else {

                    holder.mobile.setVisibility(View.GONE);
                }


                // The boxed position is read back in onClick, so the one handler can serve the
                // buttons of every row.
                holder.deleteButton.setTag(Integer.valueOf(position));
                holder.transferButton.setTag(Integer.valueOf(position));

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Runs only after the user confirms in the delete dialog; the dialog is shown before sending,
     * and onStatus dismisses it when StatusRequester reports back.
     */
    private void deleteBeneficiary(String beneficiaryId) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // The request carries the session's API token, the beneficiary id and the response
                // format key.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.bidKey2, beneficiaryId);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                StatusRequester requester = StatusRequester.getInstance(context);
                requester.sendRequest(listener, AppConfig.dmtDeleteBeneficiaryUrl, params);


            } else {
                // When offline, no progress dialog has been shown, so nothing needs hiding and no
                // request is sent.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the Integer set in getView; a view without a tag fails on unboxing, and
            // the catch below logs it.
            final int position = (Integer) v.getTag();
            final int id = v.getId();
            if (id == R.id.ben_del) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.are))
                        .setContentText(context.getResources().getString(R.string.del))
                        .setCancelText(context.getResources().getString(R.string.no))
                        .setConfirmText(context.getResources().getString(R.string.yes))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The id is looked up when the user confirms, not when the row was
                                // tapped, so it reflects whatever the list holds at that position
                                // at confirm time.
                                sDialog.dismissWithAnimation();
                                deleteBeneficiary(beneficiaries.get(position).getId());

                            }
                        })
                        .show();
            } else if (id == R.id.transfer) {

                // The transfer screen receives the beneficiary id, account name, account number,
                // IFSC, mobile number and bank name as extras.
                Intent intent = new Intent(context, ClareTransferActivity.class);
                intent.putExtra(AppConfig.bidKey, beneficiaries.get(position).getId());
                intent.putExtra(AppConfig.acNameKey2, beneficiaries.get(position).getAccountName());
                intent.putExtra(AppConfig.acNoKey2, beneficiaries.get(position).getAccountNumber());
                intent.putExtra(AppConfig.ifscKey2, beneficiaries.get(position).getIfsc());
                intent.putExtra(AppConfig.mobKey, beneficiaries.get(position).getMobileNumber());
                intent.putExtra(AppConfig.bankKey2, beneficiaries.get(position).getBankName());
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    @Override
    public void onStatus(String statuscode, String message) {

        try {
            // Hiding comes first so the dialog is cleared even when statuscode is null and the
            // equals calls below throw.
            hideProgress();
            if (statuscode.equals("SUCCESS")) {

                // On success the listener is notified with three nulls before the success dialog
                // appears.
                callback.onResult(null, null, null);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();

            } else if (statuscode.equals("FAILED")) {

                // FAILED, ERROR and any other code all show the same warning dialog with the
                // server's message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();


            } else if (statuscode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();


            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();


            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);


        }


    }


    static class BeneficiaryHeaderHolder {

    }

    /**
     * Holds the row's views, found once at inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    static class BeneficiaryViewHolder {

        TextView  ifscCode,accountNumber,mobile,upi,bankName,accountName,activeStatus;
        ImageView deleteButton;
        TextView transferButton;

    }


    @Override
    public int getCount() {
        // Reads the list passed to the constructor, so the row count follows that list rather than
        // the copies.
        return beneficiaries.size();
    }


    /**
     * The isShowing checks let showProgress and hideProgress be called repeatedly without showing
     * or dismissing the dialog twice.
     */
    private void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
