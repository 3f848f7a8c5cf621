/*
 * Seeds fund transfers into the server and reads them back through the report screens that reports
 * opens. The tests check the rows shown, the switch between wallets, the dates each request sends
 * and the paging of long statements. Transfers from Steps.DEALER appear in the dealer's transfer
 * statement and in the received statement of the user that signIn opens.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.FundReceivedActivity;
import com.midadex.activity.FundTransferActivity;
import com.midadex.activity.ReportServicesActivity;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fund transfer and fund received statements (report tiles 102 and 103): wallets, date ranges, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class FundStatementTest {

    /**
     * Both report screens are reached the same way: the home screen's report button, then the tile
     * with the given title.
     */
    private static void reports(AppRobot r, CustomActivity home, String tile) {
        r.click(home, R.id.report);
        r.clickTile(r.next(ReportServicesActivity.class), tile);
    }

    @Test
    public void dealerSeesWhatItMovedFromEachWallet() throws Exception {
        AppRobot r = new AppRobot();
        Steps.transfer(r.server, Steps.DEALER, "9876500001", "main", "credit", "1200", "Cash at counter", 0);
        Steps.transfer(r.server, Steps.DEALER, "9876500002", "main", "reverse", "300", "Excess float", 0);
        Steps.transfer(r.server, Steps.DEALER, "9876500001", "dmr", "credit", "500", "DMR top-up", 0);
        // Three transfers are dated today and one is seven days old. One of today's transfers
        // belongs to the DMR wallet, so the first view shows only the two main-wallet rows of
        // today.
        Steps.transfer(r.server, Steps.DEALER, "9876500001", "main", "credit", "700", "Last week", 7);
        reports(r, Steps.dealer(r), "Fund Transfer");
        FundTransferActivity s = r.next(FundTransferActivity.class);
        AppRobot.until(() -> Steps.screen(s).contains("Cash at counter"), "today's transfers");
        // The reverse of 300 appears in the first amount column and the credit of 1200 in the
        // second, each with a zero in the other column.
        Steps.shows(s, "Asha | 9876500002 | ₹ 300.0 | ₹ 0.0 | ₹ 40000.00 | NEFT/RTGS | FT");
        Steps.shows(s, "Ravi | 9876500001 | ₹ 0.0 | ₹ 1200.0 | ₹ 40000.00 | NEFT/RTGS | FT");
        assertFalse(Steps.screen(s).contains("Last week"));
        assertFalse(Steps.screen(s).contains("DMR top-up"));

        // report_swap switches to the DMR statement, which goes out as a separate request carrying
        // today's date.
        r.click(s, R.id.report_swap);
        AppRobot.until(() -> Steps.screen(s).contains("DMR top-up"), "the DMR wallet's transfers");
        assertEquals(Steps.day(0), r.server.last("/ws/mobile/v5/fundtransferstatementdmr").p("dt1"));
        assertFalse(Steps.screen(s).contains("Cash at counter"));
    }

    @Test
    public void retailerPagesThroughWhatItReceived() throws Exception {
        AppRobot r = new AppRobot();
        // The 55 transfers, with amounts 101 to 155, are more than one page of 50, so the list
        // needs a second request.
        for (int i = 1; i <= 55; i++) Steps.transfer(r.server, Steps.DEALER, "9876500001", "main", "credit", String.valueOf(100 + i), "Top-up " + i, 0);
        reports(r, r.signIn(), "Fund Received");
        FundReceivedActivity s = r.next(FundReceivedActivity.class);
        AppRobot.until(() -> Steps.screen(s).contains("Top-up 55"), "the first page");
        // The newest transfer, Top-up 55 for 155, is listed first.
        Steps.shows(s, "Payment By | Meena Shah (9876500010) | ₹ 155.0 | ₹ 0.0 | ₹ 6000.00 | NEFT/RTGS");
        RecyclerView list = s.findViewById(R.id.activity_listview);
        assertEquals(50, list.getAdapter().getItemCount());
        list.scrollToPosition(49);
        // Scrolling to the 50th row, position 49, loads the next page at offset 50 and appends the
        // remaining five rows.
        AppRobot.until(() -> list.getAdapter().getItemCount() == 55, "the second page appended");
        assertEquals("50", r.server.last("/ws/mobile/v5/fundreceivedstatement").p("offset"));
        list.scrollToPosition(54);
        // The trailing " |" keeps "Top-up 1" from matching Top-up 10 to 19. The empty alert after
        // it shows paging ended without an error.
        AppRobot.until(() -> Steps.screen(s).contains("Top-up 1 |"), "the oldest row");
        assertEquals("", Steps.alert());
    }

    @Test
    public void anEmptyDayShowsTheCodesMessageAndTodayAsksForToday() throws Exception {
        AppRobot r = new AppRobot();
        Steps.transfer(r.server, Steps.DEALER, "9876500001", "main", "credit", "250", "Morning top-up", 0);
        reports(r, r.signIn(), "Fund Received");
        FundReceivedActivity s = r.next(FundReceivedActivity.class);
        AppRobot.until(() -> Steps.screen(s).contains("Morning top-up"), "today's row");
        Steps.select((Spinner) s.findViewById(R.id.date), "Yesterday");
        AppRobot.until(() -> Steps.alert().equals("Oops... | No Record Found User!"), "the empty answer");
        StandInServer.Call yesterday = r.server.last("/ws/mobile/v5/fundreceivedstatement");
        assertEquals(Steps.day(1) + " " + Steps.day(1), yesterday.p("dt1") + " " + yesterday.p("dt2"));
        Steps.select((Spinner) s.findViewById(R.id.date), "Today");
        // The wait compares Call objects by reference, so it ends only once a new request has been
        // recorded after yesterday's.
        AppRobot.until(() -> r.server.last("/ws/mobile/v5/fundreceivedstatement") != yesterday, "today's request");
        StandInServer.Call today = r.server.last("/ws/mobile/v5/fundreceivedstatement");
        assertEquals(Steps.day(0) + " " + Steps.day(0), today.p("dt1") + " " + today.p("dt2"));
        AppRobot.until(() -> Steps.screen(s).contains("Morning top-up"), "today's row again");
    }
}
