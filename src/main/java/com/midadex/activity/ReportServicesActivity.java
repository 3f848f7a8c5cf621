/*
 * Shows a grid of report screens above sales and transaction totals read from the session.
 * onCreate writes the activation target and the success, pending, refund and failed totals
 * straight from SessionManager, then setupServiceGrid builds the menu with buildServiceList and
 * binds it to a HomeGridAdapter. A tap maps the cell's action id to the activity to open.
 * buildServiceList builds a new list on each call, so its contents follow the session flags at
 * that moment.
 */
package com.midadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.adapter.HomeGridAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.micro.AepsReportActivity;
import com.midadex.model.GridMenuItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ReportServicesActivity extends AppCompatActivity {

    private static final String TAG = "ReportServicesActivity";

    GridView gridView;
    HomeGridAdapter adapter;
    SessionManager session;
    Toolbar toolbar;
    String searchText = "";
    public Context context;
    String defaultTabName = "Recharge";

    TextView activationTargetText;
    TextView totalActivationText;
    TextView remainingActivationText;
    TextView totalSuccessText;
    TextView totalPendingText;
    TextView totalRefundText;
    TextView totalFailedText;

    /**
     * Session values are read once here, so the totals shown do not refresh while the screen stays
     * open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);
        this.context = this;
        session = new SessionManager(context);

        //setupToolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activationTargetText = findViewById(R.id.activationtarget);
        totalActivationText = findViewById(R.id.totalactivation);
        remainingActivationText = findViewById(R.id.remainingactivationtarget);

        // The session strings are set as they are, with no formatting or parsing.
        activationTargetText.setText(session.getSaleTarget());
        totalActivationText.setText(session.getTotalSalesValue());
        remainingActivationText.setText(session.getRemainingTarget());

        totalSuccessText = findViewById(R.id.totalSuccess);
        totalPendingText = findViewById(R.id.totalPending);
        totalRefundText = findViewById(R.id.totalRefund);
        totalFailedText = findViewById(R.id.totalFailed);

        totalSuccessText.setText(session.getTotalSuccess());
        totalPendingText.setText(session.getTotalPending());
        totalRefundText.setText(session.getTotalRefund());
        totalFailedText.setText(session.getTotalFailed());

        gridView = findViewById(R.id.gridviewtab_report);
        setupServiceGrid();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Binds the menu to the grid and routes taps. The list is rebuilt for the size check, for the
     * adapter and twice on every tap, so each of these sees the session flags current at that
     * call.
     */
    private void setupServiceGrid() {
        try {
            // buildServiceList adds five fixed items first, so the list can be empty only if an
            // exception stops it before the first add; in that case the report tab view is hidden.
            if (buildServiceList().size() > 0) {
                adapter = new HomeGridAdapter(context, buildServiceList(), searchText);
                gridView.setAdapter(adapter);


                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped position is looked up in a freshly built list, which lines up
                        // with the adapter's items only while the session flags still give the
                        // same list. For example, with AEPS off and one money-transfer flag on,
                        // position 5 is action 106.
                        int no = buildServiceList().get(position).getActionId();

                        String method = buildServiceList().get(position).getLabel();

                        // Each known id starts its activity with slide_right as the enter
                        // animation and abc_anim as the exit. An id without a branch does nothing.
                        // The cast to Activity holds because context was set to this activity in
                        // onCreate.
                        if (no == 100) {
                            Intent i = new Intent(context, ReportActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (no == 101) {
                            Intent i = new Intent(context, HistoryActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (no == 102) {
                            Intent i = new Intent(context, FundTransferActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (no == 103) {
                            Intent i = new Intent(context, FundReceivedActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (no == 104) {
                            Intent i = new Intent(context, AccountFillsActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (no == 105) {
                            Intent i = new Intent(context, AepsReportActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (no == 106) {
                            Intent i = new Intent(context, GetDMRHistoryActivity.class);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });

            } else findViewById(R.id.report_tab_recharge).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Adds actions 100 to 104 in fixed order. It adds 105 only when the AEPS flag is exactly
     * "true", and 106 when any of the three money-transfer flags is "true". Each item also carries
     * its id as a string. On an exception it returns the items added so far.
     */
    public List<GridMenuItem> buildServiceList() {
        List<GridMenuItem> items = new ArrayList<>();
        try {
            items.add(new GridMenuItem(100, R.drawable.ic_clock, getResources().getString(R.string.title_nav_today_report), "100"));
            items.add(new GridMenuItem(101, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports), "101"));
            items.add(new GridMenuItem(102, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer), "102"));
            items.add(new GridMenuItem(103, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv), "103"));
            items.add(new GridMenuItem(104, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills), "104"));

            if (session.getEnableAeps().equals("true")) {
                items.add(new GridMenuItem(105, R.drawable.ic_aeps_report, getResources().getString(R.string.aeps_report), "105"));
            }
            // For example, with only the IMPS two flag set to "true" the list ends 104, 106, and
            // with none of the three set it ends at 104 or 105.
            if (session.getIpayFlag().equals("true") || session.getImpsEkoEnabled().equals("true") || session.getImpsTwoEnabled().equals("true")) {
                items.add(new GridMenuItem(106, R.drawable.ic_add_money, getResources().getString(R.string.moneytransfer_report), "106"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

}
