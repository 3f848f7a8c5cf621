/*
 * Robolectric tests of the Eko beneficiary screens. Each test starts from the hub that ekoHub
 * opens for EKO_CUSTOMER. The shared pickBank step chooses a bank on the hub's Add page and waits
 * for the GetBank request, whose reply decides whether the form shows the IFSC row and the
 * validate button. Each test then drives the form or the list, and checks the dialogs on screen
 * along with the requests and balances recorded on r.server.
 */
package com.midadex.dmr.ekospclare;

import static com.midadex.dmr.ekospclare.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.ekodmr.eko.AddBeneMain;
import com.midadex.ekodmr.ekofragment.AddBeneficiaryFragment;
import com.midadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class EkoBeneficiaryTest {

    /** On the hub's Add page: the bank picker, its Done, and the bank's answer (which fields the form shows). */
    static View pickBank(AppRobot r, AddBeneMain hub, String bank) {
        View add = page(hub, AddBeneficiaryFragment.class);
        add.findViewById(R.id.mdi_bank).performClick();
        AppRobot.idle();
        pick(R.id.banklist, bank);
        press(android.R.id.button1);
        // Seeing the GetBank request only shows that it was sent. The settle after it gives the
        // reply time to change the form before callers read field visibility.
        AppRobot.until(() -> r.server.last("/ws/ekodmr/GetBank") != null, "the bank's details");
        AppRobot.settle(300);
        return add;
    }

    @Test
    public void beneficiaryIsAddedWithItsBankAndIfsc() throws Exception {
        AppRobot r = new AppRobot();
        AddBeneMain hub = ekoHub(r, EKO_CUSTOMER);
        View add = pickBank(r, hub, "HDFC Bank");
        // HDFC Bank shows both the IFSC row and the validate button. The Punjab National Bank and
        // State Bank of India tests cover the other two combinations.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ifscshow).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_validate).getVisibility());
        type(add, R.id.input_name, "Priya Nair");
        type(add, R.id.input_number, "50100123456789");
        type(add, R.id.input_ifsc, "HDFC0000001");
        type(add, R.id.input_mobile, "9811122233");
        add.findViewById(R.id.btn_addbenef).performClick();
        dialog("Recipient added successfully");
        StandInServer.Call sent = r.server.last("/ws/ekodmr/AddReceipent");
        // The recipient id is the account number and the IFSC joined by an underscore:
        // "50100123456789" + "_" + "HDFC0000001".
        assertEquals("50100123456789_HDFC0000001", sent.p("recipient_id"));
        assertEquals("56", sent.p("bank_id"));
        confirm();
        // Confirming the success dialog brings up a fresh AddBeneMain, so the list is read from
        // that instance rather than from hub.
        AddBeneMain again = r.next(AddBeneMain.class);
        AppRobot.until(() -> screen(again).contains("Name : Priya Nair"), "the new beneficiary in the list");
        contains(screen(again), "Bank : HDFC Bank", "IFSC Code : HDFC0000001");
    }

    @Test
    public void addFormChecksItsFieldsBeforeSending() throws Exception {
        AppRobot r = new AppRobot();
        View add = pickBank(r, ekoHub(r, EKO_CUSTOMER), "Punjab National Bank");
        assertEquals(View.VISIBLE, add.findViewById(R.id.ifscshow).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.btn_validate).getVisibility());
        // Fields are checked in the order name, number, IFSC, mobile, so filling one at a time
        // moves the error on to the next field.
        add.findViewById(R.id.btn_addbenef).performClick();
        assertEquals("Enter account name", error(add, R.id.input_layout_name));
        type(add, R.id.input_name, "Rakesh Gupta");
        add.findViewById(R.id.btn_addbenef).performClick();
        assertEquals("Enter account number", error(add, R.id.input_layout_number));
        type(add, R.id.input_number, "1234567890123");
        add.findViewById(R.id.btn_addbenef).performClick();
        assertEquals("Enter IFSC code", error(add, R.id.input_layout_ifsc));
        type(add, R.id.input_ifsc, "PUNB0000100");
        // Five digits are not a valid mobile number, so this last check fails while the other
        // three fields pass.
        type(add, R.id.input_mobile, "98111");
        add.findViewById(R.id.btn_addbenef).performClick();
        assertEquals("Enter a valid mobile number", error(add, R.id.input_layout_mobile));
        // The pause gives any AddReceipent request time to arrive before the test asserts that
        // none was sent.
        AppRobot.settle(300);
        assertNull(r.server.last("/ws/ekodmr/AddReceipent"));
    }

    @Test
    public void accountVerificationFillsTheHolderNameForThreeRupees() throws Exception {
        AppRobot r = new AppRobot();
        View add = pickBank(r, ekoHub(r, EKO_CUSTOMER), "State Bank of India");
        // State Bank of India hides the IFSC row, so no IFSC is typed in this test.
        assertEquals(View.GONE, add.findViewById(R.id.ifscshow).getVisibility());
        // The one-letter name is a placeholder that a successful verification replaces with the
        // holder name.
        type(add, R.id.input_name, "A");
        type(add, R.id.input_number, "30011122233");
        type(add, R.id.input_mobile, "9988776655");
        add.findViewById(R.id.btn_validate).performClick();
        contains(dialog("deduct ₹ 3"), "Yes");
        confirm();
        contains(dialog("Name : Anil Sharma"), "Bank : State Bank of India", "A/C No. : 30011122233");
        assertEquals("Anil Sharma", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        StandInServer.Call sent = r.server.last("/ws/mobile/v5/recharge");
        assertEquals("166", sent.p("op"));
        assertEquals("SBIN", sent.p("field1"));
        // The ₹3 fee takes the retailer's main balance from 5000.00 to 4997.00, both on the server
        // and in the app's session.
        assertEquals("4997.00", r.server.store.user(AppRobot.RETAILER).get("balance"));
        assertEquals("4997.00", new SessionManager(r.app).getWalletBalance());

        // An unknown account number makes verification fail. The balance staying at 4997.00 shows
        // that a failed check is not charged.
        type(add, R.id.input_number, "30011199999");
        add.findViewById(R.id.btn_validate).performClick();
        confirm();
        contains(dialog("Account not found at the bank"), "FAILED");
        assertEquals("4997.00", r.server.store.user(AppRobot.RETAILER).get("balance"));
    }

    @Test
    public void beneficiariesAreSearchedAndDeleted() throws Exception {
        AppRobot r = new AppRobot();
        AddBeneMain hub = ekoHub(r, EKO_CUSTOMER);
        // Searching "canara" narrows the list to Deepa Rao's row and leaves out Anil Sharma's.
        type(hub, R.id.searchtext, "canara");
        AppRobot.idle();
        contains(screen(hub), "Name : Deepa Rao");
        assertFalse(screen(hub).contains("Anil Sharma"));
        inRow(hub, "Name : Deepa Rao", R.id.del);
        dialog("Are you sure?");
        confirm();
        dialog("Recipient deleted successfully");
        assertEquals("502", r.server.last("/ws/ekodmr/DeleteReceipent").p("recipient_id"));
        confirm();
        // A new AddBeneMain reloads the list. It still holds Anil Sharma but no longer holds Deepa
        // Rao.
        AddBeneMain again = r.next(AddBeneMain.class);
        AppRobot.until(() -> screen(again).contains("Name : Anil Sharma"), "the list reloaded");
        assertFalse(screen(again).contains("Deepa Rao"));
    }
}
