/*
 * Shows a KYC form filled from the stored session, lets the user attach up to six document photos,
 * checks the fields and sends everything in one upload request, then reacts to each server reply.
 * onCreate fills the fields from SessionManager, calls refreshKycStatus to lock or unlock the form
 * by the stored status, sends a fresh profile request, and may also start a KYC OTP request. Every
 * request passes this activity as its StatusListener, so every reply lands in onStatus, which
 * closes the shared progress dialog and then refreshes the form, shows a message, or opens the OTP
 * dialog whose submit leads to verifyKycOtp. Picked images come back through onActivityResult,
 * keyed by request codes 101 to 106, and are held in Bitmap fields until submitKyc encodes them as
 * Base64 JPEG text.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.imagepicker.ImagePicker;
import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.appsession.SessionManager;
import com.midadex.crop.ImageLoader;
import com.midadex.response.PaymentResponseHandler;
import com.midadex.response.TransferResponseHandler;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.KycUpdateRequestManager;
import com.midadex.utilities.ValidationUtils;
import com.midadex.utils.ImageLoaderHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the click handler for every tappable view registered in onCreate and as the status
 * listener for every request it sends, so all taps go through onClick and all replies through
 * onStatus.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    /**
     * Passed to Crashlytics as the log line in every catch block, so logged exceptions can be
     * traced to this screen.
     */
    public static final String TAG = KycActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance's onCreate, so vector drawables from
        // resources can be used by the compat widgets on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * kycStatusView shows the stored status word and kycReasonView shows the stored remark;
     * refreshKycStatus writes both.
     */
    public TextView kycStatusView, kycReasonView;
    public Context context;
    public TextInputLayout firstNameLayout, middleNameLayout, lastNameLayout, outletNameLayout, dobLayout, pincodeLayout, addressLayout, districtLayout, cityLayout, stateLayout, emailLayout, aadhaarLayout, panLayout, gstLayout;
    public EditText firstNameField, middleNameField, lastNameField, outletNameField, pincodeField, dobField, addressField, districtField, cityField, stateField, aadhaarField, emailField, panField, gstField;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    /**
     * Source of every prefilled value, the stored KYC status, the relative paths of uploaded
     * documents and the API token sent with each request.
     */
    public SessionManager appSession;
    public LookupHelper preferences;
    public ImageView thumbImage;
    /**
     * Always this activity, set in onCreate; each request method hands it to its request manager
     * so the reply arrives in onStatus.
     */
    public StatusListener responseListener;
    /**
     * Taken from a static in AppConfig, so it may be null; onStatus checks that before calling it
     * on a SUCCESS reply.
     */
    public OnSessionResultListener actionListener;
    public ImageView aadhaarFrontImage, aadhaarBackImage, profileImage, panImage, shopImage, gstImage;
    /**
     * Overwritten on every successful pick, whichever slot it was for, so it only ever holds the
     * most recent image URI.
     */
    public Uri selectedImageUri;
    /**
     * Stays null until the user picks that image in this session; loading a server copy into the
     * ImageView does not set it, so the image checks still ask for a fresh pick.
     */
    public Bitmap aadhaarFrontBitmap = null;
    public Bitmap aadhaarBackBitmap = null;
    public Bitmap panBitmap = null;
    public Bitmap profileBitmap = null;
    /**
     * The shop and GST bitmaps are not checked before upload; if they stay null, encodeBitmap
     * turns them into an empty string in the request.
     */
    public Bitmap shopBitmap = null;
    public Bitmap gstBitmap = null;
    public Calendar calendar;
    /**
     * Replaced in onCreate with today's date. monthOfYear follows Calendar.MONTH and DatePicker,
     * both zero-based, so January is 0.
     */
    public int dayOfMonth = 1, monthOfYear = 1, year = 2022;
    /**
     * A new dialog is built on each call to showDatePicker; this field only keeps the latest one.
     */
    public DatePickerDialog datePickerDialog;

    /**
     * Builds the screen, fills it from the session and starts the network work. The order matters:
     * every field must be found and filled before refreshKycStatus, which writes to and locks
     * those same fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView switches this to always
        // visible once validation moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        context = this;
        // Every request below passes this listener, so all replies, including the profile and OTP
        // ones, come back to onStatus.
        responseListener = this;
        actionListener = AppConfig.listenerThree;
        appSession = new SessionManager(getApplicationContext());
        preferences = new LookupHelper(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only dismissProgress closes it; a request that shows it relies on
        // onStatus being called to hide it again.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow goes through onBackPressed, which simply finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        thumbImage = findViewById(R.id.thumb);
        kycStatusView = findViewById(R.id.kyc_status);
        kycReasonView = findViewById(R.id.kyc_reason);

        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        firstNameField = (EditText) findViewById(R.id.input_firstname);
        // The first-name field is filled from the stored business name, and refreshKycStatus fills
        // it the same way.
        firstNameField.setText(appSession.getBusinessName());
        middleNameLayout = (TextInputLayout) findViewById(R.id.input_layout_middlename);
        middleNameField = (EditText) findViewById(R.id.input_middlename);
        // Middle name and city have no stored session value here, so both start empty and must be
        // typed in; validateCity rejects a blank city.
        middleNameField.setText("");
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_lastname);
        lastNameField = (EditText) findViewById(R.id.input_lastname);
        lastNameField.setText(appSession.getLastName());
        outletNameLayout = (TextInputLayout) findViewById(R.id.input_layout_outletname);
        outletNameField = (EditText) findViewById(R.id.input_outletname);
        outletNameField.setText(appSession.getOutletName());
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dob);
        dobField = (EditText) findViewById(R.id.input_dob);
        dobField.setText(appSession.getDateOfBirth());
        // The date of birth cannot be typed; the only way to set it is the date picker opened by
        // the calender view. Because the field is not focusable, focusView cannot give it focus
        // when validateDob fails.
        dobField.setFocusable(false);
        dobField.setEnabled(false);
        // Seeds the picker with today's date, so the first time it opens it shows today.
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        monthOfYear = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        pincodeLayout = (TextInputLayout) findViewById(R.id.input_layout_pincode);
        pincodeField = (EditText) findViewById(R.id.input_pincode);
        pincodeField.setText(appSession.getPincode());
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        addressField = (EditText) findViewById(R.id.input_address);
        addressField.setText(appSession.getShopAddress());
        districtLayout = (TextInputLayout) findViewById(R.id.input_layout_district);
        districtField = (EditText) findViewById(R.id.input_district);
        districtField.setText(appSession.getDistrictName());
        cityLayout = (TextInputLayout) findViewById(R.id.input_layout_city);
        cityField = (EditText) findViewById(R.id.input_city);
        cityField.setText("");
        stateLayout = (TextInputLayout) findViewById(R.id.input_layout_state);
        stateField = (EditText) findViewById(R.id.input_state);
        stateField.setText(appSession.getStateLogin());
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailField = (EditText) findViewById(R.id.input_email);
        emailField.setText(appSession.getUserEmail());
        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        aadhaarField = (EditText) findViewById(R.id.input_aadhaarnumber);
        aadhaarField.setText(appSession.getKycAadhaarNumber());
        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pan);
        panField = (EditText) findViewById(R.id.input_pan);
        panField.setText(appSession.getKycPan());
        gstLayout = (TextInputLayout) findViewById(R.id.input_layout_gst);
        gstField = (EditText) findViewById(R.id.input_gst);
        gstField.setText(appSession.getKycGstin());

        aadhaarFrontImage = (ImageView) findViewById(R.id.aadhaar_front_img);
        aadhaarBackImage = (ImageView) findViewById(R.id.aadhaar_back_img);
        profileImage = (ImageView) findViewById(R.id.profile_img);
        panImage = (ImageView) findViewById(R.id.pan_img);
        shopImage = (ImageView) findViewById(R.id.shop_img);
        gstImage = (ImageView) findViewById(R.id.gst_img);

        // All eight clickable views route to onClick, which tells them apart by view id.
        findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
        findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
        findViewById(R.id.profile_click).setOnClickListener(this);
        findViewById(R.id.pan_click).setOnClickListener(this);
        findViewById(R.id.shop_click).setOnClickListener(this);
        findViewById(R.id.gst_click).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.calender).setOnClickListener(this);

        // Only the Aadhaar and PAN fields are checked as the user types; every other field is
        // checked only when upload is tapped.
        aadhaarField.addTextChangedListener(new FieldChangeWatcher(aadhaarField));
        panField.addTextChangedListener(new FieldChangeWatcher(panField));
        // Setting text in refreshKycStatus also fires the two watchers just attached, so a stored
        // Aadhaar or PAN value that fails its check shows an error as soon as the screen opens.
        refreshKycStatus();

        // Sends the profile request without showing the progress dialog; a SUCCESS reply runs
        // refreshKycStatus again, so the form can change after the first draw.
        fetchProfile();

        // Exact string comparison on stored flags: an OTP request starts only when IMPS or AEPS is
        // stored as "true" and the approval flag as "false". For example, IMPS "false", AEPS
        // "true" and approval "false" starts the request, while approval "true" never does. If it
        // runs, two requests are in flight and whichever reply arrives first closes the shared
        // progress dialog.
        if ((appSession.getImpsEkoEnabled().equals("true") || appSession.getEnableAeps().equals("true")) && appSession.getEkoKycApproved().equals("false")) {
            requestKycOtp();
        }
    }

    /**
     * Asks the server to send a KYC OTP, posting only the API token and the format key. The reply
     * comes back to onStatus, which opens the OTP dialog on status 1282 or 302.
     */
    public final void requestKycOtp() {
        try {
            // When offline, only a warning dialog is shown; the progress dialog is never opened on
            // this path.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.kycCheckingMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransferResponseHandler.getInstance(context).sendRequest(responseListener, AppConfig.ekoKycRequestOtpUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Exceptions are logged to Crashlytics and swallowed, so the screen stays open with
            // whatever state it had reached.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets the header, the form's editability, the image slots and the upload button from the
     * stored status. Only four exact strings are handled: REQUIRED and REJECTED leave the fields
     * editable and show the upload button, while SCREENING and APPROVED lock every field and
     * existing document slot and hide that button. Any other status leaves the screen as onCreate
     * drew it.
     */
    public final void refreshKycStatus() {
        try {
            // REQUIRED only sets the icon, the status text, the remark and the upload button; the
            // text color is not set, so it keeps the layout's color.
            if (appSession.getKycStatus().equals("REQUIRED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                // The status line is the your_kyc string, a space and the raw stored status word.
                kycStatusView.setText(context.getResources().getString(R.string.your_kyc) + " " + appSession.getKycStatus());
                kycReasonView.setText(appSession.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (appSession.getKycStatus().equals("SCREENING")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                kycStatusView.setText(context.getResources().getString(R.string.your_kyc) + " " + appSession.getKycStatus());
                kycStatusView.setTextColor(Color.parseColor("#FF9900"));
                kycReasonView.setText(appSession.getKycRemark());

                // Locking pattern used for each field: refill from the session, move the cursor to
                // the end, block focus, disable, hide the cursor, remove the key listener so no
                // key input reaches it, and clear the background so it reads as plain text.
                firstNameField.setText(appSession.getBusinessName());
                firstNameField.setSelection(firstNameField.length());
                firstNameField.setFocusable(false);
                firstNameField.setEnabled(false);
                firstNameField.setCursorVisible(false);
                firstNameField.setKeyListener(null);
                firstNameField.setBackgroundColor(Color.TRANSPARENT);

                // Middle name and city are locked without refilling, so they keep whatever text
                // they already hold, which after onCreate is empty.
                middleNameField.setFocusable(false);
                middleNameField.setEnabled(false);
                middleNameField.setCursorVisible(false);
                middleNameField.setKeyListener(null);
                middleNameField.setBackgroundColor(Color.TRANSPARENT);

                lastNameField.setText(appSession.getLastName());
                lastNameField.setSelection(lastNameField.length());
                lastNameField.setFocusable(false);
                lastNameField.setEnabled(false);
                lastNameField.setCursorVisible(false);
                lastNameField.setKeyListener(null);
                lastNameField.setBackgroundColor(Color.TRANSPARENT);
                outletNameField.setText(appSession.getOutletName());
                outletNameField.setSelection(outletNameField.length());
                outletNameField.setFocusable(false);
                outletNameField.setEnabled(false);
                outletNameField.setCursorVisible(false);
                outletNameField.setKeyListener(null);
                outletNameField.setBackgroundColor(Color.TRANSPARENT);
                dobField.setText(appSession.getDateOfBirth());
                dobField.setSelection(dobField.length());
                dobField.setFocusable(false);
                dobField.setEnabled(false);
                dobField.setCursorVisible(false);
                dobField.setKeyListener(null);
                dobField.setBackgroundColor(Color.TRANSPARENT);
                pincodeField.setText(appSession.getPincode());
                pincodeField.setSelection(pincodeField.length());
                pincodeField.setFocusable(false);
                pincodeField.setEnabled(false);
                pincodeField.setCursorVisible(false);
                pincodeField.setKeyListener(null);
                pincodeField.setBackgroundColor(Color.TRANSPARENT);
                addressField.setText(appSession.getShopAddress());
                addressField.setSelection(addressField.length());
                addressField.setFocusable(false);
                addressField.setEnabled(false);
                addressField.setCursorVisible(false);
                addressField.setKeyListener(null);
                addressField.setBackgroundColor(Color.TRANSPARENT);
                districtField.setText(appSession.getDistrictName());
                districtField.setSelection(districtField.length());
                districtField.setFocusable(false);
                districtField.setEnabled(false);
                districtField.setCursorVisible(false);
                districtField.setKeyListener(null);
                districtField.setBackgroundColor(Color.TRANSPARENT);
                cityField.setFocusable(false);
                cityField.setEnabled(false);
                cityField.setCursorVisible(false);
                cityField.setKeyListener(null);
                cityField.setBackgroundColor(Color.TRANSPARENT);
                stateField.setText(appSession.getStateLogin());
                stateField.setSelection(stateField.length());
                stateField.setFocusable(false);
                stateField.setEnabled(false);
                stateField.setCursorVisible(false);
                stateField.setKeyListener(null);
                stateField.setBackgroundColor(Color.TRANSPARENT);
                emailField.setText(appSession.getUserEmail());
                emailField.setSelection(emailField.length());
                emailField.setFocusable(false);
                emailField.setEnabled(false);
                emailField.setCursorVisible(false);
                emailField.setKeyListener(null);
                emailField.setBackgroundColor(Color.TRANSPARENT);
                aadhaarField.setText(appSession.getKycAadhaarNumber());
                aadhaarField.setSelection(aadhaarField.length());
                aadhaarField.setFocusable(false);
                aadhaarField.setEnabled(false);
                aadhaarField.setCursorVisible(false);
                aadhaarField.setKeyListener(null);
                aadhaarField.setBackgroundColor(Color.TRANSPARENT);
                panField.setText(appSession.getKycPan());
                panField.setFocusable(false);
                panField.setEnabled(false);
                panField.setCursorVisible(false);
                panField.setKeyListener(null);
                panField.setBackgroundColor(Color.TRANSPARENT);
                gstField.setText(appSession.getKycGstin());
                gstField.setFocusable(false);
                gstField.setEnabled(false);
                gstField.setCursorVisible(false);
                gstField.setKeyListener(null);
                gstField.setBackgroundColor(Color.TRANSPARENT);
                // A non-empty stored path means the document is already on the server. That slot
                // stops taking taps, its placeholder is hidden, and the image loads from
                // websiteUrl with the relative path appended; for a path "docs/a.jpg" the loader
                // gets websiteUrl followed by "docs/a.jpg".
                if (appSession.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(aadhaarFrontImage, AppConfig.websiteUrl + appSession.getKycAadhaarFront(), null);
                }
                if (appSession.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(aadhaarBackImage, AppConfig.websiteUrl + appSession.getAadhaarBackPath(), null);
                }
                if (appSession.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(profileImage, AppConfig.websiteUrl + appSession.getKycProfilePicture(), null);
                }
                if (appSession.getKycPanFile().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(false);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(panImage, AppConfig.websiteUrl + appSession.getKycPanFile(), null);
                }
                if (appSession.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(shopImage, AppConfig.websiteUrl + appSession.getKycShopPicture(), null);
                }
                if (appSession.getKycGstFile().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(gstImage, AppConfig.websiteUrl + appSession.getKycGstFile(), null);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest
                // of the form does not shift.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (appSession.getKycStatus().equals("REJECTED")) {
                // REJECTED refills the fields so the user can correct them. It only moves the
                // cursor and hides it, and does not disable or remove key listeners.
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                kycStatusView.setText(context.getResources().getString(R.string.your_kyc) + " " + appSession.getKycStatus());
                kycStatusView.setTextColor(Color.parseColor(AppConfig.colorRed));
                kycReasonView.setText(appSession.getKycRemark());

                firstNameField.setText(appSession.getBusinessName());
                firstNameField.setSelection(firstNameField.length());
                firstNameField.setCursorVisible(false);

                middleNameField.setCursorVisible(false);

                lastNameField.setText(appSession.getLastName());
                lastNameField.setSelection(lastNameField.length());
                lastNameField.setCursorVisible(false);

                outletNameField.setText(appSession.getOutletName());
                outletNameField.setSelection(outletNameField.length());
                outletNameField.setCursorVisible(false);
                dobField.setText(appSession.getDateOfBirth());
                dobField.setSelection(dobField.length());
                dobField.setCursorVisible(false);
                pincodeField.setText(appSession.getPincode());
                pincodeField.setSelection(pincodeField.length());
                pincodeField.setCursorVisible(false);
                addressField.setText(appSession.getShopAddress());
                addressField.setSelection(addressField.length());
                addressField.setCursorVisible(false);
                cityField.setCursorVisible(false);
                stateField.setText(appSession.getStateLogin());
                stateField.setSelection(stateField.length());
                stateField.setCursorVisible(false);
                emailField.setText(appSession.getUserEmail());
                emailField.setSelection(emailField.length());
                emailField.setCursorVisible(false);
                aadhaarField.setText(appSession.getKycAadhaarNumber());
                aadhaarField.setSelection(aadhaarField.length());
                aadhaarField.setCursorVisible(false);
                districtField.setText(appSession.getDistrictName());
                districtField.setSelection(districtField.length());
                districtField.setCursorVisible(false);
                panField.setText(appSession.getKycPan());
                panField.setSelection(panField.length());
                panField.setCursorVisible(false);
                gstField.setText(appSession.getKycGstin());
                gstField.setSelection(gstField.length());
                gstField.setCursorVisible(false);
                // For a rejected upload the slot stays clickable and shows the server copy as a
                // preview. Its bitmap field is still null, so the image checks require each of the
                // four mandatory images to be picked again before upload.
                if (appSession.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(aadhaarFrontImage, AppConfig.websiteUrl + appSession.getKycAadhaarFront(), null);
                }
                if (appSession.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(true);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(aadhaarBackImage, AppConfig.websiteUrl + appSession.getAadhaarBackPath(), null);
                }
                if (appSession.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(true);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(profileImage, AppConfig.websiteUrl + appSession.getKycProfilePicture(), null);
                }
                if (appSession.getKycPanFile().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(true);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(panImage, AppConfig.websiteUrl + appSession.getKycPanFile(), null);
                }
                if (appSession.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(true);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(shopImage, AppConfig.websiteUrl + appSession.getKycShopPicture(), null);
                }
                if (appSession.getKycGstFile().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(true);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(gstImage, AppConfig.websiteUrl + appSession.getKycGstFile(), null);
                }
                // Upload stays visible so the corrected form can be sent again.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (appSession.getKycStatus().equals("APPROVED")) {
                // APPROVED locks the form the same way as SCREENING, with the same read-only image
                // slots and hidden upload button.
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                kycStatusView.setText(context.getResources().getString(R.string.your_kyc) + " " + appSession.getKycStatus());
                kycStatusView.setTextColor(Color.parseColor(AppConfig.colorGreen));
                kycReasonView.setText(appSession.getKycRemark());

                firstNameField.setText(appSession.getBusinessName());
                firstNameField.setFocusable(false);
                firstNameField.setEnabled(false);
                firstNameField.setCursorVisible(false);
                firstNameField.setKeyListener(null);
                firstNameField.setBackgroundColor(Color.TRANSPARENT);

                middleNameField.setFocusable(false);
                middleNameField.setEnabled(false);
                middleNameField.setCursorVisible(false);
                middleNameField.setKeyListener(null);
                middleNameField.setBackgroundColor(Color.TRANSPARENT);

                lastNameField.setText(appSession.getLastName());
                lastNameField.setSelection(lastNameField.length());
                lastNameField.setFocusable(false);
                lastNameField.setEnabled(false);
                lastNameField.setCursorVisible(false);
                lastNameField.setKeyListener(null);
                lastNameField.setBackgroundColor(Color.TRANSPARENT);

                outletNameField.setText(appSession.getOutletName());
                outletNameField.setFocusable(false);
                outletNameField.setEnabled(false);
                outletNameField.setCursorVisible(false);
                outletNameField.setKeyListener(null);
                outletNameField.setBackgroundColor(Color.TRANSPARENT);

                dobField.setText(appSession.getDateOfBirth());
                dobField.setFocusable(false);
                dobField.setEnabled(false);
                dobField.setCursorVisible(false);
                dobField.setKeyListener(null);
                dobField.setBackgroundColor(Color.TRANSPARENT);

                pincodeField.setText(appSession.getPincode());
                pincodeField.setFocusable(false);
                pincodeField.setEnabled(false);
                pincodeField.setCursorVisible(false);
                pincodeField.setKeyListener(null);
                pincodeField.setBackgroundColor(Color.TRANSPARENT);

                addressField.setText(appSession.getShopAddress());
                addressField.setFocusable(false);
                addressField.setEnabled(false);
                addressField.setCursorVisible(false);
                addressField.setKeyListener(null);
                addressField.setBackgroundColor(Color.TRANSPARENT);

                districtField.setText(appSession.getDistrictName());
                districtField.setSelection(districtField.length());
                districtField.setFocusable(false);
                districtField.setEnabled(false);
                districtField.setCursorVisible(false);
                districtField.setKeyListener(null);
                districtField.setBackgroundColor(Color.TRANSPARENT);

                cityField.setFocusable(false);
                cityField.setEnabled(false);
                cityField.setCursorVisible(false);
                cityField.setKeyListener(null);
                cityField.setBackgroundColor(Color.TRANSPARENT);

                stateField.setText(appSession.getStateLogin());
                stateField.setFocusable(false);
                stateField.setEnabled(false);
                stateField.setCursorVisible(false);
                stateField.setKeyListener(null);
                stateField.setBackgroundColor(Color.TRANSPARENT);

                emailField.setText(appSession.getUserEmail());
                emailField.setFocusable(false);
                emailField.setEnabled(false);
                emailField.setCursorVisible(false);
                emailField.setKeyListener(null);
                emailField.setBackgroundColor(Color.TRANSPARENT);

                aadhaarField.setText(appSession.getKycAadhaarNumber());
                aadhaarField.setFocusable(false);
                aadhaarField.setEnabled(false);
                aadhaarField.setCursorVisible(false);
                aadhaarField.setKeyListener(null);
                aadhaarField.setBackgroundColor(Color.TRANSPARENT);

                panField.setText(appSession.getKycPan());
                panField.setFocusable(false);
                panField.setEnabled(false);
                panField.setCursorVisible(false);
                panField.setKeyListener(null);
                panField.setBackgroundColor(Color.TRANSPARENT);

                gstField.setText(appSession.getKycGstin());
                gstField.setFocusable(false);
                gstField.setEnabled(false);
                gstField.setCursorVisible(false);
                gstField.setKeyListener(null);
                gstField.setBackgroundColor(Color.TRANSPARENT);

                if (appSession.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(aadhaarFrontImage, AppConfig.websiteUrl + appSession.getKycAadhaarFront(), null);
                }
                if (appSession.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(aadhaarBackImage, AppConfig.websiteUrl + appSession.getAadhaarBackPath(), null);
                }
                if (appSession.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(profileImage, AppConfig.websiteUrl + appSession.getKycProfilePicture(), null);
                }
                if (appSession.getKycPanFile().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(false);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(panImage, AppConfig.websiteUrl + appSession.getKycPanFile(), null);
                }
                if (appSession.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(shopImage, AppConfig.websiteUrl + appSession.getKycShopPicture(), null);
                }
                if (appSession.getKycGstFile().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageLoaderHelper.refreshImage(gstImage, AppConfig.websiteUrl + appSession.getKycGstFile(), null);
                }
                // No branch runs for an unlisted status, so the upload button keeps whatever
                // visibility it already had.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // A failure part-way through leaves some fields updated and some not; the exception is
            // only logged.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fails when the trimmed text is empty, so a field of only spaces counts as blank. On failure
     * the error is shown under the field and focus moves there; an exception also returns false.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameField.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_first_name));
                focusView(firstNameField);
                return false;
            } else {
                // setErrorEnabled(false) clears any earlier message and the space reserved for it.
                firstNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same blank check as validateFirstName, applied to the last name.
     */
    public final boolean validateLastName() {
        try {
            if (lastNameField.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_last_name));
                focusView(lastNameField);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same blank check, applied to the outlet name with its own error text.
     */
    public final boolean validateOutletName() {
        try {
            if (outletNameField.getText().toString().trim().length() < 1) {
                outletNameLayout.setError(getString(R.string.error_outlet));
                focusView(outletNameField);
                return false;
            } else {
                outletNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only the length of the trimmed text, never its content. Empty text gives the
     * missing-date error, and 1 to 9 characters give the format error; for example "5/3/2000" (8
     * characters) fails, while any text of 10 or more characters passes.
     */
    public final boolean validateDob() {
        if (dobField.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusView(dobField);
            return false;
        } else if (dobField.getText().toString().trim().length() <= 9) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusView(dobField);
            return false;
        } else {
            dobLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Rejects a blank district, showing the error and moving focus to the field.
     */
    public final boolean validateDistrict()
    {
        try {
            if (districtField.getText().toString().trim().length() < 1) {
                districtLayout.setError(getString(R.string.err_msg_district));
                focusView(districtField);
                return false;
            }else {
                districtLayout.setErrorEnabled(false);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;


    }

    /**
     * Rejects a blank city, using the taluk error text.
     */
    public final boolean validateCity()
    {
        try {
            if (cityField.getText().toString().trim().length() < 1) {
                cityLayout.setError(getString(R.string.err_msg_taluk));
                focusView(cityField);
                return false;
            }else {
                cityLayout.setErrorEnabled(false);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;


    }

    /**
     * Rejects a blank state.
     */
    public final boolean validateState()
    {
        try {
            if (stateField.getText().toString().trim().length() < 1) {
                stateLayout.setError(getString(R.string.err_msg_state));
                focusView(stateField);
                return false;
            }else {
                stateLayout.setErrorEnabled(false);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;


    }

    /**
     * Rejects a blank pincode; only emptiness is checked, not length or digits.
     */
    public final boolean validatePincode()
    {
        try {
            if (pincodeField.getText().toString().trim().length() < 1) {
                pincodeLayout.setError(getString(R.string.err_msg_pincode));
                focusView(pincodeField);
                return false;
            }else {
                pincodeLayout.setErrorEnabled(false);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;


    }

    /**
     * Rejects a blank address.
     */
    public final boolean validateAddress()
    {
        try {
            if (addressField.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_address));
                focusView(addressField);
                return false;
            }else {
                addressLayout.setErrorEnabled(false);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;


    }

    /**
     * Fails on an empty or badly formed address, showing the error text; unlike the other text
     * checks it does not move focus.
     */
    public final boolean validateEmail() {
        try {
            String email = emailField.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailLayout.setError(getString(R.string.err_v_msg_email));
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only the trimmed length. Empty text gives the missing-number error, and 1 to 11
     * characters give the invalid-number error; for example an 11-character entry fails and a
     * 12-character one passes.
     */
    public final boolean validateAadhaar() {
        if (aadhaarField.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
            focusView(aadhaarField);
            return false;
        } else if (aadhaarField.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            focusView(aadhaarField);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * An empty value gets its own message; otherwise the format check is left to
     * ValidationUtils.isValidPan and its failure shows the invalid-PAN text.
     */
    public final boolean validatePan() {
        if (panField.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_kyc_pan));
            focusView(panField);
            return false;
        } else if (!ValidationUtils.isValidPan(panField.getText().toString().trim())) {
            panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
            focusView(panField);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Only checks that a bitmap was picked in this session; failure shows a long toast, since
     * there is no text field to mark.
     */
    public final boolean validateAadhaarFrontImage() {
        if (aadhaarFrontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same picked-bitmap check for the Aadhaar back image.
     */
    public final boolean validateAadhaarBackImage() {
        if (aadhaarBackBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same picked-bitmap check for the profile image.
     */
    public final boolean validateProfileImage() {
        if (profileBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same picked-bitmap check for the PAN card image.
     */
    public final boolean validatePanImage() {
        if (panBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * TextUtils.isEmpty covers both null and empty input; otherwise the whole string must match
     * the platform email pattern, not just contain a match.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens a date picker seeded with the last chosen date, or today before any choice, and writes
     * the chosen date into the read-only DOB field.
     */
    public final void showDatePicker() {
        try {
            datePickerDialog = new DatePickerDialog(KycActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    // DatePicker months are zero-based, so one is added before building a
                    // month/day/year string for the legacy Date(String) parser. For example month
                    // 2, day 5 and year 2000 become "3/5/2000", which is parsed as 5 March 2000
                    // and then formatted with dateFormatDMY in English.
                    Date date = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    dobField.setText(new SimpleDateFormat(AppConfig.dateFormatDMY, Locale.ENGLISH).format(date));
                    // Storing the selection makes the next picker open on the same date.
                    year = selectedYear;
                    monthOfYear = selectedMonth;
                    dayOfMonth = selectedDay;
                }
            }, year, monthOfYear, dayOfMonth);
            // Capping the picker at the current moment blocks choosing a future birth date.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Maps each image slot to a fixed request code that onActivityResult uses to find the slot:
     * 101 Aadhaar front, 102 Aadhaar back, 103 profile, 104 PAN, 105 shop, 106 GST. Any change to
     * a code must be made in both places.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.pan_click:
                    pickImage(104);
                    break;
                case R.id.aadhaar_front_click:
                    pickImage(101);
                    break;
                case R.id.profile_click:
                    pickImage(103);
                    break;
                case R.id.shop_click:
                    pickImage(105);
                    break;
                case R.id.gst_click:
                    pickImage(106);
                    break;
                case R.id.aadhaar_back_click:
                    pickImage(102);
                    break;
                case R.id.btn_upload:
                    // The && chain stops at the first failing check, so only one error or toast
                    // appears at a time, in this order. Middle name, GST number and the shop and
                    // GST images are not checked and may be sent empty.
                    if (validateFirstName() && validateLastName() && validateOutletName() && validateDob() && validatePincode() && validateAddress() && validateDistrict() && validateCity() && validateState() && validateEmail() && validateAadhaar() && validatePan() && validateAadhaarFrontImage() && validateAadhaarBackImage() && validateProfileImage() && validatePanImage()) {

                        // Arguments are passed by position, so their order must match submitKyc's
                        // parameters; note that city comes before district in both.
                        submitKyc(firstNameField.getText().toString().trim(), middleNameField.getText().toString().trim(), lastNameField.getText().toString().trim(), outletNameField.getText().toString().trim(),
                              aadhaarField.getText().toString().trim(), panField.getText().toString().trim(), dobField.getText().toString().trim(), pincodeField.getText().toString().trim(), addressField.getText().toString().trim(),   cityField.getText().toString().trim(), districtField.getText().toString().trim(),  stateField.getText().toString().trim(),  gstField.getText().toString().trim(),  aadhaarFrontBitmap, aadhaarBackBitmap, panBitmap, profileBitmap, shopBitmap, gstBitmap);
                    }
                    break;
                // Opens the picker, since the DOB field itself cannot take input.
                case R.id.calender:{
                    showDatePicker();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs the matching check while the user types. It keeps the view it was attached to and
     * switches on that view's id, so only the Aadhaar and PAN fields trigger anything.
     */
    public class FieldChangeWatcher implements TextWatcher {
        public View view;

        public FieldChangeWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change, including setText calls from refreshKycStatus. Clearing the
            // field removes the error instead of showing the missing-value message. Any other text
            // runs the full check, which on failure also calls focusView and can switch the
            // keyboard to always visible.
            switch (view.getId()) {
                case R.id.input_aadhaarnumber:
                    try {
                        if (aadhaarField.getText().toString().trim().length() == 0)
                            aadhaarLayout.setErrorEnabled(false);
                        else
                            validateAadhaar();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pan:
                    try {
                        if (panField.getText().toString().trim().length() == 0)
                            panLayout.setErrorEnabled(false);
                        else
                            validatePan();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Starts the image picker with cropping, compression and a 1080 by 1080 size cap. The given
     * request code comes back in onActivityResult to select the slot.
     */
    public void pickImage(int id) {
        try {
            ImagePicker.with(this).crop()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(id);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * On success, shows the picked image in its slot, hides the placeholder and captures the
     * bitmap used for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code outside 101 to 106 matches no case, so the result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case 101:
                    selectedImageUri = uri;
                    aadhaarFrontImage.setImageURI(uri);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    // Reads the bitmap from the drawable that setImageURI has just set, so this
                    // must come after that call. The cast assumes the drawable is a
                    // BitmapDrawable.
                    aadhaarFrontBitmap = ((BitmapDrawable) aadhaarFrontImage.getDrawable()).getBitmap();
                    ImageLoader.loadUriImage(aadhaarFrontImage, uri, false);
                    break;
                case 102:
                    selectedImageUri = uri;
                    aadhaarBackImage.setImageURI(uri);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    aadhaarBackBitmap = ((BitmapDrawable) aadhaarBackImage.getDrawable()).getBitmap();
                    ImageLoader.loadUriImage(aadhaarBackImage, uri, false);
                    break;
                case 103:
                    selectedImageUri = uri;
                    profileImage.setImageURI(uri);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    profileBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                    ImageLoader.loadUriImage(profileImage, uri, false);
                    break;
                case 104:
                    selectedImageUri = uri;
                    panImage.setImageURI(uri);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    panBitmap = ((BitmapDrawable) panImage.getDrawable()).getBitmap();
                    ImageLoader.loadUriImage(panImage, uri, false);
                    break;
                case 105:
                    selectedImageUri = uri;
                    shopImage.setImageURI(uri);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    shopBitmap = ((BitmapDrawable) shopImage.getDrawable()).getBitmap();
                    ImageLoader.loadUriImage(shopImage, uri, false);
                    break;
                case 106:
                    selectedImageUri = uri;
                    gstImage.setImageURI(uri);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    gstBitmap = ((BitmapDrawable) gstImage.getDrawable()).getBitmap();
                    ImageLoader.loadUriImage(gstImage, uri, false);
                    break;
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is shared by every request, and this check keeps show from running twice; callers
     * set the message before calling it.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing()) {

            progressDialog.show();

        }

    }

    /**
     * Sends the stored user name, password, device id, location and device info to loginUrl
     * through ApiManager to reload the profile into the session. No progress dialog is shown. A
     * SUCCESS reply makes onStatus notify actionListener and redraw the form from the refreshed
     * session.
     */
    public final void fetchProfile() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.locationKey, appSession.getDeviceLocation());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(context).sendRequest(responseListener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            // Offline shows a warning; an exception is only sent to Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the progress dialog, encodes the six bitmaps, and posts them with the form values and
     * API token to updateKycUrl through KycUpdateRequestManager. A null bitmap goes out as an
     * empty string. The reply reaches onStatus, where UPDATE reloads the profile so the new status
     * is shown.
     */
    public final void submitKyc(String fname, String mname, String lname,String outletName,  String aadhaarNo, String pan, String dob, String pincode,String address,String city, String district,String state,String gst, Bitmap aadhaar_front_bmp, Bitmap aadhaar_back_bmp, Bitmap pan_bmp, Bitmap profile_bmp, Bitmap shop_bmp, Bitmap gst_bmp) {
        try {
            // Checked against the application context, unlike the other request methods; offline
            // shows the warning without opening the progress dialog.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Called from onClick, so all six JPEG encodings run on the main thread before the
                // request is queued.
                String aadhaar_front_copy = encodeBitmap(aadhaar_front_bmp);
                String aadhaar_back_copy = encodeBitmap(aadhaar_back_bmp);
                String pan_copy = encodeBitmap(pan_bmp);
                String profile_copy = encodeBitmap(profile_bmp);
                String shop_copy = encodeBitmap(shop_bmp);
                String gst_copy = encodeBitmap(gst_bmp);


                // Each key comes from AppConfig; the form text goes through as trimmed strings and
                // the images as Base64 text.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.fnameKey, fname);
                params.put(AppConfig.mnameKey, mname);
                params.put(AppConfig.lnameKey, lname);
                params.put(AppConfig.outletNameKey, outletName);
                params.put(AppConfig.aadhaarNumberFieldKey, aadhaarNo);
                params.put(AppConfig.panCardFieldKey, pan);
                params.put(AppConfig.DOB_KEY, dob);
                params.put(AppConfig.pincodeKey, pincode);
                params.put(AppConfig.addressLabel, address);
                params.put(AppConfig.cityKey, city);
                params.put(AppConfig.districtKey, district);
                params.put(AppConfig.stateKey, state);
                params.put(AppConfig.gstinFieldKey, gst);
                params.put(AppConfig.aadhaarCopyFrontKey, aadhaar_front_copy);
                params.put(AppConfig.aadhaarCopyBackKey, aadhaar_back_copy);
                params.put(AppConfig.panCopyFieldKey, pan_copy);
                params.put(AppConfig.profileImageFieldKey, profile_copy);
                params.put(AppConfig.shopImageKey, shop_copy);
                params.put(AppConfig.gstFileKey, gst_copy);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                KycUpdateRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.updateKycUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 80 and returns the bytes as Base64. NO_WRAP keeps
     * the result on one line, with no line breaks inside the request value. Null input or any
     * exception returns an empty string.
     */
    public String encodeBitmap(Bitmap bm) {
        try {
            if (bm != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                String temp = Base64.encodeToString(b, Base64.NO_WRAP);
                return temp.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Safe to call when nothing is showing; onStatus calls it first on every reply.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing()) {

            progressDialog.dismiss();

        }

    }

    /**
     * requestFocus returns false for a view that cannot take focus, such as the DOB field, and
     * then nothing changes. On success the keyboard mode becomes always visible for the rest of
     * this activity.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Finishes directly instead of calling the superclass, so leaving this screen always closes
     * it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Closes the progress dialog first, then matches the exact status string. UPDATE reloads the
     * profile and shows success. SUCCESS notifies actionListener and redraws the form. 1317 shows
     * success, while 1282 and 302 open the OTP dialog with the message. 876 shows a centered
     * toast, FAILED an error dialog, and ERROR or anything else a warning dialog.
     */
    @Override
    public void onStatus(String status, String string) {
        try {
            dismissProgress();

            if (status.equals("UPDATE")) {
                fetchProfile();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(string).show();
            } else if (status.equals("SUCCESS")) {
                // The listener comes from a static in AppConfig and may be unset; the values are
                // passed through exactly as given.
                if (actionListener != null) {
                    actionListener.onSessionResult(appSession, null, "1", "2");
                }
                refreshKycStatus();
            } else if (status.equals("1317")) {

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(string).show();
            } else if (status.equals("1282")) {
                showOtpDialog(string);
            } else if (status.equals("876")) {
                Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else if (status.equals("302")) {
                showOtpDialog(string);

            }  else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(string).show();

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(string).show();

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(string).show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a title-less, non-cancelable OTP dialog showing the server message. Only its cancel
     * button, or a submit with enough input, closes it.
     */
    public final void showOtpDialog(String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the kycotp layout's own shape show, without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);

            TextView summary = (TextView) dialog.findViewById(R.id.summary);
            summary.setText(message);
            final EditText otpField = (EditText) dialog.findViewById(R.id.input_otp);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs more than one trimmed character: "7" does nothing and leaves the
                    // dialog open, while "72" closes it and sends the code.
                    if (otpField.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        verifyKycOtp(otpField.getText().toString().trim());

                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and posts the API token and the entered OTP to ekoKycVerifyUserUrl
     * through PaymentResponseHandler; the reply comes back to onStatus like every other request.
     * Offline shows the warning without opening the progress dialog.
     */
    public final void verifyKycOtp(String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.otpKey, otp);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                PaymentResponseHandler.getInstance(context).sendRequest(responseListener, AppConfig.ekoKycVerifyUserUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
