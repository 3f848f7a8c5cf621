/*
 * Tests the AEPS report screen. It first lists today's transactions, then lists more when the date
 * spinner widens the range. A pull to refresh must repeat the query with the same start date. refs
 * turns the adapter's rows into a list of PG reference numbers, which the waits compare against
 * expected lists.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.micro.AepsReportActivity;
import com.midadex.micro.AepsTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AepsReportTest {

    @Test
    public void reportListsTheDaysTransactionsAndWidensWithTheRange() throws Exception {
        AppRobot robot = new AppRobot();
        robot.clickTile(Shop.signIn(robot), "AEPS Report");
        AepsReportActivity report = robot.next(AepsReportActivity.class);
        // The default range holds one transaction.
        AppRobot.until(() -> refs(report).equals(List.of("AEPS0901")), "today's AEPS transaction");

        ((Spinner) report.findViewById(R.id.date)).setSelection(2);
        AppRobot.until(() -> refs(report).equals(List.of("AEPS0901", "AEPS0877")), "the last 7 days");
        // Keeps the start date dt1 that the 7-day query sent, for comparison after the refresh.
        String[] sent = {robot.server.last("/ws/mobile/v5/getaeptxns").form.get("dt1")};

        // pull to refresh: the dates the screen wrote pass its own check, so it asks again
        SwipeRefreshLayout swipe = report.findViewById(R.id.swirefersh);
        // Because the request count must rise and the spinner must stop, the wait ends only after
        // a new request finishes.
        int calls = robot.server.seen().size();
        AppRobot.pullToRefresh(report);
        AppRobot.until(() -> robot.server.seen().size() > calls && !swipe.isRefreshing(), "the refreshed report");
        // The refresh must reuse the same start date and keep the same two rows.
        assertEquals(sent[0], robot.server.last("/ws/mobile/v5/getaeptxns").form.get("dt1"));
        assertEquals(List.of("AEPS0901", "AEPS0877"), refs(report));
    }

    /**
     * Returns an empty list while the adapter is not yet created, so until can poll before the
     * first response without a null dereference.
     */
    private static List<String> refs(AepsReportActivity report) {
        List<String> out = new ArrayList<>();
        if (report.adapter == null) return out;
        for (AepsTransaction t : report.adapter.transactions) out.add(t.getPgRefNo());
        return out;
    }
}
