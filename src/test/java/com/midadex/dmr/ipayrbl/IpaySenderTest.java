/*
 * Drives the iPay sender flows under Robolectric: a known sender reaching the beneficiary
 * dashboard, a new mobile number registering, and an unverified sender finishing verification.
 * Each test builds a fresh Dmr and enters through the sender lookup. The routing depends on the
 * number, so the screen the lookup returns is cast to the expected activity. OTPs are read from
 * the fixture store under a key built from the remitter id, so a test passes only when the app
 * submits the exact code the server issued. Arrival on the dashboard is awaited with until,
 * because its header and beneficiary rows fill in after the activity opens.
 */
package com.midadex.dmr.ipayrbl;

import static com.midadex.AppRobot.until;
import static com.midadex.dmr.ipayrbl.Dmr.text;
import static com.midadex.dmr.ipayrbl.Dmr.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midadex.R;
import com.midadex.ipaydmr.activity.IPayCreateSenderActivity;
import com.midadex.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.midadex.ipaydmr.activity.IPayTabsActivity;
import com.midadex.ipaydmr.activity.MoneyIPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpaySenderTest {

    @Test
    public void registeredSenderOpensHisDashboard() throws Exception {
        Dmr d = new Dmr();
        MoneyIPayActivity m = d.ipay();
        assertEquals("iPay IMPS", m.toolbar.getTitle().toString());
        assertEquals("DMR ₹ 2000.0", text(m, R.id.dmr));
        type(m, R.id.customer_no, Dmr.SENDER);
        d.robot.click(m, R.id.validate);
        IPayTabsActivity tabs = d.robot.next(IPayTabsActivity.class);
        // The first beneficiary row is awaited before the header asserts, so the sender details
        // have arrived by then.
        until(() -> Dmr.row(tabs, "Anil Verma") != null, "the beneficiaries");
        assertEquals("Sunil Verma ( +91 9811100001 )", text(tabs, R.id.sendername));
        assertEquals("Total Limit\n₹ 25000.0", text(tabs, R.id.totallimit));
        assertEquals("Remaining\n₹ 25000.0", text(tabs, R.id.totalremaining));
        assertEquals("Upload KYC to increase limit", text(tabs, R.id.ipaykyc));
        until(() -> Dmr.row(tabs, "Meera Joshi") != null, "the second beneficiary");
    }

    @Test
    public void newSenderRegistersWithTheOtpSentToHim() throws Exception {
        Dmr d = new Dmr();
        // An unregistered number routes to the create-sender screen; if that routing changes, the
        // cast fails at once.
        IPayCreateSenderActivity reg = (IPayCreateSenderActivity) d.lookUp("9811100009");
        assertEquals("9811100009", text(reg, R.id.input_username));
        // An empty first name must block the OTP request and show the remitter-name error under
        // the field.
        type(reg, R.id.input_first, "");
        d.robot.click(reg, R.id.btn_sendotp);
        assertEquals(reg.getString(R.string.err_msg_remitter_name), text(reg, R.id.errorinputFirst));
        type(reg, R.id.input_first, "Nikhil");
        type(reg, R.id.input_surname, "Jain");
        type(reg, R.id.input_address, "411014");
        d.robot.click(reg, R.id.btn_sendotp);
        Dmr.dialogShows("OTP sent to 9811100009");
        // A wrong code is tried first, so the test checks that the server rejects it and the
        // screen stays open for a second attempt.
        type(reg, R.id.input_otp, "000000");
        d.robot.click(reg, R.id.btn_add);
        Dmr.dialogShows("Invalid OTP");
        // The OTP key uses the remitter id the server assigned in the send-OTP step, so it is read
        // back from the new ipay_remitters row.
        String id = d.row("ipay_remitters", "mobile", "9811100009").get("id").getAsString();
        type(reg, R.id.input_otp, d.store().otp("ipay-remitter:" + id));
        d.robot.click(reg, R.id.btn_add);
        Dmr.dialogShows("Remitter verified successfully");
        Dmr.confirm();
        IPayTabsActivity tabs = d.robot.next(IPayTabsActivity.class);
        until(() -> text(tabs, R.id.sendername).equals("Nikhil Jain ( +91 9811100009 )"), "the new sender's dashboard");
        // A newly created sender has no beneficiaries, so the fixture sender's beneficiary must be
        // absent.
        assertNull(Dmr.row(tabs, "Anil Verma"));
    }

    @Test
    public void unverifiedSenderIsVerifiedWithTheOtpTheLookupSent() throws Exception {
        Dmr d = new Dmr();
        IPayCreateSenderIsVerifiedActivity v = (IPayCreateSenderIsVerifiedActivity) d.lookUp("9811100002");
        type(v, R.id.input_first, "Kavita");
        type(v, R.id.input_surname, "Rao");
        type(v, R.id.input_address, "411005");
        // Add with no OTP typed must stop on the OTP error before any verification is sent.
        d.robot.click(v, R.id.btn_add);
        assertEquals(v.getString(R.string.err_msg_otp), text(v, R.id.errorinputotp));
        // IPR1002 is the remitter id of this number in the fixtures; the lookup itself issued this
        // OTP.
        type(v, R.id.input_otp, d.store().otp("ipay-remitter:IPR1002"));
        d.robot.click(v, R.id.btn_add);
        Dmr.dialogShows("Remitter verified successfully");
        Dmr.confirm();
        IPayTabsActivity tabs = d.robot.next(IPayTabsActivity.class);
        until(() -> text(tabs, R.id.sendername).equals("Kavita Rao ( +91 9811100002 )"), "the verified sender's dashboard");
    }
}
