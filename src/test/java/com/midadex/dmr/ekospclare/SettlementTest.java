/*
 * Robolectric tests of two settlement screens: the Eko one opened by the "Settlement" tile and the
 * payout one opened by "AEPS Settlement". The open step signs in, opens the tile and waits for the
 * unsettled amount to load. The settle step taps a row's transfer button, chooses a mode, enters
 * an amount and submits. The tests add accounts through a form dialog, settle amounts against the
 * unsettled balance and delete an account. They also check that a refresh refused for an expired
 * session leaves the list on screen.
 */
package com.midadex.dmr.ekospclare;

import static com.midadex.dmr.ekospclare.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.ekosettlement.act.EkoSettlementActivity;
import com.midadex.settlement.act.SettlementActivity;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class SettlementTest {

    static <T extends Activity> T open(AppRobot r, String tile, Class<T> cls) {
        T a = cls.cast(tile(r, r.signIn(), tile));
        // Text in the balance view marks the first load as done, so callers can read the list
        // right after.
        AppRobot.until(() -> ((TextView) a.findViewById(R.id.bal)).getText().length() > 0, "the unsettled amount");
        AppRobot.settle(300);
        return a;
    }

    /** The row's transfer button -> the settlement dialog, filled in and sent. */
    static void settle(Activity a, String account, int mode, String amount) {
        inRow(a, account, R.id.transfer);
        Dialog d = form(R.id.amt);
        // mode is the view id of the settlement type to tap, either R.id.neft or R.id.imps.
        d.findViewById(mode).performClick();
        ((TextView) d.findViewById(R.id.amt)).setText(amount);
        d.findViewById(R.id.btn_submit).performClick();
        AppRobot.idle();
    }

    @Test
    public void ekoSettlementAccountIsAddedWithItsBank() throws Exception {
        AppRobot r = new AppRobot();
        EkoSettlementActivity a = open(r, "Settlement", EkoSettlementActivity.class);
        contains(screen(a), "₹ 2500.00", "State Bank of India", "30011122233", "SBIN0000300");
        r.click(a, R.id.add);
        fix(r);
        Dialog add = form(R.id.ac_no);
        // An empty submit flags both the account number and the IFSC inside the dialog.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.errorac_no).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.errorifsc).getVisibility());
        assertEquals(a.getString(R.string.err_msg_acount_number), ((TextView) add.findViewById(R.id.errorac_no)).getText().toString());
        ((TextView) add.findViewById(R.id.ac_no)).setText("50100123456789");
        ((TextView) add.findViewById(R.id.ifsc)).setText("HDFC0000001");
        // The bank is chosen from the search list. The request sends "HDFC" as bankid even though
        // the field reads "HDFC Bank".
        add.findViewById(R.id.search).performClick();
        AppRobot.idle();
        pick(R.id.banklist, "HDFC Bank");
        press(android.R.id.button1);
        assertEquals("HDFC Bank", ((TextView) add.findViewById(R.id.input_bank)).getText().toString());
        add.findViewById(R.id.btn_submit).performClick();
        contains(dialog("Account 50100123456789 added for settlement"), "SUCCESS");
        StandInServer.Call sent = r.server.last("/ws/mobile/v5/eko_addsettlementaccount");
        assertEquals("HDFC", sent.p("bankid"));
        assertEquals("18.531,73.8446", sent.p("latlong"));
        AppRobot.pullToRefresh(a);
        AppRobot.until(() -> screen(a).contains("50100123456789"), "the new account in the list");
        contains(screen(a), "HDFC Bank", "HDFC0000001");
        // Once the token has expired, a refresh shows the session message and keeps the added
        // account in the list.
        expireSession(r);
        AppRobot.pullToRefresh(a);
        dialog("Session expired, please login again");
        contains(screen(a), "50100123456789");
    }

    @Test
    public void ekoUnsettledAmountIsSettledToTheAccount() throws Exception {
        AppRobot r = new AppRobot();
        EkoSettlementActivity a = open(r, "Settlement", EkoSettlementActivity.class);
        inRow(a, "30011122233", R.id.transfer);
        Dialog d = form(R.id.amt);
        // Submitting with no amount shows the amount error inside the dialog.
        d.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.erroramt).getVisibility());
        assertEquals(a.getString(R.string.err_amt), ((TextView) d.findViewById(R.id.erroramt)).getText().toString());
        d.findViewById(R.id.cancel).performClick();
        settle(a, "30011122233", R.id.neft, "3000");
        // 3000 is more than the 2500.00 unsettled, so the settlement is refused.
        contains(dialog("exceeds the unsettled balance of ₹ 2500.00"), "FAILED");
        settle(a, "30011122233", R.id.neft, "1200");
        contains(dialog("NEFT settlement of ₹ 1200 to 30011122233 done"), "SUCCESS");
        assertEquals("801", r.server.last("/ws/mobile/v5/eko_dosettlement").p("beneid"));
        // Settling 1200 out of 2500.00 leaves 1300.00.
        AppRobot.until(() -> screen(a).contains("₹ 1300.00"), "the unsettled amount refreshed");
        // A choice left by Cancel is not kept: the dialog opens on IMPS again, and IMPS is sent.
        inRow(a, "30011122233", R.id.transfer);
        Dialog cancelled = form(R.id.amt);
        cancelled.findViewById(R.id.neft).performClick();
        cancelled.findViewById(R.id.cancel).performClick();
        inRow(a, "30011122233", R.id.transfer);
        Dialog again = form(R.id.amt);
        ((TextView) again.findViewById(R.id.amt)).setText("100");
        again.findViewById(R.id.btn_submit).performClick();
        contains(dialog("IMPS settlement of ₹ 100 to 30011122233 done"), "SUCCESS");
    }

    @Test
    public void payoutAccountIsAddedSettledToAndDeleted() throws Exception {
        AppRobot r = new AppRobot();
        SettlementActivity a = open(r, "AEPS Settlement", SettlementActivity.class);
        contains(screen(a), "₹ 1800.00", "HDFC Bank", "50100123456789");
        r.click(a, R.id.add);
        fix(r);
        Dialog add = form(R.id.ac_no);
        ((TextView) add.findViewById(R.id.ac_no)).setText("30011122233");
        add.findViewById(R.id.btn_submit).performClick();
        // With an account number but no IFSC, the IFSC error is shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.errorifsc).getVisibility());
        assertEquals(a.getString(R.string.err_msg_ifsc_code), ((TextView) add.findViewById(R.id.errorifsc)).getText().toString());
        ((TextView) add.findViewById(R.id.ifsc)).setText("XXXX0000001");
        add.findViewById(R.id.btn_submit).performClick();
        // XXXX0000001 passes the form but is refused in the reply. After confirming, the form
        // comes back with the account number still filled in.
        dialog("Invalid account number or IFSC");
        confirm();
        add = form(R.id.ac_no);
        assertEquals("30011122233", ((TextView) add.findViewById(R.id.ac_no)).getText().toString());
        ((TextView) add.findViewById(R.id.ifsc)).setText("SBIN0000300");
        add.findViewById(R.id.btn_submit).performClick();
        dialog("Account 30011122233 added for settlement");
        AppRobot.pullToRefresh(a);
        AppRobot.until(() -> screen(a).contains("30011122233"), "the new account in the list");

        settle(a, "30011122233", R.id.imps, "800");
        contains(dialog("IMPS settlement of ₹ 800 to 30011122233 done"), "SUCCESS");
        // 1800.00 less the 800 settled leaves 1000.00.
        AppRobot.until(() -> screen(a).contains("₹ 1000.00"), "the unsettled amount refreshed");

        inRow(a, "50100123456789", R.id.del);
        dialog("Delete this settlement account?");
        confirm();
        dialog("Account 50100123456789 deleted");
        AppRobot.until(() -> !screen(a).contains("50100123456789"), "the list without the account");
        // The deleted account, id 802 in settlement_accounts, is gone from the store as well as
        // from the screen.
        assertNull(r.server.store.table("settlement_accounts").stream().filter(x -> x.get("id").getAsString().equals("802")).findAny().orElse(null));
        // A refresh the server refuses (here the session has expired) says so and keeps the list.
        expireSession(r);
        AppRobot.pullToRefresh(a);
        dialog("Session expired, please login again");
        contains(screen(a), "30011122233");
    }

    static void expireSession(AppRobot r) {
        // commit writes the preference synchronously, so the next refresh already carries the
        // expired token.
        PreferenceManager.getDefaultSharedPreferences(r.app).edit().putString("USER_API_TOKEN", "expired").commit();
    }
}
