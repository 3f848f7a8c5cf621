package com.midadex.payments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.standin.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The retailer of the payment tests, with the profile switches a test gives it, signed in. */
final class Shop {

    private Shop() {
    }

    /** Sets profile fields (name, value, ...) of the seed retailer on the stand-in, then signs in. */
    static CustomActivity signIn(AppRobot robot, String... fields) {
        Store.User u = robot.server.store.user(AppRobot.RETAILER);
        for (int i = 0; i < fields.length; i += 2) u.set(fields[i], fields[i + 1]);
        return robot.signIn();
    }

    /** Signed in, then the screen cls started from the home screen (for the screens nothing in the app opens). */
    static <T extends Activity> T open(AppRobot robot, Class<T> cls) {
        return cls.cast(robot.start(new Intent(signIn(robot), cls)));
    }

    static String balance(AppRobot robot, String wallet) {
        return robot.server.store.user(AppRobot.RETAILER).get(wallet);
    }

    /** Runs the activity the caller started for a result (a gateway stand-in) and hands its answer back. */
    static ShadowActivity.IntentForResult runForResult(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity gateway = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        shadowOf(caller).receiveResult(started.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        AppRobot.idle();
        return started;
    }

    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types code into the OTP dialog on screen and submits it. */
    static void enterOtp(String code) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_otp)).setText(code);
        d.findViewById(R.id.btn_submit).performClick();
        AppRobot.idle();
    }
}
