/*
 * Shows the profile held in SessionManager, lets the user edit it, and lets the user attach photos
 * of the Aadhaar and PAN documents before sending everything to the server. onCreate wires the
 * views and locks any number field the session marks verified; unless editMode comes in from the
 * launching intent, it also requests the profile through fetchProfile. A tap on a number field's
 * right-hand icon validates that number and starts a camera or gallery picker. onActivityResult
 * then scales the picked image into aadhaarBitmap or panBitmap. The register button runs a chain
 * of validators chosen by each field's lock state and the session KYC flag, and submitProfile
 * encodes both bitmaps and posts the form. Both requests report back to onStatus, which either
 * refreshes the form from the session or shows a dialog.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.UpdateRequestManager;
import com.midadex.utilities.ValidationUtils;
import com.midadex.utils.ImageLoaderHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click handler for the two attachment views and both buttons. It is also
 * the StatusListener handed to both request managers, so every server answer arrives in onStatus.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate. The SweetAlertDialog instances and the connectivity check
     * in fetchProfile use it, so neither may run before onCreate.
     */
    public Context context;
    /**
     * Assigned this in onCreate and passed to ApiManager and UpdateRequestManager, so their
     * results come back through onStatus.
     */
    public StatusListener responseListener;
    /**
     * Copied from AppConfig.listenerTwo in onCreate and possibly null. onStatus checks it before
     * calling it at the end of a SUCCESS refresh.
     */
    public OnSessionResultListener updateCallback;
    public SessionManager appSession;
    /**
     * Path decoded when a picker returns RESULT_OK without a data Uri. onSaveInstanceState and
     * onRestoreInstanceState keep it under the key file_uri when the activity is recreated.
     */
    public Uri fileUri;
    /**
     * Built non-cancelable in onCreate. showProgress and hideProgress check isShowing first, so
     * repeated calls do not stack or fail.
     */
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Read from the intent extras in onCreate. When false, the profile is fetched at start and the
     * skip button is hidden. When true, the UPDATE status shows no success dialog and a SUCCESS
     * status moves on to CustomActivity.
     */
    public boolean editMode = false;
    public TextInputLayout aadhaarLayout, panLayout, gstinLayout, usernameLayout, numberLayout,
            emailLayout, firstNameLayout, lastNameLayout, dobLayout;
    public EditText aadhaarInput, panInput, gstinInput, usernameInput, numberInput, emailInput,
            firstNameInput, lastNameInput, dobInput;
    public TextView aadhaarAttachView, panAttachView, skipButton;
    public LookupHelper lookupHelper;
    public Toolbar toolbar;
    /**
     * Document images stay null until onActivityResult decodes one. A null bitmap makes the
     * matching image validator fail, and encodeBitmap sends it as an empty string.
     */
    public Bitmap aadhaarBitmap = null, panBitmap = null;
    /**
     * Each preview dialog reassigns this field, so it only refers to the most recently inflated
     * dialog view.
     */
    public ImageView dialogImageView;

    static {
        // Runs once when the class loads, before any instance inflates its layout or sets compound
        // drawables, so that AppCompat can load vector drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Previews an image picked during this session, from memory, using the alert_dialog_img
     * layout. onClick chooses this over the URL preview whenever the bitmap field is set.
     */
    public final void showBitmapDialog(Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_img, null);
        dialogImageView = dialogView.findViewById(R.id.dialog_imageview);
        dialogImageView.setImageBitmap(bitmap);
        builder.setView(dialogView);
        builder.show();
    }

    /**
     * Uses the same layout as showBitmapDialog, but ImageLoaderHelper fills the image from a URL.
     * onClick builds that URL from the session files domain followed by the stored image path,
     * with nothing in between.
     */
    public final void showImageUrlDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_img, null);
        dialogImageView = dialogView.findViewById(R.id.dialog_imageview);
        ImageLoaderHelper.displayImage(dialogImageView, url, null);
        builder.setView(dialogView);
        builder.show();
    }
    /**
     * Turns a bitmap into request text: JPEG at quality 80, then Base64 with the DEFAULT flag. A
     * null bitmap, or an exception during compression, leaves the initial empty string, so the
     * caller always gets a non-null value to put in the parameter map.
     */
    public String encodeBitmap(Bitmap bitmap) {
        String encImage = "";
        try {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] bitmapdata = baos.toByteArray();
                encImage = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return encImage;
    }
    /**
     * Requires progressDialog from onCreate. The isShowing guard makes calling this on every
     * status safe, even for fetchProfile results, which never showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Opens the picker in camera-only mode with cropping, compress(1024) and a 1080 by 1080 result
     * limit. The requestCode comes back in onActivityResult to tell which document the image is
     * for: 101 is Aadhaar, 102 is PAN. If the picker cannot start, the exception is logged to
     * Crashlytics and nothing else happens.
     */
    public void launchCameraPicker(int requestCode) {
        try {
            ImagePicker.with(this)
                    .crop()
                    .cameraOnly().compress(1024).maxResultSize(1080, 1080).saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker")) // external files
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker")) // subdir of external cache
                    .saveDir(new File(getCacheDir(), "ImagePicker")) // subdir of internal cache
                    .saveDir(new File(getFilesDir(), "ImagePicker")) // subdir of internal files
                    .start(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Fallback used when the device reports no camera. Only PNG and JPEG gallery items can be
     * chosen, and the result limit is 1080 by 1920, taller than the camera limit. The request code
     * has the same meaning as in launchCameraPicker.
     */
    public void launchGalleryPicker(int requestCode) {
        try {
            ImagePicker.with(this)
                    .crop()
                    .galleryOnly().galleryMimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                    .maxResultSize(1080, 1920).start(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Called by every validator on failure. The soft input mode changes only if the view actually
     * takes focus, and it then stays ALWAYS_VISIBLE for the window, replacing the ALWAYS_HIDDEN
     * mode set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Only submitProfile calls this; fetchProfile sends its request without showing progress.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * Asks the server for the current profile by sending the session's stored username, password
     * and two device values to AppConfig.loginUrl through ApiManager. The answer arrives in
     * onStatus. Offline, a warning dialog is shown instead and nothing is sent. Exceptions are
     * only logged, so the form keeps whatever it already shows.
     */
    public final void fetchProfile() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The username and password appear both as map entries and as separate arguments
                // to sendRequest. The true flag is passed through unchanged.
                ApiManager.getInstance(context).sendRequest(responseListener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Sends the edited profile with both document images to AppConfig.UPDATE_PROFILE_URL through
     * UpdateRequestManager. onClick calls it only after its chosen validators all pass. Offline,
     * it shows the same warning dialog as fetchProfile and no progress.
     */
    public final void submitProfile(Bitmap aadhaarBitmap, Bitmap panBitmap) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // Progress is shown only once the connectivity check passes. onStatus hides it
                // again for every status.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                // Both images are encoded on every path, including optional-KYC paths that skip
                // them. A missing bitmap becomes an empty string, so the two copy keys are always
                // present in the request.
                String aadhaar = encodeBitmap(aadhaarBitmap);
                String pan = encodeBitmap(panBitmap);
                Map<String, String> params = new HashMap<String, String>();
                // The API token from the session authenticates this call. Every text value is
                // trimmed, and GSTIN is sent as typed because no validator checks it.
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fnameKey, firstNameInput.getText().toString().trim());
                params.put(AppConfig.lnameKey, lastNameInput.getText().toString().trim());
                params.put(AppConfig.EMAIL_KEY, emailInput.getText().toString().trim());
                params.put(AppConfig.DOB_KEY, dobInput.getText().toString().trim());
                params.put(AppConfig.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConfig.panCardKey, panInput.getText().toString().trim());
                params.put(AppConfig.gstinKey, gstinInput.getText().toString().trim());
                params.put(AppConfig.aadhaarCopyKey, aadhaar);
                params.put(AppConfig.panCopyKey, pan);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                UpdateRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.UPDATE_PROFILE_URL, params);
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
     * Runs three checks in order, and each failure sets a layout error and focuses the field:
     * empty text, then ValidationUtils.isValidAadhaar, then a minimum length of 12. On success it
     * turns the layout error off, which also clears any earlier image error shown on this same
     * layout.
     */
    public final boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            focusView(aadhaarInput);
            return false;
        } else {
            if (!ValidationUtils.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
                aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusView(aadhaarInput);
                return false;
            } else {
                // Text that passes isValidAadhaar but is shorter than 12 characters still fails
                // here. For example, with "12345", length 5 is under 12, so the result is false.
                if (aadhaarInput.getText().toString().trim().length() < 12) {
                    aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
                    focusView(aadhaarInput);
                    return false;
                } else {
                    aadhaarLayout.setErrorEnabled(false);
                }
            }
        }
        return true;
    }
    /**
     * Reports a missing image on the Aadhaar number layout and focuses the number field, because
     * the image has no field of its own. In onClick it runs right after validateAadhaar, so the
     * number error from that call never hides this one.
     */
    public final boolean validateAadhaarImage() {
        if (aadhaarBitmap == null) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            focusView(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Rejects text of 9 characters or fewer before parsing, then hands the rest to
     * lookupHelper.isValidDate. For example, "1/2/1990" has 8 characters and fails with
     * err_msg_datedob without being parsed, while a 10-character value goes on to isValidDate.
     */
    public final boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusView(dobInput);
            return false;
        } else {
            if (dobInput.getText().toString().trim().length() <= 9) {
                dobLayout.setError(getString(R.string.err_msg_datedob));
                focusView(dobInput);
                return false;
            } else {
                if (!lookupHelper.isValidDate(dobInput.getText().toString().trim())) {
                    dobLayout.setError(getString(R.string.err_msg_datedob));
                    focusView(dobInput);
                    return false;
                } else {
                    dobLayout.setErrorEnabled(false);
                }
            }
        }
        return true;
    }
    /**
     * The empty check repeats one that isValidEmail already makes. Both empty and malformed input
     * get the same err_v_msg_email message.
     */
    public final boolean validateEmail() {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusView(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Only checks that the trimmed text is non-empty; a value made only of spaces fails.
     */
    public final boolean validateFirstName() {
        if (firstNameInput.getText().toString().trim().length() < 1) {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusView(firstNameInput);
            return false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Same rule as validateFirstName, applied to the last name field.
     */
    public final boolean validateLastName() {
        if (lastNameInput.getText().toString().trim().length() < 1) {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusView(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Uses the same pattern as validateAadhaar, but the format check is ValidationUtils.isValidPan
     * and there is no separate length step.
     */
    public final boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_pan));
            focusView(panInput);
            return false;
        } else {
            if (!ValidationUtils.isValidPan(panInput.getText().toString().trim())) {
                panLayout.setError(getString(R.string.err_msg_v_pan));
                focusView(panInput);
                return false;
            } else {
                panLayout.setErrorEnabled(false);
            }
        }
        return true;
    }
    /**
     * Like validateAadhaarImage, the error appears on the PAN number layout, and success clears
     * that layout's error.
     */
    public final boolean validatePanImage() {
        if (panBitmap == null) {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            focusView(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Receives picker results. Code 101 fills aadhaarBitmap, code 102 fills panBitmap, and any
     * other code gets only the superclass handling. A successful decode makes the matching
     * attachment view visible, so onClick can preview it. Errors are logged and leave the field as
     * the failed statement left it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 101) {
                // A result with a content Uri is read through MediaStore at full size before being
                // scaled.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri contentURI = data.getData();
                    try {
                        aadhaarBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                        // Scaling is to a fixed 700 by 500 without filtering, so the aspect ratio
                        // is not kept. A 1080 by 1080 crop, for example, is squeezed to 700 by
                        // 500.
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            aadhaarAttachView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        aadhaarBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            aadhaarAttachView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }else {
                    // Reached for any result other than RESULT_OK for this request code, including
                    // the user backing out of the picker.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == 102){
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri contentURI = data.getData();
                    try {
                        panBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                        panBitmap = Bitmap.createScaledBitmap(panBitmap, 700, 500, false);
                        if (panBitmap != null) {
                            panAttachView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        panBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        panBitmap = Bitmap.createScaledBitmap(panBitmap, 700, 500, false);
                        if (panBitmap != null) {
                            panAttachView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Handles skip, register, and the two attachment previews. The register branch picks which
     * validators to chain with &&, so the chain stops at the first failure and only that field
     * shows an error and takes focus. submitProfile always receives both bitmap fields, whichever
     * path runs.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_skip:
                    // Skip goes straight to CustomActivity without validating or sending anything,
                    // and finish keeps the profile screen off the back stack.
                    Intent dashboardIntent = new Intent(ProfileActivity.this, CustomActivity.class);
                    startActivity(dashboardIntent);
                    finish();
                    break;
                case R.id.btn_reg:
                    // A number field counts as editable only when it is clickable, enabled and
                    // focusable in touch mode. onCreate and onStatus clear all three when the
                    // session marks that number verified, so a verified number is never validated
                    // again here.
                    if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                            // Both fields are editable and KYC is "true": both numbers, both
                            // images and the four personal fields must all pass.
                            if (appSession.getKycMandatory().equals("true")) {
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            } else if (appSession.getKycMandatory().equals("false")) {
                                if (aadhaarInput.getText().toString().trim().length() > 0) {
                                    if (panInput.getText().toString().trim().length() > 0) {
                                        if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitProfile(aadhaarBitmap, panBitmap);
                                        }
                                    } else {
                                        if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitProfile(aadhaarBitmap, panBitmap);
                                        }
                                    }

                                } else {
                                    if (panInput.getText().toString().trim().length() > 0) {
                                        if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitProfile(aadhaarBitmap, panBitmap);
                                        }
                                    } else {
                                        // Neither number was typed while KYC is optional, so
                                        // only the personal fields are checked.
                                        if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitProfile(aadhaarBitmap, panBitmap);
                                        }
                                    }
                                }
                            } else {
                                // Any KYC value other than "true" or "false" is handled like
                                // "true" and requires both documents.
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }

                        } else {
                            // Only Aadhaar is editable because PAN is verified: the Aadhaar number
                            // and image are required only when KYC is "true". Every other value
                            // checks just the personal fields.
                            if (appSession.getKycMandatory().equals("true")) {
                                if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            } else {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }
                        }
                    } else {
                        // Aadhaar is locked but PAN is editable: this mirrors the previous case,
                        // using the PAN number and image.
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                            if (appSession.getKycMandatory().equals("true")) {
                                if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            } else {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitProfile(aadhaarBitmap, panBitmap);
                                }
                            }
                        } else {
                            // Both numbers are verified, so only the personal fields are checked
                            // before submitting.
                            if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitProfile(aadhaarBitmap, panBitmap);
                            }
                        }
                    }
                    break;
                case R.id.view_attachment_aadhaar:
                    // A locally picked image is preferred. Otherwise the stored image is loaded
                    // from the server URL.
                    if (aadhaarBitmap != null) {
                        showBitmapDialog(aadhaarBitmap);
                    } else {
                        showImageUrlDialog(appSession.getFilesDomain()+ appSession.getAadhaarImage());
                    }
                    break;
                case R.id.view_attachment_pan:
                    if (panBitmap != null) {
                        showBitmapDialog(panBitmap);
                    } else {
                        showImageUrlDialog(appSession.getFilesDomain() + appSession.getPanImage());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Wires the screen in a fixed order. The session and helpers are created before any field is
     * filled, and fields are filled before the text watchers are attached. Touch listeners and the
     * possible profile fetch sit inside a try, while the click listeners are attached after it, so
     * the buttons respond even if that block throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView later switches it to always visible when a
        // validator fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        context = ProfileActivity.this;
        responseListener = this;
        // May be null; onStatus checks it before use.
        updateCallback = AppConfig.listenerTwo;
        appSession = new SessionManager(getApplicationContext());
        lookupHelper = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        // The toolbar's back arrow goes through onBackPressed, which finishes this activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        aadhaarLayout = findViewById(R.id.input_layout_aadhaar);
        panLayout = findViewById(R.id.input_layout_pancard);
        gstinLayout = findViewById(R.id.input_layout_gstin);
        usernameLayout = findViewById(R.id.input_layout_username);
        numberLayout = findViewById(R.id.input_layout_number);
        emailLayout = findViewById(R.id.input_layout_email);
        firstNameLayout = findViewById(R.id.input_layout_first);
        lastNameLayout = findViewById(R.id.input_layout_last);
        dobLayout = findViewById(R.id.input_layout_dbo);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        panInput = findViewById(R.id.input_pancard);
        gstinInput = findViewById(R.id.input_gstin);
        aadhaarAttachView = (TextView) findViewById(R.id.view_attachment_aadhaar);
        panAttachView = (TextView) findViewById(R.id.view_attachment_pan);
        skipButton = (TextView) findViewById(R.id.btn_skip);

        if (appSession.getSkipEnabled().equals("true")) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }
        aadhaarInput.setText(appSession.getAadhaarNumber());
        // A verified number is locked with a check icon. Its attachment view shows only when the
        // session has a stored image path longer than one character, because the preview then
        // loads that path from the server.
        if (appSession.getAadhaarVerified().equals("true")) {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (appSession.getAadhaarImage().length() > 1) {
                aadhaarAttachView.setVisibility(View.VISIBLE);
            } else {
                aadhaarAttachView.setVisibility(View.INVISIBLE);
            }
        } else {
            // An unverified number stays editable. Its attachment view follows the in-memory
            // bitmap, since nothing from the server is previewed for it.
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            if (aadhaarBitmap != null) {
                aadhaarAttachView.setVisibility(View.VISIBLE);
            } else {
                aadhaarAttachView.setVisibility(View.INVISIBLE);
            }
            // The attachment icon appears only when the stored number already has 12 characters.
            // Otherwise a transparent icon fills the right-hand slot. Every branch sets some
            // right-hand drawable, and the touch listener reads the width of
            // getCompoundDrawables()[2], which would be null if no drawable were set there.
            if (appSession.getAadhaarNumber().length() == 12) {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }


        // Same locking and icon rules as Aadhaar, using the PAN values from the session; here the
        // attachment icon needs 10 characters.
        panInput.setText(appSession.getPanCard());
        if (appSession.getPanVerified().equals("true")) {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (appSession.getPanImage().length() > 1) {
                panAttachView.setVisibility(View.VISIBLE);
            } else {
                panAttachView.setVisibility(View.INVISIBLE);
            }
        } else {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            if (panBitmap != null) {
                panAttachView.setVisibility(View.VISIBLE);
            } else {
                panAttachView.setVisibility(View.INVISIBLE);
            }
            if (appSession.getPanCard().length() == 10) {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }


        // GSTIN gets the same lock when verified, but it never shows the attachment icon and has
        // no touch listener or attachment.
        gstinInput.setText(appSession.getGstin());
        if (appSession.getGstinVerified().equals("true")) {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        } else {

            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
        }
        // Read-only fields: the cursor is hidden and editing disabled.
        usernameInput = findViewById(R.id.input_username);
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(appSession.getUserName());
        numberInput = findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        // The number field shows getUserName, the same value as the username field.
        numberInput.setText(appSession.getUserName());
        emailInput = findViewById(R.id.input_email);
        emailInput.setText(appSession.getUserEmail());
        firstNameInput = findViewById(R.id.input_first);
        // The first-name field is filled from getBusinessName.
        firstNameInput.setText(appSession.getBusinessName());
        lastNameInput = findViewById(R.id.input_last);
        lastNameInput.setText(appSession.getLastName());
        dobInput = findViewById(R.id.input_dbo);
        // Date of birth held in the session. A SUCCESS status refreshes it from the session.
        dobInput.setText(appSession.getDateOfBirth());

        // The watchers are added only after the fields are filled, so the setText calls above do
        // not trigger validation. Later setText calls in onStatus do trigger it.
        aadhaarInput.addTextChangedListener(new FieldTextWatcher(aadhaarInput));
        panInput.addTextChangedListener(new FieldTextWatcher(panInput));
        try {
            Bundle intent = getIntent().getExtras();
            if (intent != null) {
                // Read with the AppConfig.panCardKey extra key and cast to Boolean. Without
                // extras, editMode keeps its default of false.
                editMode = (Boolean) intent.get(AppConfig.panCardKey);
            }
            if (!editMode) {
                fetchProfile();
                // When the profile is being fetched, skip is hidden regardless of the session flag
                // set earlier.
                skipButton.setVisibility(View.GONE);
            }
            // A tap on the right-hand drawable opens the image picker once the number is valid.
            aadhaarInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Counts as a tap on the icon only when the finger lifts at or right of the
                    // field's right edge minus the icon width. With getRight() at 1000 and an icon
                    // 48 wide, for example, an ACTION_UP at raw x 952 or beyond qualifies. The
                    // number must also validate, and a failed validation shows its error here.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && event.getRawX() >= (aadhaarInput.getRight() -  aadhaarInput.getCompoundDrawables()[2].getBounds().width())
                            && validateAadhaar()) {
                        // The camera is used when the device reports any camera, otherwise the
                        // gallery. Request code 101 sends the result to aadhaarBitmap.
                        if(isCameraAvailableFor(ProfileActivity.this)) {
                            launchCameraPicker(101);
                        }else{
                            launchGalleryPicker(101);
                        }
                        // Consuming the event stops the tap from also moving the cursor. All other
                        // touches return false, so normal editing goes on.
                        return true;
                    }
                    return false;
                }
            });
            // Same icon-tap rule for the PAN field, with request code 102 sending the result to
            // panBitmap.
            panInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && event.getRawX() >= (panInput.getRight() -  panInput.getCompoundDrawables()[2].getBounds().width())
                            && validatePan()) {
                        if(isCameraAvailableFor(ProfileActivity.this))  {
                            launchCameraPicker(102);
                        }else{
                            launchGalleryPicker(102);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Both attachment views and both buttons go to onClick, which switches on the view id.
        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }
    /**
     * Static entry point that only forwards to the instance method hasCameraFeature.
     */
    public static boolean isCameraAvailableFor(ProfileActivity profileActivity) {
        return  profileActivity.hasCameraFeature();
    }
    /**
     * One instance watches each number field. watchedView's id picks which field's rules run on
     * each change.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View watchedView;
        public FieldTextWatcher(View view) {
            this.watchedView = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()) {
                case R.id.input_aadhaar:
                    try {
                        // Clearing a field also clears its error without validating, because an
                        // empty number can be left blank on optional-KYC paths.
                        if(aadhaarInput.getText().toString().trim().length()==0){
                            aadhaarLayout.setErrorEnabled(false);
                        }else {
                            // Once one number has text, a stale error on the other, still empty
                            // number is cleared.
                            if(panInput.getText().toString().trim().length()==0){
                                panLayout.setErrorEnabled(false);
                            }
                            // Validation runs on every keystroke. A partial number shows an error
                            // and calls focusView, which forces the keyboard visible. The
                            // attachment icon appears only when the number is valid and the field
                            // is editable.
                            if (validateAadhaar()) {
                                if(aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                }else{
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }} else {
                                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Same per-keystroke rules for the PAN field, with the cross-clear aimed at the
                // Aadhaar layout.
                case R.id.input_pancard:
                    try {
                        if(panInput.getText().toString().trim().length()==0){
                            panLayout.setErrorEnabled(false);
                        }else {
                            if(aadhaarInput.getText().toString().trim().length()==0){
                                aadhaarLayout.setErrorEnabled(false);
                            }
                            if (validatePan()) {
                                if(panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                }else{
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                } } else {
                                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Empty or null input returns false before the platform email pattern is tried.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * The framework calls this only with a non-null bundle. It restores the file path that the
     * no-Uri branch of onActivityResult decodes.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Saves fileUri under the same key that onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Shared result handler for fetchProfile and submitProfile. It hides progress first, then
     * branches on the status text. UPDATE triggers a new fetch and shows a success dialog only
     * outside edit mode. SUCCESS rebuilds the form from the session. FAILED shows an error dialog,
     * and ERROR or any other status shows a warning dialog with the server message.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            if (status.equals("UPDATE")) {
                // Fetching again after an update lets a later SUCCESS reload the session values.
                // In edit mode the success dialog is skipped.
                fetchProfile();
                if (!editMode) {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.success))
                            .setContentText(message)
                            .show();
                }
            } else if (status.equals("SUCCESS")) {
                // Refills every editable field from current session values, repeating the onCreate
                // rules for lock state, icons and attachment visibility.
                emailInput.setText(appSession.getUserEmail());
                firstNameInput.setText(appSession.getBusinessName());
                lastNameInput.setText(appSession.getLastName());
                dobInput.setText(appSession.getDateOfBirth());
                // The watcher is attached by now, so this setText validates the number and may
                // show an error. The verified or unverified branch that follows then sets the
                // final right-hand icon.
                aadhaarInput.setText(appSession.getAadhaarNumber());
                if (appSession.getAadhaarVerified().equals("true")) {
                    aadhaarInput.setFocusableInTouchMode(false);
                    aadhaarInput.setClickable(false);
                    aadhaarInput.setEnabled(false);
                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (appSession.getAadhaarImage().length() > 1) {
                        aadhaarAttachView.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarAttachView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    aadhaarInput.setFocusableInTouchMode(true);
                    aadhaarInput.setClickable(true);
                    aadhaarInput.setEnabled(true);
                    if (aadhaarBitmap != null) {
                        aadhaarAttachView.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarAttachView.setVisibility(View.INVISIBLE);
                    }
                    if (appSession.getAadhaarNumber().length() == 12) {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }


                // PAN is refreshed with the same rules, which also re-triggers its watcher.
                panInput.setText(appSession.getPanCard());
                if (appSession.getPanVerified().equals("true")) {
                    panInput.setFocusableInTouchMode(false);
                    panInput.setClickable(false);
                    panInput.setEnabled(false);
                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (appSession.getPanImage().length() > 1) {
                        panAttachView.setVisibility(View.VISIBLE);
                    } else {
                        panAttachView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    panInput.setFocusableInTouchMode(true);
                    panInput.setClickable(true);
                    panInput.setEnabled(true);
                    if (panBitmap != null) {
                        panAttachView.setVisibility(View.VISIBLE);
                    } else {
                        panAttachView.setVisibility(View.INVISIBLE);
                    }
                    if (appSession.getPanCard().length() == 10) {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }


                gstinInput.setText(appSession.getGstin());
                if (appSession.getGstinVerified().equals("true")) {
                    gstinInput.setFocusableInTouchMode(false);
                    gstinInput.setClickable(false);
                    gstinInput.setEnabled(false);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                } else {
                    gstinInput.setFocusableInTouchMode(true);
                    gstinInput.setClickable(true);
                    gstinInput.setEnabled(true);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                }
                // Passes the session to the registered callback with null and two fixed string
                // arguments, as given.
                if (updateCallback != null) {
                    updateCallback.onSessionResult(appSession, null, "1", "2");
                }
                // In edit mode, a completed refresh leaves the profile screen for CustomActivity.
                if (editMode) {
                    Intent dashboardIntent = new Intent(ProfileActivity.this, CustomActivity.class);
                    startActivity(dashboardIntent);
                    finish();
                }
            } else if (status.equals("FAILED")) {
                // FAILED uses the error style; the other non-success statuses below use the
                // warning style.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any status text not matched above still shows the message, so unknown results
                // are never silent.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Checks FEATURE_CAMERA_ANY, which is true for any front, back or external camera. The
     * annotation silences the lint warning tied to that feature on Chrome OS.
     */
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final boolean hasCameraFeature() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        }
        return false;

    }
    /**
     * Finishes without calling the superclass. The toolbar back arrow also lands here, so both
     * ways out just close this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
