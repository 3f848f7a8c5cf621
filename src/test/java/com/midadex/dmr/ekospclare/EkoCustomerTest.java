/*
 * Robolectric tests of how an Eko Money customer is found or created, and of the agent KYC check
 * that runs when the tile opens. Customer numbers are checked in the app before any GetCustomers
 * request is sent. A known number leads to the AddBeneMain hub. An unknown number goes through
 * CreateCustomerActivity and OTCActivity, where OTP codes are read from r.server.store under keys
 * built from the number.
 */
package com.midadex.dmr.ekospclare;

import static com.midadex.dmr.ekospclare.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.KycActivity;
import com.midadex.ekodmr.eko.AddBeneMain;
import com.midadex.ekodmr.eko.CreateCustomerActivity;
import com.midadex.ekodmr.eko.MoneyActivity;
import com.midadex.ekodmr.eko.OTCActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class EkoCustomerTest {

    @Test
    public void customerLookupOpensTheHubWithLimitAndBeneficiaries() throws Exception {
        AppRobot r = new AppRobot();
        AddBeneMain hub = ekoHub(r, EKO_CUSTOMER);
        // 25000 a month less the 5000 the seed customer has used
        assertEquals("₹   20000.0", ((TextView) hub.findViewById(R.id.ekolimit)).getText().toString());
        // The hub opens on page index 1 rather than on the first page.
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
        contains(screen(hub), "Name : Anil Sharma", "A/C Number : 30011122233", "IFSC Code : SBIN0000300");
    }

    @Test
    public void customerNumberMustBeGivenInFull() throws Exception {
        AppRobot r = new AppRobot();
        MoneyActivity money = (MoneyActivity) tile(r, r.signIn(), "Eko Money");
        TextInputLayout layout = money.findViewById(R.id.input_layout_customernumber);
        r.click(money, R.id.validate);
        // An empty number and a five-digit number each get their own message, and neither one
        // reaches GetCustomers.
        assertEquals("Enter customer number", layout.getError().toString());
        type(money, R.id.customer_no, "98765");
        r.click(money, R.id.validate);
        assertEquals("Enter customer mobile number", layout.getError().toString());
        AppRobot.settle(300);
        assertNull(r.server.last("/ws/ekodmr/GetCustomers"));
    }

    @Test
    public void newCustomerRegistersAndVerifiesTheOtc() throws Exception {
        AppRobot r = new AppRobot();
        Activity money = tile(r, r.signIn(), "Eko Money");
        type(money, R.id.customer_no, "9000012345");
        r.click(money, R.id.validate);
        // An unregistered number leads to the registration screen, with the number carried over
        // into its field.
        CreateCustomerActivity reg = r.next(CreateCustomerActivity.class);
        assertEquals("9000012345", ((TextView) reg.findViewById(R.id.input_customer_no)).getText().toString());
        r.click(reg, R.id.btn_reg_cust);
        assertEquals("Enter username", ((TextInputLayout) reg.findViewById(R.id.input_layout_first)).getError().toString());
        type(reg, R.id.input_first, "Meera Kulkarni");
        r.click(reg, R.id.btn_reg_cust);
        OTCActivity otc = r.next(OTCActivity.class);
        // The code issued at registration is kept so the test can show that a resend makes it
        // stale.
        String first = r.server.store.otp("ekocust#9000012345");

        r.click(otc, R.id.re_otc);
        contains(dialog("OTP sent to 9000012345"), "Success");
        assertEquals("Meera Kulkarni", r.server.last("/ws/ekodmr/CreateCustomer").p("name"));
        // The resend has replaced the first code, so entering it now is refused.
        type(otc, R.id.input_otc, first);
        r.click(otc, R.id.btn_otc);
        contains(dialog("Wrong OTP"), "Oops...");

        type(otc, R.id.input_otc, r.server.store.otp("ekocust#9000012345"));
        r.click(otc, R.id.btn_otc);
        dialog("Customer verified successfully");
        confirm();
        AddBeneMain hub = r.next(AddBeneMain.class);
        // A newly verified customer starts with the full 25000 limit, whereas the seed customer,
        // who has used 5000, shows 20000.
        AppRobot.until(() -> ((TextView) hub.findViewById(R.id.ekolimit)).getText().toString().contains("25000"), "the new customer's limit");
    }

    @Test
    public void agentKycOtpIsAskedOnOpeningAndVerified() throws Exception {
        AppRobot r = new AppRobot();
        // Clearing the retailer's Eko KYC flag makes the Eko Money tile ask for the agent OTP as
        // soon as it opens.
        r.server.store.user(AppRobot.RETAILER).set("isekokycapproved", "false");
        Activity money = tile(r, r.signIn(), "Eko Money");
        contains(dialog("OTP sent to " + AppRobot.RETAILER), "Submit");
        Dialog otp = showing("OTP sent to");
        ((TextView) otp.findViewById(R.id.input_otp)).setText("000000");
        otp.findViewById(R.id.btn_submit).performClick();
        dialog("Wrong OTP, please enter the OTP again");
        // A wrong code reopens the OTP dialog with a new message, so the dialog is looked up again
        // before the second try.
        otp = showing("Wrong OTP");
        ((TextView) otp.findViewById(R.id.input_otp)).setText(r.server.store.otp("eko" + AppRobot.RETAILER));
        otp.findViewById(R.id.btn_submit).performClick();
        r.next(KycActivity.class);
        assertEquals("Eko KYC verified", AppRobot.toastText());
    }
}
