/*
 * Drives the fund request screen against the test server in r.server. open signs in, taps the home
 * menu entry and waits until a seeded 1500 request is listed. fill sets both spinners by their
 * shown text and both text fields. One test submits a request, matches the alert against the row
 * the server stored, then deletes that request from the list. The other walks the form checks in
 * turn and confirms none of them reached the server.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.PaymentRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fund (payment) request: PaymentRequestActivity's two tabs, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class PaymentRequestTest {

    private PaymentRequestActivity open(AppRobot r) {
        r.click(r.signIn(), R.id.payment_req);
        PaymentRequestActivity screen = r.next(PaymentRequestActivity.class);
        // The 1500 row is seeded data; waiting for it means the list has loaded before the form is
        // touched.
        AppRobot.until(() -> Steps.screen(screen).contains("Amount : 1500"), "my requests listed");
        return screen;
    }

    /**
     * Steps.select fails when no spinner entry shows that text. The text fields are set directly,
     * so passing an empty string leaves a field blank for the checks.
     */
    private void fill(PaymentRequestActivity s, String mode, String bank, String amount, String info) {
        Steps.select((Spinner) s.findViewById(R.id.select_paymentmode), mode);
        Steps.select((Spinner) s.findViewById(R.id.select_bank), bank);
        ((EditText) s.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) s.findViewById(R.id.input_info)).setText(info);
    }

    @Test
    public void createListAndDeleteARequest() throws Exception {
        AppRobot r = new AppRobot();
        PaymentRequestActivity s = open(r);
        fill(s, "IMPS", "HDFC Bank", "2500", "IMPS ref 77120");
        r.click(s, R.id.btn_payment_request);
        AppRobot.until(() -> Steps.alert().contains("submitted"), "the request's answer");
        // Index 2 is the third row: the table holds two seeded requests and the new one is
        // appended after them. The final size check relies on this.
        JsonObject made = r.server.store.table("fundrequests").get(2);
        // The alert ends with the prid the server assigned, so the expected text is built from the
        // stored row rather than fixed.
        assertEquals("Success | Payment request of ₹2500 submitted, request id " + made.get("prid").getAsString(), Steps.alert());
        // The request is addressed to the seed Dealer, the number in Steps.DEALER.
        assertEquals("9876500010", made.get("parent").getAsString());
        // The bank and mode picked by name in fill reach the server as ids.
        assertEquals("12", made.get("bankid").getAsString());
        assertEquals("3", made.get("paymentmodeid").getAsString());
        AppRobot.until(() -> Steps.screen(s).contains("Amount : 2500"), "the new request in the list");
        Steps.shows(s, "Payment Mode : IMPS | Type : main | Status : Pending");

        RecyclerView list = s.findViewById(R.id.activity_listview);
        // Position 0 is the top row, and the new 2500 request is expected there, ahead of the
        // seeded ones. The tall screen keeps this row laid out, so findViewByPosition returns it.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Amount : 2500", ((TextView) first.findViewById(R.id.amt)).getText().toString());
        first.findViewById(R.id.delete).performClick();
        // Delete goes through a confirmation dialog, answered here by its confirm_button.
        AppRobot.clickDialogButton("confirm_button");
        AppRobot.until(() -> Steps.alert().contains("deleted"), "the delete answer");
        AppRobot.until(() -> !Steps.screen(s).contains("Amount : 2500"), "the list without it");
        // The table is back to its two seeded rows, so the delete removed the stored request and
        // not only the list row.
        assertEquals(2, r.server.store.table("fundrequests").size());
    }

    @Test
    public void formChecksShowTheirMessagesAndSendNothing() throws Exception {
        AppRobot r = new AppRobot();
        PaymentRequestActivity s = open(r);
        // With nothing selected, the mode check fails first and shows as a dialog. The later
        // checks write to inline error fields instead.
        r.click(s, R.id.btn_payment_request);
        assertEquals("Oops... | Select payment mode", Steps.alert());
        // The bank stays on its placeholder and the amount is blank; the message that appears is
        // the amount one.
        fill(s, "UPI", "Select Bank", "", "UPI 5512");
        r.click(s, R.id.btn_payment_request);
        assertEquals("Enter amount", ((TextView) s.findViewById(R.id.errorinputAmount)).getText().toString());
        assertTrue(s.findViewById(R.id.errorinputAmount).isShown());
        ((EditText) s.findViewById(R.id.input_amount)).setText("300");
        ((EditText) s.findViewById(R.id.input_info)).setText("");
        r.click(s, R.id.btn_payment_request);
        assertEquals("Enter a valid detail", ((TextView) s.findViewById(R.id.errorinputInfo)).getText().toString());
        // None of the three refused submits sent a /paymentrequest call.
        assertFalse(r.server.seen().stream().anyMatch(c -> c.path.endsWith("/paymentrequest")));

        // On the dmr tab the bank spinner offers the placeholder and then two banks, compared in
        // adapter order.
        r.click(s, R.id.dmr);
        Spinner banks = s.findViewById(R.id.select_bank);
        assertEquals("[Select Bank, HDFC Bank, ICICI Bank]", java.util.stream.IntStream.range(0, banks.getCount())
                .mapToObj(banks::getItemAtPosition).collect(java.util.stream.Collectors.toList()).toString());
    }
}
