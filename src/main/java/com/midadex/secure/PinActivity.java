/*
 * Gates the way to SplashActivity behind a stored PIN or a fingerprint, and creates the PIN when
 * none longer than three characters is stored. onCreate forwards straight to the splash when the
 * enp flag is "false", then builds the keypad, greeting and title; when a PIN exists and the flag
 * is "true" it starts a fingerprint prompt at once and wires the fingerprint button to repeat it.
 * Digit presses append to a PinPFCodeView, and once that code passes three characters it is either
 * matched against the stored PIN or saved as the new one. Every successful path ends in
 * openSplash, and onCreate also records the launch intent's shortcut type in the session.
 */
package com.midadex.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.infinum.goldfinger.Goldfinger;

import com.midadex.R;
import com.midadex.activity.AboutUsActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.splash.SplashActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = AboutUsActivity.class.getSimpleName();
    public Context context;
    public TextView titleView, welcomeView;
    public SessionManager appSession;
    public PinPFCodeView codeView;
    public View deleteButton;
    public Goldfinger fingerprintManager;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context must be set before the possible openSplash call below, because openSplash casts
        // it to Activity to finish this screen.
        context = PinActivity.this;
        appSession = new SessionManager(getApplicationContext());
        // Skip the lock screen when the PIN lock is disabled
        if (appSession.getEnp().equals("false")) openSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        codeView = (PinPFCodeView) findViewById(R.id.code_view);
        setupKeypad();
        welcomeView = (TextView) findViewById(R.id.text_wel);
        // Greets the user by the stored outlet name when one is saved, otherwise with the generic
        // welcome string.
        if (appSession.getOutletName().length() > 0) {
            welcomeView.setText("Hello, " + appSession.getOutletName());
        } else {
            welcomeView.setText(getString(R.string.welcome));
        }
        titleView = (TextView) findViewById(R.id.title_text_view);
        // A stored PIN longer than three characters means unlock mode; anything shorter, including
        // empty, shows the create-PIN title.
        if (appSession.getSessionPin().length() > 3) {
            titleView.setText(getString(R.string.lock_screen_title_pin));
        } else {
            titleView.setText(getString(R.string.lock_screen_title_pin_cr));
        }
        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);

        try {
            // Fingerprint unlock is offered only when some PIN is stored and the lock flag is
            // "true"; otherwise the button is hidden.
            if (appSession.getSessionPin().length() > 0 && appSession.getEnp().equals("true")) {
                findViewById(R.id.button_finger_print).setVisibility(View.VISIBLE);
                // fingerprintManager is built only in this branch; the button listener set below
                // reads it, but that button is hidden whenever this branch is skipped.
                fingerprintManager = new Goldfinger.Builder(context).logEnabled(false).build();
                if (fingerprintManager.canAuthenticate()) {
                    // buildFingerprintPrompt returns null if the prompt builder throws, which
                    // skips authentication and leaves the keypad as the way in.
                    if (buildFingerprintPrompt() != null) {
                        fingerprintManager.authenticate(buildFingerprintPrompt(), new Goldfinger.Callback() {
                            // Errors are dropped with no message, and the keypad stays usable.
                            @Override
                            public void onError(Exception e) {
                            }

                            @Override
                            public void onResult(Goldfinger.Result fingerprintResult) {
                                // The result's reason and type are compared by their string forms,
                                // and both must name success before the screen opens.
                                if (String.valueOf(fingerprintResult.reason()).equals("AUTHENTICATION_SUCCESS") && String.valueOf(fingerprintResult.type()).equals("SUCCESS")) {
                                    openSplash();
                                }
                            }
                        });
                    }
                }
            } else {
                findViewById(R.id.button_finger_print).setVisibility(View.GONE);
            }
            // Lets the user start the fingerprint prompt again, with the same success check as
            // above.
            findViewById(R.id.button_finger_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fingerprintManager.canAuthenticate()) {
                        if (buildFingerprintPrompt() != null) {
                            fingerprintManager.authenticate(buildFingerprintPrompt(), new Goldfinger.Callback() {
                                @Override
                                public void onError(Exception e) {
                                }

                                @Override
                                public void onResult(Goldfinger.Result fingerprintResult) {
                                    if (String.valueOf(fingerprintResult.reason()).equals("AUTHENTICATION_SUCCESS") && String.valueOf(fingerprintResult.type()).equals("SUCCESS")) {
                                        openSplash();
                                    }
                                }

                            });
                        }
                    }
                }
            });

            try {
                // A launch intent without the typeKey extra stores "0", so a value saved on an
                // earlier launch is overwritten.
                String type = getIntent().getStringExtra(AppConfig.typeKey);
                if (type != null) {
                    appSession.saveShortcutInfo(type);
                } else {
                    appSession.saveShortcutInfo("0");
                }
                if (AppConfig.isEnabled) Log.e(AppConfig.typeKey, "" + type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh prompt on each call and returns null instead of throwing when the builder
     * fails.
     */
    public Goldfinger.PromptParams buildFingerprintPrompt() {
        try {
            return new Goldfinger.PromptParams.Builder(this)
                    .title("Using Fingerprint")
                    .description("Place your Finger on the fingerprint scanner to process")
                    .negativeButtonText("Use Pin")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hides the delete button at length 0, and shows and enables it for any longer code.
     */
    public final void updateDeleteButton(int length) {
        try {
            deleteButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            if (length > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupKeypad() {
        findViewById(R.id.button_0).setOnClickListener(digitClickListener);
        findViewById(R.id.button_1).setOnClickListener(digitClickListener);
        findViewById(R.id.button_2).setOnClickListener(digitClickListener);
        findViewById(R.id.button_3).setOnClickListener(digitClickListener);
        findViewById(R.id.button_4).setOnClickListener(digitClickListener);
        findViewById(R.id.button_5).setOnClickListener(digitClickListener);
        findViewById(R.id.button_6).setOnClickListener(digitClickListener);
        findViewById(R.id.button_7).setOnClickListener(digitClickListener);
        findViewById(R.id.button_8).setOnClickListener(digitClickListener);
        findViewById(R.id.button_9).setOnClickListener(digitClickListener);
    }

    /**
     * Appends the pressed digit and checks the code once it is longer than three characters. With
     * stored PIN "1234", pressing 1, 2, 3, 4 makes the fourth press see "1234" and open the
     * splash; a wrong code such as "1235" only shows a toast and stays full, and
     * PinPFCodeView.append ignores further digits at codeLength, so the user must delete before
     * retrying.
     */
    public final View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                final String number = ((TextView) view).getText().toString();
                // Ignores any text view whose text is not exactly one character.
                if (number.length() != 1) {
                    return;
                }
                final int length = codeView.append(number);
                updateDeleteButton(length);
            }

            if (codeView.getCode().length() > 3) {

                if (appSession.getSessionPin().length() > 3) {

                    if (codeView.getCode().equals(appSession.getSessionPin())) {
                        openSplash();
                    } else {
                        Toast.makeText(PinActivity.this,
                                "Pin validation error", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // No PIN stored yet: the entered code becomes the new PIN
                    Toast.makeText(PinActivity.this,
                            "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
                    // The first code of four or more characters becomes the PIN; clearing the view
                    // and switching the title put the screen into unlock mode, so the user enters
                    // it again.
                    appSession.saveSessionPin(codeView.getCode());
                    titleView.setText(getString(R.string.lock_screen_title_pin));
                    codeView.clear();
                }
            }
        }
    };
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int length = codeView.deleteLast();
            updateDeleteButton(length);
        }
    };
    /**
     * A long press wipes the whole code; returning true consumes the event so no click follows.
     */
    public final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            codeView.clear();
            updateDeleteButton(0);
            return true;
        }
    };

    /**
     * Finishing after starting SplashActivity removes the lock screen from the back stack; the
     * transition override runs after finish so the slide animation applies to this exit.
     */
    public final void openSplash() {
        try {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
