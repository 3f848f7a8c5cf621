/*
 * Robolectric tests of the screens that place a UPI order and open a UPI app on its deeplink. The
 * test helper pay types the amount and taps add. It reads the link through UpiHelperTest.upiLink
 * and records a payment on the server for a paid run. Then it closes the UPI app with that answer,
 * or cancelled when unpaid. Each test picks its screen through a profile switch, or starts it
 * directly, and checks the dialog text and the server balances.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.standin.PaymentsApi;
import com.midadex.usingupi.activity.UsingMobRobUPIActivity;
import com.midadex.usingupi.activity.UsingUPIActivity;
import com.midadex.usingupi.activity.UsingUPICashFreeActivity;
import com.midadex.usingupi.activity.UsingUPIRazorPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add money by a UPI app opened on the order's deeplink: tile 903 and, with the Razorpay UPI intent switch, 902. */
@RunWith(RobolectricTestRunner.class)
public class UpiIntentTest {

    @Test
    public void razorpayUpiIntentPaymentAddsTheOrderAmount() throws Exception {
        AppRobot robot = new AppRobot();
        // The Razorpay UPI intent switch set to "true" makes the Add Money tile open
        // UsingUPIRazorPayActivity.
        robot.clickTile(Shop.signIn(robot, "enablerazorpayupiintent", "true"), "Add Money");
        UsingUPIRazorPayActivity screen = robot.next(UsingUPIRazorPayActivity.class);
        pay(robot, screen, "400", true);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("SUCCESS | Rs 400.00 added to Main wallet"), "the payment result");
        // 5000 + 400 = 5400.00 in the main wallet.
        assertEquals("5400.00", Shop.balance(robot, "balance"));
    }

    @Test
    public void mobRobUpiPaymentToTheDmrWalletAndAnUnpaidOrder() throws Exception {
        AppRobot robot = new AppRobot();
        // upinativeapi "mrobo" makes the tile named "UPI" open UsingMobRobUPIActivity.
        robot.clickTile(Shop.signIn(robot, "upinativeapi", "mrobo"), "UPI");
        UsingMobRobUPIActivity screen = robot.next(UsingMobRobUPIActivity.class);
        // Tapping add with no amount must only show the error and place no order.
        robot.click(screen, R.id.btn_add);
        assertEquals("Enter amount", ((TextView) screen.findViewById(R.id.errorinputAmount)).getText().toString());

        // The DMR choice stays selected for both orders below, which is why the unpaid 90 order is
        // checked against dmrbalance.
        robot.click(screen, R.id.dmr);
        pay(robot, screen, "150", true);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("SUCCESS | Rs 150.00 added to DMR wallet"), "the payment result");
        // The DMR balance starts at 2000.00, so 2000 + 150 = 2150.00.
        assertEquals("2150.00", Shop.balance(robot, "dmrbalance"));

        // paid = false: no payment is recorded and the UPI app closes cancelled, so the balance
        // must stay at 2150.00.
        pay(robot, screen, "90", false);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("FAILED | Payment not received for order"), "the unpaid order");
        assertEquals("2150.00", Shop.balance(robot, "dmrbalance"));
    }

    @Test
    public void upiV3AndCashfreeScreensTakeTheirOwnOrders() throws Exception {
        // nothing in the app opens these two screens: they are started from the home screen here
        AppRobot robot = new AppRobot();
        // Shop.open signs in and starts this screen from the home screen, since nothing in the app
        // opens it.
        UsingUPIActivity v3 = Shop.open(robot, UsingUPIActivity.class);
        pay(robot, v3, "120", true);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("SUCCESS | Rs 120.00 added to Main wallet"), "the v3 payment");
        // Started from the application context rather than from the v3 screen, so that screen's
        // started-activity record is not involved.
        UsingUPICashFreeActivity cashfree = (UsingUPICashFreeActivity) robot.start(new Intent(robot.app, UsingUPICashFreeActivity.class));
        pay(robot, cashfree, "80", true);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("SUCCESS | Rs 80.00 added to Main wallet"), "the Cashfree payment");
        // Both credits land in the main wallet: 5000 + 120 + 80 = 5200.00.
        assertEquals("5200.00", Shop.balance(robot, "balance"));
        // Exactly two order requests match a path ending in _v3 or _v6, one for each screen, so
        // neither screen used the other's order call.
        assertEquals(2, robot.server.seen().stream().filter(c -> c.path.matches(".*generatororderupinative_v[36]")).count());
    }

    /** Types the amount, adds, and lets the UPI app pay (or close without paying). */
    static void pay(AppRobot robot, Activity screen, String amount, boolean paid) {
        ((TextView) screen.findViewById(R.id.input_amount)).setText(amount);
        // The click must place the order before upiLink can find the UPI app start, which it waits
        // for.
        robot.click(screen, R.id.btn_add);
        Uri link = UpiHelperTest.upiLink(screen);
        // Only a paid run records the payment on the server; otherwise the answer is null and
        // answerUpiApp closes the app cancelled.
        String answer = paid ? PaymentsApi.upiPay(robot.server, link.getQueryParameter("pa"), link.getQueryParameter("am")) : null;
        UpiHelperTest.answerUpiApp(screen, answer);
    }
}
