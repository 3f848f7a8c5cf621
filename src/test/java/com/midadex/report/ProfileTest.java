/*
 * Robolectric tests, run in native graphics mode, for the KYC upload, the profile screen the login
 * chain opens in edit mode, and the basic profile edit. Each sets a fresh `AppRobot`, types into
 * fields with `type`, reads field errors with `error`, and answers image pickers with `pick`,
 * which finds the picker intent through `pickerAsked` and returns a small PNG written by
 * `picture`. Results are checked on the screen and in the server's stored user record or its last
 * request form. The login-chain test wraps the server's settings route to add two flags and puts
 * the original route back in `finally`.
 */
package com.midadex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.KycActivity;
import com.midadex.activity.ProfileActivity;
import com.midadex.standin.StandInServer;
import com.midadex.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** KYC update with document images, the profile with Aadhaar/PAN (login chain's edit mode) and the basic profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * A second user's number and password, used where a test signs in as someone other than the
     * default retailer.
     */
    static final String ASHA = "9876500002", ASHA_PWD = "retail@456";
    AppRobot robot;

    /** A picture the user picks: a small PNG file. */
    Uri picture(String name) throws Exception {
        // The image is written under the cache directory with the given name, so each pick gets
        // its own file.
        File f = new File(robot.app.getCacheDir(), name + ".png");
        Files.write(f.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        return Uri.fromFile(f);
    }

    /** The image picker the activity opened since the last call, or null. */
    static Intent pickerAsked(Activity a) {
        // All started-for-result intents are drained from the activity shadow, and the last
        // image-content request among them is kept; null is returned when there is none.
        Intent asked = null;
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(i.intent.getAction())) asked = i.intent;
        }
        // Image-content intents at the head of the application's started queue are removed too,
        // stopping at the first other intent, so a later `getNextStartedActivity` does not return
        // a picker.
        for (Intent i; (i = shadowOf(a.getApplication()).peekNextStartedActivity()) != null
                && Intent.ACTION_GET_CONTENT.equals(i.getAction()); ) {
            shadowOf(a.getApplication()).getNextStartedActivity();
        }
        return asked;
    }

    /** Answers the image picker the activity just opened with a picture. */
    void pick(Activity a, String name) throws Exception {
        // The activity must have asked for a picker since the last drain; the request has to ask
        // for any image type.
        Intent asked = pickerAsked(a);
        assertEquals("image/*", asked.getType());
        // The picker is answered with `RESULT_OK` and an intent whose data is the new PNG's file
        // URI, then the main looper is run so the activity handles it.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture(name)));
        AppRobot.idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the layout shows no error, so callers can compare it directly.
     */
    static String error(Activity a, int layoutId) {
        CharSequence e = ((TextInputLayout) a.findViewById(layoutId)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void kycUpdateSendsTheDocumentsAndTheKycGoesToScreening() throws Exception {
        robot = new AppRobot();
        Store.User asha = robot.server.store.user(ASHA);
        // The KYC status and remark are set on the stored user before sign-in, so the KYC screen
        // shows them.
        asha.set("kycstatus", "REQUIRED");
        asha.set("kycremark", "Upload your documents");
        CustomActivity home = robot.signIn(ASHA, ASHA_PWD);
        robot.click(home, R.id.kyc);
        KycActivity kyc = robot.next(KycActivity.class);
        AppRobot.settle(500);
        assertEquals("Your KYC REQUIRED", Rows.text(kyc, R.id.kyc_status));
        // The address is emptied so that the first upload fails on it.
        type(kyc, R.id.input_address, "");
        robot.click(kyc, R.id.btn_upload);
        assertEquals("Enter address", error(kyc, R.id.input_layout_address));
        type(kyc, R.id.input_address, "7 Hill Street");
        type(kyc, R.id.input_city, "Pune");
        // An 11-digit Aadhaar number is refused; the 12-digit one typed after it passes.
        type(kyc, R.id.input_aadhaarnumber, "45678901234");
        type(kyc, R.id.input_pan, "CDEFG3456H");
        robot.click(kyc, R.id.btn_upload);
        assertEquals("Enter a valid Aadhaar number", error(kyc, R.id.input_layout_aadhaar));
        type(kyc, R.id.input_aadhaarnumber, "456789012345");
        robot.click(kyc, R.id.btn_upload);
        // Once the fields pass, the upload checks the images next and reports the first missing
        // one in a toast.
        assertEquals("Select the Aadhaar front image", AppRobot.toastText());
        // Each entry holds just the view ID of an image slot; the picked file is named after that
        // ID, e.g. `doc` followed by the number.
        int[][] docs = {{R.id.aadhaar_front_click}, {R.id.aadhaar_back_click}, {R.id.profile_click}, {R.id.pan_click}};
        for (int[] d : docs) {
            robot.click(kyc, d[0]);
            pick(kyc, "doc" + d[0]);
        }
        robot.click(kyc, R.id.btn_upload);
        AppRobot.until(() -> Rows.dialogShown("KYC documents submitted, your KYC is under screening"), "the answer");
        AppRobot.until(() -> Rows.text(kyc, R.id.kyc_status).equals("Your KYC SCREENING"), "the status refreshed");
        // The submitted KYC is stored by the server on the user's row under `kyc`.
        JsonObject sent = asha.row.getAsJsonObject("kyc");
        assertEquals("456789012345", sent.get("aadhaarnumber").getAsString());
        assertEquals("CDEFG3456H", sent.get("pancard").getAsString());
        // The back image is recorded under a fixed file name, not under the picked file's name.
        assertTrue(sent.get("aadhaarfile2path").getAsString().endsWith("aadhaarcopyback.jpg"));
        // No shop picture was picked, so its path is sent empty.
        assertEquals("", sent.get("shoppicturepath").getAsString());
        // The city is checked in the form of the last KYC update request the server received.
        assertEquals("Pune", robot.server.last("/ws/mobile/v5/updatekyc").form.get("city"));
    }

    @Test
    public void profileOpenedByTheLoginChainTakesAadhaarAndPanThenHome() throws Exception {
        robot = new AppRobot();
        // The original settings route is kept so the wrapper can call it and `finally` can put it
        // back.
        StandInServer.Route settings = robot.server.routeOf("/ws/mobile/v5/getsettings");
        // The wrapper returns the normal settings with both GST flags set to "true", which leads
        // the login chain to open the profile screen.
        robot.server.route("/ws/mobile/v5/getsettings", c -> {
            JsonObject o = (JsonObject) settings.answer(c);
            o.addProperty("checkgst", "true");
            o.addProperty("forcegst", "true");
            return o;
        });
        try {
            robot.typeLogin(robot.toLogin(), ASHA, ASHA_PWD);
            ProfileActivity p = robot.next(ProfileActivity.class);
            // An 8-character PAN is refused when its attach icon is touched, and no picker is
            // opened.
            type(p, R.id.input_pancard, "ABCD1234");
            touchAttach(p, R.id.input_pancard);
            assertEquals("Enter a valid PAN number", error(p, R.id.input_layout_pancard));
            assertNull(pickerAsked(p));
            type(p, R.id.input_aadhaar, "567890123456");
            // A valid Aadhaar number lets its attach icon open the picker, which `pick` answers at
            // once.
            touchAttach(p, R.id.input_aadhaar);
            pick(p, "aadhaar");
            type(p, R.id.input_pancard, "DEFGH4567J");
            touchAttach(p, R.id.input_pancard);
            pick(p, "pan");
            // The date of birth is already filled in from the user's record before it is typed
            // again.
            assertEquals("1995-01-20", ((EditText) p.findViewById(R.id.input_dbo)).getText().toString());
            type(p, R.id.input_dbo, "1995-01-20");
            robot.click(p, R.id.btn_reg);
            robot.home();
            Store.User asha = robot.server.store.user(ASHA);
            assertEquals("567890123456", asha.get("aadhaarnumber"));
            assertEquals("DEFGH4567J", asha.get("pancard"));
            assertEquals("1995-01-20", asha.get("dob"));
            // The email was not typed, so the stored value is the one the user already had.
            assertEquals("asha@shop.example", asha.get("email"));
        } finally {
            robot.server.route("/ws/mobile/v5/getsettings", settings);
        }
    }

    /** A tap on the field's attach icon (its right-hand drawable). */
    static void touchAttach(Activity a, int id) {
        // Only an `ACTION_UP` is dispatched, two pixels left of the field's right edge and 5
        // pixels down, which is where the right-hand drawable is hit.
        EditText f = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, f.getRight() - 2, 5, 0);
        f.dispatchTouchEvent(up);
        AppRobot.idle();
    }

    @Test
    public void basicProfileUpdateIsSavedAndReadBack() throws Exception {
        robot = new AppRobot();
        CustomActivity home = robot.signIn();
        robot.click(home, R.id.imageView);
        Activity p = robot.next();
        type(p, R.id.input_first, "");
        robot.click(p, R.id.btn_reg);
        // A missing first name is shown in a separate error text view, not on a text layout.
        assertEquals("Enter first name", Rows.text(p, R.id.errorinputFirst));
        type(p, R.id.input_first, "Ravindra");
        type(p, R.id.input_email, "ravindra@shop.example");
        robot.click(p, R.id.btn_reg);
        AppRobot.until(() -> Rows.dialogShown("Profile updated successfully"), "the answer");
        // The save is followed by a fresh login request carrying `dmrbalance` in its form, and the
        // test waits for it before reading the field again.
        AppRobot.until(() -> robot.server.last("/ws/mobile/v5/login") != null
                && robot.server.last("/ws/mobile/v5/login").form.containsKey("dmrbalance"), "the profile read back");
        AppRobot.settle(500);
        assertEquals("Ravindra", Rows.text(p, R.id.input_first));
        assertEquals("ravindra@shop.example", robot.server.store.user(AppRobot.RETAILER).get("email"));
        // The read-back login must not have failed.
        assertTrue(!Rows.dialogShown("Invalid username or password"));
    }
}
