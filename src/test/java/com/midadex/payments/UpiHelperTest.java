package com.midadex.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.LoadMoneyActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.standin.PaymentsApi;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Add money through the UPI helper (com.dalvanex.upisdk): tile 901. */
@RunWith(RobolectricTestRunner.class)
public class UpiHelperTest {

    @Test
    public void upiAppPaymentAddsTheOrderAmountToTheChosenWallet() throws Exception {
        AppRobot robot = new AppRobot();
        LoadMoneyActivity screen = open(robot);
        ((TextView) screen.findViewById(R.id.load_amount)).setText("250");
        // Choosing the DMR radio button sends the credit to the DMR wallet, which is checked
        // through dmrbalance below.
        screen.radioGroup.check(R.id.dmr);
        robot.click(screen, R.id.btn_load);

        Uri link = upiLink(screen);
        // The link carries the amount with one decimal: typing 250 gives am "250.0".
        assertEquals("250.0", link.getQueryParameter("am"));
        // The payment is recorded on the server for the link's UPI ID and amount, so the order can
        // be confirmed there later.
        String answer = PaymentsApi.upiPay(robot.server, link.getQueryParameter("pa"), link.getQueryParameter("am"));
        // The screen is recreated (say, turned) while the UPI app is in front: the answer reaches the new screen.
        ShadowActivity.IntentForResult upiApp = upiAppIntent(screen, true);
        Bundle state = new Bundle();
        // Saves the state, finishes the screen and builds a new one with the same intent and that
        // bundle, so the result can only be matched through restored state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        screen.finish();
        LoadMoneyActivity again = Robolectric.buildActivity(LoadMoneyActivity.class, screen.getIntent()).setup(state).get();
        // The answer goes to the new instance with the original request's intent.
        shadowOf(again).receiveResult(upiApp.intent, Activity.RESULT_OK, new Intent().putExtra("response", answer));
        AppRobot.until(() -> AppRobot.dialogText().startsWith("SUCCESS | Rs 250.00 added to DMR wallet"), "the payment result");
        // The DMR balance starts at 2000.00 here, so 2000 + 250 = 2250.00.
        assertEquals("2250.00", Shop.balance(robot, "dmrbalance"));
        AppRobot.until(() -> new SessionManager(robot.app).getDmrUserBalance().equals("2250.00"), "the refreshed balance");
        // The balance refresh is a /login call whose regid parameter must equal the device info
        // saved in SessionManager.
        assertEquals(new SessionManager(robot.app).getDeviceInfo(), robot.server.last("/ws/mobile/v5/login").p("regid"));
    }

    @Test
    public void belowMinimumIsRefusedAndUnconfirmedOrFailedPaymentsCreditNothing() throws Exception {
        AppRobot robot = new AppRobot();
        LoadMoneyActivity screen = open(robot);
        ((TextView) screen.findViewById(R.id.load_amount)).setText("5");
        robot.click(screen, R.id.btn_load);
        // Five is below the minimum: the screen shows the ₹ 10 default message instead of placing
        // a 5 order.
        assertEquals("Paying Default Amount \u20b9 10", ((TextView) screen.findViewById(R.id.valid)).getText().toString());

        // the UPI app reports success but no money reached the order's UPI ID
        ((TextView) screen.findViewById(R.id.load_amount)).setText("100");
        robot.click(screen, R.id.btn_load);
        upiLink(screen);
        // No upiPay call was made, so the server has no payment for this order despite the success
        // text, and the order stays pending.
        answerUpiApp(screen, "txnId=X1&responseCode=00&Status=SUCCESS&txnRef=X1");
        AppRobot.until(() -> AppRobot.dialogText().startsWith("PENDING | Payment of order"), "the pending payment");

        // A fresh screen places a new order, so the next answer is matched to that order rather
        // than to the pending one.
        LoadMoneyActivity again = (LoadMoneyActivity) robot.start(new Intent(screen, LoadMoneyActivity.class));
        ((TextView) again.findViewById(R.id.load_amount)).setText("100");
        robot.click(again, R.id.btn_load);
        upiLink(again);
        answerUpiApp(again, null);
        AppRobot.until(() -> AppRobot.dialogText().startsWith("FAILED | Payment not received for order"), "the failed payment");
        // Neither the pending nor the failed order credits anything, so the main balance stays at
        // 5000.00.
        assertEquals("5000.00", Shop.balance(robot, "balance"));
    }

    private static LoadMoneyActivity open(AppRobot robot) {
        // upinativeapi "native" makes the Add Money tile open LoadMoneyActivity.
        robot.clickTile(Shop.signIn(robot, "upinativeapi", "native"), "Add Money");
        return robot.next(LoadMoneyActivity.class);
    }

    /** The upi://pay link the app offered to the UPI apps (waits for the order). */
    static Uri upiLink(android.app.Activity screen) {
        Intent pay = upiAppIntent(screen, false).intent;
        // When the app wrapped the UPI intent in a chooser, the link is the data of the inner
        // EXTRA_INTENT; otherwise it is the started intent's own data.
        return pay.hasExtra(Intent.EXTRA_INTENT) ? ((Intent) pay.getParcelableExtra(Intent.EXTRA_INTENT)).getData() : pay.getData();
    }

    /** The next UPI app (or app chooser) the screen started for a result; take: remove it from the record. */
    static ShadowActivity.IntentForResult upiAppIntent(android.app.Activity screen, boolean take) {
        // A one-element array lets the lambda hand the found start back out of the wait.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppRobot.until(() -> {
            // Starts with a negative request code are discarded, so the wait ends only on a start
            // made with a real request code.
            while ((started[0] = shadowOf(screen).peekNextStartedActivityForResult()) != null && started[0].requestCode < 0) {
                shadowOf(screen).getNextStartedActivityForResult();
            }
            return started[0] != null;
        }, "a UPI app");
        // With take the same record is removed and returned; without it the record stays for a
        // later call, as answerUpiApp needs after upiLink.
        return take ? shadowOf(screen).getNextStartedActivityForResult() : started[0];
    }

    /** The UPI app closes with its answer text (null: closed without one). */
    static void answerUpiApp(android.app.Activity screen, String answer) {
        ShadowActivity.IntentForResult started = upiAppIntent(screen, true);
        Intent data = answer == null ? null : new Intent().putExtra("response", answer);
        // A null answer closes the UPI app as RESULT_CANCELED with no data; any text is sent as
        // RESULT_OK in the response extra.
        shadowOf(screen).receiveResult(started.intent, answer == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK, data);
        AppRobot.idle();
    }
}
