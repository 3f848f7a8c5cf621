/*
 * A Robolectric test of sender KYC: the Aadhaar number check, the OTP, then the Aadhaar photo
 * taken by camera and by gallery, and the upload. Shadows play the permission system, the package
 * manager and the content resolver, and the test hands results to the activity itself. All steps
 * run on one IPayKycActivity, so their order matters: each step relies on the field values and the
 * photo left by the steps before it.
 */
package com.midadex.dmr.ipayrbl;

import static com.midadex.dmr.ipayrbl.Dmr.dialogShows;
import static com.midadex.dmr.ipayrbl.Dmr.text;
import static com.midadex.dmr.ipayrbl.Dmr.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.ipaydmr.activity.IPayKycActivity;
import com.midadex.ipaydmr.activity.IPayTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IpayKycTest {

    @Test
    public void senderKycSendsTheAadhaarPhotoFromTheGallery() throws Exception {
        Dmr d = new Dmr();
        IPayTabsActivity tabs = d.ipayTabs(Dmr.SENDER);
        // The KYC button opens the form with the sender's mobile already filled in.
        d.robot.click(tabs, R.id.ipaykyc);
        IPayKycActivity k = d.robot.next(IPayKycActivity.class);
        assertEquals(Dmr.SENDER, text(k, R.id.input_username));
        // Eleven digits fail the Aadhaar check; the twelve-digit number below passes.
        type(k, R.id.input_aadhaar, "34567890123");
        d.robot.click(k, R.id.btn_continue);
        assertEquals(k.getString(R.string.err_msg_v_aadhaar), text(k, R.id.errorinputaadhaar));
        type(k, R.id.input_aadhaar, "345678901234");
        d.robot.click(k, R.id.btn_continue);
        dialogShows("OTP sent to 9811100001");
        // The key is the KYC purpose with the remitter's id.
        type(k, R.id.input_otp, d.store().otp("ipay-kyc:IPR1001"));
        d.robot.click(k, R.id.btn_submit);
        // Submitting before any photo is chosen gives the toast.
        assertEquals(k.getString(R.string.err_msg_aadhaar_img), AppRobot.toastText());

        d.robot.click(k, R.id.camera2);
        // The explanation dialog's positive button leads to the camera permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(k).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is passed in by hand, with request code 2.
        k.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AppRobot.idle();
        String denied = k.getString(R.string.permission_denied_explanation);
        // The denial text is looked for among all the window's TextViews.
        assertTrue(AppRobot.views(k.getWindow().getDecorView(), TextView.class).stream().anyMatch(v -> v.getText().toString().equals(denied)));

        // With the permission, the camera app is handed a content Uri of the app's file provider to write the photo to.
        shadowOf(d.robot.app).grantPermissions(Manifest.permission.CAMERA);
        // A camera feature and a resolvable capture intent are needed so the app offers the
        // camera.
        shadowOf(k.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(k.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        d.robot.click(k, R.id.camera2);
        // The app starts a chooser for result, with the capture intent in its EXTRA_INTENT.
        Intent chooser = shadowOf(k).getNextStartedActivityForResult().intent;
        // Takes the same start off the application's record, so the gallery step reads only its
        // own start.
        shadowOf(d.robot.app).getNextStartedActivity();
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The PNG bytes are served at the output Uri, standing for the photo the camera wrote
        // there.
        shadowOf(k.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo()));
        // Capture results carry no data, since the photo is in EXTRA_OUTPUT.
        shadowOf(k).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, k.findViewById(R.id.aadhaar_front_photo).getVisibility());

        // Without a camera the gallery opens directly.
        shadowOf(k.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Granted in advance, so the gallery opens without a permission request.
        shadowOf(d.robot.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        d.robot.click(k, R.id.gallery2);
        Intent pick = shadowOf(k).getNextStartedActivityForResult().intent;
        shadowOf(d.robot.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any id works, as long as a stream is registered for the same Uri.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(k.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(photo()));
        // The picked photo comes back as the result's data Uri.
        shadowOf(k).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        d.robot.click(k, R.id.btn_submit);
        dialogShows("KYC documents uploaded, pending approval");
        JsonObject doc = d.row("ipay_kycdocs", "remitter", "IPR1001");
        // The file name is built from the sender's name and mobile.
        assertEquals("Sunil Verma_9811100001.jpg", doc.get("filename").getAsString());
        // The remitter record is marked as having its documents uploaded.
        assertEquals("UPLOADED", d.row("ipay_remitters", "id", "IPR1001").get("kycdocs").getAsString());
        Dmr.confirm();
        // Confirming the upload dialog returns to the dashboard.
        d.robot.next(IPayTabsActivity.class);
    }

    /** A photo as the gallery app hands it over (PNG). */
    static byte[] photo() {
        // A 1400 by 1000 bitmap of one colour; PNG is lossless, so the quality of 100 has no
        // effect on it.
        Bitmap b = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 180, 150));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
