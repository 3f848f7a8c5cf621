/*
 * Drives the bank-accounts screen from the signed-in home screen against the server's companybanks
 * table. The first test checks the listed accounts and a lowercase search; the second empties the
 * table to check the toast shown for an empty list.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.BankDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The company's bank accounts (home menu "bank", BankDetailsActivity) and their search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class BankDetailsTest {

    @Test
    public void listsTheBankAccountsAndFiltersThem() throws Exception {
        AppRobot r = new AppRobot();
        r.click(r.signIn(), R.id.bank);
        BankDetailsActivity s = r.next(BankDetailsActivity.class);
        // The list arrives asynchronously, so the test waits for the ICICI row; without the wait,
        // the two row checks below would run against an empty screen.
        AppRobot.until(() -> Steps.screen(s).contains("ICICI Bank"), "the bank accounts");
        Steps.shows(s, "State Bank of India | Pune Camp | SBIN0000575 | Retail Hub Services | 30456789012");
        Steps.shows(s, "HDFC Bank | FC Road | HDFC0000123 | Retail Hub Services | 50200012345678");
        r.click(s, R.id.search_btn);
        ((EditText) s.findViewById(R.id.search_field)).setText("hdfc");
        // Typing "hdfc" still matches the "HDFC Bank" row whatever its case, so the ICICI row
        // disappearing marks the filter as applied.
        AppRobot.until(() -> !Steps.screen(s).contains("ICICI Bank"), "the filtered list");
        Steps.shows(s, "HDFC Bank | FC Road");
        assertFalse(Steps.screen(s).contains("State Bank of India"));
    }

    @Test
    public void noAccountsShowTheCodesMessage() throws Exception {
        AppRobot r = new AppRobot();
        // The table is emptied before sign-in, so the bank list comes back with no rows at all.
        r.server.store.table("companybanks").clear();
        r.click(r.signIn(), R.id.bank);
        r.next(BankDetailsActivity.class);
        AppRobot.until(() -> AppRobot.toastText().equals("No Record Found Bank!"), "the empty answer");
    }
}
