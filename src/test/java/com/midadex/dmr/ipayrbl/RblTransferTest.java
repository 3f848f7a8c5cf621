/*
 * Tests RBL transfers. The first covers a normal transfer and its effect on the limit and the
 * wallet. The second covers a declined transfer, refunded from the FAILED row of the transactions
 * page with an OTP. The third covers the transfer screen of a second sender opened through
 * rblSender's four-argument form. dmrBalance is compared as a string with two decimals. The refund
 * test leaves the transfer and dashboard screens and opens a fresh tabs screen before it reaches
 * the refund activity.
 */
package com.midadex.dmr.ipayrbl;

import static com.midadex.AppRobot.until;
import static com.midadex.dmr.ipayrbl.Dmr.clickInRow;
import static com.midadex.dmr.ipayrbl.Dmr.confirm;
import static com.midadex.dmr.ipayrbl.Dmr.dialogShows;
import static com.midadex.dmr.ipayrbl.Dmr.text;
import static com.midadex.dmr.ipayrbl.Dmr.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.rbldmr.activity.RBLRefundActivity;
import com.midadex.rbldmr.activity.RBLTabsActivity;
import com.midadex.rbldmr.activity.RBLTransferActivity;
import com.midadex.rbldmr.rblfragment.TransactionListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RblTransferTest {

    @Test
    public void transferWithinTheLimitsIsSentAndLowersTheSendersLimit() throws Exception {
        Dmr d = new Dmr();
        clickInRow(d.rblSender(), "Imran Sheikh", R.id.trans);
        RBLTransferActivity t = d.robot.next(RBLTransferActivity.class);
        assertEquals("Farhan Sheikh", text(t, R.id.sendername));
        // 50 is below the 100 minimum, so the range error shows before anything is sent.
        type(t, R.id.input_amt, "50");
        assertEquals("Amount must be between ₹100 and ₹5000", text(t, R.id.errorinputAmt));
        type(t, R.id.input_amt, "500");
        d.robot.click(t, R.id.btn_transfer);
        confirm();
        dialogShows("₹ 500 sent to Imran Sheikh by IMPS");
        until(() -> text(t, R.id.limit).equals("Available Monthly Limit ₹ 24500.0"), "the lowered limit");
        // The wallet falls from 2000 to 1495.00, a debit of 505 for the 500 sent.
        assertEquals("1495.00", d.dmrBalance());
    }

    @Test
    public void refusedTransferIsRefundedWithTheSendersOtp() throws Exception {
        Dmr d = new Dmr();
        clickInRow(d.rblSender(), "Sanjay Gupta", R.id.trans);
        RBLTransferActivity t = d.robot.next(RBLTransferActivity.class);
        type(t, R.id.input_amt, "300");
        d.robot.click(t, R.id.btn_transfer);
        confirm();
        dialogShows("Bank declined the credit to 80700600500");
        // After the decline the wallet stays debited: 2000 minus 1695 is 305 for the 300 sent.
        assertEquals("1695.00", d.dmrBalance());
        t.onBackPressed();
        RBLTabsActivity tabs = d.robot.next(RBLTabsActivity.class);
        // Waits until the progress dialog has closed and the history request has reached the
        // server before leaving the dashboard.
        until(() -> !tabs.progressDialog.isShowing() && d.robot.server.last("/ws/rbldmr/gethistory") != null, "the dashboard");
        AppRobot.settle(300);
        tabs.onBackPressed();
        // A fresh tabs screen is opened and switched to page index 1, where
        // TransactionListFragment lists the transfers.
        RBLTabsActivity again = d.rblTabs();
        again.viewPager.setCurrentItem(1);
        AppRobot.idle();
        until(() -> Dmr.row(Dmr.page(again, TransactionListFragment.class), "FAILED") != null, "the failed transfer");
        View row = Dmr.row(Dmr.page(again, TransactionListFragment.class), "FAILED");
        row.findViewById(R.id.refund).performClick();
        RBLRefundActivity r = d.robot.next(RBLRefundActivity.class);
        assertEquals("₹ 300", text(r, R.id.amt));
        d.robot.click(r, R.id.btn_submit);
        // Submitting with no OTP must show the RBL OTP error.
        assertEquals(r.getString(R.string.err_msg_rbl_otp), text(r, R.id.errorinputOTP));
        // re_otp makes the server send the refund OTP to the sender's mobile.
        d.robot.click(r, R.id.re_otp);
        dialogShows("Refund OTP sent to remitter mobile 9822200001");
        // The transfer is found by its amount of 300 among the rbltransfers rows; its tranid keys
        // the refund OTP.
        String tranid = d.row("rbltransfers", "amount", "300").get("tranid").getAsString();
        type(r, R.id.input_otp, d.store().otp("rbl-refund:" + tranid));
        d.robot.click(r, R.id.btn_submit);
        dialogShows("₹ 300 refunded to your DMR wallet");
        // The refund adds the 300 back: 1695 plus 300 is 1995.00, so 5 of the earlier debit
        // remains.
        assertEquals("1995.00", d.dmrBalance());
        assertEquals("REFUNDED", d.row("rbltransfers", "tranid", tranid).get("status").getAsString());
    }

    @Test
    public void transferScreenOfAWomanSenderShowsHerNameAndLimit() throws Exception {
        Dmr d = new Dmr();
        // Opens the dashboard of a different sender, so the transfer screen must show her name,
        // not the default sender's.
        RBLTabsActivity tabs = d.rblSender("9822200002", "40300200333", "Neha Kulkarni", "Kiran Kulkarni");
        clickInRow(tabs, "Kiran Kulkarni", R.id.trans);
        RBLTransferActivity t = d.robot.next(RBLTransferActivity.class);
        assertEquals("Neha Kulkarni", text(t, R.id.sendername));
        assertEquals("Available Monthly Limit ₹ 25000.0", text(t, R.id.limit));
    }
}
