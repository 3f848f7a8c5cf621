/*
 * Runs a two-step KYC screen. On Continue, the typed number is checked and sent with session data
 * to request an OTP. A "SEND" reply in onStatus then shows the OTP field, the image picker and the
 * Submit button. The user picks or shoots an image; onActivityResult (request code 102) decodes it
 * into aadhaarBitmap, scaled to 700x500. On Submit, all four validators must pass, then the image
 * is sent as Base64 JPEG with the OTP. A "KYC" reply leads on to IPayTabsActivity. fileUri links
 * the chooser that creates it to the result handler that reads it, and survives recreation through
 * the saved state.
 */
package com.midadex.ipaydmr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.ipaydmr.ipayrequestmanager.KycRequestManager;
import com.midadex.ipaydmr.ipayrequestmanager.SendRequestManager;
import com.midadex.listener.StatusListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click handler and also its own StatusListener. It passes itself to the
 * request managers, so every network reply comes back through onStatus with a response type of
 * "SEND", "KYC" or anything else.
 */
public class IPayKycActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * Used as the Logcat tag and as the breadcrumb text sent to Crashlytics before exceptions are
     * recorded.
     */
    public static final String LOG_TAG = IPayKycActivity.class.getSimpleName();
    public Toolbar toolbar;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public StatusListener responseListener;
    public EditText usernameInput, aadhaarInput, otpInput;
    public TextView usernameError, aadhaarError, otpError;
    /**
     * Content URI of the file the camera app is asked to write to. Both choosers set it, and
     * onActivityResult reads it when the result carries no data URI. It is kept across recreation
     * under the "file_uri" key.
     */
    public Uri fileUri;
    /**
     * Stays null until an image result decodes successfully; while it is null,
     * validateAadhaarImage blocks Submit.
     */
    public Bitmap aadhaarBitmap = null;
    public String gender = "MALE";
    public int birthDay = 1;
    public int birthMonth = 1;
    public int birthYear = 1980;
    public ImageView frontPhotoView;

    static {
        // Turns on AppCompat's loading of vector drawables from resources for the whole process
        // before any activity of this class is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Builds a timestamped file path ("yyyyMMdd_HHmmss" plus the jpg extension) in the
     * ".recharge/Images" folder under external storage, creating the folder if needed. Only the
     * File object is made; the camera app writes the file itself. It returns null when the folder
     * can't be created, when type isn't 1, or when any exception occurs.
     */
    public static File createImageFile(int type) {
        try {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(),
                    ".recharge/Images");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // A failed mkdirs is recorded to Crashlytics every time, but it is only logged to
                // Logcat when AppConfig.isEnabled is set.
                if (!mediaStorageDir.mkdirs()) {
                    Exception ex = new Exception(AppConfig.uploadDirErrorMessage);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    if (AppConfig.isEnabled)
                        Log.d(LOG_TAG, AppConfig.uploadDirErrorMessage);
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Only type 1 produces a file, and createFileUri is always called with 1 in this
            // class.
            if (type == 1) {
                File pickImage = new File(mediaStorageDir.getPath() + File.separator
                        + timeStamp + AppConfig.jpgExtension);
                return pickImage;
            } else {
                return null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Finds every activity that can handle the intent. For each one, it appends a copy of the
     * intent pinned to that app's package, so the chooser shows one explicit entry per app. It
     * returns the same list it was given; if no app matches, the list comes back unchanged.
     */
    public final List<Intent> addPackageIntents(Context context, List<Intent> list, Intent intent) {

        // The flags value 0 means the query applies no extra match filtering.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

        try {
            for (ResolveInfo resInfo1 : resInfo) {
                String packageName = resInfo1.activityInfo.packageName;
                Intent intent2 = new Intent(intent);
                intent2.setPackage(packageName);
                list.add(intent2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return list;
    }

    /**
     * Sets fileUri first, so every camera intent carries it as EXTRA_OUTPUT and the full-size
     * photo lands in that file; onActivityResult later decodes it from there. It returns null when
     * no camera app resolves or when anything throws, including a failure to build fileUri.
     */
    public Intent createCameraChooser(Context context) {
        Intent finalIntent = null;
        try {
            // Create file for full photo
            fileUri = createFileUri(1);
            List<Intent> cameraIntentsList = new ArrayList<Intent>();
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureImageIntent.putExtra("return-data", true);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameraIntentsList = addPackageIntents(context, cameraIntentsList, captureImageIntent);
            if (cameraIntentsList.size() > 0) {
                // The last per-package intent becomes the chooser's main target and the rest go
                // into EXTRA_INITIAL_INTENTS, so no app is listed twice. With three camera apps,
                // for example, the third is the main target and the first two are extra entries.
                Intent mainIntent = cameraIntentsList.remove(cameraIntentsList.size() - 1);
                finalIntent = Intent.createChooser(mainIntent, context.getString(R.string.app_name));
                finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntentsList.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return finalIntent;
    }

    /**
     * Same chooser construction as the camera version, but with ACTION_PICK on the external image
     * collection. A picked image comes back with a data URI, so onActivityResult takes its first
     * branch. This method also replaces fileUri with a fresh file URI.
     */
    public Intent createGalleryChooser(Context context) {
        Intent finalIntent = null;
        try {
            // Create file for full photo
            fileUri = createFileUri(1);
            List<Intent> galIntentsList = new ArrayList<Intent>();
            Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galIntentsList = addPackageIntents(context, galIntentsList, gallIntent);
            if (galIntentsList.size() > 0) {
                Intent mainIntent = galIntentsList.remove(galIntentsList.size() - 1);
                finalIntent = Intent.createChooser(mainIntent, context.getString(R.string.app_name));
                finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galIntentsList.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return finalIntent;
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and Base64-encodes it with NO_WRAP, so the
     * string has no line breaks when it is placed into request parameters. For example, a
     * 3000-byte JPEG becomes 4000 characters. It returns "" for a null bitmap or when compression
     * throws.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        if (image != null) {
            try {
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayBitmapStream);
                byte[] b = byteArrayBitmapStream.toByteArray();
                String temp = Base64.encodeToString(b, Base64.NO_WRAP);
                return temp.toString();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(LOG_TAG.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden on entry; showKeyboardFor later switches this mode when a
        // validator fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);

        // context and responseListener both refer to this activity. The listener is what the
        // request managers call back, so replies reach onStatus.
        context = IPayKycActivity.this;
        responseListener = IPayKycActivity.this;

        progressDialog = new ProgressDialog(IPayKycActivity.this);
        // Not cancelable, so the user can't dismiss it while a request is in flight; only onStatus
        // or a guarded dismiss closes it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());
        toolbar.setTitle(session.getIpayName() + " ( KYC )");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        // The field is prefilled from the session. The requests send session.getIpayCustomer(), so
        // the field's text is used only for validation.
        usernameInput.setText(session.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        aadhaarError = (TextView) findViewById(R.id.errorinputaadhaar);

        otpInput = (EditText) findViewById(R.id.input_otp);
        // Initial state shows only step one: the OTP field, image area and Submit stay hidden
        // until onStatus handles a "SEND" or "KYC" reply.
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        frontPhotoView = (ImageView) findViewById(R.id.aadhaar_front_photo);

        // Each watcher keeps its own EditText so afterTextChanged can switch on that view's id.
        usernameInput.addTextChangedListener(new InputTextWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new InputTextWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new InputTextWatcher(otpInput));

        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);

        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            // Every case runs inside this try, so an exception in any branch is recorded and the
            // tap is otherwise ignored.
            switch (v.getId()) {

                case R.id.camera2:
                    // The dialog is asynchronous, so the hasCameraPermission check below runs
                    // right away. On a first tap without permission nothing is launched; after
                    // granting, the user has to tap again.
                    if (!hasCameraPermission()) {
                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                                .setTitle(getString(R.string.camera_permission))
                                .setMessage(getString(R.string.camera_des))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                .setPositiveText(getResources().getString(R.string.grant_permission))
                                .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.camera), IconVisibility.Visible)
                                .setPositiveListener(new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                        if (!hasCameraPermission())
                                            requestCameraPermission();
                                    }
                                })
                                .setNegativeListener(new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                    }
                                })
                                .show();
                    }

                    if (hasCameraPermission()) {
                        // Without a camera feature, it falls back to a plain gallery pick. Both
                        // paths use request code 102, which onActivityResult expects.
                        if (hasCamera()) {
                            Intent chooserIntent = createCameraChooser(context);
                            startActivityForResult(chooserIntent, 102);
                        } else {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 102);
                        }
                    }


                    break;
                case R.id.gallery2:
                    // Same permission-then-launch pattern as the camera case, but for
                    // READ_EXTERNAL_STORAGE. Either branch below opens an image pick, not a
                    // capture.
                    if (!hasStoragePermission()) {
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
                                        if (!hasStoragePermission())
                                            requestStoragePermission();
                                    }
                                })
                                .setNegativeListener(new OnDialogButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                    }
                                })
                                .show();
                    }

                    if (hasStoragePermission()) {

                        if (hasCamera()) {
                            Intent chooserIntent = createGalleryChooser(context);
                            startActivityForResult(chooserIntent, 102);
                        } else {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 102);
                        }
                    }

                    break;
                case R.id.btn_continue:
                    try {
                        // The && chain short-circuits, so only the first failing field shows its
                        // error and takes focus.
                        if (validateMobile() && validateAadhaar()) {
                            sendOtp(aadhaarInput.getText().toString().trim());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;
                case R.id.btn_submit:
                    try {
                        // The order matters: a missing OTP stops the chain before the image check,
                        // so its toast only appears once the text fields are valid.
                        if (validateMobile() && validateAadhaar() && validateOtp() && validateAadhaarImage()) {
                            submitKyc(aadhaarInput.getText().toString().trim(), otpInput.getText().toString().trim(), aadhaarBitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches the window to always show the keyboard, but only if the view actually takes focus.
     * This overrides the hidden mode set in onCreate for the rest of the activity's life.
     */
    public final void showKeyboardFor(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final boolean hasStoragePermission() {
        boolean status = (ContextCompat.checkSelfPermission(
                IPayKycActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        return status;
    }

    /**
     * Uses request code 1, which onRequestPermissionsResult treats as the storage request.
     */
    public final void requestStoragePermission() {

        // Request storage permission; it is requested the same way whether or not a rationale
        // should be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(IPayKycActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        } else {

            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Uses request code 2, which onRequestPermissionsResult treats as the camera request.
     */
    public final void requestCameraPermission() {

        // Request camera permission; it is requested the same way whether or not a rationale
        // should be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(IPayKycActivity.this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{Manifest.permission.CAMERA},
                    2);

        } else {

            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{
                            Manifest.permission.CAMERA},
                    2);
        }
    }

    public final boolean hasCameraPermission() {
        boolean status = (ContextCompat.checkSelfPermission(
                IPayKycActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        return status;
    }

    /**
     * Checks for a camera feature via the package manager and reports false when that lookup
     * throws.
     */
    public final boolean hasCamera() {
        boolean status = false;
        try {
            status = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return status;
    }

    /**
     * FileProvider resolves only an authority declared for this app, here the package name plus
     * ".fileprovider". It throws if the file is null, which the choosers' try blocks catch.
     */
    public Uri createFileUri(int type) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile(type));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera output URI, so a capture that finishes after the activity was
        // recreated can still be decoded from the file.
        super.onRestoreInstanceState(savedInstanceState);

        fileUri = (Uri) savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onRestoreInstanceState reads.
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * A result with a data URI is decoded from that URI at full size. A successful result without
     * data means the camera wrote to fileUri. A cancelled or failed result, or any other request
     * code, shows a generic retry toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 102) {

                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    try {
                        // The image loads at full resolution before scaling, so a very large pick
                        // is fully decoded in memory first; any failure is caught below and leaves
                        // aadhaarBitmap as it was.
                        aadhaarBitmap = MediaStore.Images.Media.
                                getBitmap(
                                        this.getContentResolver(),
                                        selectedImage);
                        // Stretched to a fixed 700x500 with no filtering, whatever the source's
                        // aspect ratio. A 1400x1000 image simply halves; a square image is
                        // distorted.
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            frontPhotoView.setVisibility(View.VISIBLE);
                            frontPhotoView.setImageBitmap(aadhaarBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else if (resultCode == RESULT_OK) {

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at one eighth of each dimension, so a 4000x3000 photo becomes
                        // 500x375 before it is stretched to 700x500.
                        options.inSampleSize = 8;
                        aadhaarBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri), null, options);
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            frontPhotoView.setVisibility(View.VISIBLE);
                            frontPhotoView.setImageBitmap(aadhaarBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else {
                    // Reached when the picker or camera returns without RESULT_OK, for example
                    // when the user backs out.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Both helpers check isShowing first, so repeated calls never dismiss or show the dialog
     * twice.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onStatus(String responseType, String result) {
        try {
            // The progress dialog is closed before any branch, so every reply, including an error,
            // releases the screen.
            dismissProgress();
            // "SEND" means the OTP request succeeded: step one's Continue is hidden and step two
            // is shown alongside a success dialog.
            if (responseType.equals("SEND")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(result)
                        .show();
            } else if (responseType.equals("KYC")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(result)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent i = new Intent(context, IPayTabsActivity.class);
                                startActivity(i);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                // Any other response type is shown as a warning with the reply text, and the
                // visible step stays unchanged so the user can retry.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(result)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks the trimmed length: 0 shows the empty-number message, 1 to 9 shows the invalid-number
     * message, and 10 or more passes. For example, "98765" (length 5) fails and "9876543210"
     * passes. There is no upper limit or digit check, and an exception also yields false.
     */
    public final boolean validateMobile() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                showKeyboardFor(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                showKeyboardFor(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Any non-empty trimmed OTP passes; there is no length or format check here.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                showKeyboardFor(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * An empty field shows the empty message, 1 to 11 characters show the invalid message, and 12
     * or more pass. So 11 characters fail and 13 pass, with no digit check.
     */
    public final boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            showKeyboardFor(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            showKeyboardFor(aadhaarInput);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Only checks that an image has been decoded; its size and content are not inspected.
     */
    public final boolean validateAadhaarImage() {
        if (aadhaarBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_aadhaar_img), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * An inner class so it can reach the activity's fields and validators. It revalidates a field
     * after every edit, but hides that field's error once the field is cleared; an empty field is
     * only flagged by the Continue or Submit checks.
     */
    public class InputTextWatcher implements TextWatcher {

        public View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Switches on the watched view's id, so one class serves all three inputs; ids not
                // listed fall through without effect.
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            otpError.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isEnabled) Log.e(LOG_TAG, "onRequestPermissionResult");
        // Code 1 is storage and code 2 is camera, and both are handled the same way. An empty
        // result array means the prompt was interrupted. A grant does nothing, so the user taps
        // the button again. A denial shows an indefinite Snackbar whose action opens the app's
        // settings page.
        if (requestCode == 1) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled) Log.e(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.

            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.midadex", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK opens the settings page in its own task
                                // rather than on top of this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }

        if (requestCode == 2) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isEnabled) Log.e(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.

            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.midadex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Only runs when NetworkChecker reports a connection; offline, it shows a warning and never
     * shows the progress dialog. It sends the API token, the session's customer mobile, the typed
     * number and the json format key to the OTP URL; the reply arrives in onStatus.
     */
    public final void sendOtp(String aadhaarNumber) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberKey, session.getIpayCustomer());
                params.put(AppConfig.aadhaarNumberSnakeKey, aadhaarNumber);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Passes responseListener, so the manager's callback lands in this activity's
                // onStatus with the response type.
                SendRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ipayKycRemitterUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as sendOtp plus the OTP, the Base64 image and a file name to the
     * validate URL through KycRequestManager. If encoding failed, the image parameter is "" and
     * the request still goes out.
     */
    public final void submitKyc(String aadhaarNumber, String otp, Bitmap image) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                String base64Image = encodeBitmapToBase64(image);
                // The file name joins the session name and customer with "_", so "abc" and
                // "9876543210" give "abc_9876543210" plus the jpg extension.
                String fileName = session.getIpayName() + "_" + session.getIpayCustomer() + AppConfig.jpgExtension;
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberKey, session.getIpayCustomer());
                params.put(AppConfig.aadhaarNumberSnakeKey, aadhaarNumber);
                params.put("otp", otp);
                params.put(AppConfig.aadhaarCardKey, base64Image);
                params.put(AppConfig.fileNameKey, fileName);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                KycRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.ipayKycRemitterValidateUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // An exception after showProgress is only recorded here, and the progress dialog is
            // not dismissed on this path.
            FirebaseCrashlytics.getInstance().log(LOG_TAG.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
