/*
 * Shows a payment QR code for the signed-in user, lets them switch between a "main" and a "dmr"
 * type, and shares the QR image. onCreate fills the header from SessionManager, shows the main/dmr
 * switch only when the session's separate-DMR flag is "true", and requests the "main" QR at once.
 * sendRequest shows a progress dialog and posts the API token, type and format through
 * QrImageRequest, with this activity as the StatusListener. onStatus closes the dialog and either
 * passes the returned string to ImageLoaderHelper for qrCodeView or shows an error dialog. The
 * download button captures qrCodeView into a bitmap and hands it to BitmapShareHelper with qrData
 * in the share text.
 */
package com.midadex.usingupi.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.QrImageRequest;
import com.midadex.utils.ImageLoaderHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // vector drawables referenced from resources can be used through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and handed to QrImageRequest, so server replies come back
     * through onStatus.
     */
    public StatusListener listener;
    public Toolbar toolbar;
    public Context context;
    public RelativeLayout drawingLayout;
    public LinearLayout saveView;
    public ImageView qrCodeView;
    public ProgressDialog progressDialog;
    public SessionManager appSession;
    /**
     * qrData keeps the last non-empty "QR" reply and goes into the share text. selectedTab starts
     * at "main", which is the type requested from onCreate.
     */
    public String qrData = "", selectedTab = "main";
    public TextView outletText, callText, webText;
    public LinearLayout dmrView;
    public Button mainButton, dmrButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_acceptpayment);
        context = AcceptPaymentActivity.this;
        listener = AcceptPaymentActivity.this;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays up until onStatus calls hideProgress.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        drawingLayout = findViewById(R.id.file);
        drawingLayout.setDrawingCacheEnabled(true);
        saveView = findViewById(R.id.idForSaveView);
        qrCodeView = findViewById(R.id.QR_CODE);

        outletText = findViewById(R.id.outlet);
        outletText.setText(appSession.getBusinessName() + " " + appSession.getLastName());
        callText = findViewById(R.id.call);
        callText.setText("Customer Care Number " + appSession.getContact());
        webText = findViewById(R.id.web);
        webText.setText(AppConfig.websiteHost);

        dmrView = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);
        // The initial styling marks the main button as selected (black text on the edit-text
        // background) to match selectedTab. onClick swaps these colors and drawables when the tab
        // changes.
        mainButton.setTextColor(Color.BLACK);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        dmrButton.setTextColor(Color.WHITE);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        // The main/dmr switch is shown only when the session value is exactly the string "true".
        if (appSession.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);

        } else {
            dmrView.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);


        // The first QR fetch starts during onCreate, and its reply arrives later through onStatus.
        sendRequest(selectedTab);


        findViewById(R.id.download).setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks permissions and grantResults as parallel arrays, pairing them by index in perms.
        // Any exception is logged and reported, not rethrown.
        if (requestCode == 1) {
            try {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each tab branch records selectedTab, requests that type, then swaps text colors and
            // backgrounds so the chosen button appears selected.
            switch (v.getId()) {
                case R.id.main:
                    try {
                        selectedTab = "main";
                        // sendRequest catches its own exceptions, so the restyling below still
                        // runs when the request cannot be made, for example when offline.
                        sendRequest("main");


                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));


                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;
                case R.id.dmr:
                    try {
                        selectedTab = "dmr";
                        sendRequest("dmr");


                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));


                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.download:
                    shareQrCode();
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void shareQrCode() {
        try {


            qrCodeView.buildDrawingCache();


            // The saved file name is the current time in milliseconds, an underscore and the app
            // name, e.g. "1700000000000_" followed by the app name, so repeated shares do not
            // reuse a name. qrData is appended to the share text.
            savebitmapandsharelib.BitmapShareHelper.saveAndShare(AcceptPaymentActivity.this,
                    this.captureView(qrCodeView)
                    , System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name), "QR Code",
                    "Scan this QR Code Any UPI ID : " + qrData, false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size: the background drawable
     * first, or plain white if there is none, then the view itself on top. If the view has not
     * been laid out, its width or height is 0, createBitmap throws, and null is returned to the
     * caller.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            } else {
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onStatus(String url, String status) {

        try {
            // Closed first for every reply, before any error dialog is shown.
            hideProgress();

            if (url.equals("QR")) {
                if (status.length() > 0) {


                    qrData = status;
                    ImageLoaderHelper.refreshImage(qrCodeView, status, null);
                }
            } else if (url.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(url)
                        .setContentText(status)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(url)
                        .setContentText(status)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public final void sendRequest(String type) {
        try {
            // When offline, a warning dialog is shown, and no progress dialog or request is
            // started.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgress();

                // Request body: the session API token, the requested type ("main" or "dmr") and
                // the format value from AppConfig.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.typeKey, type);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The request singleton is obtained with the application context, and this
                // activity receives the reply via listener.onStatus.
                QrImageRequest.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.generateQrRazorpayUrl, params);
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
     * The isShowing checks make repeated show or hide calls harmless, e.g. hideProgress on a reply
     * after the dialog has already closed.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
