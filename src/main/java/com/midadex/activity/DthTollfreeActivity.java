/*
 * Shows a screen of toll-free support buttons, two per provider, and turns each tap into a call to
 * the dialer. onCreate sets the toolbar title from AppConfig, turns on up navigation and makes
 * this activity the click listener for all twelve buttons. onClick maps the tapped view's id to a
 * fixed tel: URI and opens it.
 */
package com.midadex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the log tag when exceptions are sent to Crashlytics.
     */
    public static final String TAG = DthTollfreeActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public SessionManager session;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dthtollfree);

        context = this;


        session = new SessionManager(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.tollfreeNumbersLabel);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just set the toolbar, so getSupportActionBar returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);

        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);

        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);


    }

    /**
     * Back closes this screen directly with finish.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent;
            // Each listed id has its own number. A view id that is not listed does nothing.
            switch (v.getId()) {

                case R.id.airteldth_one:
                    // ACTION_VIEW with a tel: URI opens the dialer with the number already filled
                    // in instead of placing the call, so no call permission is needed. The other
                    // cases follow the same steps with their own number.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:12150"));
                    // Starts the dialer in a new task. Every case sets the same flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.airteldth_two:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18605006500"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.dishtv_one:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18602583474"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.dishtv_two:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18002583474"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.bigtv_one:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18002009001"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.bigtv_two:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:08030332249"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.videocon_one:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18001370444"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.videocon_two:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:09115691156"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                case R.id.sundirect_one:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18001037575"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.sundirect_two:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:08213940757"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.tatasky_one:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18002086633"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.tatasky_two:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18601206633"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
