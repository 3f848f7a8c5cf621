/*
 * Checks the operator picker: which operators each home tile lists, and the number lookup that
 * jumps straight to an operator's screen. Operator names are read from the picker grid through
 * Counter.operators.
 */
package com.midadex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.R;
import com.midadex.activity.DthActivity;
import com.midadex.activity.OperatorsActivity;
import com.midadex.activity.PrepaidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperatorsTest {

    /** Each service tile of the home grids lists the enabled operators of its type from the catalogue. */
    @Test
    public void everyServiceTileListsTheEnabledOperatorsOfItsType() throws Exception {
        Counter c = new Counter().retailer();
        // Each row maps a tile to its expected operators, in grid order, written as List.toString
        // prints them.
        String[][] tiles = {
                {"Mobile", "[Airtel, BSNL, Vodafone, Jio]"}, {"Cashback", "[Airtel CashBack, Jio CashBack]"},
                {"DTH", "[Airtel DTH, Dish TV, Tata Sky, Sun Direct, Videocon D2h]"}, {"Data Card", "[JioFi, Airtel Data Card]"},
                {"FASTag", "[ICICI Bank FASTag, Paytm FASTag]"}, {"Cable TV", "[Hathway Cable TV, Den Cable TV]"},
                {"Wallet", "[Paytm Wallet, Google Playstore]"}, {"Postpaid", "[Airtel Postpaid, Jio Postpaid]"},
                {"Landline", "[BSNL Landline]"}, {"Broadband", "[ACT Fibernet]"},
                {"Electricity", "[MSEDCL Maharashtra, Tata Power Delhi]"}, {"Gas", "[Maharashtra Natural Gas]"},
                {"Water", "[Pune Municipal Water]"}, {"Insurance", "[LIC of India]"}, {"Loan Repayment", "[Bajaj Finance Loan]"},
                {"Clubs & Associations", "[Rotary Club Pune]"}, {"Credit Card", "[HDFC Credit Card]"},
                {"Education Fees", "[Pune Public School]"}, {"Health Insurance", "[Star Health Insurance]"},
                {"Hospital", "[Ruby Hall Clinic]"}, {"Housing Society", "[MyGate Housing Society]"},
                {"Life Insurance", "[HDFC Life Insurance]"}, {"LPG Gas", "[Indane Gas Booking]"},
                {"Municipal Services", "[Pune Municipal Corporation]"}, {"Municipal Taxes", "[PMC Property Tax]"},
                {"Mutual Fund", "[SBI Mutual Fund]"}, {"Subscription Fees", "[Netflix Subscription]"},
                {"DTH Connection", "[Airtel Digital TV Connection, Tata Sky Connection]"},
        };
        for (String[] tile : tiles) {
            OperatorsActivity ops = c.tile(tile[0]);
            // The tile name is the assertion message; any change in order or count fails.
            assertEquals(tile[0], tile[1], Counter.operators(ops).toString());
            // The picker is finished so that the next tile starts from home.
            ops.finish();
        }
    }

    /** A number (a DTH customer id on the DTH picker) looked up opens its operator's screen with its name and icon. */
    @Test
    public void numberLookupOpensTheOperatorWithItsNameAndIcon() throws Exception {
        Counter c = new Counter().retailer();
        OperatorsActivity ops = c.tile("Mobile");
        // A typed number and the check button ask the server for its operator, bypassing the grid.
        Counter.type(ops, R.id.number, "9922012345");
        c.robot.click(ops, R.id.check);
        PrepaidActivity p = c.robot.next(PrepaidActivity.class);
        assertEquals("Vodafone", Counter.text(p, R.id.input_op));
        assertTrue(p.iconUrl, p.iconUrl.endsWith("/images/operators/Vodafone.png"));
        // The lookup sends the typed number as mn.
        assertEquals("9922012345", c.robot.server.last("/ws/mobile/v5/getoperator").p("mn"));
        p.finish();
        // The same lookup on the DTH picker adds providertype "dth" and opens the DTH screen
        // instead of the prepaid one.
        OperatorsActivity dth = c.tile("DTH");
        Counter.type(dth, R.id.number, "1012345678");
        c.robot.click(dth, R.id.check);
        DthActivity d = c.robot.next(DthActivity.class);
        assertEquals("Tata Sky", Counter.text(d, R.id.input_op));
        assertEquals("dth", c.robot.server.last("/ws/mobile/v5/getoperator").p("providertype"));
    }
}
