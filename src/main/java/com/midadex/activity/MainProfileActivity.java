/*
 * An Android screen for viewing and editing the signed-in user's profile: fields are filled from
 * SessionManager, and the outlet, first name, last name, email and date of birth are validated
 * before an update request is posted. The register button runs the validators in a fixed order and
 * then calls updateProfileWithPhoto, sending the bitmap the image picker last stored in
 * selectedBitmap. Every network reply comes back through onStatus, because the activity passes
 * itself as the StatusListener. An "UPDATE" reply triggers updateProfile, which calls the login
 * URL again with the stored credentials; a "SUCCESS" reply copies session values back into the
 * fields and notifies the listener read from AppConfig. The progress dialog is shown before the
 * update request and dismissed at the start of onStatus, so each status path begins with it
 * closed.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.imagepicker.ImagePicker;
import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.crop.ImageLoader;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.UpdateRequestManager;
import com.midadex.utils.ImageLoaderHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MainProfileActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    /**
     * Used as the Crashlytics log message in every catch block and as the Log tag, so crash
     * reports from this screen can be told apart.
     */
    public static final String TAG = MainProfileActivity.class.getSimpleName();
    /**
     * Error labels sit under their matching inputs; validators set their text, and a VISIBLE or
     * GONE visibility reflects the last check on that field.
     */
    public TextView errorUsername,errorNumber,errorOutlet,errorEmail,errorFirstName,errorLastName,errorDob;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public Context context;
    /**
     * Holds this same activity, so the update request and the follow-up login request both report
     * to onStatus.
     */
    public StatusListener responseListener;
    public SessionManager session;
    /**
     * Only its isValidDate method is used, and only on date-of-birth text of ten or more trimmed
     * characters.
     */
    public LookupHelper dateValidator;
    public EditText usernameInput, numberInput, outletInput, emailInput, firstNameInput, lastNameInput, dobInput;
    public CoordinatorLayout coordinatorLayout;
    public OnSessionResultListener sessionResultListener;
    /**
     * Set only when the picker returns a result for request code 101.
     */
    public Uri selectedImageUri;


    public ImageView profileImage;
    /**
     * Stays null until a photo is picked, and that null makes the update send an empty image
     * value.
     */
    public android.graphics.Bitmap selectedBitmap = null;

    // Allow vector drawables from resources on older API levels
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Compresses to JPEG at quality 80, then Base64-encodes with NO_WRAP so the result is a single
     * line with no newlines. Every 3 bytes become 4 characters, so a 3000-byte JPEG gives a
     * 4000-character string. A null bitmap, or any exception during compression, returns the empty
     * string it started with, so callers never get null.
     */
    public String encodeBitmap(Bitmap bitmap) {
        String imageEncoded="";
        try {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes1 = baos.toByteArray();
                imageEncoded = Base64.encodeToString(imageBytes1, Base64.NO_WRAP).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics firebaseCrashlytics= FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(TAG);
            firebaseCrashlytics.recordException(e);
        }
        return imageEncoded;
    }

    /**
     * Checking isShowing first lets onStatus call this on every reply, even replies to
     * updateProfile, which never opens the dialog.
     */
    public final void dismissProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusWithKeyboard switches the window
        // to ALWAYS_VISIBLE only after a validation failure.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);

        // Both fields point at this activity; context is later passed to the dialog builders and
        // to ApiManager.
        context = this;
        responseListener = this;
        // Read once at creation. If AppConfig.listenerThree is null here, the SUCCESS
        // branch skips the callback.
        sessionResultListener=AppConfig.listenerThree;
        session = new SessionManager(getApplicationContext());
        dateValidator = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // A non-cancelable dialog cannot be closed with back or an outside tap, so it stays up
        // until onStatus dismisses it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        errorUsername = (TextView) findViewById(R.id.errorinputUsername);
        errorNumber = (TextView) findViewById(R.id.errorinputNumber);
        errorOutlet = (TextView) findViewById(R.id.errorinputOutletname);
        errorEmail = (TextView) findViewById(R.id.errorinputEmail);
        errorFirstName = (TextView) findViewById(R.id.errorinputFirst);
        errorLastName = (TextView) findViewById(R.id.errorinputLast);
        errorDob = (TextView) findViewById(R.id.errorinputDBO);
        usernameInput = (EditText) findViewById(R.id.input_username);
        // The username and number fields are read-only and both show session.getUserName();
        // neither is validated or included in the update parameters.
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(session.getUserName());
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(session.getUserName());
        profileImage = findViewById(R.id.imgProfile);
        outletInput = (EditText) findViewById(R.id.input_outletname);
        outletInput.setText(session.getOutletName());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(session.getUserEmail());
        firstNameInput = (EditText) findViewById(R.id.input_first);
        // The first-name field is filled from the session's business name, and onStatus refills it
        // from the same getter after a SUCCESS reply.
        firstNameInput.setText(session.getBusinessName());
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameInput.setText(session.getLastName());
        dobInput = (EditText) findViewById(R.id.input_dbo);
        dobInput.setText(session.getDateOfBirth());

        // The fields are filled before the watchers are attached, so loading the session values at
        // startup triggers no validation.
        outletInput.addTextChangedListener(new ProfileTextWatcher(outletInput));
        firstNameInput.addTextChangedListener(new ProfileTextWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new ProfileTextWatcher(lastNameInput));
        emailInput.addTextChangedListener(new ProfileTextWatcher(emailInput));
        dobInput.addTextChangedListener(new ProfileTextWatcher(dobInput));


        // When a picture path is stored it is appended directly to the files domain to build the
        // URL; an empty path shows the ic_person placeholder instead.
        if (session.getKycProfilePicture().length() > 0) {
            ImageLoaderHelper.refreshImage(profileImage, session.getFilesDomain() + session.getKycProfilePicture(), null);
        }else{
            ImageLoader.loadResourceImage(profileImage, R.drawable.ic_person,true);
        }

        // Both buttons are handled by onClick below, which tells them apart by view id.
        findViewById(R.id.fab_add_photo).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(@NonNull View v) {
        try {
            // Button ids must be compile-time constants for this switch, which the
            // NonConstantResourceId suppression above allows.
            switch (v.getId()) {
                case R.id.btn_reg:
                      // Validation stops at the first invalid field, so only that field gets focus
                      // and an error, and the labels of later fields keep their last state. The
                      // order is outlet, first name, last name, email, then date of birth.
                      if (!validateOutlet()) {
                        return;
                      }
                    if (!validateFirstName()) {
                        return;
                    }
                    if (!validateLastName()) {
                        return;
                    }
                    if (!validateEmail()) {
                        return;
                    }
                    if (!validateDob()) {
                        return;
                    }
                        // Sends the picked bitmap, or null if none was picked this session;
                        // updateProfileWithPhoto turns null into an empty image value.
                        updateProfileWithPhoto(selectedBitmap);
                    break;
                    case R.id.fab_add_photo:
                    openImagePicker();
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics firebaseCrashlytics= FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(TAG);
            firebaseCrashlytics.recordException(e);
        }

    }

    // The picked image comes back in onActivityResult with request code 101
    public void openImagePicker() {
        try {
            // The crop is forced square and the result is limited to 200 by 200 pixels, which
            // keeps the Base64 string sent later small. The interceptor and dismiss listener only
            // write debug logs.
            ImagePicker.with(this)
                    .cropSquare()
                    .setImageProviderInterceptor(p -> {
                        Log.d("ImagePicker", "Selected ImageProvider: " + p.toString());
                        return null;
                    })
                    .setDismissListener(() -> Log.d("ImagePicker", "Dialog Dismiss"))
                    .maxResultSize(200,200)
                    .start(101);
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked before requestCode, so an error or cancel from any request started by this
        // activity also shows a toast.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (requestCode == 101) {
                // The bitmap is read from the ImageView right after setImageURI, before
                // loadUriImage runs, so selectedBitmap holds the image decoded from the URI. The
                // cast assumes setImageURI produced a BitmapDrawable; any other drawable type
                // throws ClassCastException.
                selectedImageUri = uri;
                profileImage.setImageURI(uri);
                selectedBitmap= ((BitmapDrawable)profileImage.getDrawable()).getBitmap();
                ImageLoader.loadUriImage(profileImage,uri,true);
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // Image picker reported an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Reached for any result code other than RESULT_OK and ImagePicker.RESULT_ERROR,
            // including an ordinary back press out of the picker.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The keyboard mode is changed only when the view actually took focus, and the new mode stays
     * on the window afterwards.
     */
    public final void focusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    
    /**
     * The guard stops a second show() call while a request is already running.
     */
    public final void showProgress(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Sends the stored user name, password, device id and balance to the login URL, with JSON as
     * the response format. No progress dialog is shown here, and the reply arrives in onStatus
     * like any other.
     */
    public final void updateProfile() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.DMR_BALANCE_KEY, session.getDmrUserBalance());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(context).sendRequest(responseListener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);
            } else {
                // When offline, only a warning dialog appears and nothing is sent; both of its
                // buttons simply close it.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  // Defining Background Color
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Errors are only recorded, so a failed refresh leaves the fields as they are.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    public final void updateProfileWithPhoto(Bitmap imageBitmap) {
        try {
            // The connectivity check comes before the progress dialog, so offline users see only
            // the warning dialog and never a spinner that would need dismissing.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // With no picked photo the image parameter is an empty string, never null, so the
                // map always holds every key.
                String encodedImage = imageBitmap != null? encodeBitmap(imageBitmap):"";

                // Text values are trimmed before sending, the same way the validators trimmed
                // them, so what passed validation is what gets sent.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.FIRST_NAME_KEY, firstNameInput.getText().toString().trim());
                params.put(AppConfig.LAST_NAME_KEY, lastNameInput.getText().toString().trim());
                params.put(AppConfig.EMAIL_KEY, emailInput.getText().toString().trim());
                params.put(AppConfig.IMAGE_KEY, encodedImage);
                params.put(AppConfig.DOB_KEY, dobInput.getText().toString().trim());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The progress dialog shown above stays open until this request's reply reaches
                // onStatus.
                UpdateRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.UPDATE_PROFILE_URL, params);
            } else {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  // Defining Background Color
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            // Also written to Logcat, but only when AppConfig.isEnabled is true.
            if (AppConfig.isEnabled)Log.e(TAG, e.toString());
        }
    }

    public final boolean validateDob() {
        // Three outcomes by trimmed length: 0 gives the empty-date message; 1 to 9 gives the
        // format message without calling isValidDate; 10 or more is passed to isValidDate. For
        // example, "1990-01-01" has ten characters and reaches isValidDate, while "1/1/1990" has
        // eight and is rejected straight away.
        if (dobInput.getText().toString().trim().length() < 1) {
            errorDob.setText(getString(R.string.err_msg_date));
            errorDob.setVisibility(View.VISIBLE);
            focusWithKeyboard(dobInput);
            return false;
        }
        else if (dobInput.getText().toString().trim().length() > 9) {
            if (!dateValidator.isValidDate(dobInput.getText().toString().trim())) {
                errorDob.setText(getString(R.string.err_msg_datedob));
                errorDob.setVisibility(View.VISIBLE);
                focusWithKeyboard(dobInput);
                return false;
            }
            else{
                // Only this branch hides the label, so a date is accepted only after it is at
                // least ten characters long and passes isValidDate.
                errorDob.setVisibility(View.GONE);
                return true;
            }
        }
        else {
            errorDob.setText(getString(R.string.err_msg_datedob));
            errorDob.setVisibility(View.VISIBLE);
            focusWithKeyboard(dobInput);
            return false;
        }
    }

    public final boolean validateEmail() {

        try {
            String email = emailInput.getText().toString().trim();

            // A non-empty string that Patterns.EMAIL_ADDRESS rejects gets the same message as an
            // empty one.
            if (email.isEmpty() || !isValidEmail(email)) {
                errorEmail.setText(getString(R.string.err_v_msg_email));
                errorEmail.setVisibility(View.VISIBLE);
                focusWithKeyboard(emailInput);
                return false;
            } else {
                errorEmail.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics firebaseCrashlytics= FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(TAG);
            firebaseCrashlytics.recordException(e);
            return false;
        }
    }

    /**
     * The name checks reject only empty or whitespace-only text; they do not limit length or
     * allowed characters.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                errorFirstName.setText(getString(R.string.err_msg_firsttname));
                errorFirstName.setVisibility(View.VISIBLE);
                focusWithKeyboard(firstNameInput);
                return false;
            } else {
                errorFirstName.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics firebaseCrashlytics= FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(TAG);
            firebaseCrashlytics.recordException(e);
            return false;
        }
    }

    public final boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                errorLastName.setText(getString(R.string.err_msg_lastname));
                errorLastName.setVisibility(View.VISIBLE);
                focusWithKeyboard(lastNameInput);
                return false;
            } else {
                errorLastName.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics firebaseCrashlytics= FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(TAG);
            firebaseCrashlytics.recordException(e);
            return false;
        }
    }

    /**
     * This is the only check for the outlet field, because the text watcher has no outlet case;
     * its label changes only when the register button is pressed.
     */
    public final boolean validateOutlet() {

        try {
            if (outletInput.getText().toString().trim().length() < 1) {
                errorOutlet.setText(getString(R.string.error_outlet));
                errorOutlet.setVisibility(View.VISIBLE);
                focusWithKeyboard(outletInput);
                return false;
            } else {
                errorOutlet.setVisibility(View.GONE);
            }

            return true;
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics firebaseCrashlytics= FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(TAG);
            firebaseCrashlytics.recordException(e);
            return false;
        }
    }

    /**
     * TextUtils.isEmpty returns true for null, so a null email returns false before the matcher
     * runs.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * One watcher instance is made per input, and the view it keeps is used to choose which field
     * to re-check after each edit.
     */
    public class ProfileTextWatcher implements TextWatcher {

        public View view;

        public ProfileTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        /**
         * A non-empty field is re-checked on every keystroke, while a field cleared to blank just
         * hides its error, so users don't see errors while deleting. Blank fields are still
         * rejected when the register button runs the full validation. The outlet field has a
         * watcher but no case here, so edits to it change nothing.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_email:
                        if(!emailInput.getText().toString().trim().isEmpty())
                        {
                            validateEmail();
                        }
                        else
                        {
                            errorEmail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if(!firstNameInput.getText().toString().trim().isEmpty())
                        {
                            validateFirstName();
                        }
                        else
                        {
                            errorFirstName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_last:
                        if(!lastNameInput.getText().toString().trim().isEmpty())
                        {
                            validateLastName();
                        }
                        else
                        {
                            errorLastName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_dbo:
                        if(!dobInput.getText().toString().trim().isEmpty())
                        {
                            // Typing a date one character at a time shows the format error until
                            // the tenth character, because validateDob rejects lengths 1 through
                            // 9.
                            validateDob();
                        }
                        else
                        {
                            errorDob.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(e);
            }
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
         // Runs before the status check, so the dialog closes for every status, including unknown
         // ones. A null status throws inside this try and is only logged.
         dismissProgress();
        if(status.equals("UPDATE"))
        {
            // The login refresh starts before the success dialog appears, and its reply comes back
            // into this same method later.
            updateProfile();
            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.colorGreen))  // Defining Background Color
                    .setTitle(getString(R.string.success))
                    .setMessage(message)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                    .setPositiveListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .show();
        }
        else if(status.equals("SUCCESS"))
        {
            // Copies the session values back into the editable fields. The setText calls fire the
            // watchers, so non-empty values are validated again and their error labels may change.
            outletInput.setText(session.getOutletName());
            emailInput.setText(session.getUserEmail());
            firstNameInput.setText(session.getBusinessName());
            lastNameInput.setText(session.getLastName());
            dobInput.setText(session.getDateOfBirth());
            // The listener was read from AppConfig in onCreate, so if it was null then, this step
            // is skipped for the whole life of the activity.
            if(sessionResultListener!=null)sessionResultListener.onSessionResult(session,null,"1","2");
        }
        else if(status.equals("FAILED"))
        {
            // The raw status string becomes the dialog title, while the other statuses use string
            // resources.
            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.colorRed))  // Defining Background Color
                    .setTitle(status)
                    .setMessage(message)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConfig.colorRed))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                    .setPositiveListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .show();
        }
        else if(status.equals("ERROR"))
        {

            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  // Defining Background Color
                    .setTitle(getString(R.string.oops))
                    .setMessage(message)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                    .setPositiveListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .show();
        }
        else
        {
            // Any status other than the four handled above gets the same amber warning dialog as
            // "ERROR", with the server message as its text.
            new FancyAlertDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  // Defining Background Color
                    .setTitle(getString(R.string.oops))
                    .setMessage(message)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                    .setPositiveListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .setNegativeListener(new OnDialogButtonListener() {
                        @Override
                        public void onButtonClick() {
                        }
                    })
                    .show();
        }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics= FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }
}
