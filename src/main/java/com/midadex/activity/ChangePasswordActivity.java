/*
 * Lets a signed-in user change their password. Three masked inputs, each with a tap target that
 * toggles masking, feed a submit handler. The handler validates locally and then posts the old and
 * new password, with the stored API token, through ChangePasswordRequestManager. The activity
 * registers itself as the StatusListener, so the reply comes back to onStatus. onStatus closes the
 * progress dialog opened at submit and either sends the user to the login screen or shows an
 * alert. onCreate must run first, because it binds every view and creates the session, dialog and
 * listener references that the other methods use.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ChangePasswordRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    public EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    public TextView oldPasswordError, newPasswordError, errorConfirmText, eyeOldText, eyeNewText, eyeConfText, showHideNewText, showHideConfText, showHideOldText;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Each flag being true means the next tap on its toggle unmasks that field. That tap flips the
     * flag to false, and the tap after it masks the field again.
     */
    public boolean oldPasswordVisible = true;
    public boolean newPasswordVisible = true;
    public boolean confirmPasswordVisible = true;
    public Context context;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public StatusListener responseListener;
    public Toolbar toolbar;
    /**
     * Label texts for the toggles. A field that has just been unmasked shows showLabel, and a
     * field that has just been re-masked shows hideLabel.
     */
    public String showLabel = "Show";
    public String hideLabel = "Hide";

    /**
     * Runs only after both validators pass, and both passwords arrive already trimmed. When
     * offline it only shows a warning: no request is made and the progress dialog stays closed.
     */
    public final void changePassword(String oldPassword, String newPassword) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                // The dialog is non-cancelable (set in onCreate) and is closed only by
                // hideProgress in onStatus, so it blocks input until the reply arrives.
                showProgress();
                // Form fields sent to AppConfig.changeUrl: the session API token, both passwords,
                // and the format flag set to AppConfig.jsonKey.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                stringStringMap.put(AppConfig.oldPasswordKey, oldPassword);
                stringStringMap.put(AppConfig.newPasswordKey, newPassword);
                stringStringMap.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply is delivered to responseListener, which onCreate sets to this
                // activity.
                ChangePasswordRequestManager.getInstance(context).request(responseListener, AppConfig.changeUrl,stringStringMap);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception, including one thrown while building or queuing the request, is logged
            // to Crashlytics under TAG and printed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Requests focus on the given view and, only if focus was granted, forces the soft keyboard
     * visible so the user can correct that field at once.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Fails when the old password is empty after trimming. For example, "   " trims to "", whose
     * length 0 is below 1; the method then shows the error text, focuses the field and returns
     * false. A non-empty value hides the error. Any exception also yields false, so no submit
     * follows a check that threw.
     */
    public final boolean validateOldPassword() {
        try {
            if (oldPasswordInput.getText().toString().trim().length() < 1) {
                oldPasswordError.setText(getString(R.string.err_msg_old));
                oldPasswordError.setVisibility(View.VISIBLE);
                focusView(oldPasswordInput);
                return false;
            } else {
                oldPasswordError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Single click handler for the submit button and the three show/hide toggles, dispatched by
     * view id. The lint suppression covers switching on R.id values.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_submit:
                    // Exceptions thrown during submission are only printed here and are not sent
                    // to Crashlytics, unlike those reaching the outer catch.
                    try {
                        // The old password is checked first, and the new-password checks run only
                        // when it passes, so one tap reports errors for at most one of the two
                        // groups.
                        if (validateOldPassword()) {
                            if (validateNewPasswords()) {
                                // confirmPasswordInput is sent as the new password.
                                // validateNewPasswords has just required it to equal the new field
                                // after trimming, so either field gives the same string.
                                changePassword(oldPasswordInput.getText().toString().trim(), confirmPasswordInput.getText().toString().trim());
                                // All three inputs are cleared right after the request is queued,
                                // before any reply arrives, so after a failure the user has to
                                // retype every field.
                                oldPasswordInput.setText("");
                                newPasswordInput.setText("");
                                confirmPasswordInput.setText("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.show_hide_pw:
                    if (oldPasswordVisible) {
                        // VISIBLE_PASSWORD shows plain text. Setting the input type can change the
                        // field's typeface and cursor, so bold and an end-of-text cursor are
                        // restored right after it.
                        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        oldPasswordInput.setTypeface(null, Typeface.BOLD);
                        oldPasswordInput.setSelection(oldPasswordInput.getText().length());
                        oldPasswordVisible = false;
                        showHideOldText.setText(showLabel);
                        showHideOldText.setTextColor(Color.BLACK);
                        eyeOldText.setTextColor(Color.BLACK);
                    } else {
                        // Returns the field to masked text and dims the label and eye icon with a
                        // translucent black.
                        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        oldPasswordInput.setTypeface(null, Typeface.BOLD);
                        oldPasswordInput.setSelection(oldPasswordInput.getText().length());
                        oldPasswordVisible = true;
                        showHideOldText.setText(hideLabel);
                        showHideOldText.setTextColor(Color.parseColor("#40000000"));
                        eyeOldText.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;
                // Same toggle as the old-password case, applied to the new-password field and
                // driven by newPasswordVisible.
                case R.id.show_hide_pw_new:
                    if (newPasswordVisible) {
                        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPasswordInput.setTypeface(null, Typeface.BOLD);
                        newPasswordInput.setSelection(newPasswordInput.getText().length());
                        newPasswordVisible = false;
                        showHideNewText.setText(showLabel);
                        showHideNewText.setTextColor(Color.BLACK);
                        eyeNewText.setTextColor(Color.BLACK);
                    } else {
                        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newPasswordInput.setTypeface(null, Typeface.BOLD);
                        newPasswordInput.setSelection(newPasswordInput.getText().length());
                        newPasswordVisible = true;
                        showHideNewText.setText(hideLabel);
                        showHideNewText.setTextColor(Color.parseColor("#40000000"));
                        eyeNewText.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;

                // Same toggle again, applied to the confirmation field and driven by
                // confirmPasswordVisible.
                case R.id.show_hide_pw_conf:
                    if (confirmPasswordVisible) {
                        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        confirmPasswordInput.setTypeface(null, Typeface.BOLD);
                        confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                        confirmPasswordVisible = false;
                        showHideConfText.setText(showLabel);
                        showHideConfText.setTextColor(Color.BLACK);
                        eyeConfText.setTextColor(Color.BLACK);
                    } else {
                        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        confirmPasswordInput.setTypeface(null, Typeface.BOLD);
                        confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                        confirmPasswordVisible = true;
                        showHideConfText.setText(hideLabel);
                        showHideConfText.setTextColor(Color.parseColor("#40000000"));
                        eyeConfText.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches failures from the toggle branches; failures during submission are handled by
            // the inner catch instead.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; it appears only when a failed validator calls
        // focusView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        // context and responseListener both point at this activity, and changePassword reads both
        // when it builds and sends the request.
        context = this;
        responseListener = this;
        sessionManager = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so back presses and outside taps cannot dismiss the dialog while a
        // request is pending.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.changePasswordTitle);
        setSupportActionBar(toolbar);
        // The back arrow routes through onBackPressed, which finishes this screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = findViewById(R.id.coordinatorchange);
        oldPasswordInput = findViewById(R.id.input_old);
        oldPasswordError = findViewById(R.id.errorinputold);
        showHideOldText = findViewById(R.id.show_hide);
        eyeOldText = findViewById(R.id.eye);
        newPasswordInput = findViewById(R.id.input_new);
        newPasswordError = findViewById(R.id.errorinputnew);
        showHideNewText = findViewById(R.id.show_hide_new);
        eyeNewText = findViewById(R.id.eye_new);
        confirmPasswordInput = findViewById(R.id.input_conf);
        errorConfirmText = findViewById(R.id.errorinputconf);
        showHideConfText = findViewById(R.id.show_hide_conf);
        eyeConfText = findViewById(R.id.eye_conf);
        // Clicks on the three toggles and the submit button all go to onClick. The show/hide and
        // eye texts are bound separately, only so that their labels and colors can change.
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.show_hide_pw_new).setOnClickListener(this);
        findViewById(R.id.show_hide_pw_conf).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    @Override
    public void onStatus(String success, String value) {
        try {
            hideProgress();
            if (success.equals("SUCCESS")) {
                // On success the session is saved with AppConfig.logoutAction and the success code
                // before the app moves to the login screen.
                sessionManager.saveUserLogin(AppConfig.logoutAction, AppConfig.successCode, AppConfig.successCode);
                // Go back to the login screen and close the calling screen too
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) AppConfig.appContext).finish();
                finish();
            } else if (success.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(value)
                        .show();
            } else if (success.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(value)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checks in order that the new password is non-empty after trimming and then that it equals
     * the confirmation after trimming. For example, "abc " and "abc" pass, since both trim to
     * "abc". On a mismatch only the confirmation error is shown, and newPasswordError keeps its
     * earlier state; both errors clear only once the pair passes. An exception returns false.
     */
    public final boolean validateNewPasswords() {
        try {
            if (newPasswordInput.getText().toString().trim().length() < 1) {
                newPasswordError.setText(getString(R.string.err_msg_new));
                newPasswordError.setVisibility(View.VISIBLE);
                focusView(newPasswordInput);
                return false;
            } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                errorConfirmText.setText(getString(R.string.err_msg_conf));
                errorConfirmText.setVisibility(View.VISIBLE);
                focusView(confirmPasswordInput);
                return false;
            } else {
                newPasswordError.setVisibility(View.GONE);
                errorConfirmText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Paired with showProgress. The isShowing checks make a repeated call to either method do
     * nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Back simply finishes this activity, whether it comes from the system back action or from the
     * toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
