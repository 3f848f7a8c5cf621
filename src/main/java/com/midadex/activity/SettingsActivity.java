/*
 * Settings screen that offers a full app reset and, depending on session flags, forgot-MPIN and
 * notification settings. A reset goes from a confirm dialog to ResetConfirmListener, which clears
 * data and starts a one-second timer. CountdownTickRunnable then bumps exitCountdown on each tick
 * and closes the app after 15 ticks. The static helpers at the bottom let those same-package
 * classes reach the private progress methods and this instance's dialog. Back and the toolbar
 * navigation icon both open CustomActivity and finish this screen.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.secure.ForgotMpinActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SettingsActivity extends AppCompatActivity
        implements View.OnClickListener {
    static final String logTag = AboutUsActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any instance exists. It turns on AppCompat's
        // loading of vector drawables from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Context context;
    Toolbar toolbar;
    ProgressDialog progressDialog;
    SessionManager appSession;
    /**
     * Tick counter owned by the reset countdown. It starts at 0 for each instance, and only
     * CountdownTickRunnable reads and increments it, always on the UI thread.
     */
    int exitCountdown = 0;

    /**
     * Reached from outside only through dismissProgressFor when the countdown ends.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reached from outside only through showProgressFor, right after the reset is confirmed.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * super is not called, so back never just pops this screen. It always starts CustomActivity,
     * finishes this activity and plays the same transition as the toolbar icon.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(context, CustomActivity.class);
        startActivity(home);
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // The dialog is not cancelable, so the user must choose. Cancel does nothing,
                // while OK hands control to ResetConfirmListener, which clears data and later
                // exits the process.
                case R.id.reset:
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                            .setTitle(getString(R.string.are))
                            .setMessage(getString(R.string.are_yo_sure_you_want_to_delete))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new ResetConfirmListener(this))
                            .setNegativeListener(new OnDialogButtonListener() {
                                @Override
                                public void onButtonClick() {

                                }
                            })
                            .show();
                    break;

                // forgot mpin
                case R.id.forgot_pin:
                    Intent intent = new Intent(context, ForgotMpinActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                // notification settings
                case R.id.notification:
                    Intent notificationActivity = new Intent(context, NotificationSettings.class);
                    ((Activity) context).startActivity(notificationActivity);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard mode is set before the layout is inflated, so the screen opens with the
        // keyboard hidden.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settings);
        context = this;
        appSession = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so the please-wait dialog stays up during the countdown until
        // dismissProgressFor closes it.
        progressDialog.setCancelable(false);
        //toolbar initialization
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_settings));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Does the same as onBackPressed: opens CustomActivity and finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(context, CustomActivity.class);
                startActivity(home);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
        });

        // register listeners for settings activity
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.forgot_pin).setOnClickListener(this);
        // The flag is stored as a string and compared with "true", so any other value hides the
        // forgot-MPIN row.
        if (appSession.getEnp().equals("true")) {
            findViewById(R.id.forgot_pin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forgot_pin).setVisibility(View.GONE);
        }
        findViewById(R.id.notification).setOnClickListener(this);
        // The notification row appears only when the voice notification flag is the string "true".
        if (appSession.getVoiceNotificationEnabled().equals("true")) {
            findViewById(R.id.notification).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notification).setVisibility(View.GONE);
        }
    }

    /**
     * Gives ResetConfirmListener this instance's dialog so it can set the please-wait message
     * before showing it.
     */
    static ProgressDialog getProgressDialog(SettingsActivity activity) {
        return activity.progressDialog;
    }

    static void showProgressFor(SettingsActivity activity) {
        activity.showProgress();
    }

    static void dismissProgressFor(SettingsActivity activity) {
        activity.hideProgress();
    }
}
