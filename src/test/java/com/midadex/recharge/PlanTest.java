/*
 * Fills the prepaid amount from the plan screens. A browse-plans row after a circle pick sets 299,
 * and an R-offer row for the number sets 49. Both screens open over the prepaid screen and write
 * back into its amount field.
 */
package com.midadex.recharge;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.PrepaidActivity;
import com.midadex.plan.activity.PlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /** Browse plans (a circle picked) and R-offers of the number, each plan chosen fills the prepaid amount. */
    @Test
    public void chosenPlanAndROfferFillTheRechargeAmount() throws Exception {
        Counter c = new Counter().retailer();
        // The amount is left empty; the plan screens supply it. fill waits for the 10-digit
        // number's operator lookup first.
        PrepaidActivity p = PrepaidTest.fill(c, "Airtel", "9876543210", "");
        c.robot.click(p, R.id.mdi_browseplan);
        PlanActivity plans = c.robot.next(PlanActivity.class);
        // Plans load only once a circle is picked, and that circle is sent with the plans request.
        Counter.pick((Spinner) plans.findViewById(R.id.select_circle), "Maharashtra Goa");
        AppRobot.until(() -> Counter.screen(plans).contains("299"), "the plans");
        // The row with price 299 is clicked on its liner view, which closes the list and fills the
        // amount.
        Counter.row(plans, "299", R.id.liner);
        assertEquals("299", Counter.text(p, R.id.input_amount));
        assertEquals("Maharashtra Goa", c.robot.server.last("/ws/plansv2/simple").p("circle"));

        c.robot.click(p, R.id.mdi_roffer);
        PlanActivity offers = c.robot.next(PlanActivity.class);
        // The R-offers are fetched for the typed number, and their rows are picked the same way.
        AppRobot.until(() -> Counter.screen(offers).contains("49"), "the R-offers of the number");
        Counter.row(offers, "49", R.id.liner);
        assertEquals("49", Counter.text(p, R.id.input_amount));
    }
}
