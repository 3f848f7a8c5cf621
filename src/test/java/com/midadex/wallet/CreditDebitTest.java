/*
 * Moves money between the signed-in dealer and its retailers with the credit and debit form,
 * checking both the screen and the balances the server stores. The form is opened either from a
 * retailer's row in the user list, which fills in the username, or from the panel tile, where the
 * test types it. Each test waits for the payment-mode spinner to load before fill picks a mode;
 * clicks on debit and dmr change the direction and the wallet.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CreditAndDebitActivity;
import com.midadex.activity.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Credit and debit a downline wallet (CreditAndDebitActivity), from a user-list row or panel tile 1702. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class CreditDebitTest {

    private static void fill(CreditAndDebitActivity s, String mode, String amount, String info) {
        Steps.select((Spinner) s.findViewById(R.id.select_paymentmode), mode);
        ((EditText) s.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) s.findViewById(R.id.input_info)).setText(info);
    }

    private static String shown(CreditAndDebitActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void creditARetailerFromItsRowMovesTheMainBalance() throws Exception {
        AppRobot r = new AppRobot();
        r.clickTile(Steps.dealer(r), "Retailers");
        UserListActivity list = r.next(UserListActivity.class);
        AppRobot.until(() -> Steps.screen(list).contains("9876500001"), "the retailers");
        // The list_add_reverse button on Ravi's row opens the form with that user's number already
        // filled in, as the next check shows.
        Steps.row(list, R.id.activity_listview, "9876500001").findViewById(R.id.list_add_reverse).performClick();
        CreditAndDebitActivity s = r.next(CreditAndDebitActivity.class);
        assertEquals("9876500001", shown(s, R.id.input_username));
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.select_paymentmode)).getCount() > 1, "the payment modes");
        fill(s, "Cash Deposit", "1200", "Cash at counter");
        r.click(s, R.id.btn_credit_debit);
        // A credit of 1200 comes out of the dealer's main balance: 50000.00 less 1200 leaves
        // 48800, shown as "₹ 48800.0". The retailer's 5000.00 becomes 6200.00.
        AppRobot.until(() -> shown(s, R.id.bal_current).equals("₹ 48800.0"), "the refreshed balance");
        // The transaction id in the message is read from the first fundtransfers row, which is
        // expected to be the one this credit created.
        assertEquals("Success | ₹1200 credited to 9876500001, transaction id " + r.server.store.table("fundtransfers").get(0).get("tranid").getAsString(), Steps.alert());
        assertEquals("6200.00", r.server.store.user("9876500001").get("balance"));
        assertEquals("48800.00", r.server.store.user(Steps.DEALER).get("balance"));
    }

    @Test
    public void debitTakesTheDmrBalanceBack() throws Exception {
        AppRobot r = new AppRobot();
        r.clickTile(Steps.dealer(r), "Credit / Debit");
        CreditAndDebitActivity s = r.next(CreditAndDebitActivity.class);
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.select_paymentmode)).getCount() > 1, "the payment modes");
        r.click(s, R.id.debit);
        r.click(s, R.id.dmr);
        ((EditText) s.findViewById(R.id.input_username)).setText("9876500001");
        fill(s, "IMPS", "500", "Excess DMR float");
        r.click(s, R.id.btn_credit_debit);
        // A DMR debit of 500 moves only DMR balances: the retailer's 2000.00 drops to 1500.00 and
        // the dealer's DMR balance shows 10500. The main balance stays 5000.00, and the request
        // carries type dmr.
        AppRobot.until(() -> shown(s, R.id.dmr_current).equals("₹ 10500.0"), "the refreshed DMR balance");
        assertEquals("1500.00", r.server.store.user("9876500001").get("dmrbalance"));
        assertEquals("5000.00", r.server.store.user("9876500001").get("balance"));
        assertEquals("dmr", r.server.last("/ws/mobile/v5/reversebalance").p("type"));
    }

    @Test
    public void checksAndRefusalsShowTheirMessages() throws Exception {
        AppRobot r = new AppRobot();
        r.clickTile(Steps.dealer(r), "Credit / Debit");
        CreditAndDebitActivity s = r.next(CreditAndDebitActivity.class);
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.select_paymentmode)).getCount() > 1, "the payment modes");
        ((EditText) s.findViewById(R.id.input_username)).setText("98765");
        r.click(s, R.id.btn_credit_debit);
        // "98765" has only five digits, so it fails the mobile check on the form itself.
        assertEquals("Enter a valid mobile number", shown(s, R.id.errorinputUserName));
        ((EditText) s.findViewById(R.id.input_username)).setText("9876500001");
        r.click(s, R.id.btn_credit_debit);
        assertEquals("Oops... | Select payment mode", Steps.alert());
        // Neither refused attempt reached a path ending in "balance", which shows the local checks
        // run before any request.
        assertFalse(r.server.seen().stream().anyMatch(c -> c.path.endsWith("balance")));

        r.click(s, R.id.debit);
        ((EditText) s.findViewById(R.id.input_username)).setText("9876500002");
        fill(s, "UPI", "900", "Reverse");
        r.click(s, R.id.btn_credit_debit);
        // Retailer 9876500002 holds 750.00, so the server refuses a debit of 900; the balance
        // check at the end confirms nothing moved.
        AppRobot.until(() -> Steps.alert().equals("Oops... | User 9876500002 has insufficient balance"), "the refusal");
        ((EditText) s.findViewById(R.id.input_username)).setText("9876500030");
        fill(s, "UPI", "100", "Not mine");
        r.click(s, R.id.btn_credit_debit);
        // 9876500030 exists but is not below this dealer, so the server refuses the transfer.
        AppRobot.until(() -> Steps.alert().equals("Oops... | User 9876500030 is not in your downline"), "the second refusal");
        assertEquals("750.00", r.server.store.user("9876500002").get("balance"));
    }
}
