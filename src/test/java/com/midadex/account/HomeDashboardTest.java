/*
 * Drives the home screen through sign-in and checks what its start-up calls fill in: the last-ten
 * recharge list, the marquee, both banners, the provider-type list, the unread badge, the chat
 * button and the prepaid operator grid. The recharge helper adds rows straight into the server's
 * transactions table before sign-in, so the start-up calls find them. The fragment helper looks up
 * the HomeFragment placed in rootLayout, which the assertions read through its public fields. The
 * second test changes the server's balance and adds a recharge after sign-in, then relies on
 * pull-to-refresh alone to bring both onto the screen.
 */
package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.OperatorsActivity;
import com.midadex.fragments.HomeFragment;
import com.midadex.standin.Store;
import com.midadex.utils.ModelStore;
import com.nex3z.notificationbadge.NotificationBadge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** The home screen's start-up calls and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /** A recharge the retailer made earlier (a row of the stand-in's "transactions"). */
    static void recharge(AppRobot robot, int n, String status) {
        // Each field is derived from n, so rows can be told apart. The number pads n below 10 with
        // a zero, so n = 3 gives 9812345003 and n = 12 gives 9812345012. The amount is 100 + n.
        // The day digit is 1 + n % 9 and the minute digit is n % 10, so n = 12 gives day 4 and
        // minute 2.
        JsonObject t = new JsonObject();
        t.addProperty("uid", AppRobot.RETAILER);
        t.addProperty("reqid", "R" + n);
        t.addProperty("tranid", "T" + n);
        t.addProperty("providername", "Airtel");
        t.addProperty("mn", "98123450" + (n < 10 ? "0" : "") + n);
        t.addProperty("amt", String.valueOf(100 + n));
        t.addProperty("status", status);
        t.addProperty("timestamp", "2024-05-0" + (1 + n % 9) + "T10:0" + n % 10 + ":00");
        // The row must be added before the screen loads, or before a refresh, for the app to see
        // it.
        robot.server.store.table("transactions").add(t);
    }

    static HomeFragment fragment(CustomActivity home) {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    @Test
    public void startUpCallsFillTheHomeScreen() throws Exception {
        AppRobot robot = new AppRobot();
        // Twelve rows are added: n = 12 is PENDING, n = 11 is FAILED and the rest are SUCCESS, so
        // the status column can be checked on distinct rows.
        for (int n = 1; n <= 12; n++) recharge(robot, n, n == 12 ? "PENDING" : n == 11 ? "FAILED" : "SUCCESS");
        CustomActivity home = robot.signIn();
        HomeFragment f = fragment(home);

        // The assertions expect rows 12 down to 3 in that order, so n = 1 and n = 2 fall outside
        // the ten shown.
        List<String> lastTen = AppRobot.rows(f.lastTenRecycler);
        assertEquals(10, lastTen.size());
        // The amount is rendered with one decimal (112 becomes 112.0), and the timestamp from the
        // row is reformatted as day-month-year with AM/PM.
        assertEquals("Airtel | 9812345012 | 112.0 | PENDING | 04-05-2024 10:02 AM", lastTen.get(0));
        assertTrue(lastTen.get(1), lastTen.get(1).contains("| 111.0 | FAILED |"));
        assertEquals("Airtel | 9812345003 | 103.0 | SUCCESS | 04-05-2024 10:03 AM", lastTen.get(9));

        assertTrue(f.marqueeText.getText().toString().contains("Welcome to Retail Hub"));
        assertEquals(2, f.topBanner.getAdapter().getCount());
        assertEquals(1, f.bottomBanner.getAdapter().getCount());
        // One request-params entry is expected for each row of the providertypes table.
        assertEquals(robot.server.store.table("providertypes").size(), ModelStore.requestParamsList.size());

        NotificationBadge badge = home.findViewById(R.id.badge);
        // A notification counts as unread when it belongs to the retailer and its read field is
        // either absent or anything other than "true".
        long unread = robot.server.store.table("notifications").stream().filter(n -> n.get("uid").getAsString().equals(AppRobot.RETAILER)
                && !(n.has("read") && n.get("read").getAsString().equals("true"))).count();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(unread), badge.getTextView().getText().toString());

        robot.click(home, R.id.chat);
        Intent chat = shadowOf(robot.app).getNextStartedActivity();
        // The number is accepted either with the 91 country prefix or without it.
        assertTrue(chat.getDataString(), chat.getDataString().contains("919876500099") || chat.getDataString().contains("9876500099"));

        robot.clickTile(home, home.getString(R.string.MOBILE_HOME));
        OperatorsActivity ops = robot.next(OperatorsActivity.class);
        List<String> names = AppRobot.rows(ops.gridView);
        for (JsonObject op : robot.server.store.table("operators")) {
            if (!op.get("providertype").getAsString().equals("Prepaid")) continue;
            // An operator with no isenabled field counts as enabled, so only an explicit value
            // other than "true" should hide it from the grid.
            boolean enabled = !op.has("isenabled") || op.get("isenabled").getAsString().equals("true");
            assertEquals(names + " " + op, enabled, names.contains(op.get("providername").getAsString()));
        }
    }

    @Test
    public void pullToRefreshShowsTheNewBalanceAndLastRecharges() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        // The list starts empty, so a count of 1 later can only come from the refresh.
        assertEquals(0, fragment(home).lastTenRecycler.getAdapter().getItemCount());

        Store.User me = robot.server.store.user(AppRobot.RETAILER);
        me.credit("balance", new BigDecimal("250"));
        recharge(robot, 1, "SUCCESS");
        AppRobot.pullToRefresh(home);
        // The expected 5250.00 is the 5000.00 the retailer starts with (see SignInTest) plus the
        // 250 credited here.
        AppRobot.until(() -> ((TextView) home.findViewById(R.id.bal)).getText().toString().equals("\u20B9 5250.00"), "the new balance");
        AppRobot.until(() -> fragment(home).lastTenRecycler.getAdapter().getItemCount() == 1, "the new recharge");
        // The refresh is expected to go through the login endpoint with the retailer's uid.
        assertEquals(AppRobot.RETAILER, robot.server.last("/ws/mobile/v5/login").p("uid"));
    }
}
