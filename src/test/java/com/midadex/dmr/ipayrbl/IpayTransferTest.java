/*
 * Tests iPay IMPS transfers from the fixture sender. The first test covers a successful transfer
 * and checks its effect on the limit, the DMR wallet and the history tab. The second covers amount
 * validation, and the third covers a credit the bank declines. transferTo is the shared entry: it
 * opens the sender's tabs dashboard, taps the transfer button in the named beneficiary's row and
 * returns the transfer activity. Server side effects are checked through the robot's request log,
 * counting calls by path suffix.
 */
package com.midadex.dmr.ipayrbl;

import static com.midadex.AppRobot.until;
import static com.midadex.dmr.ipayrbl.Dmr.clickInRow;
import static com.midadex.dmr.ipayrbl.Dmr.confirm;
import static com.midadex.dmr.ipayrbl.Dmr.dialogShows;
import static com.midadex.dmr.ipayrbl.Dmr.text;
import static com.midadex.dmr.ipayrbl.Dmr.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.ipaydmr.activity.IPayTabsActivity;
import com.midadex.ipaydmr.activity.IPayTransferActivity;
import com.midadex.ipaydmr.ipayfragment.RemitterListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpayTransferTest {

    /**
     * The name must match text in exactly the beneficiary row to tap; clickInRow finds the row by
     * that text.
     */
    static IPayTransferActivity transferTo(Dmr d, String name) {
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        clickInRow(tabs, name, R.id.trans);
        return d.robot.next(IPayTransferActivity.class);
    }

    @Test
    public void transferDebitsTheDmrWalletAndIsListedInTheHistory() throws Exception {
        Dmr d = new Dmr();
        IPayTransferActivity t = transferTo(d, "Anil Verma");
        assertEquals("30112233445", text(t, R.id.acno));
        assertEquals("Available Monthly Limit ₹ 25000.0", text(t, R.id.limit));
        type(t, R.id.input_amt, "500");
        d.robot.click(t, R.id.btn_transfer);
        dialogShows("Anil Verma ( 30112233445 )");
        confirm();
        dialogShows("₹ 500 sent to Anil Verma by IMPS");
        // The monthly limit of 25000 minus the 500 sent gives 24500.0.
        until(() -> text(t, R.id.limit).equals("Available Monthly Limit ₹ 24500.0"), "the lowered limit");
        // Settling lets the wallet refresh land before the balance read: 2000 minus 500 leaves
        // 1500.00.
        AppRobot.settle(500);
        assertEquals("1500.00", d.dmrBalance());
        // Exactly one transfer request, so confirming the dialog did not send it twice.
        assertEquals(1, d.robot.server.seen().stream().filter(c -> c.path.endsWith("/rechargeipay")).count());
        t.onBackPressed();
        IPayTabsActivity tabs = d.robot.next(IPayTabsActivity.class);
        // The history page and its row both appear later, so the page is checked for null before
        // the row is looked up.
        until(() -> history(tabs) != null && Dmr.row(history(tabs), "₹ 500") != null, "the transfer in the history tab");
        assertEquals("SUCCESS", ((android.widget.TextView) Dmr.row(history(tabs), "₹ 500").findViewById(R.id.status)).getText().toString());
    }

    /**
     * Returns the view of the tab page hosting RemitterListFragment, which this test reads as the
     * history list.
     */
    static android.view.View history(IPayTabsActivity tabs) {
        return Dmr.page(tabs, RemitterListFragment.class);
    }

    @Test
    public void amountOutsideTheLimitsShowsTheirMessages() throws Exception {
        Dmr d = new Dmr();
        // Setting the server row's monthly limit to 300 lets an amount that is inside the 100 to
        // 5000 range still exceed the limit.
        d.row("ipay_remitters", "id", "IPR1001").addProperty("monthlylimit", "300");
        IPayTransferActivity t = transferTo(d, "Anil Verma");
        // Transfer with an empty amount shows the generic amount error.
        d.robot.click(t, R.id.btn_transfer);
        assertEquals(t.getString(R.string.err_msg_rbl_amt), text(t, R.id.errorinputAmt));
        // Typing alone re-validates. 50 and 6000 fall outside 100 to 5000, while 400 is inside
        // that range but over the 300 limit.
        type(t, R.id.input_amt, "50");
        assertEquals("Amount must be between ₹100 and ₹5000", text(t, R.id.errorinputAmt));
        type(t, R.id.input_amt, "6000");
        assertEquals("Amount must be between ₹100 and ₹5000", text(t, R.id.errorinputAmt));
        type(t, R.id.input_amt, "400");
        assertEquals("Available Monthly Limit ₹ 300", text(t, R.id.errorinputAmt));
        d.robot.click(t, R.id.btn_transfer);
        AppRobot.settle(300);
        // While an amount error stands, no transfer request may reach the server.
        assertTrue(d.robot.server.last("/ws/mobile/v5/rechargeipay") == null);
    }

    @Test
    public void creditTheBankRefusesIsReturnedAndTheScreenSettles() throws Exception {
        Dmr d = new Dmr();
        IPayTransferActivity t = transferTo(d, "Rohit Shah");
        type(t, R.id.input_amt, "200");
        d.robot.click(t, R.id.btn_transfer);
        // Lookups are counted before confirming, so the assertion below measures only refreshes
        // caused by this transfer.
        long before = lookups(d);
        confirm();
        dialogShows("Bank declined the credit to 60900011122, ₹ 200 returned");
        // The dialog text begins with the status, which is separated from the rest by " | ".
        assertEquals("FAILED", AppRobot.dialogText().split(" \\| ")[0]);
        AppRobot.settle(1500);
        // The declined 200 is returned, so the wallet is back at its starting 2000.00.
        assertEquals("2000.00", d.dmrBalance());
        assertEquals("one sender refresh after the transfer", before + 1, lookups(d));
    }

    /**
     * Counts every remitter_details request seen so far; the tests use this count as the number of
     * sender refreshes.
     */
    static long lookups(Dmr d) {
        return d.robot.server.seen().stream().filter(c -> c.path.endsWith("/remitter_details")).count();
    }
}
