/*
 * Fetches the recharge commission table from the server and shows it as an animated two-level
 * list, with one group per record and one child per provider, where a child with slabs gets a
 * drop-down of ranges. onCreate sets up the toolbar and progress dialog, then calls
 * loadCommissions, which posts the API token and sends the answer back to onStatus. A "COMM"
 * status runs setupList. setupList has buildGroups turn the shared static ModelStore.iRecords into
 * GroupItem and ChildItem objects and hands them to ExpandableSocialAdapter. The adapter binds
 * them to recycled rows through view holders.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.model.CommissionSlab;
import com.midadex.model.ProviderCommission;
import com.midadex.requestmanager.CommissionRequestManager;
import com.midadex.utils.ModelStore;
import com.midadex.view.AnimatedExpandableListView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableSocialListViewActivity extends AppCompatActivity implements StatusListener {

    private static final String TAG = "ExpandableSocialListViewActivity";
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private SessionManager appSession;
    private Context context;
    private StatusListener listener;
    /**
     * Running bounds of the current record's child positions. They are fields, not locals, so each
     * pass of buildGroups can carry them from one record to the next. Record 0 resets them, so
     * every new build starts again from zero.
     */
    private int groupEnd = 0;
    private int groupStart = 0;
    /**
     * Running bounds of the current item's slab rows. They carry over between items in the same
     * way and reset only when an item at index 0 has slabs.
     */
    private int slabEnd = 0;
    private int slabStart = 0;

    /**
     * A new adapter is created each time setupList runs, so a repeated "COMM" status replaces the
     * list rather than appending to it.
     */
    private ExpandableSocialListViewActivity.ExpandableSocialAdapter adapter;
    private AnimatedExpandableListView expandableListView;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Starts the commission fetch. The answer arrives later through onStatus, because this
     * activity is passed as the listener.
     */
    private void loadCommissions() {
        try {

            // When offline, only a warning is shown. No request is sent and the progress dialog is
            // never opened, so nothing is left to dismiss.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // The message is set before showing so the dialog never appears with stale text.
                // showProgress ignores the call if the dialog is already visible.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                // Post params to be sent to the server
                HashMap<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // Posts the token and format pair to commissionUrl. The progress dialog stays up
                // until onStatus calls hideProgress.
                CommissionRequestManager.getInstance(this.getApplicationContext()).request(listener, AppConfig.commissionUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Appends one GroupItem per commission record to the given list and returns that same list. It
     * reads ModelStore.iRecords directly, so the records must be present when it runs.
     */
    private List<GroupItem> buildGroups(List<GroupItem> groupItems) {

        try {

            // With no records the loop is skipped and the caller's list comes back unchanged,
            // which gives an empty expandable list.
            if (ModelStore.iRecords.size() > 0 && ModelStore.iRecords != null) {

                for (int i = 0; i < ModelStore.iRecords.size(); i++) {

                    // Child positions are cumulative across records. Item counts 3 and 2 give
                    // record 0 positions 0..2 and record 1 positions 3..4, while each record
                    // reads its own item list from index 0.
                    if (i == 0) {
                        groupStart = 0;
                        groupEnd = ModelStore.iRecords.get(i).getItemCount();
                    } else {
                        groupStart = groupEnd;
                        groupEnd = groupEnd + ModelStore.iRecords.get(i).getItemCount();
                    }

                    // gi.size stores the record's getIcon() value. Group rows take their image
                    // from the record name instead, through iconForService.
                    GroupItem gi = new GroupItem();
                    gi.name = ModelStore.iRecords.get(i).getName();
                    gi.size = ModelStore.iRecords.get(i).getIcon();
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, "Commission " + " :: " + ModelStore.iRecords.get(i).getName());
                    }
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, "size " + " :: " + ModelStore.iRecords.get(i).getIcon());
                    }
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, "old " + " :: " + groupStart);
                    }
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, "new " + " :: " + groupEnd);
                    }

                    // groupEnd - groupStart equals this record's getItemCount, so the loop visits
                    // each of its items from index 0. For counts 3 then 2, the second record loops
                    // j = 0..1.
                    for (int j = 0; j < groupEnd - groupStart; j++) {
                        ChildItem ci = new ChildItem();
                        ci.name = ModelStore.iRecords.get(i).getItems().get(j).getProviderName();
                        // isPercent selects a percent prefix, otherwise the rupee sign; a commission of
                        // 2.5 shows " % 2.5".
                        if (ModelStore.iRecords.get(i).getItems().get(j).isPercent()) {
                            ci.percent = " % " + ModelStore.iRecords.get(i).getItems().get(j).getCommission();
                        } else {
                            ci.percent = " \u20B9 " + ModelStore.iRecords.get(i).getItems().get(j).getCommission();
                        }
                        // Only slab items get a fresh list here. Non-slab children keep the empty
                        // list from the ChildItem constructor, and the adapter hides their spinner
                        // because of it.
                        if (ModelStore.iRecords.get(i).getItems().get(j).isSlab()) {
                            ci.slabs = new ArrayList<>();
                            // Slab ranges run on the same way. They restart only when j is 0;
                            // otherwise they begin where the previous multiline item ended. Max
                            // lengths 2 and 3 give option ranges 0..1 and 2..4, while each item
                            // reads its own options from index 0.
                            if (j == 0) {
                                slabStart = 0;
                                slabEnd = 0 + ModelStore.iRecords.get(i).getItems().get(j).getSlabCount();
                            } else {
                                slabStart = slabEnd;
                                slabEnd = slabEnd + ModelStore.iRecords.get(i).getItems().get(j).getSlabCount();
                            }
                            // A "slab" label goes first, so the spinner's closed state shows a
                            // heading. An item with 3 slabs ends up with 4 entries: "slab" plus
                            // three range rows.
                            ci.slabs.add(0, "slab");
                            int slb = 1;
                            // slabEnd - slabStart equals getSlabCount for this item, so k walks
                            // its slabs from 0.
                            for (int k = 0; k < slabEnd - slabStart; k++) {
                                String percent;
                                if (ModelStore.iRecords.get(i).getItems().get(j).getSlabs().get(k).isPercent()) {
                                    percent = " % ";
                                } else {
                                    percent = " \u20B9 ";
                                }
                                // Each row reads "<min> to <max> =
                                // <prefix><commission>", for example "1 to 500 =  % 2".
                                // isPercent picks percent, otherwise rupee.
                                String slab = ModelStore.iRecords.get(i).getItems().get(j).getSlabs().get(k).getMin() + " to " +
                                        ModelStore.iRecords.get(i).getItems().get(j).getSlabs().get(k).getMax() + " = "
                                        + percent + ModelStore.iRecords.get(i).getItems().get(j).getSlabs().get(k).getCommission();
                                // slb starts at 1 so range rows follow the label in order. It is
                                // the same as appending.
                                ci.slabs.add(slb, slab);
                                slb++;
                            }
                        }
                        // Every item becomes a child, whether or not it has slabs.
                        gi.children.add(ci);

                    }
                    groupItems.add(gi);
                }
            }
        } catch (Exception e) {
            // A failure part way through is logged. The groups finished before it are still
            // returned and shown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return groupItems;
    }

    /**
     * Dismisses only when visible, so it is safe to call from onStatus even when no dialog was
     * opened.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the group data, attaches a fresh adapter and wires the click and indicator behaviour.
     * onStatus calls it after a "COMM" result.
     */
    private void setupList() {
        try {
            List<GroupItem> items = buildGroups(new ArrayList<GroupItem>());
            adapter = new ExpandableSocialListViewActivity.ExpandableSocialAdapter(this);
            // Groups are set before the adapter is attached, because getGroupCount reads the list
            // as soon as the view queries it.
            adapter.setGroups(items);

            expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                // Returning true consumes the click, so the stock expand and collapse do not run
                // on top of the animated ones.
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to animate group
                    // expansion/collapse.
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableListView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }

            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                // Returning false leaves child clicks unhandled. The Spinner inside the row takes
                // its own touches.
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    return false;
                }
            });
            // Moves the group indicator into the right-hand 50 dp of the screen. On a 1080 px wide
            // display with density 3, right is 150, so the bounds are 930 to 1080.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int screenWidth = width;
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, getResources().getDisplayMetrics());
            expandableListView.setIndicatorBoundsRelative(screenWidth - right, screenWidth);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog only if it is not already up, so repeated fetches do not stack dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Order matters: the layout must be set before findViewById, and listener and progressDialog
     * must be assigned before loadCommissions, because that method uses both.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expandable_list_view_social);
        context = this;
        // Held as a field so the request managers can call onStatus back on this activity.
        listener = this;
        appSession = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the keyboard hidden while the activity is leaving.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress can close it once a response arrives.
        progressDialog.setCancelable(false);
        try {
            loadCommissions();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Receives the fetch result. message is the status code and message1 is the server text. The
     * dialog is hidden first in every case.
     */
    @Override
    public void onStatus(String message, String message1) {

        try {
            hideProgress();
            // "COMM" builds the list. "ERROR" shows the server's own text. Any other code shows
            // the generic server string. A null code throws inside the try and is only logged.
            if (message.equals("COMM")) {
                setupList();
            } else if (message.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message1).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One list group: the record name shown on the row, the record's getIcon() value, and its
     * provider children.
     */
    private static class GroupItem {
        String name;
        String size;
        List<ExpandableSocialListViewActivity.ChildItem> children = new ArrayList<>();
    }

    /**
     * One provider row. percent holds the formatted commission with its prefix. slabs holds
     * spinner lines, which are empty unless the provider has slabs.
     */
    private static class ChildItem {
        String name;
        String percent;
        ArrayList<String> slabs;

        /**
         * Starting with an empty list means the adapter can test slabs.size() without a null
         * check.
         */
        public ChildItem() {
            slabs = new ArrayList<String>();
        }
    }

    private static class ChildViewHolder {
        AppCompatImageView iconView;
        TextView providerView;
        TextView percentView;
        Spinner slabSpinner;
        LinearLayout childLayout;
    }

    private static class GroupViewHolder {
        TextView nameView;
        AppCompatImageView iconView;
    }

    /**
     * Serves the GroupItem list to the animated list view. Positions index straight into groups,
     * so groups must be set before the adapter is attached.
     */
    private class ExpandableSocialAdapter extends AnimatedExpandableListView.BaseExpandableAdapter implements View.OnClickListener {

        private LayoutInflater inflater;

        /**
         * Null until setGroups is called. setupList calls it right after construction.
         */
        private List<ExpandableSocialListViewActivity.GroupItem> groups;

        public ExpandableSocialAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ExpandableSocialListViewActivity.ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions. Together with hasStableIds returning true, the list treats
            // a position as the identity of a row.
            return childPosition;
        }

        /**
         * Binds a provider row. The icon is loaded by provider name, the commission text is set,
         * and the slab spinner is shown only for providers with slab rows.
         */
        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ExpandableSocialListViewActivity.ChildItem item = getChild(groupPosition, childPosition);
            ExpandableSocialListViewActivity.GroupItem group = getGroup(groupPosition);

            ExpandableSocialListViewActivity.ChildViewHolder holder;
            // Rows are inflated once and their views cached in the tag. Recycled rows reuse the
            // holder, so every field below must be reset on each bind.
            if (convertView == null) {
                holder = new ExpandableSocialListViewActivity.ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);
                holder.childLayout = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.iconView = (AppCompatImageView) convertView.findViewById(R.id.expandable_item_social_icon);
                holder.providerView = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percentView = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slabSpinner = (Spinner) convertView.findViewById(R.id.list_slab);
                convertView.setTag(holder);
            } else {
                holder = (ExpandableSocialListViewActivity.ChildViewHolder) convertView.getTag();
            }
            // The icon URL is built from the session's files domain, the icon name, the provider
            // name and the PNG extension, in that order.
            String path = appSession.getFilesDomain() + appSession.getIconName() + item.name + AppConfig.PNG_EXTENSION;
            Picasso.get().load(path).into(holder.iconView);

            holder.providerView.setText(item.name);
            holder.percentView.setText(item.percent);
            // Slab children always hold at least the "slab" label, so a size above 0 means the
            // provider has slabs.
            if (item.slabs.size() > 0) {
                holder.slabSpinner.setVisibility(View.VISIBLE);
                // A new ArrayAdapter is made on every bind, so a recycled spinner never keeps the
                // previous provider's rows.
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ExpandableSocialListViewActivity.this.context, android.R.layout.simple_list_item_1, item.slabs);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slabSpinner.setAdapter(spinnerArrayAdapter);
            } else {
                // INVISIBLE rather than GONE keeps the spinner's space, so rows with and without
                // slabs line up.
                holder.slabSpinner.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public ExpandableSocialListViewActivity.GroupItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds a group row with its record name and an icon resource that the session looks up
         * from that name.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ExpandableSocialListViewActivity.GroupItem item = getGroup(groupPosition);
            ExpandableSocialListViewActivity.GroupViewHolder holder;
            if (convertView == null) {
                holder = new ExpandableSocialListViewActivity.GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.iconView = (AppCompatImageView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (ExpandableSocialListViewActivity.GroupViewHolder) convertView.getTag();
            }

            holder.nameView.setText(item.name);
            holder.iconView.setImageResource(appSession.iconForService(item.name));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * Keeps the given list itself, so the adapter shows whatever buildGroups put into it.
         */
        public void setGroups(List<ExpandableSocialListViewActivity.GroupItem> groups) {
            this.groups = groups;
        }
    }
}
