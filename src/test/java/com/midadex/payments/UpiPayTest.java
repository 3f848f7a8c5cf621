/*
 * Robolectric tests of paying out of the main wallet to a UPI ID. On UPIPayActivity a typed ID is
 * verified against the server. A known ID opens UPIQRScanActivity with the payee's name. The
 * amount and note are typed, and the payment is confirmed through the dialog's positive button. A
 * scanned QR arrives as the result of the start with request code 101. A link with a payee name
 * opens the pay screen; one with only an ID just fills the ID field. type and text are the view
 * helpers the other payment tests also use.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.upiqrcode.UPIPayActivity;
import com.midadex.upiqrcode.UPIQRScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Pay out of the wallet to a UPI ID (typed and verified, or read from a UPI QR). */
@RunWith(RobolectricTestRunner.class)
public class UpiPayTest {

    @Test
    public void verifiedUpiIdIsPaidFromTheMainWallet() throws Exception {
        AppRobot robot = new AppRobot();
        UPIPayActivity screen = Shop.open(robot, UPIPayActivity.class);
        type(screen, R.id.input_upiid, "sharma.kirana@okaxis");
        // Verifying a known ID both sets the payee line on this screen and opens the pay screen
        // with the name.
        robot.click(screen, R.id.verify);
        UPIQRScanActivity pay = robot.next(UPIQRScanActivity.class);
        assertEquals("Pay to Sharma Kirana Store", text(screen, R.id.payto));
        assertEquals("Sharma Kirana Store", text(pay, R.id.name));

        type(pay, R.id.input_amount, "200");
        type(pay, R.id.input_info, "Groceries");
        robot.click(pay, R.id.btn_pay);
        // The pay tap only shows a confirmation dialog; the payment is sent when its positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Success | Rs 200 paid to Sharma Kirana Store"), "the payment");
        // The main wallet starts at 5000.00, so paying 200 leaves 4800.00.
        AppRobot.until(() -> text(pay, R.id.bal).equals("Main \u20b9 4800.00"), "the new balance");
    }

    @Test
    public void upiQrIsReadAndEmptyOrUnknownUpiIdsAreRefused() throws Exception {
        AppRobot robot = new AppRobot();
        UPIPayActivity screen = Shop.open(robot, UPIPayActivity.class);
        // Verifying with an empty field must only show the error and send nothing.
        robot.click(screen, R.id.verify);
        assertEquals("Enter UPI ID", text(screen, R.id.errorNumber));
        type(screen, R.id.input_upiid, "nobody@upi");
        robot.click(screen, R.id.verify);
        // An ID the server does not know is refused with a toast and opens no pay screen.
        AppRobot.until(() -> AppRobot.toastText().equals("UPI ID nobody@upi not found"), "the refusal");

        // The permissions are granted before the QR tap, and the scanner's start is then found
        // among the for-result starts.
        shadowOf(robot.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        robot.click(screen, R.id.QRCODE_IMG);
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        while (scan.requestCode != 101) scan = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("got_qr_scan_relult", "upi://pay?pa=anil.patil@ybl&pn=Anil%20Patil&cu=INR"));
        UPIQRScanActivity pay = robot.next(UPIQRScanActivity.class);
        // The scanned pa value fills the pay screen's ID field.
        assertEquals("anil.patil@ybl", text(pay, R.id.userid));
        // A later code with an ID and no name only fills the field; it is not paid as Anil Patil.
        robot.click(screen, R.id.QRCODE_IMG);
        scan = shadowOf(screen).getNextStartedActivityForResult();
        while (scan.requestCode != 101) scan = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("got_qr_scan_relult", "upi://pay?pa=sharma.kirana@okaxis&cu=INR"));
        // A link without pn only fills the ID field of the first screen.
        assertEquals("sharma.kirana@okaxis", text(screen, R.id.input_upiid));
        // Drains every start left on the record and asserts that none is the pay screen, so the
        // second scan opened no new one.
        for (Intent next; (next = shadowOf(robot.app).getNextStartedActivity()) != null; )
            assertNotEquals(UPIQRScanActivity.class.getName(), next.getComponent().getClassName());
        // 9000 is more than the 5000.00 main balance, so the confirmed payment must be refused as
        // insufficient.
        type(pay, R.id.input_amount, "9000");
        robot.click(pay, R.id.btn_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Oops... | Insufficient balance"), "the refused payment");
    }

    /**
     * Shared with the Paytm and PayU tests; the view is assumed to be a TextView, including
     * EditText fields.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the view's current text as a String, so waits can compare it with plain equals.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
