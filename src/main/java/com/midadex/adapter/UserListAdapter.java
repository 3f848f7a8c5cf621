/*
 * Shows UserAccount rows in a RecyclerView with username, name, balance and, when the session
 * enables it, a separate DMR balance. Tapping a row's forgot area checks the username length, asks
 * for confirmation and posts a forgot request through SendRequester, whose reply comes back to
 * onStatus on this same adapter. onStatus also takes pages of users from ModelStore.userList,
 * appends them to items and allItems, and sets AppConfig.flagOn to say whether another page may
 * follow. filter rebuilds items in place from allItems, and the add/reverse view opens
 * CreditAndDebitActivity for the row's username.
 */
package com.midadex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.activity.CreditAndDebitActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnModelListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.UserAccount;
import com.midadex.requestmanager.SendRequester;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> implements StatusListener {


    public static final String TAG = "o";
    public List<UserAccount> items;
    public final Context context;
    /**
     * Not cancelable, so the user cannot close it while a forgot request is pending;
     * sendForgotRequest shows it and onStatus dismisses it first for every reply.
     */
    public ProgressDialog progressDialog;
    public int selectedIndex = 0;
    public LayoutInflater inflater;

    /**
     * Set to this in the constructor and handed to SendRequester, so network replies arrive in
     * onStatus below.
     */
    public StatusListener responseListener;
    public SessionManager session;
    /**
     * Source list for filter; in this class it only grows, through the pages onStatus appends,
     * while items is rebuilt from it.
     */
    public List<UserAccount> allItems;
    public List<UserAccount> backupItems;

    /**
     * items is the caller's list itself, while allItems and backupItems are copies taken now.
     * filter searches the rows present at construction and those of pages loaded later.
     */
    public UserListAdapter(Context context, List<UserAccount> itemList, OnModelListener modelListener) {
        this.context = context;
        this.items = itemList;
        this.responseListener = this;
        session = new SessionManager(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<UserAccount>();
        allItems.addAll(itemList);
        backupItems = new ArrayList<UserAccount>();
        backupItems.addAll(itemList);
    }

    public void filter(String charText) {
        try {
            // Lower-casing runs before items is cleared, so a null query throws here and leaves
            // the visible list untouched. Both sides of each match use the default locale.
            charText = charText.toLowerCase(Locale.getDefault());
            // items is the caller's own list, so clearing and refilling it here changes what the
            // caller holds as well.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                // Fields are tried in the order username, balance, name, and the else-if chain
                // adds a row at most once. Query "ab" against username "ab12" and name "Tab" adds
                // that row once, from the username test. A null field throws mid-loop, leaving
                // items partly rebuilt and skipping the notify below.
                for (UserAccount s : allItems) {
                    if (s.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(s);
                    } else if (s.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(s);
                    } else if (s.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(s);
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

    public final void dismissProgress() {
        // Both progress helpers check isShowing first, so a repeated show or dismiss call has no
        // effect.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onBindViewHolder(UserListAdapter.UserViewHolder holder, int position) {

        try {
            if (items.size() > 0 && items != null) {

                holder.usernameView.setText(items.get(position).getUsername());
                holder.nameView.setText(items.get(position).getName());
                holder.balanceView.setText(items.get(position).getBalance());
                // The flag is compared as the string "true". Both branches set visibility because
                // holders are recycled, so a reused row never keeps the previous row's state.
                if (session.getSeparateDmrBalance().equals("true")) {
                    holder.dmrBalanceView.setVisibility(View.VISIBLE);
                    holder.dmrBalanceView.setText(items.get(position).getDmrBalance());
                } else {
                    holder.dmrBalanceView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public UserListAdapter.UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_user, viewGroup, false);

        return new UserViewHolder(view);
    }


    /**
     * Non-static so it can reach the adapter's items, context and session through the static
     * accessors further down.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView usernameView;
        public TextView nameView;
        public TextView balanceView;
        public TextView dmrBalanceView;
        public TextView addReverseView;
        public LinearLayout forgotLayout;


        public UserViewHolder(View itemView) {
            super(itemView);
            usernameView = (TextView) itemView.findViewById(R.id.list_username);
            nameView = (TextView) itemView.findViewById(R.id.list_name);
            balanceView = (TextView) itemView.findViewById(R.id.list_balance);
            dmrBalanceView = (TextView) itemView.findViewById(R.id.list_dmrbalance);
            addReverseView = (TextView) itemView.findViewById(R.id.list_add_reverse);

            // This visibility is decided once, when the holder is built; a later change to the
            // session flag affects only holders created afterwards.
            if (getSession(UserListAdapter.this).getAddFlag().equals("false")) {
                addReverseView.setVisibility(View.GONE);

            }
            forgotLayout = (LinearLayout) itemView.findViewById(R.id.liner_forgot);
            // Both views route to onClick below, which picks the action by the clicked view's id.
            itemView.findViewById(R.id.list_add_reverse).setOnClickListener(this);
            itemView.findViewById(R.id.liner_forgot).setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {


                    case R.id.liner_forgot:

                        // getAdapterPosition returns -1 while a row is being removed or rebound;
                        // get(-1) then throws and the click is dropped in the catch.
                        final String token = ((UserAccount) getItems(UserListAdapter.this).get(getAdapterPosition())).getUsername();
                        // When the session's username flag is "false", any non-empty username
                        // passes; otherwise, including a null flag, ten or more characters are
                        // required. For example "ab12", with 4 characters, reaches the confirm
                        // dialog in the first case but shows "User Name Not Valid!" in the second.
                        if (getSession(UserListAdapter.this).getIsUsername()!=null && getSession(UserListAdapter.this).getIsUsername().equals("false")) {
                            if (token.length() >= 1) {
                                new SweetAlertDialog(getContext(UserListAdapter.this), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.are))
                                        .setContentText(getContext(UserListAdapter.this).getResources().getString(R.string.forgot_send))
                                        .setCancelText(getContext(UserListAdapter.this).getResources().getString(R.string.no))
                                        .setConfirmText(getContext(UserListAdapter.this).getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // Only the confirm button sends the request; the
                                                // cancel button just closes the dialog.
                                                requestForgotAccess(UserListAdapter.this,token);
                                            }
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(getContext(UserListAdapter.this), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!")
                                        .show();

                            }

                        } else{
                            if (token.length() >= 10) {
                                new SweetAlertDialog(getContext(UserListAdapter.this), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.are))
                                        .setContentText(getContext(UserListAdapter.this).getResources().getString(R.string.forgot_send))
                                        .setCancelText(getContext(UserListAdapter.this).getResources().getString(R.string.no))
                                        .setConfirmText(getContext(UserListAdapter.this).getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                requestForgotAccess(UserListAdapter.this,token);
                                            }
                                        })
                                        .show();
                            } else {
                                new SweetAlertDialog(getContext(UserListAdapter.this), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!")
                                        .show();

                            }

                        }

                        break;
                    case R.id.list_add_reverse:
                        Intent intent = new Intent(getContext(UserListAdapter.this), CreditAndDebitActivity.class);
                        // The row's username travels under USERNAME_KEY, and the context must be
                        // an Activity for the casts that start the screen.
                        intent.putExtra(AppConfig.USERNAME_KEY, ((UserAccount) getItems(UserListAdapter.this).get(getAdapterPosition())).getUsername());
                        ((Activity) getContext(UserListAdapter.this)).startActivity(intent);
                        ((Activity) getContext(UserListAdapter.this)).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }


        }


    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    // Accessors used by the view holder
    public static List getItems(UserListAdapter adapter) {
        return adapter.items;
    }

    public static void requestForgotAccess(UserListAdapter adapter,String token) {
        adapter.sendForgotRequest(token);
    }

    public static Context getContext(UserListAdapter adapter) {
        return adapter.context;
    }

    public static SessionManager getSession(UserListAdapter adapter) {
        return adapter.session;
    }

    public final void sendForgotRequest(String token) {
        try {
            // Offline, only a warning dialog appears and nothing is sent.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // Shown before the request so it is already up while waiting; onStatus closes it
                // when any reply arrives.
                showProgress();
                Map<String, String> param = new HashMap<String, String>();
                // The username goes under the uid key with the format key set to JSON, and the
                // reply reaches onStatus through responseListener.
                param.put(AppConfig.uidKey, token);
                param.put(AppConfig.formatKey, AppConfig.jsonKey);
                SendRequester.getInstance(context).send(responseListener, AppConfig.forgotUrl, param);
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

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onStatus(String statusCode, String statusMessage) {
        try {
            // Runs before any branch, so the dialog closes for every status code, known or not; a
            // null statusCode throws and is reported below.
            dismissProgress();
            if (statusCode.equals("USER")) {
                // A page smaller than AppConfig.minListSize is ignored entirely: no rows are
                // added, no refresh happens and flagOn keeps its previous value.
                if (ModelStore.userList.size() >= AppConfig.minListSize) {
                    // Added to items and to allItems, so a later filter call keeps these rows.
                    items.addAll(ModelStore.userList);
                    allItems.addAll(ModelStore.userList);
                    // Only a full page sets flagOn, marking that another page may exist. With a
                    // page size of 20, a reply of 20 rows keeps paging on, while one of 7 turns it
                    // off.
                    if (ModelStore.userList.size() == AppConfig.pageRecordCount) {
                        AppConfig.flagOn = true;
                    } else {
                        AppConfig.flagOn = false;
                    }
                    notifyDataSetChanged();
                }
            } else if (statusCode.equals("ELSE")) {
                // Stops paging without touching the rows already shown.
                AppConfig.flagOn = false;
            } else if (statusCode.equals("SEND")) {
                // SEND, FAILED and ERROR show the server's message in success, error and warning
                // dialogs; any other code shows the generic server text instead.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(statusMessage)
                        .show();


            } else if (statusCode.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(statusMessage)
                        .show();


            } else if (statusCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(statusMessage)
                        .show();

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }


}
