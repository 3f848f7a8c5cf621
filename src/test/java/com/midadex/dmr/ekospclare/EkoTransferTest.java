/*
 * Robolectric tests of Eko money transfer, from a beneficiary row on the hub to TransferActivity
 * and on to the refund screen. The transfer button appears only after a location fix. The amount
 * is checked against a ₹100 minimum and against the customer's remaining limit. A successful or
 * failed transfer is checked through the result dialog, the rechargeeko request and the retailer's
 * DMR balance on r.server. A failed transfer is then refunded from the history page with a
 * customer OTP keyed by its transaction id.
 */
package com.midadex.dmr.ekospclare;

import static com.midadex.dmr.ekospclare.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.ekodmr.eko.AddBeneMain;
import com.midadex.ekodmr.eko.ResendRf;
import com.midadex.ekodmr.eko.TransferActivity;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class EkoTransferTest {

    /** From the hub's beneficiary row to the transfer screen, with its location fix. */
    static TransferActivity transferTo(AppRobot r, AddBeneMain hub, String name) {
        inRow(hub, "Name : " + name, R.id.trans);
        TransferActivity t = r.next(TransferActivity.class);
        // The button shows only once a location fix is in. The GPS test shows it hidden when there
        // is none.
        assertEquals(View.VISIBLE, t.findViewById(R.id.btn_transfer).getVisibility());
        return t;
    }

    /**
     * Types the amount, taps transfer and accepts the confirmation. Callers then read the result
     * dialog.
     */
    static void send(AppRobot r, TransferActivity t, String amount) {
        type(t, R.id.input_amt, amount);
        r.click(t, R.id.btn_transfer);
        confirm();
    }

    @Test
    public void moneyIsSentToTheBeneficiaryOfTheRow() throws Exception {
        AppRobot r = new AppRobot();
        TransferActivity t = transferTo(r, ekoHub(r, EKO_CUSTOMER), "Anil Sharma");
        contains(screen(t), "Paying to \nAnil Sharma", "Bank : State Bank of India", "A/C Number : 30011122233", "IFSC Code : SBIN0000300");
        send(r, t, "1500");
        contains(dialog("sent to Anil Sharma"), "₹ 1500 sent to Anil Sharma (30011122233)");
        StandInServer.Call sent = r.server.last("/ws/mobile/v5/rechargeeko");
        assertEquals(EKO_CUSTOMER, sent.p("mn"));
        assertEquals("501", sent.p("field1"));
        // Only the start of field2 is pinned, while the assertion message prints the whole value
        // when it differs.
        assertTrue(sent.p("field2"), sent.p("field2").startsWith("2_0_18.5204,73.8567,"));
        // Sending 1500 leaves 500.00 in the DMR wallet, which starts at 2000.00, the same figure
        // the failed-transfer test returns to after its refund.
        assertEquals("500.00", r.server.store.user(AppRobot.RETAILER).get("dmrbalance"));
        AppRobot.until(() -> new SessionManager(r.app).getDmrUserBalance().equals("500.00"), "the DMR balance refreshed");
        // The customer's limit drops by the amount sent, 20000 - 1500 = 18500.0.
        AppRobot.until(() -> new SessionManager(r.app).getEkoLimit().equals("18500.0"), "the customer's limit refreshed");
    }

    @Test
    public void amountMustLieBetweenTheMinimumAndTheCustomersLimit() throws Exception {
        AppRobot r = new AppRobot();
        TransferActivity t = transferTo(r, ekoHub(r, EKO_CUSTOMER), "Anil Sharma");
        type(t, R.id.input_amt, "50");
        // 50 is under the ₹100 minimum. The error shows while the amount is being typed, before
        // any tap.
        assertEquals("    Minimum transfer is ₹ 100", error(t.getWindow().getDecorView(), R.id.input_layout_amount));
        type(t, R.id.input_amt, "20001");
        // 20001 is one rupee over the customer's remaining 20000.
        assertEquals("Enter a valid amount", error(t.getWindow().getDecorView(), R.id.input_layout_amount));
        type(t, R.id.input_amt, "");
        r.click(t, R.id.btn_transfer);
        assertEquals("Enter amount", error(t.getWindow().getDecorView(), R.id.input_layout_amount));
        AppRobot.settle(300);
        // Because each bad amount is stopped in the app, no rechargeeko request is ever sent.
        assertEquals(null, r.server.last("/ws/mobile/v5/rechargeeko"));
    }

    @Test
    public void withGpsOffTheTransferWaitsForALocationFix() throws Exception {
        AppRobot r = new AppRobot();
        AddBeneMain hub = ekoHub(r, EKO_CUSTOMER);
        android.location.LocationManager lm = (android.location.LocationManager) r.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // With both providers off, the screen cannot get a location.
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        inRow(hub, "Name : Anil Sharma", R.id.trans);
        TransferActivity t = r.next(TransferActivity.class);
        contains(dialog("Please enable GPS"), "GPS Settings");
        assertEquals(View.GONE, t.findViewById(R.id.btn_transfer).getVisibility());
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Turning GPS back on is not enough on its own. The refresh tap after the fix shows the
        // transfer button and hides the refresh button.
        fix(r);
        r.click(t, R.id.btn_refersh);
        assertEquals(View.VISIBLE, t.findViewById(R.id.btn_transfer).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.btn_refersh).getVisibility());
    }

    @Test
    public void failedTransferShowsInHistoryAndIsRefundedWithTheCustomersOtp() throws Exception {
        AppRobot r = new AppRobot();
        AddBeneMain hub = ekoHub(r, EKO_CUSTOMER);
        TransferActivity t = transferTo(r, hub, "Deepa Rao");
        send(r, t, "700");
        contains(dialog("Beneficiary bank is not responding"), "FAILED");
        // The failed 700 stays debited, taking the balance from 2000.00 to 1300.00, until the
        // refund.
        assertEquals("1300.00", r.server.store.user(AppRobot.RETAILER).get("dmrbalance"));
        confirm();
        t.onBackPressed();

        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page index 2 holds the transfer history.
        AppRobot.until(() -> screen(hub).contains("Account No. : 110022334455"), "the transfer in the history");
        // The transaction id comes from the first stored row. It builds both the refund OTP key
        // and the expected message.
        String tid = r.server.store.table("eko_transactions").get(0).get("t_id").getAsString();
        contains(screen(hub), "Status : FAILED", "Amount : ₹ 700");
        inRow(hub, "Account No. : 110022334455", R.id.refund);
        ResendRf refund = r.next(ResendRf.class);
        android.location.LocationManager lm = (android.location.LocationManager) r.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Leaving the transfer screen must have removed its LocationTracker from the location
        // listeners.
        assertTrue("the closed transfer screen keeps no location updates", org.robolectric.Shadows.shadowOf(lm)
                .getLocationUpdateListeners().stream().noneMatch(l -> l instanceof com.midadex.utilities.LocationTracker));
        r.click(refund, R.id.re_otc);
        contains(dialog("Refund OTP resent to the customer"), "Success");
        type(refund, R.id.input_otc, "000000");
        r.click(refund, R.id.btn_otc);
        contains(dialog("Wrong OTP"), "Oops...");
        type(refund, R.id.input_otc, r.server.store.otp("ekorefund#" + tid));
        r.click(refund, R.id.btn_otc);
        dialog("₹ 700 refunded for TID " + tid);
        // The refund puts the 700 back: 1300.00 + 700 = 2000.00.
        assertEquals("2000.00", r.server.store.user(AppRobot.RETAILER).get("dmrbalance"));
        confirm();
        r.next(AddBeneMain.class);
    }
}
