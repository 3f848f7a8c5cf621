/*
 * Checks the dealer's view of its downline's recharges. open seeds three recharges into the server
 * and opens the screen; each test then changes the user and date spinners. Each test checks the
 * dates sent with getdownlinetransactions and which rows come back.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.DownActivity;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The downline's transaction history (panel tile 1707, DownActivity): users, date ranges, custom dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class DownlineHistoryTest {

    private DownActivity open(AppRobot r) {
        StandInServer s = r.server;
        // Two recharges are dated today for different retailers and one is ten days old. That way
        // the today view, the 30-day view and the custom range each take in a different set.
        Steps.recharge(s, "9876500001", "Airtel", "9812345678", "199", "SUCCESS", 0);
        Steps.recharge(s, "9876500002", "Jio", "9123456780", "239", "PENDING", 0);
        Steps.recharge(s, "9876500001", "Vi", "9988776655", "99", "SUCCESS", 10);
        r.clickTile(Steps.dealer(r), "Downline History");
        return r.next(DownActivity.class);
    }

    @Test
    public void todaysRechargesOfTheWholeDownlineThenOneUserOverThirtyDays() throws Exception {
        AppRobot r = new AppRobot();
        DownActivity s = open(r);
        AppRobot.until(() -> Steps.screen(s).contains("9123456780"), "today's downline recharges");
        assertEquals(Steps.day(0), r.server.last("/ws/mobile/v5/getdownlinetransactions").p("dt1"));
        Steps.shows(s, "Ravi Kumar | Airtel ( Prepaid )  | 9812345678 | ₹ 199.0 | ₹ 199.0 | SUCCESS");
        // The Vi recharge is ten days old, which puts it outside today's range.
        assertFalse(Steps.screen(s).contains("9988776655"));

        // More than two entries means the downline users have been added to the user spinner, and
        // that must happen before Ravi Kumar can be selected.
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.status)).getCount() > 2, "the downline users");
        Steps.select((Spinner) s.findViewById(R.id.status), "Ravi Kumar");
        Steps.select((Spinner) s.findViewById(R.id.date), "Last 30 days");
        AppRobot.until(() -> Steps.screen(s).contains("9988776655"), "Ravi's month");
        StandInServer.Call call = r.server.last("/ws/mobile/v5/getdownlinetransactions");
        assertEquals("9876500001", call.p("username"));
        assertEquals(Steps.day(30), call.p("dt1"));
        // Filtering on Ravi drops the Jio recharge, which belongs to 9876500002.
        assertFalse(Steps.screen(s).contains("9123456780"));
    }

    @Test
    public void aCustomRangeGoesOutInTheFormTheValidatorAccepts() throws Exception {
        AppRobot r = new AppRobot();
        DownActivity s = open(r);
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.status)).getCount() > 2, "the downline users");
        Steps.select((Spinner) s.findViewById(R.id.status), "Ravi Kumar");
        Steps.select((Spinner) s.findViewById(R.id.date), "Custom");
        // The first date picked is the start of the range, twelve days ago, and the second is its
        // end, eight days ago. Only the ten-day-old recharge falls inside.
        Steps.pickDate(12);
        Steps.pickDate(8);
        AppRobot.until(() -> Steps.screen(s).contains("9988776655"), "the custom range");
        StandInServer.Call call = r.server.last("/ws/mobile/v5/getdownlinetransactions");
        assertEquals(Steps.day(12) + " " + Steps.day(8), call.p("dt1") + " " + call.p("dt2"));
        assertFalse(Steps.screen(s).contains("9812345678"));
    }

    @Test
    public void aRangeWithoutRechargesShowsTheCodesMessage() throws Exception {
        AppRobot r = new AppRobot();
        DownActivity s = open(r);
        AppRobot.until(() -> Steps.screen(s).contains("9123456780"), "today's downline recharges");
        Steps.select((Spinner) s.findViewById(R.id.date), "Yesterday");
        // No seeded recharge is dated yesterday, so the server's empty answer comes up as this
        // alert.
        AppRobot.until(() -> Steps.alert().equals("Oops... | No Record Found User!"), "the empty answer");
    }
}
