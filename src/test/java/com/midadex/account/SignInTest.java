/*
 * Follows a retailer from launch to the home screen and checks what it shows, then tests the login
 * form. The form validates its fields locally, so the server sees no call until the input passes.
 * The form also waits for location permission and an enabled GPS provider, both switched through
 * Robolectric shadows. The server's last recorded login call shows whether a request was made at
 * all.
 */
package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launcher -> intro -> PIN -> splash -> login -> home, and the login screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void retailerSignsInToTheHomeScreen() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        // The outlet name and both balances come from the login answer. Balances are shown with
        // the rupee sign and two decimals.
        assertEquals("Ravi Mobile Point", ((TextView) home.findViewById(R.id.outlet)).getText().toString());
        assertEquals("\u20B9 5000.00", ((TextView) home.findViewById(R.id.bal)).getText().toString());
        assertEquals("\u20B9 2000.00", ((TextView) home.findViewById(R.id.dmr_bal)).getText().toString());
        assertEquals(AppRobot.RETAILER, robot.server.last("/ws/mobile/v5/login").p("uid"));
    }

    @Test
    public void loginFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        AppRobot robot = new AppRobot();
        LoginActivity login = robot.toLogin();
        robot.typeLogin(login, "", "");
        assertEquals("Enter mobile number", login.usernameError.getText().toString());
        // Nine digits is one short, which gives the "valid user name" message and not the
        // empty-field one.
        robot.typeLogin(login, "987650000", "x");
        assertEquals("Enter a valid user name", login.usernameError.getText().toString());
        // A password of spaces only is treated as empty.
        robot.typeLogin(login, AppRobot.RETAILER, "  ");
        assertEquals("Enter password", login.passwordError.getText().toString());
        // None of the three invalid forms reached the server.
        assertEquals(null, robot.server.last("/ws/mobile/v5/login"));

        robot.typeLogin(login, AppRobot.RETAILER, "wrong-password");
        AppRobot.until(() -> AppRobot.dialogText().contains("Invalid username or password"), "the refusal");
        // A refused login opens no other screen.
        assertEquals(null, shadowOf(robot.app).getNextStartedActivity());
    }

    @Test
    public void loginWaitsForLocationPermissionAndGps() throws Exception {
        AppRobot robot = new AppRobot();
        shadowOf(robot.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = robot.toLogin();
        // With permission denied, the permission dialog appears as soon as the login screen opens.
        assertTrue(AppRobot.dialogText().contains("Location Permission"));

        shadowOf(robot.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) robot.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        robot.typeLogin(login, AppRobot.RETAILER, AppRobot.RETAILER_PWD);
        // With GPS off, the login button opens the location settings screen and does not send the
        // login.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(robot.app).getNextStartedActivity().getAction());
        assertEquals(null, robot.server.last("/ws/mobile/v5/login"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Once GPS is on, pressing login again is enough; the fields still hold the values typed
        // before.
        robot.click(login, R.id.btn_login);
        assertEquals(View.VISIBLE, robot.home().findViewById(R.id.outlet).getVisibility());
    }
}
