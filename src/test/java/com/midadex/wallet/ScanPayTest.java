/*
 * Tests QR payment in both directions with one shared payload: the JSON in ASHA, encrypted with
 * the key SessionManager holds. The first test feeds that ciphertext back as a scan result and
 * pays 150 to the user it names. The second signs in as that user, generates their own code,
 * decodes the image with ZXing and expects exactly the same ciphertext. The third types numbers
 * and amounts instead of scanning, and checks each inline error, the unknown-user alert and a
 * refused overpayment. Balances are checked on screen and in the server's store.
 */
package com.midadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.QRCodeActivity;
import com.midadex.activity.QRScannerActivity;
import com.midadex.activity.ScanPayActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Scan & pay (home tile 904, ScanPayActivity -> QR scanner -> QRScannerActivity) and my QR code (QRCodeActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Steps.TALL)
public class ScanPayTest {
    /** What Asha's QR code holds, as her phone's QRCodeActivity writes it. */
    static final String ASHA = "{\"userfirst\":\"Asha\",\"userlast\":\"Patil\",\"username\":\"9876500002\",\"outletname\":\"Asha Recharge Centre\"}";

    private static ScanPayActivity open(AppRobot r, String uid, String pwd) {
        r.clickTile(r.signIn(uid, pwd), "Scan QR Code");
        return r.next(ScanPayActivity.class);
    }

    /**
     * A fresh SessionManager over the app context reads the key that sign-in stored. Encrypting
     * with it must give the same text the app produces.
     */
    private static String key(AppRobot r) {
        return new SessionManager(r.app).getKeyValueStore();
    }

    @Test
    public void retailerScansAshasCodeAndPaysHer() throws Exception {
        AppRobot r = new AppRobot();
        shadowOf(r.app).grantPermissions(Manifest.permission.CAMERA);
        ScanPayActivity s = open(r, AppRobot.RETAILER, AppRobot.RETAILER_PWD);
        r.click(s, R.id.QRCODE_IMG);
        // The scanner is started for a result, so the test takes it from the activity's queue and
        // answers it itself instead of running a camera.
        ShadowActivity.IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("com.midadex.qrcodescanner.QrCodeActivity", scan.intent.getComponent().getClassName());
        Intent started = shadowOf(r.app).peekNextStartedActivity();
        // The same start may also sit in the application's queue. Popping it there keeps the next
        // started activity the one the scan result opens.
        if (started != null && started.getComponent().equals(scan.intent.getComponent())) shadowOf(r.app).getNextStartedActivity();
        // The extra name is spelled got_qr_scan_relult, as the screen reads it. Its value is the
        // encrypted payload.
        shadowOf(s).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("got_qr_scan_relult", CryptoUtils.encrypt(key(r), ASHA)));
        QRScannerActivity pay = r.next(QRScannerActivity.class);
        // The name lookup uses the username decrypted from the payload.
        assertEquals("9876500002", r.server.last("/ws/mobile/v5/getnamebyusername").p("uid"));
        Steps.shows(pay, "₹ 5000.0 | Asha Recharge Centre | Asha Patil | 9876500002");
        ((EditText) pay.findViewById(R.id.input_amount)).setText("150");
        ((EditText) pay.findViewById(R.id.input_info)).setText("Stock payment");
        r.click(pay, R.id.btn_pay);
        assertEquals("Asha Patil 9876500002 ₹ 150 | Confirm Payment", Steps.alert());
        AppRobot.clickDialogButton("positiveBtn");
        // The 5000.0 shown before, minus the 150 paid, gives 4850.0 once the balance is fetched
        // again.
        AppRobot.until(() -> ((TextView) pay.findViewById(R.id.balance)).getText().toString().equals("₹ 4850.0"), "the refreshed balance");
        assertEquals("4850.00", r.server.store.user(AppRobot.RETAILER).get("balance"));
        // The payee starts at 750.00, as the third test shows it untouched, so 750 + 150 = 900.00.
        assertEquals("900.00", r.server.store.user("9876500002").get("balance"));
    }

    @Test
    public void myQrCodeHoldsMyDetailsEncryptedWithTheRemoteConfigKey() throws Exception {
        AppRobot r = new AppRobot();
        shadowOf(r.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Signs in as the user the payload describes, so the generated code should carry that same
        // JSON.
        ScanPayActivity s = open(r, "9876500002", "retail@456");
        r.click(s, R.id.my_QRCode);
        QRCodeActivity mine = r.next(QRCodeActivity.class);
        Steps.shows(mine, "Asha Patil | 9876500002");
        r.click(mine, R.id.btn_QR);
        Bitmap qr = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.QRCODE_IMG)).getDrawable()).getBitmap();
        // ZXing needs ARGB pixels row by row. getPixels copies the whole bitmap with the stride
        // equal to its width, and HybridBinarizer turns the luminance into black and white before
        // decoding.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The decoded text equals ASHA encrypted with the session key, so it is exactly the text
        // the scan test injects.
        assertEquals(CryptoUtils.encrypt(key(r), ASHA), text);
        assertFalse(new SessionManager(r.app).getQrText().isEmpty());
    }

    @Test
    public void typedNumbersAndAmountsAreChecked() throws Exception {
        AppRobot r = new AppRobot();
        ScanPayActivity s = open(r, AppRobot.RETAILER, AppRobot.RETAILER_PWD);
        EditText number = s.findViewById(R.id.input_number);
        // The number is checked as it is typed, with no button: five digits already give the
        // inline error.
        number.setText("98765");
        assertEquals("Enter a valid number", ((TextView) s.findViewById(R.id.errorNumber)).getText().toString());
        // A full ten-digit number starts the lookup by itself; this one has no user, so an alert
        // comes back.
        number.setText("9876509999");
        AppRobot.until(() -> Steps.alert().equals("Oops... | No user with id 9876509999"), "the unknown user");
        // A known number opens the payment screen directly.
        number.setText("9876500002");
        QRScannerActivity pay = r.next(QRScannerActivity.class);
        r.click(pay, R.id.btn_pay);
        assertEquals("Enter amount", ((TextView) pay.findViewById(R.id.errorinputAmount)).getText().toString());
        ((EditText) pay.findViewById(R.id.input_amount)).setText("7000");
        ((EditText) pay.findViewById(R.id.input_info)).setText("Too much");
        // 7000 is more than the payer's 5000 balance, yet the screen still asks for confirmation.
        // The refusal arrives only after the dialog is confirmed.
        r.click(pay, R.id.btn_pay);
        AppRobot.clickDialogButton("positiveBtn");
        AppRobot.until(() -> Steps.alert().equals("Oops... | Insufficient balance"), "the refusal");
        // The payee's balance stays at its starting 750.00.
        assertEquals("750.00", r.server.store.user("9876500002").get("balance"));
    }
}
