/*
 * Exercises the DTH screens: a recharge with a customer lookup, subscriber info, a heavy refresh
 * and a plan pick, then a new-connection booking, then the toll-free dialer. Results are checked
 * against both the on-screen text and the stub server's tables. Server answers arrive
 * asynchronously, so each one is awaited before the test asserts.
 */
package com.midadex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.DTHCActivity;
import com.midadex.activity.DthActivity;
import com.midadex.activity.DthTollfreeActivity;
import com.midadex.plan.activity.PlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DthTest {

    /**
     * DTH tile, Airtel DTH: the customer found by the registered mobile, the subscriber's info, a
     * heavy refresh, a plan chosen from the DTH plans, then the recharge adding to the box balance.
     */
    @Test
    public void dthRechargeWithCustomerInfoRefreshAndPlan() throws Exception {
        Counter c = new Counter().retailer();
        DthActivity d = c.open("DTH", "Airtel DTH", DthActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.mdi_customerinfo).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.mdi_dthplan).getVisibility());
        Counter.type(d, R.id.input_number, "30123");
        c.robot.click(d, R.id.mdi_customerinfo);
        // A 5-digit customer ID fails validation, and the info lookup is not made.
        assertEquals("invalid Customer ID", Counter.text(d, R.id.errorNumber));

        // The menu tab switches input to the registered mobile; a 10-digit mobile fills in the
        // customer ID once the server answers.
        c.robot.click(d, R.id.menu_tab);
        Counter.type(d, R.id.input_mobilenumber, "9822012345");
        AppRobot.until(() -> Counter.text(d, R.id.input_number).equals("3012345678"), "the customer of the mobile");
        assertEquals("Name : Suresh Patil", Counter.text(d, R.id.customer));

        c.robot.click(d, R.id.mdi_customerinfo);
        // Balance and plan name show only after the info answer arrives, so the test waits on the
        // balance line first.
        AppRobot.until(() -> Counter.text(d, R.id.planbal).equals("=> Balance (₹) : 120.50"), "the customer info");
        assertEquals("=> Plan Name : Value Lite HD", Counter.text(d, R.id.planname));
        c.robot.click(d, R.id.mdi_dthheavy);
        assertEquals("Success | Heavy refresh sent to 3012345678 (Suresh Patil); keep the set top box on for 30 minutes",
                Counter.result("Success"));

        c.robot.click(d, R.id.mdi_dthplan);
        PlanActivity plans = c.robot.next(PlanActivity.class);
        AppRobot.until(() -> Counter.screen(plans).contains("Value Lite HD"), "the DTH plans");
        // Clicking the plan row closes the plan list and writes its price into the DTH screen
        // underneath, which is why d is read afterwards.
        Counter.row(plans, "Value Lite HD", R.id.one);
        assertEquals("350", Counter.text(d, R.id.input_amount));
        c.robot.click(d, R.id.recharge);
        Counter.confirm();
        assertEquals("SUCCESS | Airtel DTH recharge of Rs 350 for Suresh Patil (3012345678) successful", Counter.result("SUCCESS"));
        // The box balance grows by the recharge: 120.50 + 350 = 470.50, while the wallet drops to
        // 4650.00.
        assertEquals("470.50", c.robot.server.store.table("dthcustomers").get(0).get("balance").getAsString());
        assertEquals("4650.00", c.wallet(AppRobot.RETAILER));
    }

    /** DTH Connection tile: a set top box picked, the installation details, PIN: the connection is booked. */
    @Test
    public void dthConnectionBooksTheBox() throws Exception {
        Counter c = new Counter().retailer();
        DTHCActivity d = c.open("DTH Connection", "Airtel Digital TV Connection", DTHCActivity.class);
        // The box list loads asynchronously; picking before the adapter is set would throw "no
        // entry".
        AppRobot.until(() -> ((Spinner) d.findViewById(R.id.drop_field_box)).getAdapter() != null, "the set top boxes");
        Counter.pick((Spinner) d.findViewById(R.id.drop_field_box), "Airtel HD Box");
        assertEquals("1599", Counter.text(d, R.id.input_amount));
        Counter.type(d, R.id.text_field_name, "Ravi Kumar");
        Counter.type(d, R.id.text_field_mobile, "98765");
        c.robot.click(d, R.id.proceed_btn);
        // A 5-digit mobile number puts the resource error on the text input layout, not on a
        // separate view.
        assertEquals(d.getString(R.string.err_msg_vmobile), String.valueOf(((TextInputLayout) d.findViewById(R.id.input_layout_field_mobile)).getError()));
        Counter.type(d, R.id.text_field_mobile, "9876543210");
        Counter.type(d, R.id.text_field_pin, "411001");
        Counter.type(d, R.id.text_field_add, "12 Market Road, Pune");
        c.robot.click(d, R.id.proceed_btn);
        String booked = c.payWithPin("SUCCESS");
        // Only the prefix up to the customer ID's first digit is fixed, so the test checks
        // startsWith.
        assertTrue(booked, booked.startsWith("SUCCESS | Airtel HD Box booked for Ravi Kumar, customer ID 8"));
        assertEquals("12 Market Road, Pune", c.robot.server.store.table("dthconnections").get(0).get("address").getAsString());
        // 5000 - 1599, the box price, leaves 3401.00.
        assertEquals("3401.00", c.wallet(AppRobot.RETAILER));
    }

    /** The menu's DTH toll-free numbers open the dialer with the operator's number. */
    @Test
    public void tollFreeNumberOpensTheDialer() throws Exception {
        Counter c = new Counter().retailer();
        c.robot.click(c.home, R.id.dth_tollfree);
        DthTollfreeActivity t = c.robot.next(DthTollfreeActivity.class);
        c.robot.click(t, R.id.tatasky_one);
        // The dial intent is read from the application shadow's started activities rather than
        // from a screen.
        Intent dial = shadowOf(c.robot.app).getNextStartedActivity();
        assertEquals("tel:18002086633", String.valueOf(dial.getData()));
    }
}
