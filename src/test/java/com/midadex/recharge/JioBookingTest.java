/*
 * Books a Jio phone: an OTP step gates the order form, and then the booking is paid. The test
 * refuses an empty number and a wrong OTP, requests a new OTP, and enters the code the stub server
 * stored. The result comes in the app's own confirm dialog rather than a SweetAlert.
 */
package com.midadex.recharge;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.JioBookingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JioBookingTest {

    /** Jio Phone Booking tile: OTP to the number (a wrong one refused), validated, then the booking paid. */
    @Test
    public void jioPhoneIsBookedAfterTheOtp() throws Exception {
        Counter c = new Counter().retailer();
        c.robot.clickTile(c.home, "Jio Phone Booking");
        JioBookingActivity j = c.robot.next(JioBookingActivity.class);
        c.robot.click(j, R.id.getotp);
        // With no number typed, no OTP request is made.
        assertEquals("Enter mobile number", Counter.text(j, R.id.errorNumber));
        Counter.type(j, R.id.input_number, "7020012345");
        c.robot.click(j, R.id.getotp);
        Counter.shows("Success | OTP sent to 7020012345");
        Counter.type(j, R.id.input_otp, "000000");
        c.robot.click(j, R.id.validateotp);
        Counter.shows("Oops... | Invalid OTP");
        // After the wrong code, a fresh OTP is requested before the stored one is used.
        c.robot.click(j, R.id.getotp);
        Counter.shows("Success | OTP sent to 7020012345");
        // The OTP is read from the server store under the key "jio:" plus the number.
        Counter.type(j, R.id.input_otp, c.robot.server.store.otp("jio:7020012345"));
        c.robot.click(j, R.id.validateotp);
        Counter.shows("Success | Mobile number 7020012345 verified");
        assertEquals(View.VISIBLE, j.findViewById(R.id.recharge).getVisibility());

        Counter.type(j, R.id.input_name, "Neha Gupta");
        Counter.type(j, R.id.input_address, "4 Station Road, Pune");
        Counter.type(j, R.id.input_pincode, "411002");
        assertEquals("1499", Counter.text(j, R.id.input_amount));
        c.robot.click(j, R.id.recharge);
        Counter.confirm();
        // The result dialog is not a SweetAlert, so Counter.result cannot read it. The test first
        // checks that the latest dialog has confirm_title, then waits for SUCCESS.
        AppRobot.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title) != null
                && Counter.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_title).equals("SUCCESS"), "the booking result");
        assertEquals("JioPhone booked for Neha Gupta, delivery to PIN 411002",
                Counter.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_message));
        // The fixed booking price of 1499 leaves 5000 - 1499 = 3501.00.
        assertEquals("3501.00", c.wallet(AppRobot.RETAILER));
    }
}
