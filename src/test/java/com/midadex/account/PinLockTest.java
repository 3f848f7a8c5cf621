/*
 * Exercises the app lock across launches. The first run goes through the intro to create a PIN,
 * and later runs stop at the PinActivity lock screen. Changing or disabling the PIN from home is
 * done in ForgotMpinActivity, and its effect is checked by relaunching. The fingerprint path swaps
 * the activity's Goldfinger for a stub that only records the callback, so the test can feed it
 * results. Each relaunch goes through AppRobot.launch, so the PIN state saved by earlier steps
 * carries over within one test.
 */
package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.introscreen.IntroActivity;
import com.midadex.secure.ForgotMpinActivity;
import com.midadex.secure.PinActivity;
import com.midadex.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.infinum.goldfinger.Goldfinger;

import java.lang.reflect.Constructor;

/** The app lock: the PIN set on first run, a wrong PIN, the change/disable screen, the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /** The launcher on a later run: no intro, straight to the lock screen. */
    static PinActivity relaunch(AppRobot robot) {
        // Launching again reuses the stored PIN state, so the next screen expected is the lock
        // screen and not the intro.
        robot.launch();
        return robot.next(PinActivity.class);
    }

    @Test
    public void firstRunSetsThePinAndLaterRunsAskForIt() throws Exception {
        AppRobot robot = new AppRobot();
        IntroActivity intro = (IntroActivity) robot.launch();
        // The intro has four pages, and Skip must reveal the Get Started button before it can be
        // clicked.
        assertEquals(4, intro.adapter.getCount());
        robot.click(intro, R.id.tv_skip);
        assertEquals(View.VISIBLE, intro.getStartedButton.getVisibility());
        robot.click(intro, R.id.btn_get_started);
        PinActivity pin = robot.next(PinActivity.class);
        assertEquals("Create your PIN", pin.titleView.getText().toString());
        robot.enterPin(pin, "4321");
        // The same screen switches from creating the PIN to asking for it once the first PIN is
        // saved.
        assertEquals("Pin Generated Successfully", AppRobot.toastText());
        assertEquals("Enter your PIN", pin.titleView.getText().toString());

        pin = relaunch(robot);
        robot.enterPin(pin, "1234");
        assertEquals("Pin validation error", AppRobot.toastText());
        // A wrong PIN keeps the lock screen open.
        assertFalse(pin.isFinishing());
        // Four deletes clear the digits of the failed attempt so the next entry starts empty.
        for (int i = 0; i < 4; i++) robot.click(pin, R.id.button_delete);
        robot.enterPin(pin, "4321");
        robot.next(SplashActivity.class);
    }

    @Test
    public void changeAndDisableThePinFromTheHomeMenu() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        robot.click(home, R.id.change_pin);
        ForgotMpinActivity mpin = robot.next(ForgotMpinActivity.class);
        mpin.pinInput.setText("9999");
        mpin.newPinInput.setText("5678");
        robot.click(mpin, R.id.btn_forgot);
        // A wrong old PIN is refused before the new PIN is checked.
        assertEquals("Wrong PIN, try again", mpin.pinError.getText().toString());
        mpin.pinInput.setText(AppRobot.PIN);
        // A three-digit new PIN is refused, which shows that four digits are required.
        mpin.newPinInput.setText("567");
        robot.click(mpin, R.id.btn_forgot);
        assertEquals("Enter new PIN", mpin.newPinError.getText().toString());
        mpin.newPinInput.setText("5678");
        robot.click(mpin, R.id.btn_forgot);
        assertEquals("Pin Change Successfully", AppRobot.toastText());

        PinActivity pin = relaunch(robot);
        robot.enterPin(pin, "5678");
        // The lock screen now accepts only the changed PIN.
        robot.next(SplashActivity.class);

        robot.click(home, R.id.change_pin);
        mpin = robot.next(ForgotMpinActivity.class);
        ((EditText) mpin.findViewById(R.id.input_oldpin)).setText("5678");
        robot.click(mpin, R.id.disable);
        // After disabling, the splash follows the relaunch without any PIN being entered.
        relaunch(robot);
        robot.next(SplashActivity.class);
    }

    /** A result as Goldfinger hands it to the callback (its constructor is the library's own). */
    static Goldfinger.Result result(Goldfinger.Type type, Goldfinger.Reason reason) throws Exception {
        // The constructor is not public, so reflection with setAccessible is the only way to build
        // a Result outside the library.
        Constructor<Goldfinger.Result> c = Goldfinger.Result.class.getDeclaredConstructor(Goldfinger.Type.class, Goldfinger.Reason.class);
        c.setAccessible(true);
        return c.newInstance(type, reason);
    }

    @Test
    public void aRecognisedFingerprintUnlocks() throws Exception {
        AppRobot robot = new AppRobot();
        // Going to login first runs the first-run path that sets the PIN, so the relaunch lands on
        // the lock screen.
        robot.toLogin();
        PinActivity pin = relaunch(robot);
        Goldfinger.Callback[] prompt = new Goldfinger.Callback[1];
        // The stub reports that hardware and an enrolled fingerprint are present, so the button
        // starts authentication. authenticate only stores the callback, so the test decides when
        // and with what result it answers.
        pin.fingerprintManager = new Goldfinger() {
            public boolean canAuthenticate() { return true; }
            public boolean hasEnrolledFingerprint() { return true; }
            public boolean hasFingerprintHardware() { return true; }
            public void authenticate(PromptParams params, Callback callback) { prompt[0] = callback; }
            public void encrypt(PromptParams params, String key, String value, Callback callback) { }
            public void decrypt(PromptParams params, String key, String value, Callback callback) { }
            public void cancel() { }
        };
        robot.click(pin, R.id.button_finger_print);
        // An INFO result for a failed match must leave the lock screen open; only the SUCCESS
        // result moves on to the splash.
        prompt[0].onResult(result(Goldfinger.Type.INFO, Goldfinger.Reason.AUTHENTICATION_FAIL));
        assertFalse(pin.isFinishing());
        prompt[0].onResult(result(Goldfinger.Type.SUCCESS, Goldfinger.Reason.AUTHENTICATION_SUCCESS));
        robot.next(SplashActivity.class);
    }
}
