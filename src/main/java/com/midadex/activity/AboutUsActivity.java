/*
 * Shows a screen with a back-arrow toolbar, a fixed HTML paragraph, the installed version name and
 * two clickable views. onCreate routes both clicks to this activity's onClick, which picks the
 * action by view id: the update button opens a store link for this package, and the log view opens
 * MainActivity. If either action throws, the user is sent to the web store link instead and the
 * exception is reported to Crashlytics. The log view is shown only when AppConfig.isEnabled is
 * true.
 */
package com.midadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midadex.MainActivity;
import com.midadex.R;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    // LogCat tag
    public static final String TAG = AboutUsActivity.class.getSimpleName();

    public Toolbar toolbar;
    /**
     * Holds this activity itself, so the casts to Activity in onClick always succeed.
     */
    public Context context;
    public TextView versionView;
    public TextView logView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_aboutus);

        context = this;

        toolbar = (Toolbar) this
                .findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.aboutUsTitle);

        this.setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, which on this screen only finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView para = (TextView) this.findViewById(R.id.para);
        // The text is fixed in code and rendered in bold through Html.fromHtml.
        para.setText(Html.fromHtml("<b>Acme Topup is a company specializes in Mobile, Data Card and DTH " +
                "recharge technologies. Acme Topup is India's first 24/7 recharge platform that provides " +
                "recharge facilities of all the telecom service providers, Data Card and DTH operators through " +
                "the Internet and Mobile channels. It is amongst the Top three privately owned, operator " +
                "independent, neutral recharge website servicing more than a thousand plus registered mobile " +
                "customers.</b>"));

        versionView = (TextView) this.findViewById(R.id.ver);
        logView = (TextView) this.findViewById(R.id.log);

        try {
            // Flags 0 requests only basic package info, which is enough for versionName; if the
            // lookup throws, the version view keeps its layout text.
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(getPackageName(), 0);

            versionView.setText(AppConfig.versionPrefix + packageInfo.versionName);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both views share the onClick below, which tells them apart by view id.
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.log).setOnClickListener(this);


        // GONE also removes the view from the layout, so the log screen cannot be opened from here
        // when the flag is off.
        if(AppConfig.isEnabled)
            logView.setVisibility(View.VISIBLE);
        else
            logView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {

            int id = v.getId();

            if (id == R.id.btn_update) {

                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                // The link is AppConfig.marketUrl with the package name appended, for example the
                // prefix followed by com.midadex.
                intent1.setData(Uri.parse(AppConfig.marketUrl + context.getPackageName()));
                startActivity(intent1);
                ((Activity) context).overridePendingTransition(
                        R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if(id == R.id.log) {
                // Opens the colored log viewer with the same slide animation pair as the update
                // branch.
                startActivity(new Intent(context, MainActivity.class));
                ((Activity) context).overridePendingTransition(
                        R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }

        } catch (Exception e) {
            // Fall back to the web store page
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            // Reached when either branch throws, for example when no installed app can handle the
            // first link. It also runs after a failure to open the log screen, and uses
            // AppConfig.playStoreUrl with the package name.
            intent1.setData(Uri.parse(AppConfig.playStoreUrl + context.getPackageName()));
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(
                    R.anim.abc_anim_android_rl, R.anim.abc_anim);
            // The screen tag is logged as a breadcrumb before the exception so the report shows
            // where the failure happened.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
