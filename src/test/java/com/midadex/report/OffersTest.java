/*
 * Robolectric tests for the commission list, the cashback-winners screen and the offers row on the
 * home screen, each starting from a fresh `AppRobot` sign-in. Offers are reached through
 * `tapOffer`, which finds an offer in the horizontal list by its label and clicks it. The cashback
 * test adds transactions to the server between two openings, so the second opening sees one winner
 * where the first saw none. The last test goes back to the home screen from settings so the offer
 * fetched at start-up is shown, then reads the offer dialog's WebView and the share intent started
 * by the referral offer.
 */
package com.midadex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The commission list, the cashback winners and the home offers row (today's offer, referral). */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * Set by each test at its start.
     */
    AppRobot robot;

    /**
     * Only the children the RecyclerView currently has laid out are searched, and the label must
     * match exactly; the first match gets its `ok` view clicked, and if none matches an
     * `AssertionError` is thrown.
     */
    static void tapOffer(CustomActivity home, String label) {
        RecyclerView offers = home.findViewById(R.id.offers_horizontal_recycler_view);
        for (int i = 0; i < offers.getChildCount(); i++) {
            View v = offers.getChildAt(i);
            if (((TextView) v.findViewById(R.id.offers_text)).getText().toString().equals(label)) {
                v.findViewById(R.id.ok).performClick();
                AppRobot.idle();
                return;
            }
        }
        throw new AssertionError("no offer " + label);
    }

    @Test
    public void rechargeCommissionListsEachProviderTypesRatesAndSlabs() throws Exception {
        robot = new AppRobot();
        CustomActivity home = robot.signIn();
        robot.click(home, R.id.recharge_comm);
        Activity c = robot.next();
        ExpandableListView list = c.findViewById(R.id.expandable_lv_social_list_view);
        // The adapter is set once the commission data arrives, so the wait checks for a non-null
        // adapter and its two groups.
        AppRobot.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, "two groups");
        list.expandGroup(0);
        AppRobot.idle();
        String s = Rows.screen(c);
        assertTrue(s, s.contains("Prepaid\nAirtel\n % 3.5\nJio\n % 2.5\n"));
        // With the first group expanded, child view 2 is that group's second provider row, and its
        // spinner holds the slabs.
        Spinner slabs = list.getChildAt(2).findViewById(R.id.list_slab);
        assertEquals(3, slabs.getCount());
        // Index 2 is the third of the three slab entries, shown as a range followed by its rate.
        assertEquals("500 to 5000 =  % 3", slabs.getItemAtPosition(2));
        list.expandGroup(1);
        AppRobot.idle();
        assertTrue(Rows.screen(c).contains("Tata Play\n ₹ 5\n"));
    }

    @Test
    public void cashbackWinnersAreTheUsersWhoseSalesReachedTheTarget() throws Exception {
        robot = new AppRobot();
        // Two sales by two users are recorded before sign-in; with only these, the first opening
        // finds no winner.
        Rows.txn(robot.server, AppRobot.RETAILER, "Airtel", "9898989898", "600", "580", "SUCCESS", 2);
        Rows.txn(robot.server, "9876500002", "Jio", "9000000002", "900", "880", "SUCCESS", 1);
        CustomActivity home = robot.signIn();
        tapOffer(home, "Cashback Offers");
        Activity first = robot.next();
        AppRobot.until(() -> AppRobot.dialogText().contains("No Record Found!"), "no winner yet");
        // The first cashback screen is finished so that the second tap's screen is the one
        // `robot.next()` returns.
        first.finish();
        // One more sale for the retailer is recorded, and the same offer opened again now lists
        // exactly one winner.
        Rows.txn(robot.server, AppRobot.RETAILER, "Vi", "9111111111", "500", "485", "SUCCESS", 0);
        tapOffer(home, "Cashback Offers");
        Activity c = robot.next();
        StickyListHeadersListView list = c.findViewById(R.id.activity_stickylistheaders_listview);
        AppRobot.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, "one winner");
        String s = Rows.screen(c);
        assertTrue(s, s.contains("Festive Recharge Bonanza") && s.contains("Ravi Mobile Point (9876500001)") && s.contains("100"));
    }

    @Test
    public void todaysOfferOpensItsDialogAndReferralSharesTheLink() throws Exception {
        robot = new AppRobot();
        CustomActivity first = robot.signIn();
        // The offer fetched at start-up shows its tile when the home screen opens again.
        robot.click(first, R.id.settings);
        Activity settings = robot.next();
        // Pressing back from settings returns to a new home screen, which
        // `robot.next(CustomActivity.class)` picks up.
        settings.onBackPressed();
        CustomActivity home = robot.next(CustomActivity.class);
        AppRobot.settle(500);
        tapOffer(home, "Today's Offers");
        AppRobot.until(() -> AppRobot.dialogText().contains("Festive Recharge Bonanza"), "the offer dialog");
        Dialog d = ShadowDialog.getLatestDialog();
        // The offer's HTML is loaded into the dialog's WebView with `loadDataWithBaseURL`, and the
        // shadow keeps the data that was passed.
        String html = shadowOf((WebView) d.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("win Rs 100 cashback"));
        // The offer dialog is dismissed before the next offer is tapped.
        d.dismiss();
        tapOffer(home, "Refer & Earn");
        // The referral offer starts a chooser, and the send intent it wraps sits in the chooser's
        // `EXTRA_INTENT` extra.
        Intent chooser = shadowOf(robot.app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Join me on Retail Hub\n") && text.contains("referrals?code=RAVI01&apn=com.midadex"));
        // Besides the text extra, the send intent also carries clip data.
        assertTrue(share.getClipData() != null);
    }
}
