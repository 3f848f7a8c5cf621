/*
 * Pay screen where the user picks a recipient by typing a number or scanning a QR code, then looks
 * up that recipient's name on the server. Typed text goes from NumberInputWatcher through
 * validateNumber to lookupUser. A scan result comes back through onActivityResult: it is decrypted
 * with the session key store, parsed as JSON, and its username is passed to lookupUser. lookupUser
 * sends the request with this activity as the StatusListener, so the reply lands in onStatus.
 * onStatus hides the progress dialog and either opens QRScannerActivity or shows an alert. Every
 * handler depends on context, appSession and progressDialog, which onCreate sets, so onCreate must
 * run first.
 */
package com.midadex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.StatusListener;
import com.midadex.qrcodescanner.QrCodeActivity;
import com.midadex.requestmanager.ProfileRequestManager;
import com.midadex.utils.CryptoUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Pay screen: enter a mobile number or scan a QR code.
 */
public class ScanPayActivity extends AppCompatActivity implements View.OnClickListener,
        StatusListener {
    /**
     * Used only as a Crashlytics log breadcrumb before exceptions are recorded.
     */
    final String logTag = "QRCScanner-MainActivity";
    /**
     * Extra read from a successful scanner result to get the scanned text.
     */
    final String qrResultExtraKey = "got_qr_scan_relult";
    /**
     * Extra read from a non-OK scanner result; its presence alone triggers the decode-error alert.
     */
    final String decodeErrorExtraKey = "error_decoding_image";
    Toolbar toolbar;
    Context context;
    /**
     * Set to this activity in onCreate and passed to the request manager, so server replies come
     * back through onStatus.
     */
    StatusListener responseListener;
    LookupHelper prefs;
    EditText numberInput;
    TextView errorText;
    /**
     * Created non-cancelable in onCreate, so the user cannot dismiss it while a lookup is pending.
     * Only onStatus hides it.
     */
    ProgressDialog progressDialog;
    SessionManager appSession;

    /**
     * The isShowing guard makes this a no-op when no dialog is up, for example when a reply
     * arrives after an earlier one already dismissed it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The guard stops a second show() when two lookups start before the first reply arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a name-by-username request carrying the session's API token, the given username and
     * the JSON format flag. Without a connection it only shows a warning and sends nothing. Any
     * exception here is printed and recorded to Crashlytics instead of propagating.
     */
    private void lookupUser(String username) {
        try {
            // check for network
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.uidKey, username);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ProfileRequestManager requestManager = ProfileRequestManager.getInstance(context);
                requestManager.sendRequest(responseListener, AppConfig.nameByUsernameUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The always-visible soft input mode is set only when the view actually takes focus. If
     * requestFocus fails, the window mode is left unchanged.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean hasCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same CAMERA request with request code 1, so the rationale check does
     * not change what happens. The answer goes to the permission callback, not to
     * onActivityResult.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // explain
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            // start direct
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    /**
     * Uses the trimmed text. Length 0 shows err_msg_number and 1 to 9 shows err_v_msg_number; both
     * refocus the field and return false. Length 10 or more hides the error and returns true. For
     * example, "98765" has length 5 and gives false with the second message. If an exception
     * occurs, it is logged and the method still returns true.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                if (numberInput.getText().toString().trim().length() <= 9) {
                    errorText.setText(getString(R.string.err_v_msg_number));
                    errorText.setVisibility(View.VISIBLE);
                    focusAndShowKeyboard(numberInput);
                    return false;
                } else {
                    errorText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Handles results from the QR scanner started with request code 101. Non-OK results and OK
     * results are handled in separate branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHECK RESULT FOR QR CODE
        if (resultCode != Activity.RESULT_OK) {
            // A non-OK result with no Intent is ignored silently.
            if (data == null) {
                return;
            }
            //Getting the passed result
            String result = data.getStringExtra(decodeErrorExtraKey);
            // Only a non-OK result carrying the decode-error extra shows the alert; any other
            // non-OK result does nothing.
            if (result != null) {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.qc_code_error))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            // Both buttons have empty handlers, so either one just leaves the
                            // dialog to close itself.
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
        } else {
            // 101 is the request code onClick uses to launch QrCodeActivity. OK results for any
            // other code are ignored.
            if (requestCode == 101) {
                if (data == null) {
                    return;
                }
                String code = data.getStringExtra(qrResultExtraKey);
                try {
                    if (code != null) {
                        // The scanned text is decrypted with the session's key store. A null
                        // result leads to a toast that shows the raw scanned text.
                        String result = CryptoUtils.decrypt(appSession.getKeyValueStore(), code);
                        if (result != null) {
                            JSONObject jsonObject = new JSONObject(result);
                            // A payload without a "username" key falls back to "0", and that value
                            // is looked up like any other username.
                            String username = jsonObject.has("username") ? jsonObject.getString("username") : "0";
                            // Scanning your own code does not start a lookup. It only shows the
                            // raw scanned text in a toast.
                            if (!username.equals(appSession.getUserName())) {
                                lookupUser(username);
                            } else {
                                Toast.makeText(context, code, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, code, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Decrypt or JSON parse failures end in the same generic "something" toast
                    // that a missing extra produces, and nothing is logged.
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; ids other than the two cases fall through with no
     * effect.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.QRCODE_IMG:
                    try {
                        boolean permissionGranted = hasCameraPermission();
                        // Without camera permission, an explanation dialog is shown whose positive
                        // button asks for the permission. It checks again on the tap in case the
                        // permission was granted while the dialog was open.
                        if (!permissionGranted) {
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
                                            if (!hasCameraPermission()) {
                                                requestCameraPermission();
                                            }
                                        }
                                    })
                                    .setNegativeListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                        }
                                    })
                                    .show();
                        }
                        // The dialog does not block, so this check runs right after show(). On a
                        // first tap without permission, the scanner is not opened, and the user
                        // must tap again after granting.
                        permissionGranted = hasCameraPermission();
                        if (permissionGranted) {
                            Intent qrScanner = new Intent(context, QrCodeActivity.class);
                            // Request code 101 must match the one onActivityResult checks, or the
                            // scan result is ignored.
                            startActivityForResult(qrScanner, 101);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_QRCode:
                    try {
                        // Opens QRCodeActivity, a different class from the QrCodeActivity scanner
                        // above, with a right-to-left slide transition.
                        Intent in = new Intent(context, QRCodeActivity.class);
                        startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * All shared fields are set before the click listeners and the text watcher are attached. This
     * ordering matters because every handler reads context, appSession and progressDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        context = this;
        // Routes server replies from lookupUser back into onStatus on this activity.
        responseListener = this;
        appSession = new SessionManager(context);
        prefs = new LookupHelper(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // number input and error view
        numberInput = findViewById(R.id.input_number);
        // This asks for an always-visible keyboard, but the always-hidden mode set at the end of
        // onCreate replaces it. The screen therefore opens with the field focused and the keyboard
        // hidden.
        focusAndShowKeyboard(numberInput);
        errorText = findViewById(R.id.errorNumber);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);
        //number input text change listener
        numberInput.addTextChangedListener(new NumberInputWatcher(numberInput));
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Handles the reply to lookupUser. The progress dialog is hidden first, whatever the status.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideProgress();
            // On "200" the server's message is passed to QRScannerActivity as the op code, with
            // the type extra set to the string "false".
            if (status.equals("200")) {
                Intent qrScannerIntent = new Intent(context, QRScannerActivity.class);
                qrScannerIntent.putExtra(AppConfig.opCodeKey, message);
                qrScannerIntent.putExtra(AppConfig.typeKey, "false");
                ((Activity) context).startActivity(qrScannerIntent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("201")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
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
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reacts to each edit of the number field. Once the trimmed text is exactly 10 characters, it
     * starts a lookup for it.
     */
    private class NumberInputWatcher implements TextWatcher {

        /**
         * The watched view; its id is checked so the watcher acts only when attached to
         * input_number.
         */
        private View view;

        private NumberInputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Trimmed text that is not empty is validated for its error display; the returned
            // boolean is not used here. Exactly 10 characters starts a lookup unless the text
            // equals the session's own username, which gets a "something" toast instead. For
            // example, typing the tenth digit of "9876543210" triggers one lookup. An eleventh
            // digit gives length 11, which starts no lookup and shows no error. Deleting back to
            // 10 digits starts another lookup. Clearing the field hides the error text.
            if (view.getId() == R.id.input_number) {
                try {
                    if (!numberInput.getText().toString().trim().isEmpty()) {
                        validateNumber();
                        if (numberInput.getText().toString().trim().length() == 10) {
                            if (!numberInput.getText().toString().trim().equals(appSession.getUserName())) {
                                lookupUser(numberInput.getText().toString().trim());
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            focusAndShowKeyboard(numberInput);
                        }
                    } else {
                        errorText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
