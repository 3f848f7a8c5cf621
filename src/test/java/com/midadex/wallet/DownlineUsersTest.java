/*
 * Opens downline user lists from the panel and checks their rows, the role each list asks the
 * server for, and the search. The first and last tests use the dealer and its retailers. The
 * middle test signs in as 9876500030 to reach the two dealer levels that account can list.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Downline user lists by role (panel tiles 1703-1705, UserListActivity) and their search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class DownlineUsersTest {

    @Test
    public void dealerListsItsRetailersAndSearchesThem() throws Exception {
        AppRobot r = new AppRobot();
        r.clickTile(Steps.dealer(r), "Retailers");
        UserListActivity s = r.next(UserListActivity.class);
        AppRobot.until(() -> Steps.screen(s).contains("9876500002"), "the retailers");
        assertEquals("Retailers", s.toolbar.getTitle().toString());
        // The Retailers tile asks for role Vendor, the same role a newly created retailer is
        // stored with.
        assertEquals("Vendor", r.server.last("/ws/mobile/v5/users").p("role"));
        Steps.shows(s, "9876500001 | Ravi Kumar | 5000.00 | 2000.00");
        Steps.shows(s, "9876500002 | Asha Patil | 750.00 | 0.00");

        ((EditText) s.findViewById(R.id.user_name)).setText("asha");
        r.click(s, R.id.search);
        // The search result replaces the whole list, so the search has finished once Ravi's number
        // is gone.
        AppRobot.until(() -> !Steps.screen(s).contains("9876500001"), "the search result");
        assertEquals("asha", r.server.last("/ws/mobile/v5/searchuser").p("input"));
        Steps.shows(s, "9876500002 | Asha Patil | 750.00");
    }

    @Test
    public void eachDealerLevelListsTheLevelsBelowIt() throws Exception {
        AppRobot r = new AppRobot();
        CustomActivity home = r.signIn("9876500030", "sdist@123");
        r.clickTile(home, "Master Distributors");
        UserListActivity masters = r.next(UserListActivity.class);
        AppRobot.until(() -> Steps.screen(masters).contains("9876500020 | Vikram Joshi | 200000.00"), "the master distributors");
        masters.finish();
        r.clickTile(home, "Distributors");
        UserListActivity dealers = r.next(UserListActivity.class);
        AppRobot.until(() -> Steps.screen(dealers).contains("9876500010 | Meena Shah | 50000.00"), "the distributors");
        // The distributors list holds only that level, so retailer 9876500001 must not appear in
        // it.
        assertFalse(Steps.screen(dealers).contains("9876500001"));
        assertEquals("Distributors", dealers.toolbar.getTitle().toString());
    }

    @Test
    public void anEmptySearchShowsTheCodesMessage() throws Exception {
        AppRobot r = new AppRobot();
        r.clickTile(Steps.dealer(r), "Retailers");
        UserListActivity s = r.next(UserListActivity.class);
        AppRobot.until(() -> Steps.screen(s).contains("9876500002"), "the retailers");
        r.click(s, R.id.search);
        // An empty search field brings up the Username alert straight away, with no wait on the
        // server.
        assertEquals("Oops... | Username", Steps.alert());
        ((EditText) s.findViewById(R.id.user_name)).setText("nobody");
        r.click(s, R.id.search);
        // A search that matches no user is answered with this alert text.
        AppRobot.until(() -> Steps.alert().equals("Oops... | Server not Responding!"), "the empty answer");
    }
}
