/*
 * Robolectric tests of adding money through Razorpay Checkout on RLoadMoneyActivity, which Add
 * Money opens while the Razorpay UPI intent switch is off. A paid result is registered on Checkout
 * before the load tap, and the credited amount is read back from the dialog and the server store.
 * An empty amount is refused by the server as invalid. A 300 order with no paid result ends
 * cancelled. The last test launches the app, takes the Add Money dynamic shortcut and follows it
 * through the PIN screen to the same load screen.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.RLoadMoneyActivity;
import com.midadex.standin.PaymentsApi;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RazorpayTest {

    @Test
    public void paidCheckoutAddsTheOrderAmountToTheWallet() throws Exception {
        AppRobot robot = new AppRobot();
        // With enablerazorpayupiintent "true" the same tile opens UsingUPIRazorPayActivity instead
        // (see UpiIntentTest).
        robot.clickTile(Shop.signIn(robot, "enablerazorpayupiintent", "false"), "Add Money");
        RLoadMoneyActivity screen = robot.next(RLoadMoneyActivity.class);
        ((TextView) screen.findViewById(R.id.load_amount)).setText("500");
        // Registers payment id pay_T500 together with the secret PaymentsApi holds, so the
        // checkout opened by the next tap returns as paid.
        Checkout.setPaidForTest("pay_T500", PaymentsApi.RAZORPAY_SECRET);
        robot.click(screen, R.id.btn_load);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Payment Successful"), "the payment result");
        assertTrue(AppRobot.dialogText(), AppRobot.dialogText().contains("Rs 500.00 added to Main wallet"));
        assertEquals("5500.00", Shop.balance(robot, "balance"));
    }

    @Test
    public void cancelledCheckoutAndAnEmptyAmountCreditNothing() throws Exception {
        AppRobot robot = new AppRobot();
        robot.clickTile(Shop.signIn(robot, "enablerazorpayupiintent", "false"), "Add Money");
        RLoadMoneyActivity screen = robot.next(RLoadMoneyActivity.class);
        robot.click(screen, R.id.btn_load);
        // An empty amount shows the default of ₹ 10, and the order the screen then places is
        // refused with "Invalid amount".
        assertEquals("Paying Default Amount \u20b9 10", ((TextView) screen.findViewById(R.id.valid)).getText().toString());
        AppRobot.until(() -> AppRobot.dialogText().startsWith("FAILED | Invalid amount"), "the refused order");

        ((TextView) screen.findViewById(R.id.load_amount)).setText("300");
        robot.click(screen, R.id.btn_load);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("FAILED | Payment cancelled for order"), "the cancelled payment");
        assertEquals("5000.00", Shop.balance(robot, "balance"));
    }

    @Test
    public void addMoneyShortcutOpensRazorpayAfterTheStartUpChain() throws Exception {
        AppRobot robot = new AppRobot();
        Shop.signIn(robot);
        robot.launch();
        // Picks the dynamic shortcut whose id is "ID2" from those the launch published;
        // orElseThrow fails the test if the launch did not publish it.
        ShortcutInfo addMoney = robot.app.getSystemService(ShortcutManager.class).getDynamicShortcuts().stream()
                .filter(s -> s.getId().equals("ID2")).findFirst().orElseThrow();
        // Clears the activities the launch itself started, so the robot.next calls below see only
        // what the shortcut intent starts.
        shadowOf(robot.app).clearNextStartedActivities();
        // The shortcut intent first lands on the PIN screen, and the start-up chain continues only
        // after the PIN is entered.
        robot.enterPin(robot.start(addMoney.getIntent()), AppRobot.PIN);
        robot.next();
        robot.home();
        // The wait ends only when RLoadMoneyActivity is started after the screens of the chain.
        robot.next(RLoadMoneyActivity.class);
    }
}
