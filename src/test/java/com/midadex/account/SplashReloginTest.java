/*
 * Covers a later launch that has passed the PIN lock: the splash either signs in again with the
 * stored credentials or falls back to the login screen. The restart helper drives the launcher,
 * PIN and splash, and the logins helper counts login calls the server has seen, so a test can show
 * whether the splash made one. A password changed on the server makes the stored session fail, and
 * the next restart must not try it again.
 */
package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.AppRobot;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.LoginActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.secure.PinActivity;
import com.midadex.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A later start of the app: the splash signs in again with the stored session, or opens login. */
@RunWith(RobolectricTestRunner.class)
public class SplashReloginTest {

    /** The launcher on a later run, through the PIN lock, to the screen after the splash. */
    static void restart(AppRobot robot) {
        robot.launch();
        PinActivity pin = robot.next(PinActivity.class);
        robot.enterPin(pin, AppRobot.PIN);
        robot.next(SplashActivity.class);
    }

    static long logins(AppRobot robot) {
        // A call is counted by its path ending, so any login call under v5 is included.
        return robot.server.seen().stream().filter(c -> c.path.endsWith("/v5/login")).count();
    }

    @Test
    public void aStoredSessionSignsInAgainAndShowsTheOfferSavedLastTime() throws Exception {
        AppRobot robot = new AppRobot();
        robot.signIn();
        long logins = logins(robot);
        restart(robot);
        CustomActivity home = robot.home();
        assertEquals(logins + 1, logins(robot));
        // The splash re-sends the password saved at the first sign-in.
        assertEquals(AppRobot.RETAILER_PWD, robot.server.last("/ws/mobile/v5/login").p("pwd"));
        String offer = new SessionManager(robot.app).getTitle();
        // The offer title saved by the earlier session must be non-empty and shown in the dialog
        // on the new home screen.
        assertTrue(offer, !offer.isEmpty() && AppRobot.dialogText().contains(offer));
        assertTrue(home.findViewById(com.midadex.R.id.outlet).isShown());
    }

    @Test
    public void withoutASessionOrWithARefusedOneTheSplashOpensLogin() throws Exception {
        AppRobot robot = new AppRobot();
        robot.signIn();
        // Changing the password on the server makes the stored credentials fail at the next
        // restart.
        robot.server.store.user(AppRobot.RETAILER).set("password", "changed-elsewhere");
        restart(robot);
        robot.next(LoginActivity.class);
        // The refused attempt still used the old stored password.
        assertEquals(AppRobot.RETAILER_PWD, robot.server.last("/ws/mobile/v5/login").p("pwd"));

        long logins = logins(robot);
        restart(robot);
        robot.next(LoginActivity.class);
        // After a refusal, the next restart opens login without calling the server.
        assertEquals(logins, logins(robot));
    }
}
