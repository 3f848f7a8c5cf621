/*
 * Shows the splash screen with the app version, then chooses where the user goes next. If the
 * session holds a saved login, it sends a login request built from the stored credentials.
 * Otherwise it waits a configured delay and then opens the login screen. The login result comes
 * back through onStatus, which opens the main, profile, OTP or login screen. The delay runs on a
 * Timer whose task hands the work to the UI thread, and onDestroy cancels that timer.
 */
package com.midadex.splash;

import android.app.Activity;
import android.view.WindowManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.LoginActivity;
import com.midadex.activity.OTPActivity;
import com.midadex.activity.ProfileActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SplashActivity extends AppCompatActivity implements StatusListener {
    public static final String TAG = "SplashActivity";
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public ImageView kenBurnsImages;
    public ImageView logoImage;
    public TextView versionText;
    /**
     * Set to this activity in onCreate, so the ApiManager reply to the login request arrives in
     * onStatus.
     */
    public StatusListener responseListener;
    public SplashTimerTask timerTask;
    public Timer delayTimer;
    public Timer splashTimer = new Timer();
    public SessionManager session;
    public LookupHelper preferences;

    /**
     * Starts LoginActivity, finishes the splash and applies a slide transition; exceptions are
     * logged to Crashlytics and swallowed.
     */
    public void openLoginScreen() {
        try {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No title bar, full screen
        getWindow().requestFeature(1);
        // Window features and flags must be set before setContentView adds content, which is why
        // this runs ahead of super.onCreate and the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_android_loading);
        // context and responseListener must be set here, before any path below can call
        // openLoginScreen or requestLoginData, which use them.
        context = this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());
        preferences = new LookupHelper(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator1);
        kenBurnsImages = findViewById(R.id.ken_burns_images);
        // Problems reading the image flags, such as a null getImageFlag value, are only logged and
        // do not stop startup.
        try {
            if (session.getImageFlag().equals("true")) {
                if (session.getImgFlag() != null && !session.getImgFlag().equals("") && !session.getImgFlag().equals("NO") && session.getImgFlag() != null) {
                    session.getImgFlag();
                    session.getImgFlag();
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        logoImage = findViewById(R.id.logo);
        versionText = findViewById(R.id.splash_version);
        try {
            // Reads versionName from the package manager; on failure the version text keeps its
            // layout default.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(AppConfig.versionPrefix + pInfo.versionName);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        delayTimer = new Timer();
        timerTask = new SplashTimerTask();
        try {
            // Auto-login needs a device id other than null or "0", a login state exactly equal to
            // "login", and all URLs stored; a device id of "0", for example, takes the timer path
            // instead.
            if (session.getDeviceId() != null && !session.getDeviceId().equals("0") &&
                    session.getUserLogin() != null && session.getUserLogin().length() > 0 && session.getUserLogin().equals("login") && session.hasAllUrls()) {
                // Replaces the stored device id with the user name joined to the user device id,
                // for example "u1" and "abc" give "u1abc"; requestLoginData then sends this value
                // under ipKey.
                session.saveDeviceId(session.getUserName() + session.getUserDeviceId());
                requestLoginData();
            } else {
                delayTimer.schedule(timerTask, AppConfig.splashDelay);
            }
        } catch (Exception ex) {
            // Any exception while checking the session falls back to the delayed login screen, so
            // the splash still moves on.
            delayTimer.schedule(timerTask, AppConfig.splashDelay);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending SplashTimerTask from opening the login screen after this
        // activity is destroyed.
        delayTimer.cancel();
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            if (status.equals("SUCCESS")) {
                // Only when both the GST check and the force flag are "true" are Aadhaar and PAN
                // details checked; otherwise the user goes straight to CustomActivity.
                if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                    if (session.getAadhaarPanValidation().equals("true")) {
                        // With Aadhaar/PAN validation on, both numbers must be non-empty;
                        // otherwise ProfileActivity opens with panCardKey set to true.
                        if (!session.getAadhaarNumber().equals("") && session.getAadhaarNumber().length() >= 1 && session.getPanCard().length() >= 1 && !session.getPanCard().equals("")) {
                            startActivity(new Intent(this, CustomActivity.class));
                            finish();
                        } else {
                            Intent login = new Intent(context, ProfileActivity.class);
                            login.putExtra(AppConfig.panCardKey, true);
                            ((Activity) context).startActivity(login);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {
                        // Without validation, one non-empty Aadhaar or PAN value is enough to
                        // continue to CustomActivity.
                        if (!session.getAadhaarNumber().equals("") || session.getAadhaarNumber().length() >= 1 || session.getPanCard().length() >= 1 || !session.getPanCard().equals("")) {
                            startActivity(new Intent(this, CustomActivity.class));
                            finish();
                        } else {
                            Intent login = new Intent(context, ProfileActivity.class);
                            login.putExtra(AppConfig.panCardKey, true);
                            ((Activity) context).startActivity(login);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                } else {
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                }

            } else if (status.equals("LOGINOTP")) {
                // The server asked for a one-time password, so the OTP screen takes over.
                startActivity(new Intent(this, OTPActivity.class));
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("FAILED")) {
                openLoginScreen();
            } else if (status.equals("ERROR")) {
                openLoginScreen();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            // An exception during routing, such as a null session value, sends the user to the
            // login screen.
            openLoginScreen();
        }
    }

    /**
     * Builds the login form from the stored session and posts it to loginUrl; the reply reaches
     * onStatus. With no network it only shows a warning dialog and schedules nothing, so the
     * splash stays open.
     */
    public final void requestLoginData() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.uidKey, session.getUserName());
                map.put(AppConfig.passwordKey, session.getUserPassword());
                map.put(AppConfig.ipKey, session.getDeviceId());
                map.put(AppConfig.regIdKey, session.getDmrUserBalance());
                map.put(AppConfig.regIdKey, session.getDeviceInfo());
                map.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(),
                        session.getUserPassword(), true, AppConfig.loginUrl, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Timer tasks run on the Timer's background thread, so the screen change is posted to the UI
     * thread.
     */
    public class SplashTimerTask extends TimerTask {
        @Override
        public void run() {
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the one-shot timer, ending its thread, before the login screen
                    // opens.
                    SplashActivity.getDelayTimer(SplashActivity.this).cancel();
                    SplashActivity.this.openLoginScreen();
                }
            });
        }
    }

    /**
     * Static accessor the inner task uses to reach the activity's delayTimer.
     */
    public static Timer getDelayTimer(SplashActivity activity) {
        return activity.delayTimer;
    }

    @Override
    public void onBackPressed() {
        // Finishing here leads to onDestroy, which cancels the pending timer.
        finish();
    }
}
