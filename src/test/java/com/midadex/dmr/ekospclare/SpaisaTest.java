/*
 * Robolectric tests of the SPaisa money flow: customer lookup and registration, the beneficiary
 * tabs, beneficiary add, validate and delete, and transfer and reinitiation. The customer step
 * fills in SPCustomerRegisterActivity. The hub step waits until the tabs have their beneficiaries
 * and both bank and beneficiary replies. The otc step answers an SPOTCActivity with the code
 * stored for its reference id. Registration, adding a beneficiary and deleting one all pass
 * through that OTC screen. Each test checks the dialogs together with the requests, store tables
 * and balances kept on r.server.
 */
package com.midadex.dmr.ekospclare;

import static com.midadex.dmr.ekospclare.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.spdmr.dmrfragments.AddBeneficiaryFragment;
import com.midadex.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.midadex.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.midadex.spdmr.sptransfer.SPOTCActivity;
import com.midadex.spdmr.sptransfer.SPReTransferActivity;
import com.midadex.spdmr.sptransfer.SPTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class SpaisaTest {

    /** The SPaisa tile's customer screen, filled in and sent. */
    static SPCustomerRegisterActivity customer(AppRobot r, String number) {
        // The number and both names are filled before the tap, so a registered number goes
        // straight to the tabs.
        SPCustomerRegisterActivity reg = (SPCustomerRegisterActivity) tile(r, r.signIn(), "SPaisa Money");
        type(reg, R.id.input_customer_no, number);
        type(reg, R.id.input_first, "Kavita");
        type(reg, R.id.input_last, "Joshi");
        r.click(reg, R.id.btn_reg_cust);
        return reg;
    }

    /** The beneficiary tabs the customer screen opens for a registered customer. */
    static SPAddBeneAndBeneDataTabsActivity hub(AppRobot r) {
        SPAddBeneAndBeneDataTabsActivity hub = r.next(SPAddBeneAndBeneDataTabsActivity.class);
        AppRobot.until(() -> screen(hub).contains("Deepa Rao"), "the customer's beneficiaries");
        // Each of the hub's two replies rebuilds the pages, so turning a page waits for both.
        AppRobot.until(() -> r.server.seen().stream().filter(c -> c.path.endsWith("/getbanks") || c.path.endsWith("/getBeneficiaries")).count() >= 2, "both requests");
        AppRobot.settle(300);
        return hub;
    }

    /** The OTC screen: the code the stand-in sent for the reference the screen holds. */
    static void otc(AppRobot r, SPOTCActivity otc) {
        // The code is looked up under "spotc#" plus the screen's referenceId. That lets one helper
        // serve registration, adding and deleting.
        type(otc, R.id.input_otc, r.server.store.otp("spotc#" + otc.referenceId));
        r.click(otc, R.id.btn_otc);
    }

    @Test
    public void registeredCustomerIsLookedUpToTheBeneficiaryTabs() throws Exception {
        AppRobot r = new AppRobot();
        customer(r, SP_CUSTOMER);
        SPAddBeneAndBeneDataTabsActivity hub = hub(r);
        contains(screen(hub), "Priya Nair", "50100123456789", "HDFC0000001", "HDFC Bank", "Card Balance");
        // The lookup asks for the beneficiaries of the typed customer number.
        assertEquals(SP_CUSTOMER, r.server.last("/ws/dmrSPaisa/getBeneficiaries").p("number"));
    }

    @Test
    public void newCustomerRegistersWithTheOtc() throws Exception {
        AppRobot r = new AppRobot();
        SPCustomerRegisterActivity reg = (SPCustomerRegisterActivity) tile(r, r.signIn(), "SPaisa Money");
        type(reg, R.id.input_customer_no, "9000054321");
        r.click(reg, R.id.btn_reg_cust);
        // Without a first name, the form stops and shows its error.
        assertEquals("Enter customer first name", error(reg.getWindow().getDecorView(), R.id.input_layout_first));
        type(reg, R.id.input_first, "Ramesh");
        type(reg, R.id.input_last, "Pawar");
        r.click(reg, R.id.btn_reg_cust);
        SPOTCActivity otc = r.next(SPOTCActivity.class);
        r.click(otc, R.id.re_otc);
        contains(dialog("OTC resent to 9000054321"), "Success");
        type(otc, R.id.input_otc, "000000");
        r.click(otc, R.id.btn_otc);
        // A wrong code is refused under the "Oops..." title before the correct one is sent.
        contains(dialog("Invalid OTC"), "Oops...");
        otc(r, otc);
        contains(dialog("Customer registered successfully"), "Good");
        confirm();
        // Confirming the success dialog closes the OTC screen.
        assertEquals(true, otc.isFinishing());
        assertEquals("true", r.server.store.table("sp_customers").get(1).get("verified").getAsString());
    }

    @Test
    public void beneficiaryIsAddedOnceTheCustomerConfirmsTheOtc() throws Exception {
        AppRobot r = new AppRobot();
        SPCustomerRegisterActivity reg = customer(r, SP_CUSTOMER);
        SPAddBeneAndBeneDataTabsActivity hub = hub(r);
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRobot.idle();
        View add = page(hub, AddBeneficiaryFragment.class);
        // The customer number is carried into the add form.
        assertEquals(SP_CUSTOMER, ((TextView) add.findViewById(R.id.input_username)).getText().toString());
        type(add, R.id.input_name, "Anil Sharma");
        type(add, R.id.input_number, "30011122233");
        add.findViewById(R.id.btn_addbenef).performClick();
        // A name and an account number alone fail on the missing IFSC.
        assertEquals("Enter IFSC code", error(add, R.id.input_layout_ifsc));
        // Picking a bank through the IFSC icon fills in the IFSC, here SBIN0000300 for State Bank
        // of India.
        add.findViewById(R.id.mdi_ifsc).performClick();
        AppRobot.idle();
        pick(R.id.banklist, "State Bank of India");
        press(android.R.id.button1);
        assertEquals("SBIN0000300", ((TextView) add.findViewById(R.id.input_ifsc)).getText().toString());
        add.findViewById(R.id.btn_addbenef).performClick();
        // The new beneficiary is confirmed through the customer's OTC before the success dialog
        // appears.
        SPOTCActivity otc = r.next(SPOTCActivity.class);
        otc(r, otc);
        dialog("Beneficiary Anil Sharma added successfully");
        confirm();
        // Tapping register again on the customer screen, which is still open, reopens the tabs
        // with a fresh list.
        r.click(reg, R.id.btn_reg_cust);
        SPAddBeneAndBeneDataTabsActivity again = r.next(SPAddBeneAndBeneDataTabsActivity.class);
        AppRobot.until(() -> screen(again).contains("30011122233"), "the new beneficiary in the list");
    }

    @Test
    public void beneficiaryIsValidatedForFiveRupeesAndDeletedWithTheOtc() throws Exception {
        AppRobot r = new AppRobot();
        customer(r, SP_CUSTOMER);
        SPAddBeneAndBeneDataTabsActivity hub = hub(r);
        inRow(hub, "Priya Nair", R.id.validates);
        // Validation costs ₹5 from the main balance: 5000.00 - 5 = 4995.00.
        contains(dialog("deduct \u20B9 5"), "Yes");
        confirm();
        contains(dialog("Beneficiary validated"), "Account Name : Priya Nair", "Bank : HDFC Bank", "Branch : Sandoz House", "City : Mumbai");
        assertEquals("4995.00", r.server.store.user(AppRobot.RETAILER).get("balance"));

        // Deleting asks for confirmation first and then for the OTC.
        inRow(hub, "Deepa Rao", R.id.del);
        confirm();
        SPOTCActivity otc = r.next(SPOTCActivity.class);
        otc(r, otc);
        dialog("Beneficiary Deepa Rao deleted successfully");
        // After the delete, one beneficiary row is left in the store.
        assertEquals(1, r.server.store.table("sp_beneficiaries").size());
    }

    @Test
    public void transferFromTheRowDebitsTheDmrWallet() throws Exception {
        AppRobot r = new AppRobot();
        customer(r, SP_CUSTOMER);
        inRow(hub(r), "Priya Nair", R.id.trans);
        SPTransferActivity t = r.next(SPTransferActivity.class);
        contains(screen(t), "Paying to \nPriya Nair", "A/C Number : 50100123456789", "IFSC Code : HDFC0000001");
        r.click(t, R.id.btn_transfer);
        // An empty amount is refused before any confirmation.
        assertEquals("Enter amount", error(t.getWindow().getDecorView(), R.id.input_layout_amount));
        type(t, R.id.input_amt, "1000");
        r.click(t, R.id.btn_transfer);
        confirm();
        contains(dialog("IMPS \u20B9 1000 sent to Priya Nair"), "Success");
        assertEquals("B501", r.server.last("/ws/dmrSPaisa/remit").p("benecode"));
        // The debit is taken from dmrbalance rather than from the main balance.
        assertEquals("1000.00", r.server.store.user(AppRobot.RETAILER).get("dmrbalance"));
    }

    @Test
    public void failedTransferIsReinitiatedToAnotherBeneficiaryFromTheHistory() throws Exception {
        AppRobot r = new AppRobot();
        SPCustomerRegisterActivity reg = customer(r, SP_CUSTOMER);
        inRow(hub(r), "Deepa Rao", R.id.trans);
        SPTransferActivity t = r.next(SPTransferActivity.class);
        type(t, R.id.input_amt, "800");
        r.click(t, R.id.btn_transfer);
        confirm();
        contains(dialog("Beneficiary bank not responding"), "Oops...");
        // After the transfer screen is left, the customer screen reopens the tabs so that the
        // history includes the failed transfer.
        t.onBackPressed();

        r.click(reg, R.id.btn_reg_cust);
        SPAddBeneAndBeneDataTabsActivity hub = r.next(SPAddBeneAndBeneDataTabsActivity.class);
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppRobot.until(() -> screen(hub).contains("110022334455"), "the failed transfer in the history");
        contains(screen(hub), "FAILED", "800");
        inRow(hub, "110022334455", R.id.re_initi);
        SPReTransferActivity re = r.next(SPReTransferActivity.class);
        // The retransfer screen keeps the amount of the failed transfer.
        assertEquals("800", ((TextView) re.findViewById(R.id.input_amt)).getText().toString());
        r.click(re, R.id.btn_retransfer);
        // Retransferring before a beneficiary is chosen asks for one first.
        dialog("Select Beneficiary");
        confirm();
        Spinner spinner = re.findViewById(R.id.select_paymentbenf);
        // The spinner is set to the entry whose text is "Priya Nair". If no entry matches, the
        // selection is left unchanged.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).toString().equals("Priya Nair")) spinner.setSelection(i);
        AppRobot.idle();
        contains(screen(re), "A/C Number : 50100123456789");
        r.click(re, R.id.btn_retransfer);
        confirm();
        String opr = dialog("IMPS Transaction ID");
        // The failed transaction in row 0 is marked REINITIATED, and the new transaction in row 1
        // carries the id shown in the dialog.
        assertEquals("REINITIATED", r.server.store.table("sp_transactions").get(0).get("Status").getAsString());
        contains(opr, r.server.store.table("sp_transactions").get(1).get("TopupTransId").getAsString());
        assertFalse(opr.contains("Oops"));
    }
}
