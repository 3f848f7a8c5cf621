/*
 * Robolectric tests that drive the iPay beneficiary screens end to end and check the dialogs, the
 * screens opened and the rows in the server's store. Each test builds a Dmr, which signs in as the
 * retailer, and opens the sender's dashboard through ipayTabs; that waits for the remitter_details
 * call and a shown list, so rows can be found at once. The tests then act on a row's button or on
 * the Add page. OTPs are read from store().otp under a key of purpose and record id, so the typed
 * code is the one the server issued.
 */
package com.midadex.dmr.ipayrbl;

import static com.midadex.AppRobot.until;
import static com.midadex.dmr.ipayrbl.Dmr.clickInRow;
import static com.midadex.dmr.ipayrbl.Dmr.confirm;
import static com.midadex.dmr.ipayrbl.Dmr.dialogShows;
import static com.midadex.dmr.ipayrbl.Dmr.text;
import static com.midadex.dmr.ipayrbl.Dmr.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.ipaydmr.activity.IPayOTPActivity;
import com.midadex.ipaydmr.activity.IPayTabsActivity;
import com.midadex.ipaydmr.ipayfragment.AddBeneficiaryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IpayBeneficiaryTest {

    @Test
    public void validatingAnAccountChargesFiveAndShowsItsHolder() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        // The validate button of Anil Verma's row first asks for confirmation of the ₹ 5 charge;
        // confirm() then runs the verification.
        clickInRow(tabs, "Anil Verma", R.id.btn_validate);
        dialogShows("This will deduct ₹ 5");
        confirm();
        dialogShows("Account verified: ANIL VERMA");
        // Read from the retailer's record in the store, so this checks that the fee was booked on
        // the server and not only shown.
        assertEquals("1995.00", d.dmrBalance());
    }

    @Test
    public void activeBeneficiaryIsDeletedWithItsOtp() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        clickInRow(tabs, "Anil Verma", R.id.del);
        confirm();
        IPayOTPActivity otp = d.robot.next(IPayOTPActivity.class);
        // The key pairs the removal purpose with the id of Anil Verma's record.
        type(otp, R.id.input_otp, d.store().otp("ipay-remove:IPB2001"));
        d.robot.click(otp, R.id.btn_otc);
        dialogShows("Beneficiary removed successfully");
        confirm();
        // Confirming the success dialog opens a new dashboard, so the later checks use again and
        // not tabs.
        IPayTabsActivity again = d.robot.next(IPayTabsActivity.class);
        // Also waiting for Meera Joshi means the missing Anil Verma row comes from a loaded list,
        // not from one still empty.
        until(() -> Dmr.row(again, "Meera Joshi") != null && Dmr.row(again, "Anil Verma") == null, "the refreshed list");
        assertNull(Dmr.row(again, "Anil Verma"));
    }

    @Test
    public void pendingBeneficiaryIsActivatedWithItsOtp() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        // The validates button of a pending row starts the activation that leads to the OTP
        // screen.
        clickInRow(tabs, "Meera Joshi", R.id.validates);
        confirm();
        IPayOTPActivity otp = d.robot.next(IPayOTPActivity.class);
        dialogShows(otp.getString(R.string.otp_send));
        // An empty code gives the inline field error.
        d.robot.click(otp, R.id.btn_otc);
        assertEquals(otp.getString(R.string.err_msg_rbl_otp), text(otp, R.id.errorinputOTP));
        // A wrong code is answered with the "Invalid OTP" dialog.
        type(otp, R.id.input_otp, "111111");
        d.robot.click(otp, R.id.btn_otc);
        dialogShows("Invalid OTP");
        type(otp, R.id.input_otp, d.store().otp("ipay-beneficiary:IPB2002"));
        d.robot.click(otp, R.id.btn_otc);
        dialogShows("Beneficiary activated successfully");
        confirm();
        IPayTabsActivity again = d.robot.next(IPayTabsActivity.class);
        // The row's trans view is visible only for an active beneficiary, so its visibility shows
        // the activation.
        until(() -> Dmr.row(again, "Meera Joshi") != null
                && Dmr.row(again, "Meera Joshi").findViewById(R.id.trans).getVisibility() == View.VISIBLE, "Meera Joshi active");
    }

    @Test
    public void accountFoundByBankSearchAndVerifiedIsAddedWithoutOtp() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        // Page 2 of the pager holds the Add form; idling lets its fragment view be created before
        // page() looks it up.
        tabs.viewPager.setCurrentItem(2);
        AppRobot.idle();
        View add = Dmr.page(tabs, AddBeneficiaryFragment.class);
        type(add, R.id.input_number, "1234");
        add.findViewById(R.id.btn_add).performClick();
        // A four-digit account number fails the form's own check.
        assertEquals(tabs.getString(R.string.err_msg_rbl_acount_number), ((android.widget.TextView) add.findViewById(R.id.errorinputNumber)).getText().toString());
        type(add, R.id.input_number, "3344556677889");
        add.findViewById(R.id.search).performClick();
        // The bank search opens an AlertDialog whose banklist holds the bank names.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, "the bank list");
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        int pnb = 3;
        // Checking the name at index 3 first makes a reordered bank list fail here, not at the
        // IFSC check.
        assertEquals("Punjab National Bank", banks.getAdapter().getItem(pnb));
        banks.performItemClick(banks.getAdapter().getView(pnb, null, banks), pnb, pnb);
        ShadowDialog.getLatestDialog().dismiss();
        // Choosing the bank fills the IFSC field.
        assertEquals("PUNB0244200", ((android.widget.EditText) add.findViewById(R.id.input_ifsc)).getText().toString());
        type(add, R.id.input_name, "Kavya");
        add.findViewById(R.id.btn_validate).performClick();
        AppRobot.idle();
        confirm();
        dialogShows("Account verified: KAVYA IYER");
        // After verification the typed name "Kavya" is replaced by the holder's name from the
        // bank.
        assertEquals("KAVYA IYER", ((android.widget.EditText) add.findViewById(R.id.input_name)).getText().toString());
        add.findViewById(R.id.btn_add).performClick();
        // A verified account is added at once, with no OTP screen.
        dialogShows("Transaction Successful");
        confirm();
        IPayTabsActivity again = d.robot.next(IPayTabsActivity.class);
        until(() -> Dmr.row(again, "KAVYA IYER") != null, "the added beneficiary");
        JsonObject ben = d.row("ipay_beneficiaries", "account", "3344556677889");
        // "1" marks an active record; the unverified case below stores "0".
        assertEquals("1", ben.get("status").getAsString());
    }

    @Test
    public void unverifiedAccountIsAddedPendingItsOtp() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        tabs.viewPager.setCurrentItem(2);
        AppRobot.idle();
        View add = Dmr.page(tabs, AddBeneficiaryFragment.class);
        // No validation is done before adding, so the add leads to the OTP screen.
        type(add, R.id.input_number, "70800900100");
        type(add, R.id.input_ifsc, "SBIN0000300");
        type(add, R.id.input_name, "Deepak Mehta");
        add.findViewById(R.id.btn_add).performClick();
        IPayOTPActivity otp = d.robot.next(IPayOTPActivity.class);
        String id = d.row("ipay_beneficiaries", "account", "70800900100").get("id").getAsString();
        // The OTP screen gets the id of the record the server just created.
        assertEquals(id, otp.beneficiaryId);
        assertEquals("0", d.row("ipay_beneficiaries", "account", "70800900100").get("status").getAsString());
    }

    @Test
    public void pullToRefreshShowsTheServersCurrentList() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        until(() -> Dmr.row(tabs, "Anil Verma") != null, "the list");
        // The store record is renamed directly, without any app call, so only a refetch can show
        // the new name.
        d.row("ipay_beneficiaries", "id", "IPB2003").addProperty("name", "Rohit S Shah");
        AppRobot.pullToRefresh(tabs);
        until(() -> Dmr.row(tabs, "Rohit S Shah") != null, "the renamed beneficiary after the refresh");
    }
}
