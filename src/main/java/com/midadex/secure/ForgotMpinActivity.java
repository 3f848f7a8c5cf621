/*
 * Lets the user change the locally stored PIN and switch the PIN lock on or off, working only
 * through SessionManager with no server call. onCreate binds the views and colors the enable and
 * disable buttons from the stored enp flag, and onClick handles those two buttons plus the
 * change-PIN button. A change needs the current PIN in pinInput and a new PIN of at least four
 * characters, disabling needs the current PIN in oldPinInput, and enabling needs nothing. The
 * three validate methods share one pattern: on failure they show an error under the field and
 * focus it, on success they hide the error, and any exception is sent to Crashlytics and treated
 * as a failure.
 */
package com.midadex.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ForgotMpinActivity.class.getSimpleName();
    public SessionManager appSession;
    public EditText pinInput, oldPinInput, newPinInput;
    public TextView pinError, oldPinError, newPinError;
    public LinearLayout pinView;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Button enableButton, disableButton;
    public Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible once a field with an
        // error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mpinforgot);
        context = ForgotMpinActivity.this;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enable_disable));
        setSupportActionBar(toolbar);

        // Relies on the setSupportActionBar call above, which installs the toolbar as this
        // screen's action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oldPinInput = (EditText) findViewById(R.id.input_oldpin);
        oldPinError = (TextView) findViewById(R.id.errorinputoldpin);
        pinView = (LinearLayout) findViewById(R.id.pin_view);

        enableButton = (Button) findViewById(R.id.enable);
        disableButton = (Button) findViewById(R.id.disable);

        // Highlight the button that matches the current PIN lock state
        if (appSession.getEnp().equals("true")) {
            enableButton.setTextColor(Color.WHITE);
            enableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
            disableButton.setTextColor(Color.BLACK);
            disableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        } else {
            // Any stored value other than "true" shows the disable button as the selected one.
            enableButton.setTextColor(Color.BLACK);
            enableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
            disableButton.setTextColor(Color.WHITE);
            disableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        }

        pinInput = (EditText) findViewById(R.id.input_pin);
        pinError = (TextView) findViewById(R.id.errorinputpin);

        newPinInput = (EditText) findViewById(R.id.input_newpin);
        newPinError = (TextView) findViewById(R.id.errorinputnewpin);
        
        // These ids are the same views held in enableButton and disableButton, so all three
        // buttons route to onClick.
        findViewById(R.id.enable).setOnClickListener(this);
        findViewById(R.id.disable).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
    }

    /**
     * Only asks for the keyboard when the view actually accepts focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the field used for disabling the lock: empty input, or input that differs from the
     * stored PIN, shows an error and returns false; the input is trimmed before comparing, so "
     * 1234 " matches a stored "1234".
     */
    public final boolean validateOldPin() {
        try {

            if (oldPinInput.getText().toString().trim().length() < 1) {
                oldPinError.setText(getString(R.string.enter_pin));
                oldPinError.setVisibility(View.VISIBLE);
                focusView(oldPinInput);
                return false;
            } else if (!appSession.getSessionPin().equals(oldPinInput.getText().toString().trim())) {
                oldPinError.setText(getString(R.string.enter_pin_wrong));
                oldPinError.setVisibility(View.VISIBLE);
                focusView(oldPinInput);
                return false;
            } else {

                oldPinError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as a failed check after it is sent to Crashlytics.
            return false;
        }
    }

    /**
     * Same checks as validateOldPin, applied to the change-PIN form's current-PIN field, with its
     * own empty-field message.
     */
    public final boolean validatePin() {
        try {

            if (pinInput.getText().toString().trim().length() < 1) {
                pinError.setText(getString(R.string.enter_old_pin));
                pinError.setVisibility(View.VISIBLE);
                focusView(pinInput);
                return false;
            } else if (!appSession.getSessionPin().equals(pinInput.getText().toString().trim())) {
                pinError.setText(getString(R.string.enter_pin_wrong));
                pinError.setVisibility(View.VISIBLE);
                focusView(pinInput);
                return false;
            } else {

                pinError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Accepts any trimmed text of four or more characters; "123" fails and "1234" passes, and both
     * failure cases show the same message.
     */
    public final boolean validateNewPin() {
        try {
            if (newPinInput.getText().toString().trim().length() < 1) {
                newPinError.setText(getString(R.string.enter_new_pin));
                newPinError.setVisibility(View.VISIBLE);
                focusView(newPinInput);
                return false;
            } else if (newPinInput.getText().toString().trim().length() <= 3) {
                newPinError.setText(getString(R.string.enter_new_pin));
                newPinError.setVisibility(View.VISIBLE);
                focusView(newPinInput);
                return false;
            } else {
                newPinError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_forgot:
                    // The && stops at the first failed check, so a wrong current PIN shows only
                    // its own error and the new PIN is not examined.
                    if (validatePin() && validateNewPin()) {
                        Toast.makeText(ForgotMpinActivity.this, "Pin Change Successfully", Toast.LENGTH_SHORT).show();
                        // The trimmed new PIN replaces the stored one at once, and both fields are
                        // cleared for the next change.
                        appSession.saveSessionPin(newPinInput.getText().toString().trim());
                        pinInput.setText("");
                        newPinInput.setText("");
                    }
                    break;
                case R.id.enable:
                    try {
                        // Turning the lock on needs no PIN check, only the flag string "true" that
                        // PinActivity reads at start.
                        appSession.saveEnp("true");
                        enableButton.setTextColor(Color.WHITE);
                        // findViewById returns the same button as enableButton here; the
                        // white-on-selector style marks the active state, as in onCreate.
                        findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        disableButton.setTextColor(Color.BLACK);
                        findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.disable:
                    try {
                        // Disabling the lock requires the current PIN
                        if (validateOldPin()) {
                            // Saved as the string "false", the exact value PinActivity tests to
                            // skip the lock screen.
                            appSession.saveEnp("false");
                            enableButton.setTextColor(Color.BLACK);
                            findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                            disableButton.setTextColor(Color.WHITE);
                            findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                            // Cleared only on success; after a failed check the typed PIN stays in
                            // the field for correction.
                            oldPinInput.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly without going through the default back handling.
        finish();
    }

}
