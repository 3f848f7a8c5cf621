/*
 * Shows the user's QR code with their name and user id, and lets them share it as an image. The
 * code image is cached in the session as a Base64 JPEG string through getQrText and saveQr: a
 * cached one is decoded and shown with the share button, otherwise the generate button appears.
 * generateQrCode builds a JSON of session profile fields, passes it with the session key-value
 * store to CryptoUtils.encrypt, renders the result with ZXing and caches it. onCreate asks for
 * read and write storage with request code 29, and onRequestPermissionsResult finishes the
 * activity if either is denied.
 */
package com.midadex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.utils.CryptoUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import savebitmapandsharelib.BitmapShareHelper;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = QRCodeActivity.class.getSimpleName();
    public ImageView qrImage;
    public TextView nameText, userIdText;
    public Context context;
    public ProgressDialog progressDialog;
    public LinearLayout saveView;


    public SessionManager appSession;
    /**
     * Holds the last generated bitmap; createQrBitmap returns it as its fallback when rendering
     * fails outside the encoder's argument check.
     */
    public Bitmap qrBitmap;
    public Toolbar toolbar;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Falls back to the older Resources.getColor only if ContextCompat throws, and logs that
     * failure before the retry.
     */
    public static final int getColorCompat(Context context, int id) {
        try {
            return ContextCompat.getColor(context, id);
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
            return context.getResources().getColor(id);
        }
    }

    public final void shareQrCode() {
        try {
            // The drawing cache is the ImageView as shown, so the shared image matches what the
            // user sees, whether it was decoded from the cache or just generated; the name is the
            // current time in milliseconds, an underscore and the app name, so each share gets a
            // new name.
            qrImage.buildDrawingCache();
            BitmapShareHelper.saveAndShare(
                    this,
                    qrImage.getDrawingCache(),
                    System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name),
                    "Share QR Code",
                    context.getResources().getString(R.string.accept_share), false);
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        }
    }

    /**
     * Returns true only when write and read storage are both granted; if either is missing it asks
     * for both at once under code 29 and returns false, and the answer arrives later in
     * onRequestPermissionsResult. Any exception also yields false.
     */
    public final boolean checkStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 29);
                return false;
            } else if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 29);
                return false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e1);
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrcode);
        context = this;

        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_qrcode));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveView = (LinearLayout) findViewById(R.id.idForSaveView);
        nameText = (TextView) findViewById(R.id.name);
        nameText.setText(appSession.getBusinessName() + " " + appSession.getLastName());

        qrImage = (ImageView) findViewById(R.id.QRCODE_IMG);

        userIdText = (TextView) findViewById(R.id.userid);
        userIdText.setText(appSession.getUserName());

        // length() is called directly on getQrText, so this code relies on it not being null; a
        // length above 1 counts as a cached code.
        if (appSession.getQrText().length() > 1) {
            byte[] encodeByte = Base64.decode(appSession.getQrText(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            qrImage.setImageBitmap(bitmap);
        }

        findViewById(R.id.btn_QR).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // Exactly one of the two buttons is visible: share when a cached code exists, generate
        // otherwise.
        if (appSession.getQrText().length() > 1) {
            findViewById(R.id.btn_QR).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // When permission is missing, checkStoragePermission has already sent the system request
        // before this explanation dialog appears; its positive button asks again, and the negative
        // listener takes no action.
        if (!checkStoragePermission()) {
            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                    .setTitle(getString(R.string.storage_permission))
                    .setMessage(getString(R.string.storage_des))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                    .setPositiveText(getResources().getString(R.string.grant_permission))
                    .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.files), IconVisibility.Visible)
                    .setPositiveListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                            checkStoragePermission();
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {

                        }
                    })
                    .show();
        } else {
            checkStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode1, String[] permissions1, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode1, permissions1, grantResults);
        if (requestCode1 == 29) {
            try {
                // Both entries start at 0, which is PackageManager.PERMISSION_GRANTED, so a
                // permission absent from the result arrays counts as granted. Example: if the
                // request is cancelled and both arrays are empty, both stay 0 and the activity
                // stays open; if the write result is -1, denied, the test fails and the activity
                // shows the toast and finishes.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                for (int i = 0; i < permissions1.length; i++) perms.put(permissions1[i], grantResults[i]);

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.permission), Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public final Bitmap createQrBitmap(String qrInput) {
        try {
            BitMatrix bitMatrix;
            try {
                MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
                BarcodeFormat barcodeFormat = BarcodeFormat.DATA_MATRIX;
                // Encodes as QR_CODE at 700 by 700 pixels with no hints; empty input throws
                // IllegalArgumentException and returns null, while data too large for a QR code
                // raises WriterException, which reaches the outer catch and returns the qrBitmap
                // field.
                bitMatrix = qrCodeWriter.encode(qrInput, BarcodeFormat.QR_CODE, 700, 700, null);
            } catch (IllegalArgumentException illegalargumentexception) {
                return null;
            }
            int qrWidth = bitMatrix.getWidth();
            int qrHeight = bitMatrix.getHeight();
            // One int per pixel, row by row: pixel (x, y) lands at y * qrWidth + x, so with a
            // width of 700 the pixel at x 3, y 2 is index 1403.
            int[] colors = new int[qrWidth * qrHeight];

            for (int y = 0; y < qrHeight; y++) {
                int offset = y * qrWidth;
                for (int x = 0; x < qrWidth; x++) {
                    // Dark modules take R.color.black through getColorCompat, and light ones take
                    // plain white.
                    colors[offset + x] = bitMatrix.get(x, y) ? getColorCompat(context, R.color.black) : Color.WHITE;
                }
            }
            // ARGB_4444 uses 16 bits per pixel, which is enough for a black and white image.
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(colors, 0, 700, 0, 0, qrWidth, qrHeight);
            return bitmap;
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);

            e1.printStackTrace();
        }
        return qrBitmap;
    }

    /**
     * Function to encode a bitmap as a string.
     */
    public String encodeBitmap(Bitmap bitmapValue) {
        // A null bitmap or a failed compression yields "", and once saved through saveQr that
        // empty string leaves getQrText at length 0, so the generate button shows on the next
        // launch.
        String encodedImage = "";
        if (bitmapValue != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 80, then Base64 with NO_WRAP so the stored string has no line
                // breaks; the readers decode it with Base64.DEFAULT, which also accepts unwrapped
                // input.
                bitmapValue.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte byteArray[] = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP).toString();
            } catch (Exception e1) {
                e1.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e1);
            }
        }
        return encodedImage;
    }

    public void generateQrCode() {
        try {
            // The payload is a JSON object with the keys userfirst, userlast, username and
            // outletname, filled from the session.
            JsonObject totalString = new JsonObject();

            totalString.addProperty("userfirst", appSession.getBusinessName());
            totalString.addProperty("userlast", appSession.getLastName());
            totalString.addProperty("username", appSession.getUserName());
            totalString.addProperty("outletname", appSession.getOutletName());

            String temp = totalString.toString();

            // A cached code short-circuits generation: it is decoded and shown, and nothing new is
            // encrypted or saved.
            if (appSession.getQrText().length() > 1) {
                byte[] encodeByte = Base64.decode(appSession.getQrText(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                qrImage.setImageBitmap(bitmap);
            } else {
                // Generation needs a non-empty key-value store for CryptoUtils.encrypt; with an
                // empty one the user only gets the toast.
                if (appSession.getKeyValueStore().length() > 0) {
                    // The generate button is hidden before the work starts and comes back only if
                    // rendering returns null.
                    findViewById(R.id.btn_QR).setVisibility(View.GONE);
                    Bitmap _bitmap = createQrBitmap(CryptoUtils.encrypt(appSession.getKeyValueStore(), temp));
                    qrBitmap = _bitmap;

                    if (qrBitmap != null) {
                        qrImage.setImageBitmap(qrBitmap);
                        String imageString = encodeBitmap(qrBitmap);
                        appSession.saveQr(imageString);
                        findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_share).setVisibility(View.GONE);
                        // Clearing the cache on failure keeps getQrText at length 0, so the
                        // generate button shows again the next time the screen opens.
                        appSession.saveQr("");
                    }
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            // Only the share and generate buttons are registered with this listener in onCreate.
            switch (v.getId()) {
                case R.id.btn_share:
                    shareQrCode();
                    break;
                case R.id.btn_QR:
                    generateQrCode();
                    break;
            }
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this activity.
        finish();
    }
}
