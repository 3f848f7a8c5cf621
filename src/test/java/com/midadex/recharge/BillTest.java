/*
 * Drives bill-payment screens end to end on Robolectric through the shared Counter steps, as the
 * retailer user. Each test opens a screen from a home tile and an operator, types into its fields
 * or clicks them, and then checks three things: the text on screen, the request the stub server
 * recorded, and the stored wallet balance. The wallet starts at 5000.00, the balance the
 * failing-payment test finds untouched. Bill fetches and payments are answered asynchronously, so
 * the tests wait on AppRobot.until or Counter.result before asserting.
 */
package com.midadex.recharge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.DyanmicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** Electricity tile, MSEDCL: billing unit picked, bill fetched (amount filled), paid; the bill is then no longer due. */
    @Test
    public void electricityBillIsFetchedAndPaid() throws Exception {
        Counter c = new Counter().retailer();
        DyanmicActivity bill = c.open("Electricity", "MSEDCL Maharashtra", DyanmicActivity.class);
        Counter.type(bill, R.id.input_number, "170012345678");
        bill.fieldInput[0].performClick();
        // The billing unit comes from the list dialog that the first extra field opens, and is
        // matched by its full label; the code in brackets is what gets sent.
        Counter.pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist), "Pune Rural (4637)");
        c.robot.click(bill, R.id.fetch_bill);
        // The fetch answer arrives after the click returns, so the test waits until the amount
        // field holds the fetched bill before reading the details.
        AppRobot.until(() -> Counter.text(bill, R.id.input_amount).equals("1240.00"), "the bill amount");
        assertEquals("Ramesh Joshi\nBill No : MSE-2024-0412\nBill Date : 2024-04-02\nDue Date : 2024-04-22\nAmount : ₹ 1240.00",
                Counter.text(bill, R.id.bill_details));
        c.robot.click(bill, R.id.recharge);
        assertEquals("SUCCESS | MSEDCL Maharashtra bill MSE-2024-0412 of Rs 1240.00 paid for 170012345678", c.payWithPin("SUCCESS"));
        // Only the unit code from "Pune Rural (4637)" goes to the recharge call as field1, not the
        // whole label.
        assertEquals("4637", c.robot.server.last("/ws/mobile/v5/recharge").p("field1"));
        // 5000.00 - 1240.00 = 3760.00 taken from the main wallet.
        assertEquals("3760.00", c.wallet(AppRobot.RETAILER));

        // The same consumer and unit are fetched again after payment; the server now answers with
        // an "Oops..." alert instead of filling the amount.
        DyanmicActivity again = c.open("Electricity", "MSEDCL Maharashtra", DyanmicActivity.class);
        Counter.type(again, R.id.input_number, "170012345678");
        again.fieldInput[0].performClick();
        Counter.pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist), "Pune Rural (4637)");
        c.robot.click(again, R.id.fetch_bill);
        assertEquals("Oops... | No bill due for Consumer Number 170012345678", Counter.result("Oops..."));
    }

    /** Each bill, utility, wallet, data-card, FASTag and cable TV tile lays its operator's record out on the payment screen. */
    @Test
    public void everyBillTileOpensThePaymentScreenOfItsOperator() throws Exception {
        Counter c = new Counter().retailer();
        // Each row holds the tile, the operator and the expected form. The form is the number
        // hint, then " +bill" if the fetch button shows, then the first extra field's hint if it
        // is visible, then the amount text if the amount field is locked. For example, "LPG ID
        // 903" is the hint "LPG ID" with a fixed amount of 903.
        String[][] tiles = {{"Data Card", "JioFi", "Data Card Number"}, {"FASTag", "ICICI Bank FASTag", "Vehicle Number +bill"},
                {"Cable TV", "Hathway Cable TV", "Customer ID"}, {"Wallet", "Paytm Wallet", "Mobile Number"},
                {"Postpaid", "Airtel Postpaid", "Mobile Number +bill"}, {"Landline", "BSNL Landline", "Landline Number +bill STD Code"},
                {"Broadband", "ACT Fibernet", "Account Number +bill"}, {"Gas", "Maharashtra Natural Gas", "BP Number +bill"},
                {"Insurance", "LIC of India", "Policy Number +bill Email ID"}, {"Loan Repayment", "Bajaj Finance Loan", "Loan Account Number +bill"},
                {"Clubs & Associations", "Rotary Club Pune", "Member ID"}, {"Education Fees", "Pune Public School", "Student ID Class"},
                {"Health Insurance", "Star Health Insurance", "Policy Number"}, {"Hospital", "Ruby Hall Clinic", "Patient ID"},
                {"Housing Society", "MyGate Housing Society", "Flat ID"}, {"Life Insurance", "HDFC Life Insurance", "Policy Number Date of Birth (dd-MM-yyyy)"},
                {"LPG Gas", "Indane Gas Booking", "LPG ID 903"}, {"Municipal Services", "Pune Municipal Corporation", "Property ID"},
                {"Municipal Taxes", "PMC Property Tax", "Property ID +bill"}, {"Mutual Fund", "SBI Mutual Fund", "Folio Number"},
                {"Subscription Fees", "Netflix Subscription", "Registered Mobile"}};
        for (String[] t : tiles) {
            DyanmicActivity pay = c.open(t[0], t[1], DyanmicActivity.class);
            String form = pay.numberInput.getHint() + (pay.fetchBillButton.getVisibility() == View.VISIBLE ? " +bill" : "")
                    + (pay.fieldVisible[0] ? " " + pay.fieldInput[0].getHint() : "") + (pay.amountInput.isEnabled() ? "" : " " + pay.amountInput.getText());
            // The tile name is the assertion message, so a failure names the row that broke.
            assertEquals(t[0], t[1] + " " + t[2], Counter.text(pay, R.id.input_op) + " " + form);
            // Each payment screen is finished before the next tile is opened from home.
            pay.finish();
        }
    }

    /** A bill that takes no part payment: paying less than the fetched amount fails, nothing taken. */
    @Test
    public void billPaidBelowItsAmountFails() throws Exception {
        Counter c = new Counter().retailer();
        DyanmicActivity bill = c.open("Electricity", "Tata Power Delhi", DyanmicActivity.class);
        Counter.type(bill, R.id.input_number, "60001234567");
        // No billing unit is picked here, unlike the MSEDCL case, since this operator shows no
        // extra field before the fetch.
        c.robot.click(bill, R.id.fetch_bill);
        AppRobot.until(() -> Counter.text(bill, R.id.input_amount).equals("2310.00"), "the bill amount");
        // The amount stays editable after the fetch, and 2000 is typed over the fetched 2310.00.
        Counter.type(bill, R.id.input_amount, "2000");
        c.robot.click(bill, R.id.recharge);
        // The refusal comes from the server after the PIN, not from the screen.
        assertEquals("FAILED | Pay the bill amount Rs 2310.00", c.payWithPin("FAILED"));
        // The wallet still holds 5000.00, so a failed payment takes nothing.
        assertEquals("5000.00", c.wallet(AppRobot.RETAILER));
    }

    /** The operator record's limits: a short consumer number is refused on the screen, before any call. */
    @Test
    public void shortNumberShowsTheOperatorsLabel() throws Exception {
        Counter c = new Counter().retailer();
        DyanmicActivity bill = c.open("Water", "Pune Municipal Water", DyanmicActivity.class);
        Counter.type(bill, R.id.input_number, "5566");
        c.robot.click(bill, R.id.fetch_bill);
        // The error reads "invalid " plus the operator's number label.
        assertEquals("invalid Consumer Number", Counter.text(bill, R.id.errorinputNumber));
        // last returns null because no bill-fetch request was recorded.
        assertEquals(null, c.robot.server.last("/ws/viewbill"));
    }

    /** Credit card bills pay from the DMR wallet (provider types), the card holder's name a mandatory field. */
    @Test
    public void creditCardBillPaysFromTheDmrWallet() throws Exception {
        Counter c = new Counter().retailer();
        DyanmicActivity card = c.open("Credit Card", "HDFC Credit Card", DyanmicActivity.class);
        // The balance shown is the DMR wallet, 2000.0, not the main wallet of 5000.00.
        assertEquals("₹ 2000.0", Counter.text(card, R.id.balance));
        Counter.type(card, R.id.input_number, "4111111111111111");
        Counter.type(card, R.id.input_amount, "1500");
        c.robot.click(card, R.id.recharge);
        // The first pay click is stopped on the screen, before any confirm dialog, because the
        // mandatory holder-name field is empty.
        assertEquals("invalid Card Holder Name", Counter.text(card.fieldError[0], R.id.field_error));
        card.fieldInput[0].setText("Ravi Kumar");
        c.robot.click(card, R.id.recharge);
        assertEquals("SUCCESS | HDFC Credit Card recharge of Rs 1500 to 4111111111111111 successful", c.payWithPin("SUCCESS"));
        // 2000 - 1500 = 500.00 taken from dmrbalance, while the main balance stays at 5000.00.
        assertEquals("500.00", c.robot.server.store.user(AppRobot.RETAILER).get("dmrbalance"));
        assertEquals("5000.00", c.wallet(AppRobot.RETAILER));
    }

    /** The Google Play tile opens the wallet screen of code GLF directly. */
    @Test
    public void googlePlayRechargeIsPaid() throws Exception {
        Counter c = new Counter().retailer();
        // This tile skips the operator picker, so open cannot be used; the next screen is taken
        // straight from the robot.
        c.robot.clickTile(c.home, "Google Play Recharge");
        DyanmicActivity gp = c.robot.next(DyanmicActivity.class);
        assertEquals("Google Playstore", Counter.text(gp, R.id.input_op));
        Counter.type(gp, R.id.input_number, "ravi@shop.example");
        Counter.type(gp, R.id.input_amount, "100");
        c.robot.click(gp, R.id.recharge);
        assertEquals("SUCCESS | Google Playstore recharge of Rs 100 to ravi@shop.example successful", c.payWithPin("SUCCESS"));
        assertEquals("4900.00", c.wallet(AppRobot.RETAILER));
    }
}
