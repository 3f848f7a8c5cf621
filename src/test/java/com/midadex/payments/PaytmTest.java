/*
 * Robolectric tests of adding money through the Paytm page and through the UPI choice of the same
 * charges screen. The first test waits for the charges label, opens the add screen by the card
 * option and checks the empty-amount error. It then sets the SDK's paid switch so the page pays,
 * and follows the credit into the server's balance and back onto the charges screen. The second
 * test leaves the switch alone, so the net banking order goes unpaid. It then pays 250 by UPI
 * through UpiIntentTest.pay. Balances are read from the server store via Shop.balance.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.paytm.activity.AddBalanceActivity;
import com.midadex.paytm.activity.AddMoneyActivity;
import com.paytm.pgsdk.PaytmPGActivity;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add money through Paytm: the charges screen, then the Paytm payment page or Paytm's UPI intent. */
@RunWith(RobolectricTestRunner.class)
public class PaytmTest {

    @Test
    public void paidPaytmPageAddsTheAmountAndTheChargesScreenShowsTheNewBalance() throws Exception {
        AppRobot robot = new AppRobot();
        AddMoneyActivity charges = Shop.open(robot, AddMoneyActivity.class);
        AppRobot.until(() -> UpiPayTest.text(charges, R.id.charge_ccwallet).equals("Charges : 1.90 %"), "the charges");
        robot.click(charges, R.id.ccwallet);
        AddBalanceActivity add = robot.next(AddBalanceActivity.class);
        // Clicking add with no amount typed must only show the error, before any amount is chosen.
        robot.click(add, R.id.btn_add);
        assertEquals("Enter amount", UpiPayTest.text(add, R.id.errorinputAmount));

        robot.click(add, R.id.five_hundred);
        // Set before the click that opens the page, so the page that click starts reports the
        // order as paid.
        PaytmPGService.setPaidForTest(true);
        robot.click(add, R.id.btn_add);
        PaytmPGActivity page = robot.next(PaytmPGActivity.class);
        AppRobot.until(page::isFinishing, "the Paytm page");
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Thank you | Rs 500.00 added to Main wallet"), "the payment result");
        // The seed main balance is 5000.00 (as the cancelled tests elsewhere keep it), so 5000 +
        // 500 gives 5500.00.
        assertEquals("5500.00", Shop.balance(robot, "balance"));
        AppRobot.until(() -> UpiPayTest.text(charges, R.id.bal_current).equals("\u20b9 5500.00"), "the new balance");
    }

    @Test
    public void unpaidPaytmPageCreditsNothingAndUpiIntentPaymentsDo() throws Exception {
        AppRobot robot = new AppRobot();
        AddMoneyActivity charges = Shop.open(robot, AddMoneyActivity.class);
        robot.click(charges, R.id.netbanking);
        AddBalanceActivity add = robot.next(AddBalanceActivity.class);
        UpiPayTest.type(add, R.id.input_amount, "250");
        robot.click(add, R.id.btn_add);
        robot.next(PaytmPGActivity.class);
        // No paid switch was set here, so the page closes with nothing received for this 250
        // order.
        AppRobot.until(() -> AppRobot.dialogText().startsWith("FAILED | Payment not received for order"), "the unpaid order");

        robot.click(charges, R.id.upi);
        AddBalanceActivity upi = robot.next(AddBalanceActivity.class);
        UpiIntentTest.pay(robot, upi, "250", true);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Thank you | Rs 250.00 added to Main wallet"), "the UPI payment");
        // Only the UPI order is credited: 5000 + 250 = 5250.00, while the failed 250 order adds
        // nothing.
        assertEquals("5250.00", Shop.balance(robot, "balance"));
    }
}
