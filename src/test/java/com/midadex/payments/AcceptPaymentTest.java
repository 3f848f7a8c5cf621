/*
 * Tests the collection QR screens. The home QR button shows the main wallet's QR, the DMR button
 * switches it to the DMR wallet's QR, and a UPI payment to that address credits the DMR wallet.
 * The QR data is a URL whose last path segment is the VPA followed by ".png", so the test recovers
 * the VPA from the URL.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.standin.PaymentsApi;
import com.midadex.usingupi.activity.AcceptPaymentActivity;
import com.midadex.usingupi.activity.AcceptPaymentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accept payments by QR: the home screen's QR button (Razorpay QR) and the ICICI QR screen. */
@RunWith(RobolectricTestRunner.class)
public class AcceptPaymentTest {

    /**
     * Every expected QR URL begins with this prefix.
     */
    static final String QR = "https://www.retailhub.example/qr/";

    @Test
    public void qrButtonShowsTheWalletsCollectionQrAndPaymentsToItReachTheWallet() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = Shop.signIn(robot, "showqrcode", "true");
        robot.click(home, R.id.qrcode);
        AcceptPaymentActivity screen = robot.next(AcceptPaymentActivity.class);
        // The main wallet's address is rh plus the retailer id; the DMR address adds a d before
        // the @.
        AppRobot.until(() -> screen.qrData.equals(QR + "razorpay/rh" + AppRobot.RETAILER + "@standin.png"), "the main wallet QR");
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.outlet)).getText().toString().trim());

        robot.click(screen, R.id.dmr);
        AppRobot.until(() -> screen.qrData.equals(QR + "razorpay/rh" + AppRobot.RETAILER + "d@standin.png"), "the DMR wallet QR");
        // Takes the text after the last '/' and drops ".png", leaving the VPA.
        String vpa = screen.qrData.substring(screen.qrData.lastIndexOf('/') + 1).replace(".png", "");
        assertTrue(PaymentsApi.upiPay(robot.server, vpa, "120").contains("Status=SUCCESS"));
        // The 120 paid lands in the DMR wallet: 2000 plus 120 gives 2120.00.
        assertEquals("2120.00", Shop.balance(robot, "dmrbalance"));
    }

    @Test
    public void iciciQrScreenShowsTheCollectionQr() throws Exception {
        // nothing in the app opens this screen: it is started here as the QR button would
        AppRobot robot = new AppRobot();
        // Shop.open starts the activity directly, signed in, with no button tap.
        AcceptPaymentsActivity screen = Shop.open(robot, AcceptPaymentsActivity.class);
        AppRobot.until(() -> screen.qrData.equals(QR + "icici/rh" + AppRobot.RETAILER + "@standin.png"), "the ICICI QR");
    }
}
