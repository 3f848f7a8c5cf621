/*
 * Runs a two-step phone booking screen. The user first requests and validates an OTP for a mobile
 * number, then fills in name, address, pincode and amount and confirms a recharge. Button taps go
 * through onClick, which validates fields and calls sendOtp, verifyOtp or sendRecharge. Each of
 * these puts the session's API token and its arguments in a parameter map, hands it to a request
 * manager singleton and shows the shared progress dialog. Replies come back to this activity
 * through onStatus for the OTP requests and onTransactionResult for the recharge. The recharge
 * button appears only after an "S" status, and any edit to the number field hides it again through
 * unlockOtp.
 */
package com.midadex.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.ConfirmDialog;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.requestmanager.SimpleStatusRequestManager;
import com.midadex.requestmanager.JioPhoneOtpRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler and as the listener for both kinds of request reply, so every
 * callback reads and updates the same view fields held here.
 */
public class JioBookingActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener,StatusListener {

    /**
     * Set to this activity in onCreate and used to build dialogs and request managers.
     */
    Context context;
    private EditText numberInput, otpInput, nameInput,
            addressInput, pincodeInput, amountInput;
    private TextView errorMobile, errorOtp, errorName, errorAddress, errorPincode, errorAmount;
    private static final String TAG = JioBookingActivity.class.getSimpleName();
    private SessionManager appSession;
    private Button rechargeButton;
    private Toolbar toolbar;
    private WebView webView;
    private TextView marqueeText;
    private CoordinatorLayout coordinatorLayout;
    private TextView balanceText;
    private ImageView iconView;
    /**
     * One non-cancelable dialog shared by WebView page loads and all three requests; showProgress
     * and dismissProgress check isShowing so repeated calls neither stack nor fail.
     */
    private ProgressDialog progressDialog;
    /**
     * Same object as this activity, given to RechargeRequestManager so the recharge reply reaches
     * onTransactionResult.
     */
    OnTransactionResultListener resultListener;
    private LookupHelper configStore;
    /**
     * Same object as this activity, given to the OTP request managers so their replies reach
     * onStatus.
     */
    StatusListener responseCallback;
    /**
     * The OTP field's own key listener, saved before any lock so unlockOtp can restore typing
     * after onStatus sets it to null.
     */
    private KeyListener otpKeyListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard hidden from the start; the mode is set again further down because
        // focusView changes it in between.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(com.midadex.R.layout.activity_jiobooking);

        context = JioBookingActivity.this;
        resultListener = JioBookingActivity.this;
        responseCallback = JioBookingActivity.this;
        appSession = new SessionManager(context);
        configStore = new LookupHelper(context);
        progressDialog = new ProgressDialog(this);
        // Back cannot close it, so it stays until dismissProgress runs from a reply callback or
        // from onPageFinished.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorjiobooking);

        toolbar = (Toolbar) findViewById(com.midadex.R.id.toolbar);
        toolbar.setTitle(AppConfig.jioPhoneBookingLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The value passes through Double, so a balance of 250 shows as 250.0 after the rupee
        // symbol.
        balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
        iconView = (ImageView) findViewById(R.id.icon);

        numberInput = (EditText) findViewById(R.id.input_number);
        // Gives the number field focus at start; focusView also switches the soft input mode to
        // ALWAYS_VISIBLE.
        focusView(numberInput);
        errorMobile = (TextView) findViewById(R.id.errorNumber);

        otpInput = (EditText) findViewById(R.id.input_otp);
        errorOtp = (TextView) findViewById(R.id.errorotp);
        // Captured here, while the field is still editable, so the listener restored later is the
        // original one.
        otpKeyListener = otpInput.getKeyListener();

        nameInput = (EditText) findViewById(R.id.input_name);
        errorName = (TextView) findViewById(R.id.errorname);

        addressInput = (EditText) findViewById(R.id.input_address);
        errorAddress = (TextView) findViewById(R.id.erroraddress);

        pincodeInput = (EditText) findViewById(R.id.input_pincode);
        errorPincode = (TextView) findViewById(R.id.errorpincode);

        amountInput = (EditText) findViewById(R.id.input_amount);
        // Prefilled from the session before the watchers are attached below, so this initial text
        // triggers no validation.
        amountInput.setText(appSession.getJioAmount());
        errorAmount = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);

        findViewById(R.id.getotp).setOnClickListener(this);
        findViewById(R.id.validateotp).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        // Hidden until an "S" status from OTP validation makes it visible.
        findViewById(R.id.recharge).setVisibility(View.GONE);
        // Each watcher keeps its own field and switches on that field's id in onTextChanged.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        otpInput.addTextChangedListener(new FieldWatcher(otpInput));
        nameInput.addTextChangedListener(new FieldWatcher(nameInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));
        pincodeInput.addTextChangedListener(new FieldWatcher(pincodeInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));

        // Undoes the ALWAYS_VISIBLE mode that focusView set above, so the keyboard stays closed
        // when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        webView = (WebView) findViewById(R.id.content);
        // PageClient keeps link navigation inside this WebView and drives the shared progress
        // dialog.
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loads the terms page under the configured site URL; its load start and finish show and
        // hide the progress dialog.
        webView.loadUrl(AppConfig.websiteUrl + "/jiophoneterms");

    }

    /**
     * Checks only the trimmed length. Empty text shows the required message, and 1 to 9 characters
     * show the invalid message. For example, "98765" fails with the invalid message and
     * "9876543210" passes. On failure the field gets focus; an exception is sent to Crashlytics
     * and true is returned.
     */
    private boolean validateMobile() {
        try {
            String mobile = numberInput.getText().toString().trim();

            if (mobile.length() < 1) {
                errorMobile.setText(getString(com.midadex.R.string.err_msg_mobile));
                errorMobile.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                errorMobile.setText(getString(com.midadex.R.string.err_msg_vmobile));
                errorMobile.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                errorMobile.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached when the number is long enough, or after a caught exception.
        return true;
    }

    /**
     * Fails only when the trimmed OTP is empty, so whitespace-only input counts as missing; any
     * other text passes, and the server check happens later in verifyOtp.
     */
    private boolean validateOtp() {
        try {
            String type = otpInput.getText().toString().trim();

            if (type.length() < 1) {
                errorOtp.setText(getString(com.midadex.R.string.err_msg_otp));
                errorOtp.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                errorOtp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;

    }

    /**
     * Presence check for the full name; the trimmed name later becomes the first segment of the
     * encoded address sent as field2.
     */
    private boolean validateName() {
        try {
            String type = nameInput.getText().toString().trim();

            if (type.length() < 1) {
                errorName.setText(getString(com.midadex.R.string.err_msg_fullname));
                errorName.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                errorName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;

    }

    /**
     * Presence check only; any characters are accepted because urlEncode escapes the text before
     * it is joined into field2.
     */
    private boolean validateAddress() {
        try {
            String type = addressInput.getText().toString().trim();

            if (type.length() < 1) {
                errorAddress.setText(getString(com.midadex.R.string.err_msg_address));
                errorAddress.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                errorAddress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;

    }

    /**
     * Only presence is checked, so a pincode of any length or containing letters passes here.
     */
    private boolean validatePincode() {
        try {
            String type = pincodeInput.getText().toString().trim();

            if (type.length() < 1) {
                errorPincode.setText(getString(com.midadex.R.string.err_msg_pincode));
                errorPincode.setVisibility(View.VISIBLE);
                focusView(pincodeInput);
                return false;
            } else {
                errorPincode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;

    }

    /**
     * Only presence is checked; the trimmed text is shown in the confirm dialog title and sent as
     * the amount as typed.
     */
    private boolean validateAmount() {
        try {
            String type = amountInput.getText().toString().trim();

            if (type.length() < 1) {
                errorAmount.setText(getString(com.midadex.R.string.err_msg_amount));
                errorAmount.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                errorAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;

    }

    /**
     * Reads the operator code stored in the session. When it is null, a warning dialog asks the
     * user to select the operator again and the recharge check chain stops. Unlike the field
     * validators, an exception here returns false.
     */
    private boolean validateOperator() {
        try {
            if (appSession.getOperatorCode() == null || appSession.getOperatorCode().length() < 0) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Validates one field live as the user types. Blank text hides that field's error instead of
     * showing the required message, so clearing a field leaves no error on screen.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(
                CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(
                CharSequence charSequence, int i, int i2, int i3) {
            // Each branch reads the field from the activity rather than from charSequence.
            switch (view.getId()) {
                // The field validators here fail only on empty text, so their non-empty branch
                // just hides the error; only the number branch can show a message while typing,
                // for 1 to 9 characters.
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                    } else {
                        errorAmount.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_name:
                    try {
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            errorName.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_address:
                    try {
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            errorAddress.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pincode:
                    try {
                        if (!pincodeInput.getText().toString().trim().isEmpty()) {
                            validatePincode();
                        } else {
                            errorPincode.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_otp:
                    try {
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            errorOtp.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_number:
                    try {
                        // A changed number needs its OTP validated again.
                        unlockOtp();
                        // Clearing the number from a result dialog also comes through here, so
                        // after a booking the form returns to the validate-OTP step.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            errorMobile.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the three buttons. Each branch validates, then fires a request or opens the confirm
     * dialog, and hides the keyboard whether or not validation passed; the outer catch reports
     * anything the inner ones let through.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.validateotp:
                    try {
                        if (validateOtp()) {
                            // Sends the current number text together with the OTP; the reply
                            // arrives in onStatus.
                            verifyOtp(numberInput.getText().toString().trim(), otpInput.getText().toString().trim());
                        }
                        // Every view in the window shares the window token, so amountInput's token
                        // closes the keyboard whichever field has focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.getotp:
                    try {
                        if (validateMobile()) {
                            // Sends only the number; the reply arrives in onStatus.
                            sendOtp(numberInput.getText().toString().trim());
                        }
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        // Order matters because && stops at the first false. The operator is
                        // checked first, then mobile, OTP, name, address, pincode and amount. The
                        // first failing check shows its error and takes focus, and later checks
                        // don't run, so one tap shows at most one field error.
                        if (validateOperator() && validateMobile() && validateOtp() && validateName() && validateAddress() && validatePincode() && validateAmount()) {
                            // Nothing is sent until Continue is tapped; the dialog repeats the
                            // amount, label and number for a last look.
                            new ConfirmDialog.Builder(this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubtitle(AppConfig.jioPhoneLabel)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeButtonColor(R.color.red)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setOnNegativeClickListener(new ConfirmDialog.OnNegativeClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // Cancel only closes the dialog; the form keeps all
                                            // its values.
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButtonText(getResources().getString(R.string.Continue))
                                    .setPositiveButtonColor(R.color.green)
                                    .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // name|address followed by pincode, each URL-encoded
                                            String urlAddrss = urlEncode(nameInput.getText().toString().trim())
                                                    + "|" + urlEncode(addressInput.getText().toString().trim())
                                                    + "|" + urlEncode(pincodeInput.getText().toString().trim());
                                            // IsCellular is passed as "1". For example, name "A
                                            // B", address "Flat 2" and pincode "560001" give
                                            // "A+B|Flat+2|560001". Because URLEncoder escapes a
                                            // typed '|', only the joining bars act as separators.
                                            // The reply goes to onTransactionResult.
                                            sendRecharge(numberInput.getText().toString().trim(),
                                                    amountInput.getText().toString().trim(),
                                                    appSession.getOperatorCode(), "1", urlAddrss);
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        InputMethodManager im1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im1.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Form-encodes with UTF-8, so spaces become '+' and reserved characters become %XX escapes.
     * Null or empty input, or an encoding failure, gives an empty string, so the joined address
     * still has both separators.
     */
    public String urlEncode(String info) {
        try {
            if (info != null && info.length() > 0) {
                return URLEncoder.encode(info, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }


    /**
     * Handles the recharge reply. For identifier RECHARGE with details, the text from getPayeeNote
     * picks the dialog. SUCCESS, PENDING and FAILED store getPayeeAddress as the new wallet
     * balance and refresh the header; any other note shows a red dialog without touching the
     * balance. ERROR shows the given message, and any other identifier, or RECHARGE with null
     * details, shows the generic server warning.
     */
    @Override
    public void onTransactionResult(String identifier, String message, TransactionResult details) {
        try {

            // Dismissed before any branch, so the spinner goes away even if building a dialog
            // throws.
            dismissProgress();
            if (identifier.equals("RECHARGE") && (details != null)) {
                if (details.getPayeeNote().equals("SUCCESS")) {
                    // getPayeeAddress holds the updated balance in this reply; it is saved to the
                    // session before the header reads it back.
                    appSession.saveUserBalance(details.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                    // Non-cancelable, so OK is the only way out and its handler always clears the
                    // form.
                    new ConfirmDialog.Builder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(details.getPayeeNote())
                            .setTitleColor(R.color.green)
                            .setSubtitle(AppConfig.jioPhoneLabel + "\n" + numberInput.getText().toString().trim() + "\n" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubtitleColor(R.color.black)
                            .setMessage(details.getPayeeCode())
                            .setMessageColor(R.color.black)
                            .setNegativeButtonColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveButtonColor(R.color.green)
                            .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // Clearing the number fires FieldWatcher, which calls
                                    // unlockOtp, so the next booking starts from OTP validation
                                    // again; name, address and pincode are kept.
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    otpInput.setText("");
                                }
                            })
                            .build()
                            .show();
                } else if (details.getPayeeNote().equals("PENDING")) {
                    // PENDING also updates the balance, and it uses the same green styling as
                    // SUCCESS.
                    appSession.saveUserBalance(details.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                    new ConfirmDialog.Builder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(details.getPayeeNote())
                            .setTitleColor(R.color.green)
                            .setSubtitle(AppConfig.jioPhoneLabel + "\n" + numberInput.getText().toString().trim() + "\n" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubtitleColor(R.color.black)
                            .setMessage(details.getPayeeCode())
                            .setMessageColor(R.color.black)
                            .setNegativeButtonColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveButtonColor(R.color.green)
                            .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    otpInput.setText("");
                                }
                            })
                            .build()
                            .show();
                } else if (details.getPayeeNote().equals("FAILED")) {
                    // A FAILED reply still carries a balance, which is saved and shown before the
                    // red dialog opens.
                    appSession.saveUserBalance(details.getPayeeAddress());
                    balanceText.setText(AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString());
                    new ConfirmDialog.Builder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(details.getPayeeNote())
                            .setTitleColor(R.color.c_error_red)
                            .setSubtitle(AppConfig.jioPhoneLabel + "\n" + numberInput.getText().toString().trim() + "\n" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubtitleColor(R.color.black)
                            .setMessage(details.getPayeeCode())
                            .setMessageColor(R.color.black)
                            .setNegativeButtonColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveButtonColor(R.color.c_error_red)
                            .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    otpInput.setText("");
                                }
                            })
                            .build()
                            .show();
                } else {
                    // Any other note keeps the stored balance as it was and shows the note as the
                    // title in red.
                    new ConfirmDialog.Builder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(details.getPayeeNote())
                            .setTitleColor(R.color.c_error_red)
                            .setSubtitle(AppConfig.jioPhoneLabel + "\n" + numberInput.getText().toString().trim() + "\n" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubtitleColor(R.color.black)
                            .setMessage(details.getPayeeCode())
                            .setMessageColor(R.color.black)
                            .setNegativeButtonColor(R.color.transparent)
                            .setNegativeButtonText(null)
                            .setPositiveButtonText(getResources().getString(R.string.ok))
                            .setPositiveButtonColor(R.color.c_error_red)
                            .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    otpInput.setText("");
                                }
                            })
                            .build()
                            .show();
                }
            } else if (identifier.equals("ERROR")) {
                // The message argument is shown as given when the request layer reports ERROR.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(message)
                        .show();

            } else {
                // Reached for an unknown identifier or RECHARGE with null details; the reply's
                // message is not shown.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(getString(com.midadex.R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies to the OTP requests by identifier. "S" moves the form to the recharge step,
     * and "F" keeps it at the validate step. SUCCESS, FAILED, ERROR or any other value only show
     * the message in a dialog of matching type.
     */
    @Override
    public void onStatus(String identifier, String message) {
        try {
            dismissProgress();
            if (identifier.equals("SUCCESS")) {
                // SUCCESS changes no view state; it only shows the reply's message.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(com.midadex.R.string.success))
                        .setContentText(message)
                        .show();
            } else if (identifier.equals("S")) {
                // OTP verified: lock the OTP field and show the recharge button
                findViewById(R.id.validateotp).setVisibility(View.GONE);
                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                // The cursor is moved to the end before the field is locked. Setting the key
                // listener to null blocks typing until unlockOtp puts it back.
                otpInput.setSelection(otpInput.length());
                // Focus, enabled state, cursor and key listener are all turned off, so the
                // verified OTP cannot be edited until unlockOtp reverses each of them.
                otpInput.setFocusable(false);
                otpInput.setEnabled(false);
                otpInput.setCursorVisible(false);
                otpInput.setKeyListener(null);
                otpInput.setBackgroundColor(Color.TRANSPARENT);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(com.midadex.R.string.success))
                        .setContentText(message)
                        .show();
            } else if (identifier.equals("F")) {
                // An "F" reply shows the validate button again and hides recharge, and leaves the
                // OTP field editable for another try.
                findViewById(R.id.validateotp).setVisibility(View.VISIBLE);
                findViewById(R.id.recharge).setVisibility(View.GONE);
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (identifier.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (identifier.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            // If handling throws, card_view is hidden and the exception is sent to Crashlytics.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }


    /**
     * Keeps every link inside the WebView and shows the shared progress dialog while a page loads.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here means the WebView handles the link itself
            // instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Uses the same dialog as the requests, so a page load and a pending request share one
            // spinner.
            progressDialog.setMessage(AppConfig.pleaseWaitMessage);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished is where the dialog shown in onPageStarted is closed.
            dismissProgress();

        }
    }


    /**
     * When there is no connection, it only shows a warning and sends nothing. Otherwise it sends
     * the token, number and format key through JioPhoneOtpRequestManager, with this activity as
     * StatusListener. The progress dialog stays up until onStatus dismisses it.
     */
    private void sendOtp(final String MobileNumber) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.mobileNumberParam, MobileNumber);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                JioPhoneOtpRequestManager.getInstance(context).sendRequest(responseCallback,
                        AppConfig.jioPhoneRequestOtpUrl, params);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(getString(com.midadex.R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same network check and progress handling as sendOtp, but it adds the OTP and uses
     * SimpleStatusRequestManager and the validate URL; an "S" reply in onStatus unlocks the
     * recharge step.
     */
    private void verifyOtp(final String MobileNumber, final String OTP) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.mobileNumberParam, MobileNumber);
                params.put(AppConfig.otpKey, OTP);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                SimpleStatusRequestManager.getInstance(context).sendRequest(responseCallback,
                        AppConfig.jioPhoneValidateOtpUrl, params);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(getString(com.midadex.R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the number, the session's operator code, the amount, the IsCellular flag and the
     * encoded address as field1 and field2. It runs only from the confirm dialog's Continue
     * button, after all validators have passed, and the reply goes to onTransactionResult.
     */
    private void sendRecharge(final String mobileNumber, final String amount,
                              String operator, String IsCellular, String caAddress) {
        try {
            // The network check uses the activity context here, while the OTP methods pass the
            // application context.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.mobileNumberParam, mobileNumber);
                params.put(AppConfig.operatorKey, appSession.getOperatorCode());
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.field1Key, IsCellular);
                params.put(AppConfig.field2Key, caAddress);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                RechargeRequestManager.getInstance(context).sendRequest(resultListener,
                        AppConfig.rechargeUrl, params);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(com.midadex.R.string.oops))
                        .setContentText(getString(com.midadex.R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Requests focus for the view and, only if focus is granted, switches the window to
     * ALWAYS_VISIBLE so the keyboard opens on that field. The validators call it so a failing
     * field gets the cursor.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guards against calling show on a dialog that is already up, since a page load and a request
     * can both ask for it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call from every reply callback, including when the dialog was never shown, such as
     * after a network warning.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reverses the lock set by an "S" reply. It restores the saved key listener and the focus
     * flags, and swaps the recharge button back for the validate button. It runs on every number
     * edit, so recharge is hidden until the OTP is validated again for the current number.
     */
    private void unlockOtp() {
        otpInput.setKeyListener(otpKeyListener);
        otpInput.setEnabled(true);
        otpInput.setFocusable(true);
        otpInput.setFocusableInTouchMode(true);
        otpInput.setCursorVisible(true);
        findViewById(R.id.validateotp).setVisibility(View.VISIBLE);
        findViewById(R.id.recharge).setVisibility(View.GONE);
    }


}
