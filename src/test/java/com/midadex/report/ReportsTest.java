/*
 * Robolectric tests for the reports hub and the reports it opens, all reading data that `record`
 * puts in the server's store before each test. Tests open the hub from the home screen with `hub`,
 * then a report tile with `report`, and wait with `AppRobot.until` for rows or totals to arrive.
 * Some tests add rows of their own, such as a DMR transfer, 52 more sales or a money-transfer
 * record, before signing in. The `select` and `search` helpers set a spinner or the search field
 * and trigger the screen's own reload.
 */
package com.midadex.report;

import static com.midadex.report.Rows.row;
import static com.midadex.report.Rows.rows;
import static com.midadex.report.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The reports hub and the reports it opens, on transactions and transfers the test records. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * `RAVI` is the default retailer account that `robot.signIn()` uses, and every recorded row
     * belongs to it unless stated otherwise.
     */
    static final String RAVI = AppRobot.RETAILER;
    AppRobot robot;
    StandInServer server;
    /**
     * The stored row of the day's successful sale; tests read its transaction ID and, after a
     * complaint, the refund flag the server sets on this same row.
     */
    JsonObject airtel;

    @Before
    public void record() throws Exception {
        robot = new AppRobot();
        server = robot.server;
        // Ravi (balance 5000): yesterday 100 (97 taken), today 1000 in from his distributor,
        // an Airtel 199 (192.04 taken) and a failed Jio 50.
        Rows.txn(server, RAVI, "Vi", "9111111111", "100", "97", "SUCCESS", 3);
        Rows.fund(server, "9876500010", RAVI, "1000", 0);
        airtel = Rows.txn(server, RAVI, "Airtel", "9898989898", "199", "192.04", "SUCCESS", 0);
        Rows.txn(server, RAVI, "Jio", "9000000001", "50", "50", "FAILED", 0);
        // The closing balance is derived from the day's moves: an opening of 4903.00, plus 1000
        // received, minus 192.04 taken, gives 5710.96.
        server.store.user(RAVI).set("balance", "5710.96");
    }

    /**
     * Adds one successful transfer to the DMR wallet, in the same transactions table as the sales,
     * so only the DMR view of the history lists it.
     */
    static void dmrTransfer(StandInServer server) {
        server.store.table("transactions").add(Rows.row("uid", RAVI, "wallet", "dmr", "providername", "IPAY", "mn", "50100012345678",
                "amt", "2500", "deduction", "2500", "balance", "-500", "status", "SUCCESS", "timestamp", Rows.stamp(1),
                "reqid", "D1", "tranid", "IP1001", "optranid", "UTR778899"));
    }

    Activity hub(CustomActivity home) {
        robot.click(home, R.id.report);
        return robot.next();
    }

    /**
     * Opens a hub tile and settles for a second so the report's first request has been sent before
     * the caller waits on its rows.
     */
    Activity report(Activity hub, String tile) {
        robot.clickTile(hub, tile);
        Activity a = robot.next();
        AppRobot.settle(1000);
        return a;
    }

    @Test
    public void todaysReportShowsTheDaysMovesBetweenOpeningAndClosing() {
        Activity hub = hub(robot.signIn());
        // The hub's totals count only today's sales: 199 succeeded and 50 failed, so the earlier
        // 100 is left out.
        assertEquals("199.00", text(hub, R.id.totalSuccess));
        assertEquals("50.00", text(hub, R.id.totalFailed));
        Activity r = report(hub, "Today's Report");
        AppRobot.until(() -> text(r, R.id.main_closingbalance).length() > 0, "the report");
        assertEquals("4903.00", text(r, R.id.main_openingbal));
        assertEquals("1000.00", text(r, R.id.main_addbalance));
        assertEquals("199.00", text(r, R.id.main_totalrecharge));
        // Commission is the amount minus what was taken: 199 − 192.04 = 6.96.
        assertEquals("6.96", text(r, R.id.main_commission));
        assertEquals("5710.96", text(r, R.id.main_closingbalance));
        assertEquals("Ravi Kumar (9876500001)", text(r, R.id.user));
        assertEquals("2000.00", text(r, R.id.dmr_closingbalance));
    }

    @Test
    public void historyListsTheRangeByStatusAndNumber() {
        dmrTransfer(server);
        Activity h = report(hub(robot.signIn()), "Reports");
        // Today's default view lists the two sales of the day; the DMR transfer belongs to the
        // other wallet.
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 2, "today's two transactions");
        // The row order is not fixed, so either row may hold the deducted sale.
        assertTrue(row(h, R.id.activity_listview, 0).contains("₹-199") || row(h, R.id.activity_listview, 1).contains("₹-199"));
        select(h, R.id.status, "FAILED");
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 1, "the failed one");
        assertTrue(row(h, R.id.activity_listview, 0).contains("9000000001"));
        // The status filter is reset before the range is widened, so the week shows all three
        // sales.
        select(h, R.id.status, "Select Status");
        select(h, R.id.date, "Last 7 days");
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 3, "the week's three");
        ((EditText) h.findViewById(R.id.inputnumber)).setText("9111111111");
        robot.click(h, R.id.icon_search);
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 1, "the number's one");
        assertTrue(row(h, R.id.activity_listview, 0).contains("Vi\n"));
        // The DMR wallet's report: its transfers.
        ((EditText) h.findViewById(R.id.inputnumber)).setText("");
        robot.click(h, R.id.report_swap);
        assertEquals("DMR Transaction Reports", ((androidx.appcompat.widget.Toolbar) h.findViewById(R.id.toolbar)).getTitle());
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 1
                && row(h, R.id.activity_listview, 0).contains("50100012345678"), "the DMR transfer");
        // A date the check refuses turns red and nothing is sent.
        long calls = server.seen().stream().filter(c -> c.path.contains("/transactions")).count();
        TextView from = h.findViewById(R.id.inputDate1);
        // A day that does not exist in that month is refused by the date check.
        from.setText("2026-02-30");
        robot.click(h, R.id.icon_search);
        AppRobot.settle(300);
        assertEquals(Color.RED, from.getCurrentTextColor());
        assertEquals(calls, server.seen().stream().filter(c -> c.path.contains("/transactions")).count());
    }

    @Test
    public void historyLoadsTheNextPageWhenTheLastRowShows() {
        // 52 more sales today join the two already recorded, for 54 in all.
        for (int i = 0; i < 52; i++) Rows.txn(server, RAVI, "Airtel", "98000000" + (10 + i), "10", "9.7", "SUCCESS", 0);
        Activity h = report(hub(robot.signIn()), "Reports");
        // The first page holds 50 rows; scrolling to position 49, the last row, loads the
        // remaining 4.
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 50, "the first page");
        RecyclerView list = h.findViewById(R.id.activity_listview);
        list.scrollToPosition(49);
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 54, "the second page");
        // With no status chosen, the paging request sends an empty status.
        assertEquals("", server.last("/ws/mobile/v5/transactions").form.get("status"));
    }

    @Test
    public void complaintOnAHistoryRowOpensARefundRequest() {
        Activity h = report(hub(robot.signIn()), "Reports");
        AppRobot.until(() -> rows(h, R.id.activity_listview) == 2, "today's transactions");
        RecyclerView list = h.findViewById(R.id.activity_listview);
        // The index of the row for the day's successful sale is found, because the row order is
        // not fixed.
        int at = row(h, R.id.activity_listview, 0).contains("9898989898") ? 0 : 1;
        // Scrolling first makes the view holder exist, so `findViewHolderForAdapterPosition` does
        // not return null.
        list.scrollToPosition(at);
        AppRobot.idle();
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.request_refund).performClick();
        AppRobot.idle();
        // Confirming the first dialog opens the complaint form, which is the next latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppRobot.settle(500);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_submit).performClick();
        // An empty reason is refused with a toast and nothing is sent.
        assertEquals("Enter reason", AppRobot.toastText());
        ((EditText) form.findViewById(R.id.reason)).setText("Recharge not received");
        form.findViewById(R.id.btn_submit).performClick();
        AppRobot.until(() -> Rows.dialogShown("Complaint registered for transaction " + airtel.get("tranid").getAsString()), "the answer");
        // The server marks the stored row as a refund request, and the list row then shows it as
        // pending.
        assertEquals("true", airtel.get("isrefundrequest").getAsString());
        AppRobot.until(() -> row(h, R.id.activity_listview, at).contains("Pending..."), "the row's complaint pending");
    }

    @Test
    public void accountFillsListCreditsAndDebitsWithTheBalanceAfterEach() {
        Activity f = report(hub(robot.signIn()), "Account Fills");
        // Today's account moves are the 1000 received and the 192.04 taken; the failed sale is not
        // among them.
        AppRobot.until(() -> rows(f, R.id.activity_listview) == 2, "today's two moves");
        String s = row(f, R.id.activity_listview, 0) + row(f, R.id.activity_listview, 1);
        assertTrue(s, s.contains("Received from 9876500010 cash deposit") && s.contains("192.04") && s.contains("5710.96"));
    }

    @Test
    public void moneyTransferReportListsTheRangesIpayTransfers() {
        // The transfer is recorded with an earlier timestamp, so today's default range finds
        // nothing.
        server.store.table("ipaytransfers").add(Rows.row("uid", RAVI, "acno", "50100012345678", "ifsc", "HDFC0001234",
                "bank", "HDFC Bank", "optxn", "UTR778899", "status", "SUCCESS", "amount", "2500", "timestamp", Rows.stamp(3),
                "tranid", "IP1001", "ipay_id", "IPAY55"));
        Activity d = report(hub(robot.signIn()), "Money Transfer Report");
        AppRobot.until(() -> AppRobot.dialogText().contains("transaction record not found!"), "today's empty answer");
        ((TextView) d.findViewById(R.id.inputDate1)).setText(Rows.stamp(7).substring(0, 10));
        robot.click(d, R.id.icon_search);
        AppRobot.until(() -> rows(d, R.id.activity_listview) == 1, "the week's transfer");
        String s = row(d, R.id.activity_listview, 0);
        assertTrue(s, s.contains("50100012345678") && s.contains("HDFC Bank") && s.contains("2500"));
    }

    @Test
    public void transactionSearchFindsANumbersTransactions() {
        CustomActivity home = robot.signIn();
        robot.click(home, R.id.search_trans);
        Activity t = robot.next();
        // Searching with an empty field shows a prompt instead of sending a request.
        robot.click(t, R.id.search_btn1);
        assertTrue(AppRobot.dialogText().contains("Enter transaction id or number"));
        search(t, "9876543210");
        AppRobot.until(() -> AppRobot.dialogText().contains("No Record Found!"), "nothing for an unknown number");
        search(t, "9898989898");
        AppRobot.until(() -> rows(t, R.id.activity_listview) == 1, "the number's transaction");
        String s = row(t, R.id.activity_listview, 0);
        assertTrue(s, s.contains("SUCCESS\n") && s.contains(airtel.get("tranid").getAsString()));
        // The search request does not send the number in an `mn` field.
        assertNull(server.last("/ws/mobile/v5/tranSearch").form.get("mn"));
    }

    void search(Activity t, String text) {
        // The field is focused before the button is clicked, after its text is set.
        EditText field = t.findViewById(R.id.search_trans);
        field.setText(text);
        field.requestFocus();
        robot.click(t, R.id.search_btn1);
    }

    /**
     * Picks the spinner entry whose text matches exactly, then runs the main looper so the
     * selection's reload starts; if no entry matches, the test fails with the missing item in the
     * message.
     */
    static void select(Activity a, int spinnerId, String item) {
        Spinner s = a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                AppRobot.idle();
                return;
            }
        }
        assertFalse("no item " + item, true);
    }
}
