package com.midadex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.PrepaidActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrepaidTest {

    /** The prepaid screen of operator op, number typed (its lookup answered) and amount. */
    static PrepaidActivity fill(Counter c, String op, String number, String amount) {
        PrepaidActivity p = c.open("Mobile", op, PrepaidActivity.class);
        Counter.type(p, R.id.input_prepaidnumber, number);
        if (number.length() == 10) AppRobot.until(() -> c.robot.server.last("/ws/mobile/v5/getoperator") != null, "the number lookup");
        AppRobot.settle(300);
        Counter.type(p, R.id.input_amount, amount);
        c.robot.click(p, R.id.recharge);
        return p;
    }

    /**
     * Mobile tile, Airtel, a number of the Airtel series (its circle shown), 155, confirm, PIN:
     * paid from the wallet, the new balance on the home screen; then the history row, a complaint
     * on it and a repeat of it.
     */
    @Test
    public void prepaidRechargeDebitsTheWalletThenHistoryComplaintAndRepeat() throws Exception {
        Counter c = new Counter().retailer();
        PrepaidActivity p = fill(c, "Airtel", "9876543210", "155");
        assertEquals("Maharashtra Goa", Counter.text(p, R.id.input_op_circle));
        assertEquals("SUCCESS | Airtel recharge of Rs 155 to 9876543210 successful", c.payWithPin("SUCCESS"));
        assertEquals("4845.00", new SessionManager(c.robot.app).getWalletBalance());
        assertEquals("4845.00", c.wallet(AppRobot.RETAILER));
        AppRobot.clickDialogButton("confirm_button");
        AppRobot.until(() -> Counter.text(c.home, R.id.bal).equals("₹ 4845.00"), "the home balance");

        c.robot.click(c.home, R.id.report);
        c.robot.clickTile(c.robot.next(), "Reports");
        Activity h = c.robot.next();
        AppRobot.until(() -> Counter.screen(h).contains("9876543210 | Airtel | ₹-155 | SUCCESS"), "the history row");
        Counter.row(h, "9876543210", R.id.request_refund);
        AppRobot.clickDialogButton("confirm_button");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.reason)).setText("Recharge not received");
        d.findViewById(R.id.btn_submit).performClick();
        AppRobot.until(() -> Counter.screen(h).contains("Pending..."), "the complaint on the row");
        assertEquals("Recharge not received", c.robot.server.store.table("transactions").get(0).get("complaint").getAsString());

        Counter.row(h, "9876543210", R.id.repeat_rech);
        PrepaidActivity again = c.robot.next(PrepaidActivity.class);
        assertEquals("Airtel", Counter.text(again, R.id.input_op));
        assertEquals("9876543210", Counter.text(again, R.id.input_prepaidnumber));
        assertEquals("155", Counter.text(again, R.id.input_amount));
    }

    /** The number length and amount limits of the operator record, and an empty amount, checked before anything is sent. */
    @Test
    public void numberAndAmountOutsideTheOperatorLimitsShowTheirMessages() throws Exception {
        Counter c = new Counter().retailer();
        PrepaidActivity p = fill(c, "Airtel", "98765", "155");
        assertEquals("invalid Mobile Number", Counter.text(p, R.id.errorprepaidNumber));
        Counter.type(p, R.id.input_prepaidnumber, "9876543210");
        Counter.type(p, R.id.input_amount, "");
        c.robot.click(p, R.id.recharge);
        assertEquals("invalid Amount", Counter.text(p, R.id.errorinputAmount));
        Counter.type(p, R.id.input_amount, "10001");
        c.robot.click(p, R.id.recharge);
        assertEquals("invalid Amount", Counter.text(p, R.id.errorinputAmount));
        assertEquals(null, c.robot.server.last("/ws/mobile/v5/recharge"));
    }

    /** A Vodafone number typed on the Airtel screen switches the screen, and the recharge, to Vodafone. */
    @Test
    public void lookupSwitchesTheOperator() throws Exception {
        Counter c = new Counter().retailer();
        PrepaidActivity p = fill(c, "Airtel", "9922012345", "179");
        assertEquals("Vodafone", Counter.text(p, R.id.input_op));
        assertEquals("Mumbai", Counter.text(p, R.id.input_op_circle));
        assertEquals("SUCCESS | Vodafone recharge of Rs 179 to 9922012345 successful", c.payWithPin("SUCCESS"));
        assertEquals("5", c.robot.server.last("/ws/mobile/v5/recharge").p("op"));
    }

    /** BSNL's extra field (a dropdown) sends the chosen value; its recharges stay pending, debited. */
    @Test
    public void extraFieldIsSentAndAPendingRechargeIsDebited() throws Exception {
        Counter c = new Counter().retailer();
        PrepaidActivity p = c.open("Mobile", "BSNL", PrepaidActivity.class);
        c.robot.click(p, R.id.search);
        Counter.pick((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist), "Special Tariff");
        Counter.type(p, R.id.input_prepaidnumber, "9422012345");
        Counter.type(p, R.id.input_amount, "187");
        c.robot.click(p, R.id.recharge);
        assertEquals("PENDING | Recharge of Rs 187 to 9422012345 is pending with BSNL", c.payWithPin("PENDING"));
        assertEquals("STV", c.robot.server.last("/ws/mobile/v5/recharge").p("field1"));
        assertEquals("4813.00", c.wallet(AppRobot.RETAILER));
    }

    /** More than the wallet holds: FAILED with the server's reason, nothing taken. */
    @Test
    public void rechargeAboveTheBalanceFailsAndTakesNothing() throws Exception {
        Counter c = new Counter().as("9876500002", "retail@456");
        fill(c, "Jio", "7020012345", "1000");
        assertEquals("FAILED | Insufficient balance: Rs 750.00 available", c.payWithPin("FAILED"));
        assertEquals("750.00", c.wallet("9876500002"));
        assertTrue(c.robot.server.store.table("transactions").isEmpty());
    }

    /** The recharge call gets no answer at all (connection refused): the PIN screen ends with the error. */
    @Test
    public void rechargeThatGetsNoAnswerShowsTheError() throws Exception {
        String url = AppConfig.rechargeUrl;
        AppConfig.rechargeUrl = "https://www.retailhub.example:1/ws/mobile/v5/recharge";
        try {
            Counter c = new Counter().retailer();
            fill(c, "Airtel", "9876543210", "155");
            assertEquals("Oops... | Internal Server Error", c.payWithPin("Oops..."));
        } finally {
            AppConfig.rechargeUrl = url;
        }
    }
}
