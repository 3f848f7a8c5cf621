/*
 * Loads a winner list from the server and shows it in an animated list with sticky headers. The
 * pull-to-refresh spinner serves as the only progress indicator: loadCashBack turns it on and
 * sends the session's API token to WinnerListRequest with this activity as the listener. onStatus
 * turns the spinner off. On "WIN" it rebuilds the list from the shared ModelStore.winnerRecords;
 * on any other code it shows the returned message in a warning dialog.
 */
package com.midadex.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.adapter.WinnerAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.WinnerListRequest;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CashBackActivity extends AppCompatActivity implements View.OnClickListener,
        StatusListener {

    public static final String TAG = CashBackActivity.class.getSimpleName();
    public Toolbar toolbar;
    public StatusListener listener;
    public Context context;
    public WinnerAdapter adapter;
    public com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The winner request reads its API token from this session.
     */
    public SessionManager session;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The layout must be set before the lookups below, because findViewById returns views only
        // from the inflated content.
        setContentView(R.layout.activity_cashback);

        context = this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.app_cashback));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load starts before the refresh listener is attached. loadCashBack turns the
        // spinner on itself, so that spinner appears without any pull gesture.
        loadCashBack();
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadCashBack();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    public void showCashBackList() {
        try {

            StickyListHeadersListView listView = findViewById(R.id.activity_stickylistheaders_listview);

            // Sets a static flag shared through AppConfig before the adapter is created. The flag
            // is set on every list rebuild and is never reset in this class.
            AppConfig.flagOn = true;
            // Each call replaces the adapter with one built over the current
            // ModelStore.winnerRecords. This list has no search or empty-list handling.
            adapter = new WinnerAdapter(this, ModelStore.winnerRecords);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                }
            });
            // Same wrapping as the bank list: WinnerAdapter, then fade-in animation, then sticky
            // headers bound to this list view, with a 500 ms initial delay on both animators.
            animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(animationAdapter);
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            listView.setAdapter(alphaAdapter);

        } catch (Exception e) {
            // The class name is logged to Crashlytics before the exception, so the recorded report
            // shows which screen failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onStatus(String successCode, String msg) {
        try {

            // The spinner is stopped before the code is compared, so a null successCode still
            // clears it before equals throws into the catch.
            swipeRefreshLayout.setRefreshing(false);

            // Only "WIN" rebuilds the list. Every other code, including error codes, shows msg in
            // a dialog and keeps the old list.
            if (successCode.equals("WIN")) {
                showCashBackList();
            } else {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(com.midadex.fancydialog.DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the swipe spinner instead of a progress dialog. It is turned on here and turned off in
     * onStatus or in the offline branch.
     */
    public final void loadCashBack() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // Turned on explicitly so the first load, which has no pull gesture, also shows
                // the spinner.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                jsonParams.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Returns without waiting. The result arrives later through onStatus.
                WinnerListRequest.getInstance(context).sendRequest(listener, AppConfig.winnersDataUrl, jsonParams);

            } else {
                // Clears any spinner from a pull gesture, since no callback follows when nothing
                // is sent.
                swipeRefreshLayout.setRefreshing(false);

                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(com.midadex.fancydialog.DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new com.midadex.fancydialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Required by View.OnClickListener. No view in this class registers this activity as a click
     * listener, and the body is empty.
     */
    @Override
    public void onClick(View v) {

    }

}
