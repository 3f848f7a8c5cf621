/*
 * Shows the user's notifications in a RecyclerView and lets them pull to refresh or clear the
 * list. Every network call (fetch, clear and read) goes through a request-manager singleton with
 * this activity as the StatusListener, and onStatus picks the next step. "ND" renders
 * ModelStore.notificationRecords and then sends the read request. "SUCCESS" triggers a fresh
 * fetch, and any other result shows the server's message. Row actions from the adapter come back
 * through onResult, which also re-fetches. The fetch and clear requests start the swipe spinner
 * and onStatus stops it.
 */
package com.midadex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.RecyclerItemTouchListener;
import com.midadex.listener.StatusListener;
import com.midadex.notificationAdapter.NotificationAdapter;
import com.midadex.requestmanager.NoticeRequester;
import com.midadex.requestmanager.NotificationRequestManager;
import com.midadex.requestmanager.TransactionRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnResultListener {
	
	static {
		// Runs once at class load so vector drawables used by this screen resolve before any
		// layout is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	public static final String TAG = NotificationsActivity.class.getSimpleName();
	public Context context;
	public Toolbar toolbar;
	public NotificationAdapter adapter;
	public SessionManager session;
	public SwipeRefreshLayout swipeRefresh;
	/**
	 * Both listener fields are this activity, assigned in onCreate before the first request; a
	 * request sent earlier would carry null.
	 */
	public OnResultListener actionListener;
	public StatusListener responseListener;
	
	/**
	 * Sends the clear request through TransactionRequestManager; offline, it stops the spinner and
	 * shows a warning instead of sending. The reply reaches onStatus, where "SUCCESS" re-fetches
	 * the list.
	 */
	public final void clearNotifications() {
		try {
			if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
				swipeRefresh.setRefreshing(true);
				String url = AppConfig.clearNotificationsUrl;
				Map<String, String> parms = new HashMap<>();
				parms.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
				parms.put(AppConfig.idKey, "");
				// Asks the server for a JSON reply, as in the other two requests.
				parms.put(AppConfig.formatKey, AppConfig.jsonKey);
				TransactionRequestManager.getInstance(getApplicationContext()).request(responseListener, url, parms);
			} else {
				swipeRefresh.setRefreshing(false);
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	//get Notification Request
	public final void fetchNotifications() {
		// Same pattern as clearNotifications but through NotificationRequestManager; its reply
		// goes to onStatus, and on "ND" showNotifications reads ModelStore.notificationRecords.
		try {
			if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
				swipeRefresh.setRefreshing(true);
				String url = AppConfig.notificationsV2Url;
				Map<String, String> parms = new HashMap<>();
				parms.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
				parms.put(AppConfig.formatKey, AppConfig.jsonKey);
				NotificationRequestManager.getInstance(getApplicationContext()).request(responseListener, url, parms);
			} else {
				swipeRefresh.setRefreshing(false);
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	//get Notification Adapter
	public void showNotifications() {
		try {
			AppConfig.flagOn = true;
			RecyclerView recyclerView = findViewById(R.id.activity_listview);
			// A non-empty list gets a plain gray background; an empty one shows the bell drawable
			// behind the list instead, so the user sees an empty state rather than a blank screen.
			if (ModelStore.notificationRecords.size() > 0) {
				recyclerView.setBackgroundResource(R.color.gray);
			} else {
				recyclerView.setBackgroundResource(R.drawable.ic_bell);
			}
			// A new adapter and layout manager are built on every call, so each reply that reaches
			// this method rebinds the whole list from ModelStore.notificationRecords.
			adapter = new NotificationAdapter(this, ModelStore.notificationRecords, actionListener);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);
			// Both click callbacks are empty, so this listener takes no action on taps or long
			// presses; any row action comes from the adapter through actionListener.
			recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
				}
				@Override
				public void onItemLongClick(View view, int position) {
				}
			}));
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	// Adapter result: reload the notifications
	@Override
	public void onResult(String result, String transId, String message) {
		// All three arguments are ignored; any adapter result re-fetches when the session holds a
		// token other than "00" and the user is not logged out, else a generic error toast is
		// shown.
		try {
			if (session.getApiToken() != null && !session.getApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
				fetchNotifications();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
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
			// Only the clear button is handled, behind the same session check as onResult.
			if (v.getId() == R.id.btn_clear) {
				if (session.getApiToken() != null && !session.getApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
					clearNotifications();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);
		context = this;
		// The activity serves as both the request reply handler and the adapter action handler.
		responseListener = this;
		actionListener = this;
		// Session Manager
		session = new SessionManager(getApplicationContext());
		swipeRefresh = findViewById(R.id.swirefersh);
		swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
		
		//Layout Toolbar Start
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(AppConfig.notificationsTitle);
		setSupportActionBar(toolbar);
		// Shows the up arrow; the action bar is non-null because setSupportActionBar ran on the
		// line before.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//Layout Toolbar End
		
		try {
			// Fetch once on open when a session exists; pull-to-refresh below repeats the same
			// check before each fetch.
			if (session.getApiToken() != null && !session.getApiToken().equals("0") && !session.getUserLogin().equals("logout")) {
				fetchNotifications();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
			}
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (session.getApiToken() != null && !session.getApiToken().equals("0") && !session.getUserLogin().equals("logout")) {
						fetchNotifications();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
		// Registered outside the try block, so the clear button is wired even if the initial fetch
		// throws.
		findViewById(R.id.btn_clear).setOnClickListener(this);
	}
	
	//Service response handler
	@Override
	public void onStatus(String result, String message) {
		try {
			// The spinner stops for every reply, including errors, before any branch runs.
			swipeRefresh.setRefreshing(false);
			// The list is drawn first and the read request is sent after it; that request's reply
			// also arrives here and is handled by these same branches.
			if (result.equals("ND")) {
				showNotifications();
				loadNotifications();
			} else if (result.equals("SUCCESS")) {
				if (session.getApiToken() != null && !session.getApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
					fetchNotifications();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
				}
			} else {
				// Any other result shows the server's own message as a warning.
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(message).show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	// Read Notification Service Request
	public final void loadNotifications() {
		// Unlike fetch and clear, this request leaves the swipe spinner untouched and goes through
		// NoticeRequester.
		try {
			if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
				String url = AppConfig.readNotificationsUrl;
				Map<String, String> parms = new HashMap<>();
				parms.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
				parms.put(AppConfig.formatKey, AppConfig.jsonKey);
				NoticeRequester.getInstance(getApplicationContext()).sendRequest(responseListener, url, parms);
			} else {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
}
