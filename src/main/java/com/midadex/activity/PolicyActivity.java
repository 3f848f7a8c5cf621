/*
 * Shows one web page in a WebView, with the toolbar title and the page address taken from the
 * launching intent's extras under AppConfig.titleKey and AppConfig.typeKey. PolicyWebClient keeps
 * followed links inside the same WebView and drives a non-cancelable progress dialog, shown when a
 * page starts and dismissed when it finishes.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PolicyActivity extends AppCompatActivity {

    public String url;
    public ProgressDialog progressDialog;
    public Context context;
    public SessionManager appSession;
    public WebView webView;
    public String title;
    public Toolbar toolbar;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables from resources work through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);

        context = this;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras, title and url stay null; if a key holds something other than a
            // String, the cast throws ClassCastException, which the catch logs.
            if (bundle != null) {
                title = (String) bundle.get(AppConfig.titleKey);
                url = (String) bundle.get(AppConfig.typeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.content);
        webView.setWebViewClient(new PolicyWebClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }


    public class PolicyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside this
            // activity instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.setMessage(AppConfig.pleaseWaitMessage);
            showProgress();
        }
    }

    /**
     * Both helpers check isShowing first, so repeated page-start or page-finish events, as during
     * redirects, neither show the dialog twice nor dismiss one that is not showing.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destroy keeps the dialog window from leaking if a page is still
        // loading when the screen closes.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen; it does not step back through pages visited inside the
        // WebView.
        finish();
    }
}
