/*
 * Adds a retailer under the signed-in dealer through the create-user form and checks what the
 * server stores. It then walks the form's field checks one at a time and tries a mobile number
 * that is already registered. Each test opens the form from the dealer's panel with open and picks
 * the role before the package, waiting for the package spinner to fill. The text fields are filled
 * through type.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CreateUserActivity;
import com.midadex.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Add a downline user (panel tile 1701, CreateUserActivity) and its field checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class CreateUserTest {

    private CreateUserActivity open(AppRobot r) {
        r.clickTile(Steps.dealer(r), "Add Users");
        return r.next(CreateUserActivity.class);
    }

    private void pickRetailerPackage(CreateUserActivity s, String pack) {
        Steps.select((Spinner) s.findViewById(R.id.role), "Retailer Panel");
        // The packages load only after the role is picked, so a selection made earlier would find
        // the spinner holding one entry or none.
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.packages)).getCount() > 1, "the packages");
        Steps.select((Spinner) s.findViewById(R.id.packages), pack);
    }

    private void type(CreateUserActivity s, String mobile, String name, String email, String district, String pin, String address, String aadhaar) {
        // ids and values are paired by index, so both arrays must keep the same order. The PAN
        // field is not in them, and callers that need it set it separately.
        int[] ids = {R.id.input_number, R.id.input_first, R.id.input_email, R.id.input_district, R.id.input_pincode, R.id.input_address, R.id.input_aadhaar};
        String[] values = {mobile, name, email, district, pin, address, aadhaar};
        for (int i = 0; i < ids.length; i++) ((EditText) s.findViewById(ids[i])).setText(values[i]);
    }

    @Test
    public void dealerAddsARetailerToItsDownline() throws Exception {
        AppRobot r = new AppRobot();
        CreateUserActivity s = open(r);
        pickRetailerPackage(s, "Retailer Gold");
        type(s, "9876500077", "Sunil More", "sunil@shop.example", "Pune", "411005", "3 Lake Road", "567890123456");
        ((EditText) s.findViewById(R.id.input_pancard)).setText("FGHIJ5678K");
        r.click(s, R.id.btn_add);
        AppRobot.until(() -> Steps.alert().equals("Success | User 9876500077 created, login details sent by SMS"), "the create answer");
        Store.User made = r.server.store.user("9876500077");
        // The stored user shows how the form's choices are sent: "Retailer Panel" is stored as
        // role Vendor and "Retailer Gold" as package 22. Only the first word of "Sunil More" ends
        // up as firstname.
        assertEquals("Vendor", made.get("role"));
        assertEquals(Steps.DEALER, made.get("parent"));
        assertEquals("22", made.get("package"));
        assertEquals("Sunil", made.get("firstname"));
        assertEquals("411005", made.get("pincode"));
        assertEquals("3 Lake Road", made.get("address"));
        assertEquals("FGHIJ5678K", made.get("pancard"));
        // An empty mobile field shows that the form was cleared after the success answer.
        assertEquals("", ((EditText) s.findViewById(R.id.input_number)).getText().toString());
    }

    @Test
    public void eachFieldCheckShowsItsMessageBeforeAnythingIsSent() throws Exception {
        AppRobot r = new AppRobot();
        CreateUserActivity s = open(r);
        r.click(s, R.id.btn_add);
        assertEquals("Oops... | Select user type", Steps.alert());
        Steps.select((Spinner) s.findViewById(R.id.role), "Retailer Panel");
        AppRobot.until(() -> ((Spinner) s.findViewById(R.id.packages)).getCount() > 1, "the packages");
        r.click(s, R.id.btn_add);
        assertEquals("Oops... | Select Package", Steps.alert());
        Steps.select((Spinner) s.findViewById(R.id.packages), "Retailer Standard");
        // Each case breaks one field and keeps every earlier field valid, so the checks, taken in
        // order, stop at exactly that field's message. The last two cases both hit the Aadhaar
        // field, once empty and once with a number the form rejects while 567890123456 passes.
        String[][] cases = {
                {"98765", "Sunil", "sunil@shop.example", "Pune", "411005", "3 Lake Road", "567890123456", "Enter a valid mobile number"},
                {"9876500077", "", "sunil@shop.example", "Pune", "411005", "3 Lake Road", "567890123456", "Enter username"},
                {"9876500077", "Sunil", "sunil@shop", "Pune", "411005", "3 Lake Road", "567890123456", "Enter a valid email"},
                {"9876500077", "Sunil", "sunil@shop.example", "", "411005", "3 Lake Road", "567890123456", "Enter district"},
                {"9876500077", "Sunil", "sunil@shop.example", "Pune", "", "3 Lake Road", "567890123456", "Pincode"},
                {"9876500077", "Sunil", "sunil@shop.example", "Pune", "411005", "", "567890123456", "Enter address"},
                {"9876500077", "Sunil", "sunil@shop.example", "Pune", "411005", "3 Lake Road", "", "Enter Aadhaar number"},
                {"9876500077", "Sunil", "sunil@shop.example", "Pune", "411005", "3 Lake Road", "167890123456", "Enter a valid Aadhaar number"},
        };
        // errors[i] is the message view for cases[i], which is why the Aadhaar error view appears
        // twice.
        int[] errors = {R.id.errorinputMobile, R.id.errorinputFirst, R.id.errorinputEmail, R.id.error_district, R.id.errorinputpincode,
                R.id.errorinputAddress, R.id.errorinputaadhaar, R.id.errorinputaadhaar};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            type(s, c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
            r.click(s, R.id.btn_add);
            TextView error = s.findViewById(errors[i]);
            // A hidden error view compares as "(hidden)", so a failure names the case whose
            // message never appeared rather than showing stale text.
            assertEquals(c[7], error.isShown() ? error.getText().toString() : "(hidden)");
        }
        // With no /createuser request and no stored user, this proves the checks stopped the form
        // before anything was sent.
        assertFalse(r.server.seen().stream().anyMatch(c -> c.path.endsWith("/createuser")));
        assertNull(r.server.store.user("9876500077"));
    }

    @Test
    public void aMobileNumberAlreadyRegisteredIsRefused() throws Exception {
        AppRobot r = new AppRobot();
        CreateUserActivity s = open(r);
        pickRetailerPackage(s, "Retailer Standard");
        type(s, "9876500002", "Asha", "asha2@shop.example", "Pune", "411003", "7 Hill Street", "678901234567");
        r.click(s, R.id.btn_add);
        AppRobot.until(() -> Steps.alert().equals("Oops... | Mobile number 9876500002 is already registered"), "the refusal");
        // 9876500002 already exists with the dealer as parent; checking the parent shows the
        // refused request did not overwrite that user.
        assertEquals(Steps.DEALER, r.server.store.user("9876500002").get("parent"));
    }
}
