/*
 * Runs the dealer's review of payment requests from the downline. open signs in with the dealer's
 * OTP, opens the tile and waits until rows are loaded. Each test acts on one row found by the
 * requester's number, answers the confirm dialog, then checks the alert, the list and the server's
 * store. Accepting credits the requester through addbalance and also sends a status update. When
 * the credit fails, no status update is sent and the request stays Pending.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.UserPaymentRequestActivity;
import com.midadex.standin.Store;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dealer's downline payment requests (panel tile 1706): accept credits the requester, reject does not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class UserPaymentRequestTest {

    private UserPaymentRequestActivity open(AppRobot r) {
        r.clickTile(Steps.dealer(r), "User Payment Requests");
        UserPaymentRequestActivity s = r.next(UserPaymentRequestActivity.class);
        AppRobot.until(() -> Steps.screen(s).contains("User Name : 9876500001"), "the downline's requests");
        return s;
    }

    /**
     * Reads the stored status of the request with this prid. get() on the empty Optional throws
     * NoSuchElementException when no row matches.
     */
    private static String status(StandInServer server, String prid) {
        return server.store.table("fundrequests").stream().filter(q -> q.get("prid").getAsString().equals(prid))
                .findFirst().get().get("status").getAsString();
    }

    @Test
    public void acceptCreditsTheRequestersDmrWalletAndMarksTheRequest() throws Exception {
        AppRobot r = new AppRobot();
        UserPaymentRequestActivity s = open(r);
        Steps.shows(s, "User Name : 9876500002 | Name : Asha Patil | Payment Mode : Cash Deposit | Amount : 800 | Type : dmr");
        // Rows are found by the requester's number, so the test does not depend on list order.
        Steps.row(s, R.id.activity_listview, "9876500002").findViewById(R.id.accept).performClick();
        AppRobot.clickDialogButton("confirm_button");
        AppRobot.until(() -> Steps.alert().equals("Success | Payment request 502 accepted"), "the status update's answer");
        AppRobot.until(() -> !Steps.screen(s).contains("9876500002"), "the list without the accepted request");
        Store.User asha = r.server.store.user("9876500002"), dealer = r.server.store.user(Steps.DEALER);
        // Request 502 is of type dmr, so its 800 moves between dmr wallets. The requester goes to
        // 800.00 and the dealer to 9200.00, while the requester's main balance stays 750.00.
        assertEquals("800.00", asha.get("dmrbalance"));
        assertEquals("9200.00", dealer.get("dmrbalance"));
        assertEquals("750.00", asha.get("balance"));
        assertEquals("Accepted", status(r.server, "502"));
        // Accept sends status 1 to the update call, and the credit is made through addbalance with
        // paymentinfo Accept.
        assertEquals("1", r.server.last("/ws/mobile/v5/updatepaymentrequeststatus").p("status"));
        assertEquals("Accept", r.server.last("/ws/mobile/v5/addbalance").p("paymentinfo"));
    }

    @Test
    public void rejectMarksTheRequestAndMovesNoMoney() throws Exception {
        AppRobot r = new AppRobot();
        UserPaymentRequestActivity s = open(r);
        Steps.row(s, R.id.activity_listview, "9876500001").findViewById(R.id.reject).performClick();
        AppRobot.clickDialogButton("confirm_button");
        AppRobot.until(() -> Steps.alert().equals("Success | Payment request 501 rejected"), "the reject answer");
        AppRobot.until(() -> !Steps.screen(s).contains("9876500001"), "the list without the rejected request");
        assertEquals("Rejected", status(r.server, "501"));
        // Reject moves nothing: the requester and the dealer keep their seeded 5000.00 and
        // 50000.00.
        assertEquals("5000.00", r.server.store.user("9876500001").get("balance"));
        assertEquals("50000.00", r.server.store.user(Steps.DEALER).get("balance"));
    }

    @Test
    public void aFailedCreditShowsWhyAndLeavesTheRequestPending() throws Exception {
        AppRobot r = new AppRobot();
        UserPaymentRequestActivity s = open(r);
        // The balance is lowered after the list has loaded, so only the credit sees 1000.00, and
        // it refuses request 501.
        r.server.store.user(Steps.DEALER).set("balance", "1000.00");
        Steps.row(s, R.id.activity_listview, "9876500001").findViewById(R.id.accept).performClick();
        AppRobot.clickDialogButton("confirm_button");
        AppRobot.until(() -> Steps.alert().equals("Oops... | Insufficient balance"), "the failed credit");
        // Lets the app settle, so a status update that followed the failure would already be
        // recorded by the server.
        AppRobot.settle(300);
        assertEquals("Pending", status(r.server, "501"));
        assertEquals("5000.00", r.server.store.user("9876500001").get("balance"));
        assertFalse(r.server.seen().stream().anyMatch(c -> c.path.endsWith("/updatepaymentrequeststatus")));
        // The request row stays listed.
        Steps.shows(s, "9876500001");
    }
}
