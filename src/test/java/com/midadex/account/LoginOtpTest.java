/*
 * Covers a login for a user who must enter an OTP: the OTP screen refuses a short code without
 * calling the server, shows the server's refusal for a wrong code, and opens home for the right
 * one. The OTP is read from the server's store, and a wrong value is picked so that it is sure to
 * differ from it.
 */
package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.OTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user with login OTP: the login answers LOGINOTP and the OTP screen opens the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginOtpTest {

    /**
     * The distributor account, which the login endpoint answers with an OTP step and not a direct
     * session.
     */
    static final String DIST = "9876500010", DIST_PWD = "dist@123";

    @Test
    public void theOtpSentAtLoginOpensTheHomeScreenAndAWrongOneIsRefused() throws Exception {
        AppRobot robot = new AppRobot();
        robot.typeLogin(robot.toLogin(), DIST, DIST_PWD);
        OTPActivity otp = robot.next(OTPActivity.class);
        // The screen's "sent to" text is expected to end with the last two digits of the
        // distributor's number.
        assertEquals(true, otp.sendText.getText().toString().endsWith("10"));

        otp.pinView.setText("12345");
        robot.click(otp, R.id.btn_otp);
        // The short settle gives any request time to go out before the check that none was made.
        AppRobot.settle(200);
        // Five digits are refused locally, so no loginOTP call reaches the server.
        assertNull(robot.server.last("/ws/mobile/v5/loginOTP"));

        String sent = robot.server.store.otp(DIST);
        // A wrong code is chosen by taking whichever of the two fixed values differs from the real
        // one.
        otp.pinView.setText(sent.equals("111111") ? "222222" : "111111");
        robot.click(otp, R.id.btn_otp);
        AppRobot.until(() -> AppRobot.dialogText().contains("Invalid OTP"), "the refusal");

        otp.pinView.setText(sent);
        robot.click(otp, R.id.btn_otp);
        CustomActivity home = robot.home();
        assertEquals("Shah Distributors", ((TextView) home.findViewById(R.id.outlet)).getText().toString());
        // The operators call made after home opens must carry a token that the server maps back to
        // the distributor.
        assertEquals(DIST, robot.server.store.userByToken(robot.server.last("/ws/mobile/v5/operators").p("apiToken")).uid());
    }
}
