/*
 * Tests that a user without eKYC is sent to the KYC screen on opening iPay and completes eKYC.
 * Completion takes a valid PAN, a device location and the Aadhaar OTP the server issued. After
 * success the store marks the user approved and the app signs in again. The test checks that this
 * login carries the same uid and the device info held by SessionManager.
 */
package com.midadex.dmr.ipayrbl;

import static com.midadex.AppRobot.until;
import static com.midadex.dmr.ipayrbl.Dmr.text;
import static com.midadex.dmr.ipayrbl.Dmr.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.ipaykyc.KYCIPayActivity;
import com.midadex.ipaykyc.KycOtpIPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserEkycTest {
    /**
     * This user signs in with its own password and starts without eKYC.
     */
    static final String USER = "9876500041";

    @Test
    public void userWithoutEkycCompletesItWithTheAadhaarOtp() throws Exception {
        Dmr d = new Dmr(USER, "retail@741");
        d.ipay();
        // For this user, opening iPay lands on the KYC screen instead of the DMR screen.
        KYCIPayActivity k = d.robot.next(KYCIPayActivity.class);
        assertEquals(USER, text(k, R.id.input_number));
        assertEquals("456789012345", text(k, R.id.input_aadhaar));
        // Eight characters are too few for a PAN, so the PAN error must show.
        type(k, R.id.input_pancard, "CDEFG345");
        d.robot.click(k, R.id.btn_reg);
        assertEquals(k.getString(R.string.err_msg_v_pan), text(k, R.id.errorinputpancard));
        type(k, R.id.input_pancard, "CDEFG3456H");
        d.robot.click(k, R.id.btn_reg);
        // With no location fix yet, submit stops with this dialog.
        Dmr.dialogShows("Location is required for eKYC");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5314);
        fix.setLongitude(73.8446);
        fix.setTime(System.currentTimeMillis());
        // The fix is fed through the shadow LocationManager, and settling lets the app receive it
        // before the retry.
        shadowOf((LocationManager) d.robot.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppRobot.settle(200);
        d.robot.click(k, R.id.btn_reg);
        KycOtpIPayActivity otp = d.robot.next(KycOtpIPayActivity.class);
        String ref = d.row("ekyc", "uid", USER).get("ref").getAsString();
        // The OTP screen must carry the reference the server stored in this user's ekyc row.
        assertEquals(ref, otp.otpReferenceId);
        // The location is stored as "latitude,longitude", taken from the simulated fix.
        assertEquals("18.5314,73.8446", d.row("ekyc", "uid", USER).get("latlong").getAsString());
        type(otp, R.id.input_otp, d.store().otp("ekyc:" + ref));
        d.robot.click(otp, R.id.btn_reg);
        Dmr.dialogShows("eKYC completed successfully");
        assertEquals("1", d.store().user(USER).get("isekokycapproved"));
        // The login is matched by uid, so a login for any other user would not satisfy the wait.
        until(() -> d.robot.server.last("/ws/mobile/v5/login") != null
                && d.robot.server.last("/ws/mobile/v5/login").p("uid").equals(USER), "the login refresh");
        assertEquals(new SessionManager(d.robot.app).getDeviceInfo(), d.robot.server.last("/ws/mobile/v5/login").p("regid"));
    }
}
