/*
 * Robolectric tests of the AEPS tile, driven through AppRobot and Shop against the recording test
 * server. The first test signs in and taps the tile, then waits for the initiate request.
 * Shop.runForResult then runs the activity the home screen started for a result and hands its
 * result back. The test checks that activity's class and extras, then waits for a /login call made
 * after that point. The second test clears the Eko KYC flag, so an OTP dialog comes first: a wrong
 * code is asked again, and the server's code opens KycActivity and sets the flag. dialogSummary
 * reads the dialog text the waits poll on.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.KycActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.co.eko.ekopay.EkoPayActivity;

@RunWith(RobolectricTestRunner.class)
public class EkoAepsTest {

    @Test
    public void aepsTileOpensTheEkoGatewayAndRefreshesTheSessionAfterIt() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = Shop.signIn(robot);
        robot.clickTile(home, "AEPS");
        AppRobot.until(() -> robot.server.last("/ws/mobile/v5/initiateekoaeps") != null, "the gateway start");
        AppRobot.settle(300);
        // Counts the requests so far, so that the later wait searches only the requests made after
        // the gateway returns; otherwise the sign-in's own /login call would satisfy it at once.
        int calls = robot.server.seen().size();

        ShadowActivity.IntentForResult started = Shop.runForResult(home);
        assertEquals(EkoPayActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle b = started.intent.getExtras();
        // The user code is "EKO" followed by the retailer code, so a retailer code R gives "EKO" +
        // R.
        assertEquals("EKO" + AppRobot.RETAILER, b.getString("user_code"));
        assertEquals("https://www.retailhub.example/ws/ekoaeps/callback", b.getString("callback_url"));
        // the stand-in gateway answered "cancelled"; the profile is fetched again all the same
        AppRobot.until(() -> robot.server.seen().subList(calls, robot.server.seen().size()).stream()
                .anyMatch(c -> c.path.endsWith("/login")), "the session refresh");
    }

    @Test
    public void ekoKycByOtpComesFirstAndAWrongOtpIsAskedAgain() throws Exception {
        AppRobot robot = new AppRobot();
        // Setting isekokycapproved to "false" on the server's profile before sign-in is what makes
        // the tile ask for KYC instead of opening the gateway.
        CustomActivity home = Shop.signIn(robot, "isekokycapproved", "false");
        robot.clickTile(home, "AEPS");
        AppRobot.until(() -> dialogSummary().startsWith("OTP sent to " + AppRobot.RETAILER), "the KYC OTP dialog");

        // The test expects this code to differ from the one the server issued, so the dialog must
        // re-ask rather than close.
        Shop.enterOtp("000000");
        AppRobot.until(() -> dialogSummary().equals("Wrong OTP, please enter the OTP again"), "the OTP asked again");
        // The server keeps the KYC code under the key "eko" plus the retailer code; submitting it
        // is expected to move to KycActivity.
        Shop.enterOtp(robot.server.store.otp("eko" + AppRobot.RETAILER));
        KycActivity kyc = robot.next(KycActivity.class);
        assertEquals("Eko KYC verified", AppRobot.toastText());
        assertEquals("true", robot.server.store.user(AppRobot.RETAILER).get("isekokycapproved"));
        assertTrue(kyc != null);
    }

    /**
     * Returns "" when there is no dialog, it has no summary view, or it is no longer showing, so
     * the AppRobot.until polls simply keep waiting instead of throwing.
     */
    private static String dialogSummary() {
        if (ShadowDialog.getLatestDialog() == null) return "";
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.summary);
        return t == null || !ShadowDialog.getLatestDialog().isShowing() ? "" : t.getText().toString();
    }
}
