/*
 * Tests the RBL beneficiary flows: adding an account after the bank verifies it, activating a
 * pending beneficiary, deleting one, and refreshing the list. Adding, activating and deleting each
 * end on RBLOTPActivity. The test reads that screen's code from the store, using a key made from a
 * prefix for the action and the beneficiary code. After the success dialog is confirmed, the test
 * expects a new RBLTabsActivity and checks rows on that new screen, not the old one. The add form
 * is a tab page, so its buttons are pressed with performClick on the page view rather than through
 * the robot.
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

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.rbldmr.activity.RBLOTPActivity;
import com.midadex.rbldmr.activity.RBLTabsActivity;
import com.midadex.rbldmr.rblfragment.CreateBeneficiaryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RblBeneficiaryTest {

    @Test
    public void senderAddsAVerifiedBeneficiaryConfirmedByOtp() throws Exception {
        Dmr d = new Dmr();
        RBLTabsActivity tabs = d.rblTabs();
        // rblTabs opens on page index 2, the add-beneficiary form.
        assertEquals(2, tabs.viewPager.getCurrentItem());
        View add = Dmr.page(tabs, CreateBeneficiaryFragment.class);
        // A five-digit sender number is too short and must be refused with the username error.
        type(add, R.id.input_username, "98222");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(tabs.getString(R.string.err_v_msg_usernamep), ((TextView) add.findViewById(R.id.errorinputUserName)).getText().toString());
        type(add, R.id.input_username, Dmr.RBL_SENDER);
        type(add, R.id.input_name, "Deepak");
        type(add, R.id.input_mobile, "9822200031");
        type(add, R.id.input_number, "70800900100");
        // Search opens a bank list dialog. Picking its first entry fills the IFSC, and the dialog
        // is then dismissed explicitly.
        add.findViewById(R.id.search).performClick();
        AppRobot.idle();
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        assertEquals("State Bank of India", banks.getAdapter().getItem(0));
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("SBIN0000300", ((TextView) add.findViewById(R.id.input_ifsc)).getText().toString());
        // Validation asks for a confirmation and then checks the account with the bank; the holder
        // name it returns replaces the typed name.
        add.findViewById(R.id.btn_validate).performClick();
        AppRobot.idle();
        confirm();
        dialogShows("Account verified: DEEPAK MEHTA");
        // Waits until the tabs screen shows the sender's limit before reading the form again.
        until(() -> text(tabs, R.id.limit).equals("Available Monthly Limit ₹ 25000.0"), "the sender's limit");
        assertEquals("DEEPAK MEHTA", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        add.findViewById(R.id.btn_add).performClick();
        RBLOTPActivity otp = d.robot.next(RBLOTPActivity.class);
        // The beneficiary code is assigned by the server when the add request is made, so it is
        // read from the rbl_beneficiaries row for this account.
        String code = d.row("rbl_beneficiaries", "account", "70800900100").get("code").getAsString();
        type(otp, R.id.input_otp, d.store().otp("rbl-beneficiary:" + code));
        d.robot.click(otp, R.id.btn_otc);
        dialogShows("Beneficiary DEEPAK MEHTA activated");
        confirm();
        RBLTabsActivity again = d.robot.next(RBLTabsActivity.class);
        until(() -> Dmr.row(again, "DEEPAK MEHTA") != null, "the new beneficiary");
        // A visible transfer button in the row marks the beneficiary as active.
        assertEquals(View.VISIBLE, Dmr.row(again, "DEEPAK MEHTA").findViewById(R.id.trans).getVisibility());
    }

    @Test
    public void pendingBeneficiaryIsActivatedAndAnotherDeletedWithOtps() throws Exception {
        Dmr d = new Dmr();
        RBLTabsActivity tabs = d.rblSender();
        // The validates button on a pending row starts activation after a confirmation.
        clickInRow(tabs, "Salma Sheikh", R.id.validates);
        confirm();
        RBLOTPActivity otp = d.robot.next(RBLOTPActivity.class);
        d.robot.click(otp, R.id.btn_otc);
        // Submitting with no OTP must show the RBL OTP error.
        assertEquals(otp.getString(R.string.err_msg_rbl_otp), text(otp, R.id.errorinputOTP));
        type(otp, R.id.input_otp, d.store().otp("rbl-beneficiary:RB3002"));
        d.robot.click(otp, R.id.btn_otc);
        dialogShows("Beneficiary Salma Sheikh activated");
        confirm();
        RBLTabsActivity again = d.robot.next(RBLTabsActivity.class);
        // Both the row and its visible transfer button are awaited, since the new screen fills its
        // list after it opens.
        until(() -> Dmr.row(again, "Salma Sheikh") != null
                && Dmr.row(again, "Salma Sheikh").findViewById(R.id.trans).getVisibility() == View.VISIBLE, "Salma Sheikh active");

        clickInRow(again, "Imran Sheikh", R.id.del);
        confirm();
        RBLOTPActivity del = d.robot.next(RBLOTPActivity.class);
        // The delete OTP screen hides the resend control.
        assertEquals(View.GONE, del.findViewById(R.id.re_otc).getVisibility());
        type(del, R.id.input_otp, "000000");
        d.robot.click(del, R.id.btn_otc);
        dialogShows("Invalid OTP");
        // Deletion uses its own key prefix, rbl-deactivate, with the deleted beneficiary's code.
        type(del, R.id.input_otp, d.store().otp("rbl-deactivate:RB3001"));
        d.robot.click(del, R.id.btn_otc);
        dialogShows("Beneficiary Imran Sheikh deleted");
        confirm();
        RBLTabsActivity last = d.robot.next(RBLTabsActivity.class);
        // The surviving row proves the list has loaded, so the deleted row's absence means it was
        // removed and the list is not just empty.
        until(() -> Dmr.row(last, "Salma Sheikh") != null && Dmr.row(last, "Imran Sheikh") == null, "the list refreshed after the delete");
        assertNull(Dmr.row(last, "Imran Sheikh"));
    }

    @Test
    public void pullToRefreshShowsTheServersCurrentList() throws Exception {
        Dmr d = new Dmr();
        RBLTabsActivity tabs = d.rblSender();
        // Only the server row is renamed, so the new name can appear only after the pull triggers
        // a fresh fetch.
        d.row("rbl_beneficiaries", "code", "RB3003").addProperty("name", "Sanjay K Gupta");
        AppRobot.pullToRefresh(tabs);
        until(() -> Dmr.row(tabs, "Sanjay K Gupta") != null, "the renamed beneficiary after the refresh");
    }
}
