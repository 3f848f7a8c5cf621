/*
 * Robolectric tests of adding money through PayU CheckoutPro. LoadMoneyPActivity takes the amount
 * and opens PayuMActivity. There, a tap on pay runs the checkout, which pays only when the SDK's
 * paid switch is set. Otherwise it ends as cancelled by the user. Results are checked in the
 * dialog text and in the server's main balance.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.LoadMoneyPActivity;
import com.midadex.payu.PayuMActivity;
import com.payu.checkoutpro.PayUCheckoutPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add money through PayU CheckoutPro (LoadMoneyPActivity, then PayuMActivity). */
@RunWith(RobolectricTestRunner.class)
public class PayuTest {

    @Test
    public void paidCheckoutAddsTheAmountAndTheScreenShowsTheNewBalance() throws Exception {
        AppRobot robot = new AppRobot();
        LoadMoneyPActivity screen = Shop.open(robot, LoadMoneyPActivity.class);
        robot.click(screen, R.id.btn_load);
        // With no amount typed the screen only shows the default-amount message of ₹ 1 and opens
        // nothing.
        assertEquals("Paying Default Amount \u20b9 1", UpiPayTest.text(screen, R.id.valid));

        UpiPayTest.type(screen, R.id.load_amount, "300");
        robot.click(screen, R.id.btn_load);
        PayuMActivity payu = robot.next(PayuMActivity.class);
        assertEquals("\u20b9 300", UpiPayTest.text(payu, R.id.amt));
        // Set before the pay tap so that this checkout reports success.
        PayUCheckoutPro.setPaidForTest(true);
        robot.click(payu, R.id.pay_now_button);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Success | Payment Success"), "the payment result");
        assertEquals("5300.00", Shop.balance(robot, "balance"));
        // The screen shows the balance with one decimal ("5300.0") while the server keeps two
        // ("5300.00").
        AppRobot.until(() -> UpiPayTest.text(screen, R.id.pre_amt).equals("\u20b9 5300.0"), "the new balance");
    }

    @Test
    public void cancelledCheckoutCreditsNothing() throws Exception {
        AppRobot robot = new AppRobot();
        LoadMoneyPActivity screen = Shop.open(robot, LoadMoneyPActivity.class);
        UpiPayTest.type(screen, R.id.load_amount, "300");
        robot.click(screen, R.id.btn_load);
        PayuMActivity payu = robot.next(PayuMActivity.class);
        // The paid switch is not set in this test, so the checkout returns as cancelled and the
        // 5000.00 balance stays.
        robot.click(payu, R.id.pay_now_button);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Oops... | Transaction cancelled by user"), "the cancel");
        assertEquals("5000.00", Shop.balance(robot, "balance"));
    }
}
