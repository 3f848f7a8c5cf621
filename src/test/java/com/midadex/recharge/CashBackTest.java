/*
 * Pays a cashback recharge and checks that the cashback comes back to the wallet. The amount comes
 * from the offer spinner rather than typing. Unlike payWithPin, only the confirm dialog is needed
 * here, with no PIN screen.
 */
package com.midadex.recharge;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.ROfferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashBackTest {

    /** Cashback tile, Airtel CashBack: the offer picked fills the amount; paid, the cashback credited back. */
    @Test
    public void cashBackOfferIsRechargedAndItsCashbackCredited() throws Exception {
        Counter c = new Counter().retailer();
        ROfferActivity r = c.open("Cashback", "Airtel CashBack", ROfferActivity.class);
        assertEquals("Airtel CashBack", Counter.text(r, R.id.input_op));
        Counter.pick((Spinner) r.findViewById(R.id.amt), "Rs 149 (5% cashback)");
        Counter.type(r, R.id.input_prepaidnumber, "98765");
        c.robot.click(r, R.id.recharge);
        // A 5-digit number is refused on the screen, before the confirm dialog.
        assertEquals("Enter a valid number", Counter.text(r, R.id.errorprepaidNumber));
        Counter.type(r, R.id.input_prepaidnumber, "9876543210");
        c.robot.click(r, R.id.recharge);
        // Confirming alone sends the recharge; no transaction PIN screen follows.
        Counter.confirm();
        assertEquals("SUCCESS | Airtel CashBack recharge of Rs 149 to 9876543210 successful, cashback Rs 7.45 credited",
                Counter.result("SUCCESS"));
        assertEquals("149", c.robot.server.last("/ws/mobile/v5/recharge").p("amt"));
        assertEquals("₹ 4858.45", Counter.text(r, R.id.balance));
        // The stored wallet matches the screen: 5000 - 149 + 7.45 (5% of 149) = 4858.45.
        assertEquals("4858.45", c.wallet(AppRobot.RETAILER));
    }
}
