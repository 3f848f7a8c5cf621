/*
 * Walks the Clare money-transfer flow from the home tile, using the Steps helpers for typing,
 * dialogs and screen text. A customer number leads to the tabbed activity, whose pages show
 * beneficiaries (0), transactions (1) and add-beneficiary (2). From there the tests add, delete
 * and pay beneficiaries. Each step's effect is checked both on screen and in the parameters of the
 * last matching server call. The transfer tests open ClareTransferActivity from a beneficiary row
 * and choose an ID proof by its spinner label.
 */
package com.midadex.dmr.ekospclare;

import static com.midadex.dmr.ekospclare.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.clare.clareactivity.ClareTransferActivity;
import com.midadex.clare.clareactivity.MoneyIconTextTabsActivity;
import com.midadex.clare.clarefragments.CreateBeneficiaryFragment;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class ClareTest {

    /** Signed in -> Clare tile -> customer number -> the tabs, with the customer's lists loaded. */
    static MoneyIconTextTabsActivity tabs(AppRobot r, String customer) {
        Activity entry = tile(r, r.signIn(), "Clare Money");
        type(entry, R.id.customer_no, customer);
        r.click(entry, R.id.validate);
        MoneyIconTextTabsActivity tabs = r.next(MoneyIconTextTabsActivity.class);
        // The tabs are returned only after the transactions call is seen, plus a short settle, so
        // the pages hold the customer's lists.
        AppRobot.until(() -> r.server.last("/ws/dmt/gettransactions") != null, "the customer's transactions");
        AppRobot.settle(300);
        return tabs;
    }

    static int page(Activity tabs) {
        return ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void customerEntryOpensTheTabsOnTheBeneficiaries() throws Exception {
        AppRobot r = new AppRobot();
        Activity entry = tile(r, r.signIn(), "Clare Money");
        // The entry screen shows the DMR balance with one decimal.
        contains(screen(entry), "Clare Money", "Send money by IMPS, NEFT or UPI", "DMR ₹ 2000.0");
        r.click(entry, R.id.validate);
        // Validating with an empty number sets the error on the input layout, and no tabs open.
        assertEquals("Enter customer number", error(entry.getWindow().getDecorView(), R.id.input_layout_customernumber));
        type(entry, R.id.customer_no, CLARE_CUSTOMER);
        r.click(entry, R.id.validate);
        MoneyIconTextTabsActivity tabs = r.next(MoneyIconTextTabsActivity.class);
        AppRobot.until(() -> screen(tabs).contains("A/C Name : Rakesh Gupta"), "the customer's beneficiary");
        // A known customer opens on the beneficiary list.
        assertEquals(0, page(tabs));
        contains(screen(tabs), "1234567890123", "PUNB0000100", "Punjab National Bank", "9876012345");
        assertEquals(CLARE_CUSTOMER, r.server.last("/ws/dmt/getbeneficiaries").p("transferer"));
    }

    @Test
    public void customerEntryAsksForTheLocationPermissionFirst() throws Exception {
        AppRobot r = new AppRobot();
        com.midadex.activity.CustomActivity home = r.signIn();
        org.robolectric.Shadows.shadowOf(r.app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity entry = tile(r, home, "Clare Money");
        String asked = dialog(r.app.getString(R.string.location_permission));
        press(R.id.negativeBtn);
        type(entry, R.id.customer_no, CLARE_CUSTOMER);
        r.click(entry, R.id.validate);
        // Validating again shows the same permission dialog, and no beneficiaries call is made
        // while permission is denied.
        assertEquals(asked, dialog(r.app.getString(R.string.location_permission)));
        AppRobot.settle(300);
        assertNull(r.server.last("/ws/dmt/getbeneficiaries"));
    }

    @Test
    public void newCustomerAddsBankAndUpiBeneficiariesAfterVerifyingThem() throws Exception {
        AppRobot r = new AppRobot();
        MoneyIconTextTabsActivity tabs = tabs(r, "9000077777");
        // A customer with no beneficiaries opens on the add page (2).
        assertEquals(2, page(tabs));
        fix(r);
        View add = Steps.page(tabs, CreateBeneficiaryFragment.class);
        type(add, R.id.input_number, "50100123456789");
        type(add, R.id.input_ifsc, "HDFC0000001");
        add.findViewById(R.id.verify).performClick();
        contains(dialog("Account verified: Priya Nair"), "SUCCESS");
        // The verify call carries a latitude and longitude pair.
        assertEquals("18.531,73.8446", r.server.last("/ws/dmt/verifybankaccount").p("latlong"));
        // A verified account fills the name field from the server's answer.
        assertEquals("Priya Nair", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        add.findViewById(R.id.btn_addbenef).performClick();
        // Adding without a mobile number is refused locally.
        assertEquals("Enter mobile number", ((TextView) add.findViewById(R.id.errorinputmobile)).getText().toString());
        type(add, R.id.input_mobile, "9811122233");
        add.findViewById(R.id.btn_addbenef).performClick();
        dialog("Beneficiary Priya Nair added successfully");

        add.findViewById(R.id.upi).performClick();
        type(add, R.id.input_upi, "anil.patil@ybl");
        add.findViewById(R.id.verifyupi).performClick();
        dialog("UPI ID verified");
        assertEquals("Anil Patil", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        assertEquals("anil.patil@ybl", ((TextView) add.findViewById(R.id.input_upi)).getText().toString());
        type(add, R.id.input_mobile, "9811122244");
        add.findViewById(R.id.btn_addbenef).performClick();
        dialog("Beneficiary Anil Patil added successfully");
        StandInServer.Call sent = r.server.last("/ws/dmt/addbeneficiary");
        assertEquals("anil.patil@ybl", sent.p("upihandle"));
        // A UPI beneficiary is sent with an empty account number.
        assertEquals("", sent.p("acno"));
        // The list page was never created (the tabs opened on Add for a new customer): the user
        // turns to it and pulls it to refresh.
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        AppRobot.idle();
        AppRobot.pullToRefresh(Steps.page(tabs, com.midadex.clare.clarefragments.BeneficiaryListFragment.class));
        AppRobot.until(() -> screen(tabs).contains("A/C Name : Anil Patil"), "the UPI beneficiary in the list");
        contains(screen(tabs), "A/C Name : Priya Nair", "50100123456789", "UPI Handle. : anil.patil@ybl");
    }

    @Test
    public void beneficiaryIsDeleted() throws Exception {
        AppRobot r = new AppRobot();
        MoneyIconTextTabsActivity tabs = tabs(r, CLARE_CUSTOMER);
        inRow(tabs, "A/C Name : Rakesh Gupta", R.id.ben_del);
        confirm();
        dialog("Beneficiary Rakesh Gupta deleted");
        // The delete call carries the beneficiary's id from the list row.
        assertEquals("701", r.server.last("/ws/dmt/deletebeneficiary").p("bid"));
        AppRobot.until(() -> !screen(tabs).contains("Rakesh Gupta"), "the list without the beneficiary");
    }

    static ClareTransferActivity transfer(AppRobot r, MoneyIconTextTabsActivity tabs) {
        inRow(tabs, "A/C Name : Rakesh Gupta", R.id.transfer);
        return r.next(ClareTransferActivity.class);
    }

    static void idProof(ClareTransferActivity t, String type, String number) {
        Spinner s = t.findViewById(R.id.select_idprooftype);
        // The loop picks the entry whose text matches the label; if none matches, the selection
        // stays as it was.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(type)) s.setSelection(i);
        // Idling lets the spinner's selection listener run before the number is typed.
        AppRobot.idle();
        Steps.type(t, R.id.input_idnumber, number);
    }

    @Test
    public void transferWithIdProofShowsInTheTransactionsInItsColumns() throws Exception {
        AppRobot r = new AppRobot();
        MoneyIconTextTabsActivity tabs = tabs(r, CLARE_CUSTOMER);
        ClareTransferActivity t = transfer(r, tabs);
        contains(screen(t), "Paying to \nRakesh Gupta", "Bank Name. : Punjab National Bank", "A/C Number : 1234567890123");
        idProof(t, "PanCard Number", "ABCDE1234F");
        type(t, R.id.input_amt, "1000");
        r.click(t, R.id.btn_transfer);
        // The transfer asks for confirmation before the IMPS call is sent.
        press(R.id.positiveBtn);
        contains(dialog("IMPS ₹ 1000 to Rakesh Gupta, RRN"), "Success");
        StandInServer.Call sent = r.server.last("/ws/dmt/initiateimps");
        assertEquals("PanCard Number", sent.p("idprooftype"));
        assertEquals("ABCDE1234F", sent.p("idproofnumber"));
        // The DMR balance falls from the 2000 shown at entry to 990.00 after a transfer of 1000.
        assertEquals("990.00", r.server.store.user(AppRobot.RETAILER).get("dmrbalance"));
        t.onBackPressed();

        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The transactions page must show the transfer before its columns are read.
        AppRobot.until(() -> screen(tabs).contains("RRN RRN"), "the transfer in the transactions");
        assertEquals("PUNB0000100", text(tabs, R.id.ifsc, "PUNB"));
        assertEquals("₹ 1000", text(tabs, R.id.amt, "₹ 1000"));
        assertEquals("SUCCESS", text(tabs, R.id.status, "SUCCESS"));
    }

    /** The text of a visible view with id whose text starts with prefix (null when none). */
    static String text(Activity a, int id, String prefix) {
        for (TextView t : AppRobot.views(a.getWindow().getDecorView(), TextView.class)) {
            // The first match in view order is returned; only shown views count, so rows on pages
            // off screen are skipped.
            if (t.getId() == id && t.isShown() && t.getText().toString().startsWith(prefix)) return t.getText().toString();
        }
        return null;
    }

    @Test
    public void transferChecksTheIdProofAndTheAmountLimits() throws Exception {
        AppRobot r = new AppRobot();
        ClareTransferActivity t = transfer(r, tabs(r, CLARE_CUSTOMER));
        TextView amountError = t.findViewById(R.id.errorinputamt), idError = t.findViewById(R.id.errorinputidnumber);
        type(t, R.id.input_amt, "50");
        r.click(t, R.id.btn_transfer);
        // 50 is below the 100 to 5000 range, and 6000 above it shows the same error.
        assertEquals("Amount must be between ₹ 100 and ₹ 5000", amountError.getText().toString());
        type(t, R.id.input_amt, "6000");
        r.click(t, R.id.btn_transfer);
        assertEquals(View.VISIBLE, amountError.getVisibility());
        type(t, R.id.input_amt, "1000");
        idProof(t, "Aadhaar Card Number", "12345");
        r.click(t, R.id.btn_transfer);
        // Each invalid ID number is refused with its proof type as the error text: five digits for
        // Aadhaar, a malformed licence and a PAN written digits first.
        assertEquals("Aadhaar Card Number", idError.getText().toString());
        idProof(t, "Driving License Number", "MH12 2011");
        r.click(t, R.id.btn_transfer);
        assertEquals("Driving License Number", idError.getText().toString());
        idProof(t, "PanCard Number", "12345ABCDE");
        r.click(t, R.id.btn_transfer);
        assertEquals("PanCard Number", idError.getText().toString());
        AppRobot.settle(300);
        // None of the invalid attempts reached the confirmation or the IMPS call.
        assertFalse(AppRobot.dialogText().contains("₹ 1000"));
        assertNull(r.server.last("/ws/dmt/initiateimps"));
    }
}
