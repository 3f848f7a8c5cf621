/*
 * Opens a fixed external login page in a WebView with JavaScript and DOM storage enabled, showing
 * a non-cancelable progress dialog while each page loads. PolicyWebViewClient keeps all navigation
 * inside the WebView, refuses it with a toast when offline, and reports load errors as toasts.
 * onDestroy dismisses the dialog so it is not left showing when the activity goes away.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;

public class PanWebActivity extends AppCompatActivity {
	
	static {
		// Runs once at class load so vector drawables resolve before the layout is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	public Context context;
	public WebView webView;
	public ProgressDialog progressDialog;
	public Toolbar toolbar;
	public SessionManager session;
	
	// show progress
	public final void showProgress() {
		// onPageStarted can fire several times for redirects; this check keeps a single dialog on
		// screen.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	// hide progress
	public final void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	//get OnCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_policy);
		context = this;
		session = new SessionManager(getApplicationContext());
		progressDialog = new ProgressDialog(context);
		// Non-cancelable, so only onPageFinished or onDestroy removes it.
		progressDialog.setCancelable(false);
		//Layout Toolbar Start
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("PSA Login");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		webView = findViewById(R.id.content);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		// Wide viewport with overview mode fits the page to the screen width; pinch zoom stays on
		// while the on-screen zoom buttons are hidden.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new PolicyWebViewClient());
		webView.loadUrl("https://www.psaonline.utiitsl.com/psaonline");
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog is not left attached to a finished
		// activity.
		hideProgress();
		super.onDestroy();
	}
	
	//get OnBackPressed
	@Override
	public void onBackPressed() {
		finish();
	}
	
	//get WebView Client
	public class PolicyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
				view.loadUrl(url);
				return true;
			}
			Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start shows the dialog and onPageFinished hides it.
			progressDialog.setMessage(AppConfig.pleaseWaitMessage);
			showProgress();
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgress();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// -2: host lookup failed
			if (errorCode == -2) {
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
			} else {
				// Any other code is shown to the user as the bare number.
				Toast.makeText(getApplicationContext(), String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
