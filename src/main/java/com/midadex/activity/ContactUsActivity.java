/*
 * Shows support contact details read from SessionManager and offers a button that opens the dialer
 * on the support number. onCreate fills the views from values already stored in the session, then
 * asks SettingsRequestManager for the settings. The reply comes back to onStatus. On "SET" it
 * reads the session getters again to refresh the text; for other statuses it shows an alert.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.SettingsRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = ContactUsActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public StatusListener responseListener;

    public Toolbar toolbar;
    public TextView customerCareNoView, supportHourView, supportEmailView, supportAddressView, customerCareDthView, supportMoreView;


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_customer) {
                // Dials only when the stored number is longer than 5 characters. onCreate hides
                // the button only when the number is shorter than 5, so a 5-character number
                // leaves the button visible, but a tap on it does nothing.
                if (sessionManager.getSupportCall().length() > 5) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // rather than placing the call directly.
                    intent.setData(Uri.parse("tel:" + sessionManager.getSupportCall()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);
        context = this;
        responseListener = this;
        // The session is built on the application context rather than on this activity.
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.contactUsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCareNoView = findViewById(R.id.customer_care_no);
        // Each field is first filled from values cached in the session, so the screen shows
        // content before the settings reply arrives.
        customerCareNoView.setText(sessionManager.getContact());

        supportHourView = findViewById(R.id.support_hour);
        supportHourView.setText(sessionManager.getHours());

        supportEmailView = findViewById(R.id.support_email);
        supportEmailView.setText(sessionManager.getEmail());

        supportAddressView = findViewById(R.id.support_address);
        supportAddressView.setText(sessionManager.getInfoAddress());

        customerCareDthView = findViewById(R.id.customer_care_dth);
        // customerCareDthView is set only here; the SET branch in onStatus does not refresh it.
        customerCareDthView.setText(sessionManager.getSupportCall());

        supportMoreView = findViewById(R.id.support_more);
        // Built from the website URL and support email held in the session; onStatus rebuilds the
        // same text.
        supportMoreView.setText("Welcome To " + sessionManager.getWebsiteUrl() + "\nMoreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + sessionManager.getEmail());

        // The request is sent after the views are bound, because its reply refreshes them through
        // onStatus.
        fetchSupportInfo();

        // Button visibility depends only on the cached number and is not checked again after the
        // settings reply.
        if (sessionManager.getSupportCall().length() < 5) {
            findViewById(R.id.btn_customer).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_customer).setOnClickListener(this);
    }

    @Override
    public void onStatus(String success, String value) {
        try {
            if (success.equals("SET")) {

                customerCareNoView = findViewById(R.id.customer_care_no);
                customerCareNoView.setText(sessionManager.getContact());

                supportHourView = findViewById(R.id.support_hour);
                supportHourView.setText(sessionManager.getHours());

                supportEmailView = findViewById(R.id.support_email);
                supportEmailView.setText(sessionManager.getEmail());
                supportAddressView = findViewById(R.id.support_address);
                supportAddressView.setText(sessionManager.getInfoAddress());
                supportMoreView = findViewById(R.id.support_more);
                supportMoreView.setText("Welcome To " + sessionManager.getWebsiteUrl() + "\nMoreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + sessionManager.getEmail());

            } else if (success.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(value)
                        .show();
            } else if (success.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(value)
                        .show();
            } else if (success.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(value)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(value)
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends only the format flag to AppConfig.getSettingsUrl, with this activity as the listener,
     * and no progress dialog is shown for it. When offline it shows a network warning and sends
     * nothing.
     */
    public final void fetchSupportInfo() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConfig.formatKey, AppConfig.jsonKey);
                SettingsRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.getSettingsUrl, stringStringMap);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Back finishes this screen without any other cleanup.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
