/*
 * Collects a one-time code for a KYC check and submits it. onCreate reads the aadhaar,
 * otpReferenceID and hash extras and wires the btn_reg button. A click runs validateOtpInput and,
 * only if that passes, verifyOtp, which shows the progress dialog and posts the token, reference
 * id, hash and code. The activity is its own StatusListener, so replies arrive in onStatus, which
 * hides the progress dialog, shows a result dialog and clears the input. An UPDATE reply also
 * triggers fetchStatus, whose login request reports back to the same onStatus.
 */
package com.midadex.ipaykyc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class KycOtpIPayActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public LookupHelper appConfig;
    public SessionManager appSession;
    public EditText otpInput;
    public TextView errorText;

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;

    // Context
    public Context context;

    // Volley Response Listener
    public StatusListener responseListener;

    // Activity TAG
    public final static String LOG_TAG = KycOtpIPayActivity.class.getSimpleName();

    /**
     * Filled from the intent extras in onCreate. They stay empty strings when the intent has no
     * extras bundle, and they become null when the bundle lacks the matching key.
     */
    public String aadhaarNumber = "";
    public String otpReferenceId = "";
    public String hashValue = "";

    public OnSessionResultListener callback = null;

    static {
        // Runs once when the class loads, before any onCreate, so AppCompat can inflate vector
        // drawables referenced from resources, such as the back icon set below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard starts hidden; focusInput switches it to always visible only after a failed
        // validation.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipayotp);
        this.context = KycOtpIPayActivity.this;
        // Passed to every request so that each reply, from verifyOtp or from fetchStatus, comes
        // back through onStatus.
        this.responseListener = this;
        this.callback = AppConfig.listenerThree;

        // Initializing Session
        appSession = new SessionManager(getApplicationContext());

        // Config
        appConfig = new LookupHelper(getApplicationContext());

        // ProgressBar
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog while a request runs; only hideProgress in onStatus
        // closes it.
        progressDialog.setCancelable(false);

        // Layout Components
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);

        // toolbar with back link
        this.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));

        // The toolbar back arrow behaves exactly like the system back action.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try{

            Bundle bundle = getIntent().getExtras();

            // With no extras bundle, the three fields keep their empty-string defaults and are
            // still sent as such by verifyOtp.
            if (bundle != null) {
                // Each extra is cast to String. If the aadhaar extra has another type, the
                // ClassCastException skips the next two reads, so otpReferenceId and hashValue
                // stay empty.
                aadhaarNumber = (String) bundle.get("aadhaar");
                otpReferenceId = (String) bundle.get("otpReferenceID");
                hashValue = (String) bundle.get("hash");
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failed read is only reported; the screen still opens with whatever values were set
            // before the failure.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Widget
        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputotp);

        View regAepsButton = findViewById(R.id.btn_reg);

        // The click is routed to onClick below, which handles this button id only.
        regAepsButton.setOnClickListener(this);
    }

    /**
     * Validating user otpInput
     */
    public final boolean validateOtpInput() {
        try {
            // The text is trimmed first, so an input of three spaces counts as empty and fails the
            // check.
            String otp = this.otpInput.getText().toString().trim();

            // Only emptiness is checked: any non-empty text, whatever its length or characters,
            // passes and clears the error label.
            if (otp.length() < 1) {
                this.errorText.setText(getString(R.string.err_msg_otp));
                this.errorText.setVisibility(View.VISIBLE);

                // Moves focus to the field and, if it takes focus, forces the keyboard open so the
                // user can retype.
                focusInput(this.otpInput);
                return false;
            } else {
                this.errorText.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only when an exception was thrown; returning false keeps verifyOtp from running.
        return false;
    }

    /**
     * Method to verify otp
     */
    public final void verifyOtp() {
        try {
            // Without a connection, no progress dialog is shown and a warning appears instead, so
            // onStatus has nothing to hide.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                // The message is set before showProgress so that the dialog never appears with
                // stale or empty text.
                this.progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();

                // The keys come from AppConfig; the OTP reference id and hash are the values taken
                // from the intent in onCreate.
                params.put(AppConfig.API_TOKEN_KEY, this.appSession.getApiToken());
                params.put(AppConfig.otpReferenceIdKey, this.otpReferenceId);
                params.put(AppConfig.hashKey, this.hashValue);
                // The code is read and trimmed again here, the same way validateOtpInput read it,
                // so the checked text and the sent text match.
                params.put(AppConfig.otpKey, this.otpInput.getText().toString().trim());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The request runs asynchronously; its result reaches onStatus through
                // responseListener, and that is where the progress dialog is hidden.
                VolleyRequestSender.getInstance(this.getApplicationContext()).postRequest(responseListener, AppConfig.ipayKycValidateUrl, params);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            // The exception goes to Crashlytics in every case, but it appears in logcat only when
            // AppConfig.isEnabled is set.
            if (AppConfig.isEnabled) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }


    /**
     * Method to fetch session
     */
    public final void fetchStatus() {
        try {
            // Unlike verifyOtp, this shows no progress dialog, so the reply reaching onStatus has
            // no dialog of its own to hide.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();

                // Sends the stored user name and password, with the device id under ipKey and the
                // device info under regIdKey, to the login url.
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // The same listener is used, so this login reply is also handled by onStatus.
                ApiManager.getInstance(context).sendRequest(responseListener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Lint's NonConstantResourceId warning is suppressed because the switch uses R ids as case
     * labels.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            // Only btn_reg is handled; a click from any other view falls through the switch and
            // does nothing.
            switch (view.getId()) {

                case R.id.btn_reg:
                    if (validateOtpInput()) {
                        verifyOtp();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void focusInput(View view) {
        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode is left unchanged.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Method to show progress bar
     */
    public final void showProgress() {
        // The check prevents a second show call when the dialog is already up, for example after
        // repeated clicks.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Method to hide progress bar
     */
    public final void hideProgress() {
        // Dismissing only when the dialog is showing makes this safe to call for every reply,
        // including the fetchStatus replies that never showed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callback method
     *
     * @param status
     * @param message
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            // Runs first, so the progress dialog is cleared whatever the status turns out to be.
            hideProgress();
            String msg = "";
            JSONObject rootObject = null;
            // A null status throws inside the switch; the exception is only logged, and no dialog
            // is shown.
            switch (status) {
                case "UPDATE":
                    // The login refresh is sent before the message is parsed, so it goes out even
                    // when the parsing below fails.
                    fetchStatus();
                    // If the message is not valid JSON, a JSONException skips every dialog and the
                    // clearing of the input, and the exception is only logged.
                    rootObject = new JSONObject(message);
                    msg = rootObject.has("status") ? rootObject.getString("status") : "";
                    // Missing keys default to empty strings. For example, {"status":"done"} gives
                    // an empty statuscode, which is not "TXN", so the amber warning dialog opens
                    // with an empty title and the message "done".
                    String statuscode = rootObject.has("statuscode") ? rootObject.getString("statuscode") : "";
                    // Only a statuscode of exactly "TXN" gets the green success dialog; every
                    // other value, including different letter case, gets the amber warning dialog.
                    if (statuscode.equals("TXN")) {
                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.colorGreen))
                                .setTitle(statuscode)
                                .setMessage(msg)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConfig.colorGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                                .setPositiveListener(new OnDialogButtonListener() {
                                    // Both buttons run no extra action, so closing the dialog
                                    // changes nothing else on the screen.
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
                    } else {
                        new FancyAlertDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
                                .setTitle(statuscode)
                                .setMessage(msg)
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
                    this.otpInput.setText("");

                    break;
                // A SUCCESS status shows no dialog, but the input is still cleared after the
                // switch.
                case "SUCCESS":
                    break;
                case "FAILED":
                    // The raw status is used as the title and the raw message as the body, with no
                    // JSON parsing.
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorRed))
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
                    break;
                // ERROR messages come from the request layer, for example an HTTP failure mapped
                // to a fixed text, and are shown as they are.
                case "ERROR":
                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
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

                    break;
                // Any other status, such as an unexpected string from the request layer, gets the
                // same amber dialog as ERROR.
                default:

                    new FancyAlertDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))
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
                    break;
            }
            // Runs after every branch that does not throw, so the user must type the code again
            // before the next attempt.
            this.otpInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
