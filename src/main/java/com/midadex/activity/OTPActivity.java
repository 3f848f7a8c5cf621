/*
 * Collects the one-time code sent at login and verifies it against the stored user name, password
 * and device id. A click on the OTP button with at least six characters calls verifyOtp. That call
 * shows a non-cancelable progress dialog and sends the request through LoginRequestManager, with
 * this activity as the StatusListener. onStatus hides the dialog and, on "SUCCESS", opens
 * CustomActivity. It opens ProfileActivity with the PAN card flag instead when GST is both checked
 * and forced but the Aadhaar or PAN value is empty. Other results show a dialog.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.LoginRequestManager;
import com.chaos.view.PinView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
	
	public static final String TAG = OTPActivity.class.getSimpleName();
	public Context context;
	public ProgressDialog progressDialog;
	public SessionManager session;
	public Toolbar toolbar;
	public CoordinatorLayout coordinatorLayout;
	public StatusListener responseListener;
	public TextView sendText;
	public LookupHelper appConfig;
	public PinView pinView;
	/**
	 * Cancelled when the toolbar back arrow is pressed.
	 */
	public Timer timer = new Timer();
	
	// verify the entered OTP
	public final void verifyOtp(String otp) {
		try {
			// User name and password are read from the session, so they must have been saved
			// before this screen opens. Offline, a warning is shown and no dialog or request
			// starts.
			if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
				progressDialog.setMessage("Otp verification...");
				showProgress();
				String url = AppConfig.loginOtpUrl;
				Map<String, String> params = new HashMap<>();
				params.put(AppConfig.uidKey, session.getUserName());
				params.put(AppConfig.passwordKey, session.getUserPassword());
				params.put(AppConfig.ipKey, session.getDeviceId());
				params.put(AppConfig.otpKey, otp);
				params.put(AppConfig.formatKey, AppConfig.jsonKey);
				// get response from loginRequest
				LoginRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, url, params);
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
	
	// show page loader
	public final void showProgress() {
		// Guards against showing the same dialog twice when requests overlap.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	//click emit Event
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_otp:
					// Needs more than five characters after trimming: a 6-digit code is sent,
					// while a 5-digit one is ignored with no message.
					if (pinView.getText().toString().trim().length() > 5) {
						verifyOtp(pinView.getText().toString().trim());
					}
					break;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The keyboard mode is set before super.onCreate, so it applies from the first frame; the
		// PinView can still request input when focused.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		context = this;
		responseListener = this;
		session = new SessionManager(getApplicationContext());
		appConfig = new LookupHelper(getApplicationContext());
		progressDialog = new ProgressDialog(this);
		// The user cannot dismiss the dialog, so every path through onStatus must call
		// hideProgress.
		progressDialog.setCancelable(false);
		coordinatorLayout = findViewById(R.id.coordinator);
		
		//Layout Toolbar Start
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.otp));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.cancel();
				onBackPressed();
			}
		});
		//Layout Toolbar End
		sendText = findViewById(R.id.textView_send);
		// Shows the user name minus its first eight characters; a name shorter than eight throws
		// StringIndexOutOfBoundsException, and onCreate has no catch.
		sendText.setText(getString(R.string.please_type_the_verification_code_sent_to) + session.getUserName().substring(8));
		pinView = findViewById(R.id.firstPinView);
		// get on click
		findViewById(R.id.btn_otp).setOnClickListener(this);
		// Toolbar clicks reach onClick but match no case, so they do nothing there.
		findViewById(R.id.toolbar).setOnClickListener(this);
	}
	
	//show Status and Message
	@Override
	public void onStatus(String result, String message) {
		try {
			// Hidden before any branch so the dialog never outlives the reply, even on failure.
			hideProgress();
			if (result.equals("SUCCESS")) {
				// Profile completion is forced only when both GST flags are exactly "true"; for
				// example, GST forced with a filled Aadhaar but an empty PAN goes to
				// ProfileActivity.
				if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
					if (!session.getAadhaarNumber().equals("") && session.getAadhaarNumber().length() >= 1 && session.getPanCard().length() >= 1 && !session.getPanCard().equals("")) {
						startActivity(new Intent(this, CustomActivity.class));
						finish();
					} else {
						Intent intent = new Intent(context, ProfileActivity.class);
						// Tells ProfileActivity that the PAN details are needed.
						intent.putExtra(AppConfig.panCardKey, true);
						((Activity) context).startActivity(intent);
						// This screen is finished before the slide animation is applied, so back
						// from the profile screen does not return here.
						finish();
						((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					}
				} else {
					startActivity(new Intent(this, CustomActivity.class));
					finish();
				}
			} else if (result.equals("FAILED")) {
				// "FAILED" uses an error-style dialog and "ERROR" a warning, both with the
				// server's message; any other result gets the generic server text.
				new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(message).show();
			} else if (result.equals("ERROR")) {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(message).show();
			} else {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.server)).show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	// Hide Page Loader
	public final void hideProgress() {
		// Safe to call when nothing is showing, as onStatus does for every reply.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly instead of going through the default back handling.
		finish();
	}
}
