/*
 * Shows a list of beneficiaries as rows under sticky headers, filters them by a typed query, and
 * handles the transfer and delete taps on each row. Rows are drawn from a working list that
 * filterBeneficiaries rebuilds from a snapshot copied in the constructor. A transfer tap opens
 * TransferActivity with the record's details. A delete tap asks for confirmation, then posts a
 * request whose reply, like the reply to the credential fetch, comes back to this object's
 * onStatus. onStatus hides the progress dialog, notifies the two session callbacks and, on an
 * error tag, sends one re-fetch that refetchPending keeps from repeating.
 */
package com.midadex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.ekodmr.eko.AddBeneMain;
import com.midadex.ekodmr.eko.TransferActivity;
import com.midadex.ekodmr.ekomodel.BeneficiaryModel;
import com.midadex.ekodmr.ekorequestmanager.DeleteRequestManager;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends an ArrayAdapter of String but keeps its own BeneficiaryModel lists, so getCount and
 * getView read those lists rather than the superclass's items.
 */
public class BeneficiaryAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, StatusListener {

    private static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The list the rows show. It is the same list object the caller passed in, so filtering clears
     * and refills the caller's list too.
     */
    private List<BeneficiaryModel> beneficiaries;
    /**
     * allBeneficiaries holds copies of the entries taken at construction and is the source every
     * filter pass reads. backupBeneficiaries is a second copy taken at the same time.
     */
    private List<BeneficiaryModel> allBeneficiaries, backupBeneficiaries;
    /**
     * Set to this adapter, so replies from both request managers arrive in onStatus.
     */
    private StatusListener responseListener;
    private SessionManager session;
    private OnSessionResultListener primaryCallback, secondaryCallback;
    private int selectedIndex = 0;
    /**
     * True only while a re-fetch started by an error reply is awaiting its own reply. onStatus
     * reads it and then clears it.
     */
    private boolean refetchPending = false;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;

    /**
     * Constructor
     */
    public BeneficiaryAdapter(Context context, List<BeneficiaryModel> beneficiaries, OnSessionResultListener primaryCallback, OnSessionResultListener secondaryCallback) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        // Network replies are routed back through this object's onStatus.
        this.responseListener = this;
        session = new SessionManager(context);
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allBeneficiaries = new ArrayList<>();
        // Copying rather than sharing matters, because filterBeneficiaries clears the shown list
        // and needs an untouched source to refill it from.
        this.allBeneficiaries.addAll(this.beneficiaries);
        this.backupBeneficiaries = new ArrayList<>();
        this.backupBeneficiaries.addAll(this.beneficiaries);
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division puts each block of 100 rows under one header: positions 0 to 99 get
        // header 0, 100 to 199 get header 1, and so on.
        return position / 100;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout is inflated only when no recycled view is given. Nothing inside it is
        // set per position, so every header shows the layout as inflated.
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


    /**
     * Filters the list by bank, account number, name, mobile number or IFSC code
     */
    public void filterBeneficiaries(String charText) {
        try {
            // Lowercasing with the default locale on both the query and each field makes the match
            // case-insensitive. For example, "SBI" becomes "sbi" and matches a bank named "SBI
            // Main".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first means each pass starts from empty. The rows then reflect only the
            // current query, not the query before it.
            beneficiaries.clear();
            // An empty query restores every entry from the construction-time snapshot.
            if (charText.length() == 0) {
                beneficiaries.addAll(allBeneficiaries);
            } else {
                for (BeneficiaryModel beneficiaryModel : allBeneficiaries) {
                    // The else-if chain stops at the first field that contains the query. A model
                    // whose bank and IFSC both match is therefore added only once.
                    if (beneficiaryModel.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiaryModel);
                    } else if (beneficiaryModel.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiaryModel);
                    } else if (beneficiaryModel.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiaryModel);
                    }  else if (beneficiaryModel.getMobile().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiaryModel);
                    } else if (beneficiaryModel.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiaryModel);
                    }
                }
            }
            // Runs only after the list has been rebuilt. If a field getter throws partway through,
            // control jumps to the catch and the view is not told of the partial list.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeneficiaryHolder holder;
        // Child views are found and click listeners attached only when a row is first inflated.
        // Recycled rows reuse the holder stored in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_benef, parent, false);

            holder = new BeneficiaryHolder();
            holder.bankName = (TextView) convertView.findViewById(R.id.bank);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.accountnumber);
            holder.ifscCode = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobileNumber = (TextView) convertView.findViewById(R.id.mobile_number);
            holder.transferButton = (TextView) convertView.findViewById(R.id.trans);
            holder.validateButton = (TextView) convertView.findViewById(R.id.validates);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.del);

            // All three buttons share this adapter as their listener. onClick tells them apart by
            // view id and finds the row through the tag set below.
            holder.transferButton.setOnClickListener(this);
            holder.validateButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryHolder) convertView.getTag();
        }

        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                holder.bankName.setText("Bank : " + beneficiaries.get(position).getBank());
                holder.nickname.setText("Name : " + beneficiaries.get(position).getName());
                holder.accountNumber.setText("A/C Number : " + beneficiaries.get(position).getAccountNumber());
                holder.ifscCode.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                holder.mobileNumber.setText("Mobile No. : " + beneficiaries.get(position).getMobile());
                // Position tags are reset on every bind, because a recycled row may now stand for
                // a different position. onClick casts this tag back to int.
                holder.transferButton.setTag(position);
                holder.validateButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }

    /**
     * Shows the progress dialog
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides the progress dialog
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a request with the stored credentials
     */
    private void fetchBeneficiaryList() {
        try {
            // With no connection, no request is sent and a warning dialog appears instead. The
            // progress dialog is not shown here in either case.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(AppConfig.uidKey, session.getUserName());
                headers.put(AppConfig.passwordKey, session.getUserPassword());
                headers.put(AppConfig.ipKey, session.getDeviceId());
                headers.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Sends the session's user name, password and device id both as headers and as
                // arguments to the login endpoint. The reply arrives in onStatus.
                ApiManager.getInstance(context).sendRequest(responseListener,session.getUserName(),session.getUserPassword(),true, AppConfig.loginUrl, headers);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            // The tag is the row position stored by getView. A view without a tag fails this
            // unboxing cast, and the exception is caught and logged below.
            final int position = (int) view.getTag();
            int id = view.getId();
            if (id == R.id.trans) {
                Intent intent = new Intent(context, TransferActivity.class);
                // The intent extras are read from ModelStore.ekoBRecords at the row position, not
                // from this adapter's filtered list.
                intent.putExtra(AppConfig.EXTRA_BENEFICIARY_ID, ModelStore.ekoBRecords.get(position).getRecipientId());
                intent.putExtra(AppConfig.bankKey2, ModelStore.ekoBRecords.get(position).getBank());
                intent.putExtra(AppConfig.acNameKey2, ModelStore.ekoBRecords.get(position).getName());
                intent.putExtra(AppConfig.acNoKey2, ModelStore.ekoBRecords.get(position).getAccountNumber());
                intent.putExtra(AppConfig.ifscKey2, ModelStore.ekoBRecords.get(position).getIfsc());
                intent.putExtra(AppConfig.EXTRA_TRANSACTION_REF, ModelStore.ekoBRecords.get(position).getImpsScheduled());
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (id == R.id.del) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.are))
                        .setContentText(context.getResources().getString(R.string.del))
                        .setCancelText(context.getResources().getString(R.string.no))
                        .setConfirmText(context.getResources().getString(R.string.yes))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The position is looked up in the shown list only when the user
                                // confirms, so the recipient id is read from that list as it
                                // stands at that moment.
                                deleteBeneficiary(beneficiaries.get(position).getRecipientId());
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String tag, String message) {
        try {
            // Every reply, whatever its tag, first dismisses any progress dialog left open by
            // deleteBeneficiary.
            hideProgress();
            // The flag is copied and then cleared so that only the reply to the re-fetch sees it
            // as true. A null tag would throw in the switch and be logged by the catch.
            boolean afterRefetch = refetchPending;
            refetchPending = false;
            switch (tag) {
                case "SUCCESS":
                    if (primaryCallback != null) {
                        // Both callbacks receive the same session and fixed arguments; each is
                        // skipped when null.
                        primaryCallback.onSessionResult(session, null, "1", "2");
                    }
                    if (secondaryCallback != null) {
                        secondaryCallback.onSessionResult(session, null, "1", "2");
                    }
                    break;

                case "DEL":
                    // A delete success shows the server's message. Confirming restarts AddBeneMain
                    // with CLEAR_TOP and then finishes the current activity, so the list is
                    // rebuilt from scratch rather than edited in place.
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(context.getResources().getString(R.string.success))
                            .setContentText(message)
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    Intent intent = new Intent(context, AddBeneMain.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                    ((Activity) context).finish();
                                }
                            })
                            .show();
                    break;

                case "ERROR":
                    // On error, a new request is sent before the alert and the callbacks run, unless
                    // this reply answers such a request. Its reply arrives later through this same method.
                    if (!afterRefetch) {
                        // The flag is set before the fetch so that the fetch's reply finds it
                        // true. Trace: a first ERROR reads false, sets true and fetches; if that
                        // reply is also ERROR, it reads true, resets to false and sends nothing
                        // more.
                        refetchPending = true;
                        fetchBeneficiaryList();
                    }
                    // The alert and callbacks run for this reply at once, without waiting for the
                    // re-fetch to return.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    if (primaryCallback != null) {
                        primaryCallback.onSessionResult(session, null, "1", "2");
                    }
                    if (secondaryCallback != null) {
                        secondaryCallback.onSessionResult(session, null, "1", "2");
                    }
                    break;

                default:
                    // Any tag other than SUCCESS, DEL or ERROR is shown as a warning with the
                    // server's message, followed by the same two callbacks.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    if (primaryCallback != null) {
                        primaryCallback.onSessionResult(session, null, "1", "2");
                    }
                    if (secondaryCallback != null) {
                        secondaryCallback.onSessionResult(session, null, "1", "2");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getCount() {
        // The count follows the filtered list, so after a filter pass getView is only asked for
        // positions that exist in it.
        return beneficiaries.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void deleteBeneficiary(String recipId) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                // The progress dialog is shown only once the device is online. onStatus dismisses
                // it when the delete reply arrives.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> headers = new HashMap<>();
                // The delete request identifies the caller by the session's API token and customer
                // id, and the target by the recipient id from the confirmed row.
                headers.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                headers.put(AppConfig.custIdKey, session.getCustomerIdValue());
                headers.put(AppConfig.recipientIdKey, recipId);
                headers.put(AppConfig.formatKey, AppConfig.jsonKey);
                DeleteRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ekoDeleteRecipientUrl, headers);
            } else {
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

    /**
     * An empty holder, kept only so getHeaderView can store and retrieve a tag on recycled header
     * views.
     */
    static class HeaderHolder {
    }

    /*
    ViewHolder Class
     */
    static class BeneficiaryHolder {
        /**
         * Filled once per inflated row in getView. The three button fields also carry the row
         * position as their tag.
         */
        TextView bankName, nickname, accountNumber, ifscCode, mobileNumber, transferButton, validateButton, deleteButton;
    }
}
