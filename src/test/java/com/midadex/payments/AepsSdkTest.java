/*
 * Runs the AEPS SDK end to end with Robolectric playing the fingerprint RD service app. open signs
 * in and starts the SDK splash with a configuration that pins the server certificate and carries
 * the session's API token. It then taps a menu entry, and fillIn chooses the bank and device,
 * types the customer fields and installs the RD service package. scan presses proceed, finds the
 * scan screen's request, answers its INFO and then its CAPTURE intents through answerRd, and hands
 * the scan result back to the action screen. The order matters: each answerRd call consumes the
 * next RD intent, so INFO must be answered before CAPTURE.
 */
package com.midadex.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.appsession.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;

/**
 * The AEPS SDK started as the README shows (a configuration pointing at the stand-in and carrying
 * its certificate's pin); the RD service (a fingerprint device's app) is answered with PID XML.
 */
@RunWith(RobolectricTestRunner.class)
public class AepsSdkTest {

    /**
     * Returned with every INFO answer, and embedded by pid inside its DeviceInfo element.
     */
    static final String DEVICE_INFO = "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.8\" mi=\"MFS100\" mc=\"MIIEGDCC\" dc=\"d2f3a1\"/>";

    @Test
    public void cashWithdrawalPaysTheRetailerAndTheMiniStatementShowsIt() throws Exception {
        AppRobot robot = new AppRobot();
        ActionActivity action = open(robot, "Cash Withdrawal", "500");
        scan(robot, action, pid("c2Vzc2lvbmtleQ==", "ZmluZ2Vy"));
        AppRobot.until(() -> AppRobot.dialogText().contains("Cash Withdrawal"), "the withdrawal result");
        assertTrue(AppRobot.dialogText(), AppRobot.dialogText().contains("Bank Balance \u20b9 12000.00"));
        // The withdrawal credits the retailer's main balance, read from the balance field.
        assertEquals("5500.00", Shop.balance(robot, "balance"));

        // open2 reuses the signed-in session and starts the next action straight from the first
        // action screen.
        ActionActivity statement = open2(robot, action, "Mini Statement");
        scan(robot, statement, pid("c2Vzc2lvbmtleQ==", "ZmluZ2Vy"));
        DisplayMiniStatementActivity mini = robot.next(DisplayMiniStatementActivity.class);
        assertEquals("\u20b912000.00", ((TextView) mini.findViewById(R.id.closingAmountTextView)).getText().toString());
        // The mini statement lists three entries.
        assertEquals(3, ((RecyclerView) mini.findViewById(R.id.statementRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void balanceEnquiryAfterAShortAadhaarAndAFailedCapture() throws Exception {
        AppRobot robot = new AppRobot();
        ActionActivity action = open(robot, "Balance Enquiry", null);
        // Eight digits are too few for Aadhaar, so proceed is refused with a toast.
        field(action, R.id.aadharTextField, "45678901");
        robot.click(action, R.id.proceedButton);
        assertEquals("Enter a valid Aadhaar number", AppRobot.toastText());

        field(action, R.id.aadharTextField, "456789012345");
        robot.click(action, R.id.proceedButton);
        // Started activities are skipped until the one with request code 10201; its intent is
        // needed later to deliver the scan result.
        ShadowActivity.IntentForResult started = shadowOf(action).getNextStartedActivityForResult();
        while (started.requestCode != 10201) started = shadowOf(action).getNextStartedActivityForResult();
        ScanFingerPrintActivity scan = robot.next(ScanFingerPrintActivity.class);
        answerRd(scan, "<RDService status=\"READY\" info=\"Mantra\"/>", DEVICE_INFO);
        // A capture that reports errCode 720 shows its errInfo as the device status and sends no
        // transaction request.
        answerRd(scan, "<PidData><Resp errCode=\"720\" errInfo=\"Capture timed out\" fCount=\"0\"/></PidData>", null);
        assertEquals("Capture timed out", ((TextView) scan.findViewById(R.id.deviceStatusTextView)).getText().toString());
        assertTrue(robot.server.last("/ws/mobile/v5/initiateipayaeps") == null);

        // Retry starts over with INFO, so both answers are given again.
        robot.click(scan, R.id.retryButton);
        answerRd(scan, "<RDService status=\"READY\" info=\"Mantra\"/>", DEVICE_INFO);
        answerRd(scan, pid("c2Vzc2lvbmtleQ==", "ZmluZ2Vy"), null);
        AppRobot.until(scan::isFinishing, "the AEPS transaction");
        // Robolectric does not pass results between activities on its own, so the scan's result is
        // delivered to the action screen explicitly.
        shadowOf(action).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AppRobot.until(() -> AppRobot.dialogText().startsWith("Bank Balance"), "the balance");
        assertTrue(AppRobot.dialogText(), AppRobot.dialogText().contains("\u20b9 12500.00"));
    }

    /** Signs in, starts the SDK as the README does, picks the menu entry, a bank and a device, types the customer. */
    static ActionActivity open(AppRobot robot, String menu, String amount) throws Exception {
        // Signing in stores the API token that the configuration carries.
        CustomActivity home = Shop.signIn(robot);
        AepsConfiguration config = new AepsConfiguration.Builder()
                .doRootCheck(true)
                .sslPinning(new SslPinningConfiguration("www.retailhub.example", List.of("sha256/" + standInPin())))
                .retailerDetail(new RetailerDetail(new SessionManager(robot.app).getApiToken()))
                .build();
        // The first robot.next() passes the splash, and the next one waits for the SDK main menu.
        SplashActivity.Companion.start(home, config);
        robot.next();
        MainActivity main = robot.next(MainActivity.class);
        RecyclerView menus = main.findViewById(R.id.menuRecyclerView);
        // Under Robolectric a RecyclerView has no size until it is measured and laid out, and
        // without that no view holders exist for the loop to click.
        menus.measure(0, 0);
        menus.layout(0, 0, 1080, 1920);
        // Every row whose text equals menu is clicked; the loop does not stop at the first match.
        for (int i = 0; i < menus.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = menus.findViewHolderForAdapterPosition(i);
            if (AppRobot.views(h.itemView, TextView.class).stream().anyMatch(t -> t.getText().toString().equals(menu))) {
                h.itemView.performClick();
            }
        }
        ActionActivity action = robot.next(ActionActivity.class);
        fillIn(robot, action, amount);
        return action;
    }

    /**
     * Starts an action directly through the companion, without the splash or menu, and fills it
     * without an amount.
     */
    static ActionActivity open2(AppRobot robot, Activity from, String menu) {
        ActionActivity.Companion.start(from, menu);
        ActionActivity action = robot.next(ActionActivity.class);
        fillIn(robot, action, null);
        return action;
    }

    static void fillIn(AppRobot robot, ActionActivity action, String amount) {
        pick(action, "select_bank", "State Bank of India");
        // Tapping the device row opens the select_device sheet that pick reads next.
        robot.click(action, R.id.deviceSelectionLinearLayout);
        pick(action, "select_device", "Mantra");
        field(action, R.id.aadharTextField, "456789012345");
        field(action, R.id.mobileTextField, "9898989898");
        if (amount != null) field(action, R.id.amountTextField, amount);
        // A package with the RD service's name is installed so the SDK can find an app to send its
        // intents to.
        PackageInfo rd = new PackageInfo();
        rd.packageName = "com.mantra.rdservice";
        shadowOf(robot.app.getPackageManager()).installPackage(rd);
    }

    /** Taps the row showing name in the bottom sheet tagged tag. */
    static void pick(ActionActivity action, String tag, String name) {
        // Idle first so the sheet has been shown and getDialog returns its dialog.
        AppRobot.idle();
        DialogFragment sheet = (DialogFragment) action.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = sheet.getDialog().findViewById(R.id.bankRecyclerView);
        list.measure(0, 0);
        // The tall layout creates holders for more rows of a long list, and the null check skips
        // rows that still got none.
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && AppRobot.views(h.itemView, TextView.class).stream().anyMatch(t -> t.getText().toString().equals(name))) {
                h.itemView.performClick();
                AppRobot.idle();
                return;
            }
        }
        // Fails naming both the missing entry and the sheet searched.
        throw new AssertionError("no " + name + " in " + tag);
    }

    /**
     * layout is the TextInputLayout id; the text goes into its inner EditText.
     */
    static void field(Activity a, int layout, String text) {
        ((com.google.android.material.textfield.TextInputLayout) a.findViewById(layout)).getEditText().setText(text);
    }

    /** Proceeds, lets the RD service answer INFO and CAPTURE, and hands the scan's result back to the action screen. */
    static void scan(AppRobot robot, ActionActivity action, String pidData) {
        robot.click(action, R.id.proceedButton);
        ShadowActivity.IntentForResult started = shadowOf(action).getNextStartedActivityForResult();
        while (started.requestCode != 10201) started = shadowOf(action).getNextStartedActivityForResult();
        ScanFingerPrintActivity scan = robot.next(ScanFingerPrintActivity.class);
        answerRd(scan, "<RDService status=\"READY\" info=\"Mantra\"/>", DEVICE_INFO);
        answerRd(scan, pidData, null);
        AppRobot.until(scan::isFinishing, "the AEPS transaction");
        shadowOf(action).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AppRobot.idle();
    }

    /** The RD service app answers the scan screen's next INFO (xml = RD_SERVICE_INFO) or CAPTURE (xml = PID_DATA) intent. */
    static void answerRd(ScanFingerPrintActivity scan, String xml, String deviceInfo) {
        // A one-element array lets the polling lambda store the intent it found.
        ShadowActivity.IntentForResult[] rd = new ShadowActivity.IntentForResult[1];
        AppRobot.until(() -> {
            ShadowActivity.IntentForResult s;
            // Each poll drains every started activity and keeps the last one whose action has the
            // RD service prefix; others are dropped.
            while ((s = shadowOf(scan).getNextStartedActivityForResult()) != null) {
                if (s.intent.getAction() != null && s.intent.getAction().startsWith("in.gov.uidai.rdservice.fp.")) rd[0] = s;
            }
            return rd[0] != null;
        }, "an RD service intent");
        Intent answer = new Intent();
        // INFO is answered with both the service and device XML. Anything else is a capture, whose
        // PID_OPTIONS must be PidOptions XML.
        if (rd[0].intent.getAction().endsWith("INFO")) {
            answer.putExtra("RD_SERVICE_INFO", xml).putExtra("DEVICE_INFO", deviceInfo);
        } else {
            assertTrue(rd[0].intent.getStringExtra("PID_OPTIONS").startsWith("<PidOptions"));
            answer.putExtra("PID_DATA", xml);
        }
        // The result is always RESULT_OK; success or failure is carried by errCode in the XML.
        shadowOf(scan).receiveResult(rd[0].intent, Activity.RESULT_OK, answer);
        AppRobot.idle();
    }

    static String pid(String sessionKey, String data) {
        // sessionKey and data fill the Skey and Data elements. The DeviceInfo tag gains
        // additional_info by replacing its closing "/>", of which DEVICE_INFO has exactly one.
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"0\" nmPoints=\"38\" qScore=\"73\"/>"
                + DEVICE_INFO.replace("/>", "><additional_info><Param name=\"srno\" value=\"2891035\"/></additional_info></DeviceInfo>")
                + "<Skey ci=\"20291231\">" + sessionKey + "</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">" + data + "</Data></PidData>";
    }

    /** The stand-in certificate's pin: Base64 SHA-256 of its public key (as the README computes it). */
    static String standInPin() throws Exception {
        // The keystore path comes from the standin.keystore system property.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, "changeit".toCharArray());
        }
        // getEncoded gives the certificate's public key in DER form; its SHA-256 digest, Base64
        // without line breaks, is the value used after "sha256/" in the pinning list.
        byte[] key = ks.getCertificate("stand-in").getPublicKey().getEncoded();
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key), Base64.NO_WRAP);
    }
}
